/*
 * Shows the end-of-game message from the arguments and reports the user's choice to the fragment
 * in R.id.watten_fragment through onEndGameDialogResult(repeat, goForNew). onAttach must run
 * before onCreateDialog, since the builder uses the activity and the buttons use the listener.
 * Each button clears mBackPressed before dismissing, so only a dismissal without a button reaches
 * the report in onStop, which sends (false, false). A stop that follows onSaveInstanceState, or
 * one while the app goes to the background, sends nothing.
 */
package com.milelia.watten;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class EndGameDialog extends BaseDialog {

    public static final String  MESSAGE = "MESSAGE";
    public static final String  END_GAME_ROUND = "END_GAME_ROUND";

    public static final String  WIDTH = "WIDTH";
    public static final int WIDTH_BIG   = 460;
    public static final int WIDTH_SMALL = 200;
    /**
     * Static and shared by every instance, so changing it affects all end-game dialogs started
     * afterwards; onStart applies it once a dialog exists.
     */
    public static       int mMaxWidth = WIDTH_BIG;

    OnEndGameDialogResultListener resultListener;

    boolean mBackPressed = true;
    /**
     * Set while state is saved and cleared on the next start, so a stop that follows state saving
     * is not reported as the user leaving.
     */
    boolean mGoingDown = false;
    
    private Activity myActivity = null;
    private AlertDialog   mDiag = null;

    @Override
    public void onStop() {
        if (mBackPressed && !mGoingDown && !isApplicationSentToBackground())
            resultListener.onEndGameDialogResult(false, false);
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
        // Throws ClassCastException if the host is not a WattenActivity; the listener itself is
        // taken from the fragment, not from the activity.
        myActivity = (WattenActivity) context;
        Fragment frag = getFragmentManager().findFragmentById(R.id.watten_fragment);
        try {
            resultListener = (OnEndGameDialogResultListener) frag;
        } catch (ClassCastException e) {
            throw new ClassCastException(myActivity.toString()
                    + " must implement OnEndGameDialogResultListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String msg = bundle.getString(MESSAGE);
        // A missing flag counts as false: there is then no back button and the positive button
        // keeps the continue label.
        boolean endGameRound = bundle.getBoolean(END_GAME_ROUND, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setMessage(msg);
        builder.setTitle(  getString(R.string.diag_end_game) );

        int button = R.string.diag_continue;

        if(endGameRound) {
            builder.setNegativeButton(getString(R.string.diag_back),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int id) {
                            // Cleared before dismiss so the onStop that follows does not report a
                            // second result.
                            mBackPressed = false;
                            mDiag.dismiss();
                            resultListener.onEndGameDialogResult(false,false);
                        }
                    });
            button = R.string.diag_next_round;
        }

        // The repeat button is only shown when repeating is enabled
        if(WC.REPEAT_ENABLED) {
            builder.setNeutralButton(getString(R.string.diag_repeat),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg,int id) {
                            mBackPressed = false;
                            mDiag.dismiss();
                            resultListener.onEndGameDialogResult(true, false);
                        }
                    });
        }

        builder.setPositiveButton(button,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dlg,int id) {
                    mBackPressed = false;
                    mDiag.dismiss();
                    resultListener.onEndGameDialogResult(false, true);
                }
            });

        mDiag = builder.create();

        return mDiag;
    }

    public interface OnEndGameDialogResultListener {
        public void onEndGameDialogResult(boolean repeat, boolean goForNew);
    }
}
