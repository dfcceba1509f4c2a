/*
 * Shows the premium options screen. When the screen stops, it copies the four premium checkbox
 * values from shared preferences into the WC flags, each defaulting to false when never saved.
 */
package com.milelia.watten;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class SettingPremium extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_screen_premium);
        // The repeat and proposal checkboxes are switched on explicitly, which overrides any
        // disabled state from the layout resource.
        CheckBoxPreference repeatItem = (CheckBoxPreference) findPreference(getString(R.string.pf_key_repeat));
        repeatItem.setEnabled(true);
        CheckBoxPreference proposalItem = (CheckBoxPreference) findPreference(getString(R.string.pf_key_show_proposal));
        proposalItem.setEnabled(true);

        return;
    }

    @Override
    public void onStop() {

        boolean booleanValue;
        SharedPreferences settings;

        // This class updates the flags only on stop, so changes are not passed to WC while the
        // screen is open.
        super.onStop();

        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        booleanValue = settings.getBoolean(getString(R.string.pf_key_show_after), false);
        WC.SHOW_CARDS_AT_GAME_END = booleanValue;

        booleanValue = settings.getBoolean(getString(R.string.pf_key_show_during), false);
        WC.PLAY_OPEN = booleanValue;

        booleanValue = settings.getBoolean(getString(R.string.pf_key_repeat), false);
        WC.REPEAT_ENABLED = booleanValue;

        booleanValue = settings.getBoolean(getString(R.string.pf_key_show_proposal), false);
        WC.PROPOSAL_ENABLED = booleanValue;
    }
}
