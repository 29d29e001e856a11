// Stand-in for the Google Mobile Ads SDK's banner (no ad service is reached): a plain view whose click
// leaves the app for the advertiser.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setOnClickListener(view -> {
			if (listener != null) {
				listener.onAdLeftApplication();
			}
		});
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		request.load(getContext(), listener);
	}
}
