package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads: no ad service here, initialize only logs that ads were
 * started.
 */
public class MobileAds {

	public static void initialize(Context context) {
		Log.i("MobileAds", "initialized");
	}
}
