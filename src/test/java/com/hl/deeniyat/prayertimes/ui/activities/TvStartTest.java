/*
 * Checks which screen the TV splash opens. A fresh SplashLeanbackActivity is built for each check,
 * and the test reads the class of the activity it starts. Because the display-mode preference is
 * read at startup, changing it between two builds changes the outcome.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceManager;

import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV start: the board of the chosen screen mode, or the settings screen while none is chosen. */
@RunWith(RobolectricTestRunner.class)
public class TvStartTest {

    /**
     * Builds a new splash on each call, so a preference committed between calls is picked up.
     */
    private static String opened() {
        SplashLeanbackActivity splash = Robolectric.buildActivity(SplashLeanbackActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheChosenBoardOrTheSettings() {
        // While pref_screen_display_mode is unset, the settings screen opens.
        assertEquals(LeanbackSettingActivity.class.getName(), opened());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_screen_display_mode", "DISPLAY_MODE_VERTICAL_CLOCK").commit();
        // The vertical-clock mode maps to the portrait clock board.
        assertEquals(SalaahMainClockViewPortraitActivity2.class.getName(), opened());
    }
}
