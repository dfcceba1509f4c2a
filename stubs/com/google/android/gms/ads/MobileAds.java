package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads: no ad service here, initialize only records and logs that ads
 * were started.
 */
public class MobileAds {

	private static boolean sInitialized = false;

	public static void initialize(Context context) {
		sInitialized = true;
		Log.i("MobileAds", "initialized");
	}

	public static boolean isInitialized() {
		return sInitialized;
	}
}
