/*
 * Shows the four player name preferences, keeps each one's summary in step with its name, and
 * copies the saved names into WC.PLAYER_NAMES when the screen stops. onCreate fills the
 * playerNames array through initializeDisplayTexts before attaching the shared listener, so that
 * array must be complete first. The listener also records in shared preferences whether the fourth
 * name matches a fixed owner name.
 */
package com.milelia.watten;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class SettingPlayer extends PreferenceFragment {

    /**
     * Indexed by player 0 to 3; the preference keys come from pf_key_player_name formatted with
     * the same index.
     */
    EditTextPreference[] playerNames = new EditTextPreference[4];
    ListPreference[] playerTypes = new ListPreference[4];


    /**
     * Runs before the new name is stored, so the summary is built from newValue rather than from
     * shared preferences; returning true lets every edit through.
     */
    Preference.OnPreferenceChangeListener playerNamesListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String summaryText;
                    EditTextPreference editPreference;

                    editPreference = (EditTextPreference) preference;
                    // Only the fourth name decides the owner flag, and commit writes that flag
                    // synchronously before the name itself is saved.
                    if (editPreference.equals(playerNames[3])) {
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = settings.edit();
                        String ownerName = "Player7319";
                        if (newValue.equals(ownerName)) {
                            editor.putBoolean(getString(R.string.pf_is_owner), true);
                        } else {
                            editor.putBoolean(getString(R.string.pf_is_owner), false);
                        }
                        editor.commit();
                    }
                    summaryText = SettingPlayer.this.getString(R.string.pf_summary_player_name, newValue);
                    editPreference.setSummary(summaryText);

                    return true;
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_screen_player);

        initializeDisplayTexts();

        for (int index = 0; index < 4; index++) {

            playerNames[index].setOnPreferenceChangeListener(playerNamesListener);
        }
    }

    @Override
    public void onStop() {

        String key;
        String stringValue;
        SharedPreferences settings;

        super.onStop();

        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A name that was never saved falls back to the WC default for that seat.
        for (int index = 0; index < 4; index++) {
            key = getString(R.string.pf_key_player_name, index);
            stringValue = settings.getString(key, WC.DEFAULT_PLAYER_NAMES[index]);
            WC.PLAYER_NAMES[index] = stringValue;
        }
    }

    private void initializeDisplayTexts() {

        String key;
        String summaryText;
        SharedPreferences settings;
        String stringValue;

        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        for (int index = 0; index < 4; index++) {
            key = getString(R.string.pf_key_player_name, index);
            this.playerNames[index] = (EditTextPreference) findPreference(key);
            this.playerNames[index].setDefaultValue(WC.DEFAULT_PLAYER_NAMES[index]);
            // Uses the same fallback as onStop, so the summary and WC agree on an unsaved name.
            stringValue = settings.getString(key, WC.DEFAULT_PLAYER_NAMES[index]);
            summaryText = this.getString(R.string.pf_summary_player_name, stringValue);
            this.playerNames[index].setSummary(summaryText);
        }
    }
}
