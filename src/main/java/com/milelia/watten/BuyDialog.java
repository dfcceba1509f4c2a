package com.milelia.watten;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BuyDialog extends BaseDialog {

	public interface OnBuyDialogResultListener {
		void onBuyDialogResult(boolean value);
	}


	// Use this instance of the interface to deliver action events
	OnBuyDialogResultListener resultListener;
	/**
	 * Stays true unless a button was tapped, so onStop reports any other way out, such as back, as
	 * a "no".
	 */
	boolean mBackPressed=true;
	boolean mGoingDown=false;
	private Activity myActivity=null;
	private AlertDialog mDiag = null;


	@Override
	public void onStop() {
		// No result is sent when the stop follows a state save or the app went to the background.
		if ( mBackPressed	&& !mGoingDown) {
			if (!isApplicationSentToBackground())
			resultListener.onBuyDialogResult(false);
		}
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared again once the dialog is visible, so a later real close is reported.
		mGoingDown=false;
		if (getDialog() == null)
		return;
		// ******** fixed width see notes in base diag
		super.setWidth(mMaxWidth);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		mGoingDown=true;
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		myActivity = (WattenActivity) context;
		// Verify that the game fragment implements the callback interface
		try {
			// Use the game fragment as listener so we can send events to it
			Fragment frag = getFragmentManager().findFragmentById(R.id.watten_fragment);
			// The listener is the fragment in R.id.watten_fragment, not the activity.
			resultListener = (OnBuyDialogResultListener) frag;
		} catch (ClassCastException e) {
			// The fragment doesn't implement the interface, throw exception
			throw new ClassCastException(context.toString() + " must implement OnBuyDialogResultListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) { // Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		builder.setMessage(getString(R.string.diag_buy_msg));
		builder.setTitle(getString(R.string.diag_buy_title));

		builder.setPositiveButton(R.string.diag_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int id) {
				// Cleared before dismiss so that onStop does not send a second, false result.
				mBackPressed=false;
				mDiag.dismiss();
				// Send the positive button event back to the listener
				resultListener.onBuyDialogResult(true);
			}
		});

		builder.setNegativeButton(R.string.diag_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int id) {
				mBackPressed=false;
				mDiag.dismiss();
				// Send the negative button event back to the listener
				resultListener.onBuyDialogResult(false);
			}
		});
		mDiag = builder.create();
		return mDiag;
	}

	/**
	 * Static, so every BuyDialog uses the latest width set.
	 */
	public static int mMaxWidth = 480;

	public static final int WIDTH_BIG = 480;

	public static final int WIDTH_SMALL = 200;
	
	public static final String WIDTH = "WIDTH";
}
