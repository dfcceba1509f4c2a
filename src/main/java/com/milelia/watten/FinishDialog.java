/*
 * Asks whether to quit and reports the answer to the fragment in R.id.watten_fragment via
 * onFinishDialogResult: Yes gives true, No gives false. Leaving the dialog without a button also
 * gives false, sent from onStop, unless the stop follows onSaveInstanceState or the app is going
 * to the background. Both buttons clear mBackPressed first so that onStop stays silent after them.
 */
package com.milelia.watten;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

// Asks the user to confirm finishing the program

public class FinishDialog extends BaseDialog {

    public static final String  WIDTH = "WIDTH";
    public static final int WIDTH_BIG   = 480;
    public static final int WIDTH_SMALL = 200;
    /**
     * Static, so one value sizes every FinishDialog; onStart passes it to setWidth once a dialog
     * exists.
     */
    public static       int mMaxWidth   = WIDTH_BIG;

    OnFinishDialogResultListener resultListener;

    boolean mBackPressed = true;
    /**
     * True between onSaveInstanceState and the next onStart; while set, onStop reports nothing.
     */
    boolean mGoingDown	= false;

    private Activity myActivity = null;
    private AlertDialog   mDiag = null;

    @Override
    public void onStop() {
        if (mBackPressed && !mGoingDown && !isApplicationSentToBackground())
            resultListener.onFinishDialogResult( false );
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoingDown = false;
        if(getDialog() == null) return;
        super.setWidth(mMaxWidth);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mGoingDown = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a WattenActivity, otherwise this cast throws; the activity is only used
        // to build the dialog.
        myActivity = (WattenActivity) context;
        Fragment frag = getFragmentManager().findFragmentById(R.id.watten_fragment);
        try {
            resultListener = (OnFinishDialogResultListener) frag;
        } catch (ClassCastException e) {
            throw new ClassCastException(myActivity.toString()
                    + " must implement OnFinishDialogResultListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        // The program name fills the format placeholder of both the message and the title strings.
        builder.setMessage(String.format(getString(R.string.diag_finish_msg), getString(R.string.program_name)));
        builder.setTitle(String.format(getString(R.string.title_finish),(getString(R.string.program_name))));
        builder.setPositiveButton(R.string.diag_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg,int id) {
                        mBackPressed = false;
                        mDiag.dismiss();
                        resultListener.onFinishDialogResult(true);
                    }});
        builder.setNegativeButton(R.string.diag_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg,int id) {
                        // Cleared before dismiss, otherwise the resulting onStop would send false
                        // a second time.
                        mBackPressed = false;
                        mDiag.dismiss();
                        resultListener.onFinishDialogResult(false);
                    }});
        mDiag = builder.create();
        return mDiag;
    }

    public interface OnFinishDialogResultListener {
        public void onFinishDialogResult(boolean finish);
    }

}
