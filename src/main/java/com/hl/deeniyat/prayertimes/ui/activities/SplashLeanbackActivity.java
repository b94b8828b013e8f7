package com.hl.deeniyat.prayertimes.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import base.BaseActivity;

import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;

/**
 * The TV start, where SplashActivity forwards on a leanback device: it opens the display board of
 * the screen mode chosen in the TV settings (pref_screen_display_mode), or the settings screen
 * while none is chosen.
 */
public class SplashLeanbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> screen;
        switch (PreferenceManager.getDefaultSharedPreferences(this).getString("pref_screen_display_mode", "")) {
            case "DISPLAY_MODE_HORIZONTAL":
                screen = SalaahMainActivityLandscapeNew.class;
                break;
            case "DISPLAY_MODE_VERTICAL":
                screen = SalaahMainActivityPortraitNew.class;
                break;
            case "DISPLAY_MODE_HORIZONTAL_CLOCK":
                screen = SalaahMainClockViewLandscapeActivity2.class;
                break;
            case "DISPLAY_MODE_VERTICAL_CLOCK":
                screen = SalaahMainClockViewPortraitActivity2.class;
                break;
            default:
                screen = LeanbackSettingActivity.class;
        }
        startActivity(new Intent(this, screen));
        finish();
    }
}
