package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Hijri date tap of widgets 2 and 3: the adjustment picker saves the chosen day shift. */
@RunWith(RobolectricTestRunner.class)
public class WidgetNumberPickerActivityTest {

    // Material dialogs inflate colour state lists through androidx.core, which reads
    // R.styleable.ColorStateListItem_android_lStar; the resource step drops android:lStar, so the
    // field is missing (NoSuchFieldError). Passes once scripts/resources.sh aliases it to the
    // ColorStateListItem_lStar index in the generated R classes.
    @Test
    public void savesTheChosenAdjustment() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Common.getFlutterPrefs(app).edit().putInt("pref_islamic_date_adjustment", 1).commit();
        ActivityController<WidgetNumberPickerActivity> controller = Robolectric.buildActivity(WidgetNumberPickerActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.number_picker);
        assertEquals(3, picker.getValue());
        assertEquals("1", picker.getDisplayedValues()[picker.getValue()]);
        picker.setValue(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(-2, Common.getFlutterPrefs(app).getInt("pref_islamic_date_adjustment", 0));
        assertTrue(controller.get().isFinishing());
    }
}
