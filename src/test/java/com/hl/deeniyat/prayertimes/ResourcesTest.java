/*
 * Checks, under Robolectric with the plain Application class in place of the app's, that the app's
 * own R resolves a string and that a layout from the Material Components AAR inflates into its
 * snackbar content view.
 */
package com.hl.deeniyat.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource pipeline: the app's R and a layout from an AAR, inflated under an AAR theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appStringAndAarLayoutResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Prayer Times", context.getString(R.string.app_name));
        // The layout is inflated through a Material Components theme wrapper, so it resolves its
        // attributes from an AAR theme.
        Context themed = new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light);
        View view = LayoutInflater.from(themed).inflate(com.google.android.material.R.layout.design_layout_snackbar_include, null);
        assertTrue(view instanceof com.google.android.material.snackbar.SnackbarContentLayout);
    }
}
