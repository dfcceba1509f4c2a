package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics: no crash service here; the app keeps its own crash report
 * file, so the instance does nothing.
 */
public class FirebaseCrashlytics {

	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}
}
