package com.engine.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.engine.XEngine;

import org.cocos2dx.lib.Cocos2dxActivity;

//registered in the manifest for connectivity changes
public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// the game's activity exists once it has handed itself to XEngine
		if (XEngine.getContext() instanceof Cocos2dxActivity && NetUtil.isNetworkAvailable()) {
			((Cocos2dxActivity) XEngine.getContext()).OnNetConnected();
		}
	}
}
