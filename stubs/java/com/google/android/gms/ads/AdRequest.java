// Stand-in for the Google Mobile Ads SDK (no ad service is reached): a request gives an ad whenever
// the device has a connected network.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdRequest {

	// tells the listener how the load ended and returns whether an ad came
	boolean load(Context context, AdListener listener) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		boolean loaded = network != null && network.isConnected();
		if (listener != null) {
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(2); // a network error
			}
		}
		return loaded;
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
