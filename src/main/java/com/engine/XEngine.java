package com.engine;

import android.content.Context;

public class XEngine {

	// the game's activity, which the other helpers read
	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}
}
