package com.milelia.watten;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks the consent service (DSGVO) whether ads may be requested, and gathers the user's consent
 * through its form when they may not.
 */
public class ConsentManager {

	public interface OnConsentGatheringCompleteListener {
		void consentGatheringComplete(FormError error);
	}

	private final Activity mActivity;
	private final ConsentInformation mConsentInformation;

	public ConsentManager(Activity activity) {
		mActivity = activity;
		mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
	}

	public boolean canRequestAds() {
		return mConsentInformation.canRequestAds();
	}

	/**
	 * The listener gets null when the form was dismissed without an error; it is called once,
	 * after the update failed or after the form.
	 */
	public void gatherConsent(OnConsentGatheringCompleteListener listener) {
		mConsentInformation.requestConsentInfoUpdate(mActivity,
				() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity,
						listener::consentGatheringComplete),
				listener::consentGatheringComplete);
	}
}
