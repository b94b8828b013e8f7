package com.hl.deeniyat.prayertimes.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import base.BaseActivity;

import com.hl.deeniyat.prayertimes.R;

/**
 * The phone's settings, opened from the home screen's drawer (which redraws the times on return):
 * the settings the home screen reads from the default preferences and sets nowhere else.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.app_settings, rootKey);
        }
    }
}
