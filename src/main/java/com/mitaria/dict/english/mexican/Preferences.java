/*
 * The widgets come from R.xml.preferences, and each change is saved straight to the default shared
 * preferences.
 */
package com.mitaria.dict.english.mexican;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; Dictionary reads its values in onResume.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
