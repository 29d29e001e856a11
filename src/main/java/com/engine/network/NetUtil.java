/*
 * Reports whether the system has an active network that is connected, using XEngine's context; no
 * active network counts as offline.
 */
package com.engine.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.engine.XEngine;

public class NetUtil {

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) XEngine.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
