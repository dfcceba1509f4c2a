package com.milelia.watten;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * An EditTextPreference whose typed number is stored as an int, for the
 * table-card and Deuten intervals that SettingGames reads with getInt. Text that is not a number
 * is ignored (the old value stays); the Deuten interval is kept within
 * WC.DEUTEN_SHOW_INTERVAL_MIN..WC.DEUTEN_SHOW_INTERVAL_MAX.
 */
public class IntEditTextPreference extends EditTextPreference {

    public IntEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(String text) {
        int number;
        try {
            number = Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        if (getContext().getString(R.string.pf_key_deuten_interval).equals(getKey())) {
            number = Math.max(WC.DEUTEN_SHOW_INTERVAL_MIN, Math.min(WC.DEUTEN_SHOW_INTERVAL_MAX, number));
        }
        super.setText(String.valueOf(number));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        int number;
        try {
            number = Integer.parseInt(defaultReturnValue);
        } catch (NumberFormatException e) {
            number = 0;
        }
        return String.valueOf(getPersistedInt(number));
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }
}
