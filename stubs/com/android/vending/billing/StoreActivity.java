package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the app store's in-app billing: the store's purchase screen. It answers at once,
 * through the caller's onActivityResult, that nothing was paid; only a test's own call to
 * setTestPaid(true) makes it answer paid.
 */
public class StoreActivity extends Activity {

	public static final String EXTRA_SKU = "SKU";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static boolean sTestPaid = false;

	/** For tests only. */
	public static void setTestPaid(boolean paid) {
		sTestPaid = paid;
	}

	public static Intent getPurchaseIntent(Context context, String sku) {
		return new Intent(context, StoreActivity.class).putExtra(EXTRA_SKU, sku);
	}

	/** True when the store's answer says that the product was bought. */
	public static boolean isPurchased(int resultCode, Intent data) {
		return resultCode == RESULT_OK && data != null
				&& data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED) == BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent tAnswer = new Intent().putExtra(EXTRA_SKU, getIntent().getStringExtra(EXTRA_SKU));
		if (sTestPaid) {
			setResult(RESULT_OK, tAnswer.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK));
		} else {
			setResult(RESULT_CANCELED, tAnswer.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED));
		}
		finish();
	}
}
