package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the consent service (User Messaging Platform). Its consent form answers at once:
 * the user consents, unless a test called setUserConsents(false), then the form is refused with
 * an error.
 */
public class UserMessagingPlatform {

	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}

	private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();
	private static boolean sUserConsents = true;

	/** For tests: how the user answers the next consent form; false also withdraws the consent. */
	public static void setUserConsents(boolean consents) {
		sUserConsents = consents;
		CONSENT_INFORMATION.mConsentObtained = CONSENT_INFORMATION.mConsentObtained && consents;
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return CONSENT_INFORMATION;
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
		if (!CONSENT_INFORMATION.mConsentObtained) {
			CONSENT_INFORMATION.mConsentObtained = sUserConsents;
		}
		listener.onConsentFormDismissed(CONSENT_INFORMATION.mConsentObtained ? null
				: new FormError(3, "Consent refused"));
	}
}
