package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for the consent service's stored consent (User Messaging Platform). Consent is
 * obtained through UserMessagingPlatform.loadAndShowConsentFormIfRequired; until then ads may not
 * be requested.
 */
public class ConsentInformation {

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}

	boolean mConsentObtained = false;

	public boolean canRequestAds() {
		return mConsentObtained;
	}

	/** No server to ask here: the update always succeeds. */
	public void requestConsentInfoUpdate(Activity activity, OnConsentInfoUpdateSuccessListener success,
			OnConsentInfoUpdateFailureListener failure) {
		success.onConsentInfoUpdateSuccess();
	}
}
