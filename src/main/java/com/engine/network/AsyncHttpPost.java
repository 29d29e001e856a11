/*
 * Sends a form-encoded POST on an AsyncTask worker thread and returns the response body as text,
 * or logs and returns null if anything fails.
 */
package com.engine.network;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

//execute(url, body, handlerId): posts the form body off the UI thread; -1 is no handler
public class AsyncHttpPost extends AsyncTask<Object, Void, String> {

	@Override
	protected String doInBackground(Object... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL((String) params[0]).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// With setDoOutput true, writing the body makes this a POST; getInputStream then waits
			// for the reply.
			connection.getOutputStream().write(((String) params[1]).getBytes(StandardCharsets.UTF_8));
			return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			Log.e("cocos2dx", "post failed: " + ex);
			return null;
		}
	}
}
