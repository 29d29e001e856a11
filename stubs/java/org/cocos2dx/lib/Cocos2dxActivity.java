// Stand-in for the cocos2d-x engine's activity: only what MainActivity uses. The engine, its GL view
// and its sign-in SDK are not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.UUID;

public class Cocos2dxActivity extends Activity {

	// fills the content where the engine's GL view would be
	protected ImageView mBackgroundView;
	// the engine shows the loading image until the game hides it
	protected boolean mNeedShowLoading = true;
	protected String mUserid = UUID.randomUUID().toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		mBackgroundView = new ImageView(this);
		frame.addView(mBackgroundView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(frame);
	}

	protected void createFacebook(Bundle savedInstanceState) {
	}

	public void showExitDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("OK", (dialog, which) -> finish())
				.setNegativeButton("Cancel", null)
				.show();
	}

	public void OnNetConnected() {
	}
}
