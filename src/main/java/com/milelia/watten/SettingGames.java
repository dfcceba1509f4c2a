package com.milelia.watten;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class SettingGames extends PreferenceFragment {

    EditTextPreference winPointsEdit = null;


    /**
     * Runs before the new value is stored. Returning false rejects the edit and keeps the old
     * value; that happens for text that is not an integer. A number out of range is stored as the
     * clamped value instead.
     */
    Preference.OnPreferenceChangeListener noWinPointsListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int intValue;
                    winPointsEdit = (EditTextPreference) preference;
                    String stringValue = (String) newValue;

                    try {
                        intValue = Integer.parseInt(stringValue);
                    } catch (NumberFormatException e) {
                        return false;
                    }

                    if (intValue < WC.ROUND_MIN_WIN_POINTS) {
                        intValue = WC.ROUND_MIN_WIN_POINTS;
                    }
                    if (intValue > WC.ROUND_MAX_WIN_POINTS) {
                        intValue = WC.ROUND_MAX_WIN_POINTS;
                    }

                    if (intValue < WC.ROUND_MIN_WIN_POINTS || intValue > WC.ROUND_MAX_WIN_POINTS) {
                        return false;
                    }

                    // The summary is set here because the listener runs before the new value is
                    // stored.
                    String summaryText = getString(R.string.pf_summary_win_points, intValue);
                    winPointsEdit.setSummary(summaryText);

                    // A value out of range is stored as the clamped one that the summary shows
                    if (!stringValue.equals("" + intValue)) {
                        winPointsEdit.setText("" + intValue);
                        return false;
                    }
                    return true;
                }
            };

    /**
     * The summary is filled from the stored value here because the change listener only runs on
     * later edits.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        int intValue;
        int defaultIntValue;
        String stringValue;

        SharedPreferences settings;
        String summaryText;

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_screen_games);

        // initialize display texts for games winning points
        winPointsEdit = (EditTextPreference) findPreference(getString(R.string.pf_key_win_points));
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        defaultIntValue = WC.ROUND_DEF_WIN_POINTS;
        // The value is stored as a string, so the default is written as the text form of the
        // default points.
        stringValue = settings.getString(getString(R.string.pf_key_win_points), "" + defaultIntValue);
        // Throws NumberFormatException if the stored string is not an integer; the listener only
        // accepts parseable text.
        intValue = Integer.parseInt(stringValue);
        summaryText = this.getString(R.string.pf_summary_win_points, intValue);
        winPointsEdit.setSummary(summaryText);

        // The hint shows the allowed range, built from the minimum and maximum win points.
        String hintText = this.getString(R.string.pf_hint_win_points, WC.ROUND_MIN_WIN_POINTS, WC.ROUND_MAX_WIN_POINTS);
        winPointsEdit.getEditText().setHint(hintText);
        winPointsEdit.setOnPreferenceChangeListener(noWinPointsListener);
    }

    /**
     * Stored settings are copied into WC fields only when this screen stops, so edits take effect
     * after leaving it.
     */
    @Override
    public void onStop() {

        int intValue;
        int defaultValue;
        String stringValue;
        SharedPreferences settings;

        super.onStop();

        // get preferences values for game winning points
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        defaultValue = WC.ROUND_DEF_WIN_POINTS;
        stringValue = settings.getString(getString(R.string.pf_key_win_points), "" + defaultValue);
        intValue = Integer.parseInt(stringValue);
        WC.ROUND_WIN_POINTS = intValue;

        // get preferences values for table show interval
        intValue = settings.getInt(getString(R.string.pf_key_show_interval), 300);
        WC.TABLE_SHOW_INTERVAL = intValue;

        // get preferences values for deuten show interval
        intValue = settings.getInt(getString(R.string.pf_key_deuten_interval), 600);
        WC.DEUTEN_SHOW_INTERVAL = intValue;

        // get preferences values for machine player
        intValue = Integer.parseInt(settings.getString(getString(R.string.pf_key_machine), "1"));
        WC.MACHINE_MODE = intValue;

        // check if show deuten hints shall be shown
        WC.DEUTEN_ENABLED = settings.getBoolean(getString(R.string.pf_key_deuten), false);
    }
}
