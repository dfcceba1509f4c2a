/*
 * Shows a one-button about box whose text is built from string resources and the fragment's
 * arguments, which must carry VERSION_STRING, VERSION_CODE and AD_ENABLED. onAttach keeps the host
 * activity for the builder, onCreateDialog assembles the message, and onStart caps the window at
 * MAX_WIDTH_DP through BaseDialog.setWidth.
 */
package com.milelia.watten;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class AboutDialog extends BaseDialog {
	private Activity myActivity=null;
	private AlertDialog mDiag = null;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the host is not a WattenActivity.
		myActivity = (WattenActivity) context;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a dialog window there is nothing to size.
		if (getDialog() == null)
		return;
		// ******** fixed width see notes in base diag
		super.setWidth(MAX_WIDTH_DP);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments returns null when no arguments were set, and the first read from args would
		// then throw a NullPointerException.
		Bundle args = getArguments();
		String message = getString(R.string.program_name) + "\n";
		message += String.format(getString(R.string.about_version),
				args.getString(VERSION_STRING), args.getString(VERSION_CODE));

		message += "\n\n";
		message += args.getBoolean(AD_ENABLED) ? getString(R.string.about_full_ads) : getString(R.string.about_full);

		message += "\n\n";
		message += getString(R.string.copy_right);
		message += " ";
		message += getString(R.string.ass_copy_right);

		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		builder.setTitle(String.format(getString(R.string.title_about), getString(R.string.program_name)));
		builder.setMessage(message);

		builder.setPositiveButton(R.string.diag_continue, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int id) {
				mDiag.dismiss();
			}
		});

		mDiag = builder.create();
		return mDiag;
	}

	public static final int MAX_WIDTH_DP=480;

	public static final String AD_ENABLED = "AD_ENABLED";

	public static final String VERSION_STRING = "VERSION_STRING";

	public static final String VERSION_CODE = "VERSION_CODE";

}
