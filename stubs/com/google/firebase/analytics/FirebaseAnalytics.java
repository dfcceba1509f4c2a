package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics: no analytics service here, each event and its parameters go
 * to the log under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {

	private static FirebaseAnalytics sInstance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	public void logEvent(String name, Bundle params) {
		String tText = name;
		if (params != null) {
			for (String tKey : params.keySet()) {
				tText += " " + tKey + "=" + params.get(tKey);
			}
		}
		Log.i("FirebaseAnalytics", tText);
	}
}
