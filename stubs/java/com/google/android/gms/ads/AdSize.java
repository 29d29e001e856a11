// Stand-in for the Google Mobile Ads SDK: the smart banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	// 32 dp on screens up to 400 dp high, 50 dp up to 720 dp, 90 dp above
	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenHeight = metrics.heightPixels / metrics.density;
		int height = screenHeight <= 400 ? 32 : screenHeight <= 720 ? 50 : 90;
		return Math.round(height * metrics.density);
	}
}
