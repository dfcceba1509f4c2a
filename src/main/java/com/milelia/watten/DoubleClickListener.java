/*
 * Passes a click to onSingleClick after disabling the view and detaching this listener, so further
 * taps don't repeat it; a click within 800 ms of the last accepted one is dropped.
 */
package com.milelia.watten;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 800;//milliseconds

    long lastClickTime = 0;
    View  lastView = null;

    @Override
    public void onClick(View v) {

        long clickTime = System.currentTimeMillis();
        if ((clickTime - lastClickTime) < DOUBLE_CLICK_TIME_DELTA && lastView!= null) {
            return;
        }
        lastClickTime = clickTime;
        lastView = v;
        v.setClickable(false);
        v.setOnClickListener( null );
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);

}
