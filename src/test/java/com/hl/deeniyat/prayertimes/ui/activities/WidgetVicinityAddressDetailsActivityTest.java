package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hl.deeniyat.prayertimes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The address tap of widgets 2 and 3 shows the long address in a dialog; Ok closes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetVicinityAddressDetailsActivityTest {

    // Material dialogs inflate colour state lists through androidx.core, which reads
    // R.styleable.ColorStateListItem_android_lStar; the resource step drops android:lStar, so the
    // field is missing (NoSuchFieldError). Passes once scripts/resources.sh aliases it to the
    // ColorStateListItem_lStar index in the generated R classes.
    @Test
    public void showsTheAddressAndOkFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetVicinityAddressDetailsActivity.class)
                .putExtra("LONG_ADDRESS", "12, Station Road, Pune, Maharashtra");
        ActivityController<WidgetVicinityAddressDetailsActivity> controller =
                Robolectric.buildActivity(WidgetVicinityAddressDetailsActivity.class, intent).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView address = dialog.findViewById(R.id.address_text);
        assertEquals("12, Station Road, Pune, Maharashtra", address.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }
}
