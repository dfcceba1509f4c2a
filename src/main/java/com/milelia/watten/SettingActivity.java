/*
 * Hosts the preference screens whose headers come from R.xml.pref_headers. It lets only the three
 * setting fragments of this package be loaded. On large or bigger screens it shows headers and
 * content side by side.
 */
package com.milelia.watten;

import android.content.res.Configuration;
import android.preference.PreferenceActivity;

import java.util.List;

public class SettingActivity extends PreferenceActivity {

    public void onBuildHeaders (List<Header> target) {

        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * Any fragment class name from the headers other than these three is refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {

        if (fragmentName.equals("com.milelia.watten.SettingGames")) {
            return true;
        }

        if (fragmentName.equals("com.milelia.watten.SettingPlayer")) {
            return true;
        }

        if (fragmentName.equals("com.milelia.watten.SettingPremium")) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onIsMultiPane() {

        return isLargeScreen();
    }

    /**
     * Compares only the screen size bits of the configuration, so both large and xlarge screens
     * count as large.
     */
    private boolean isLargeScreen() {

        return (getApplication().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
