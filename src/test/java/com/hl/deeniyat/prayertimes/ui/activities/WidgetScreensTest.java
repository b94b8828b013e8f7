/*
 * Checks the widget refresh screen and the two widget configure screens. The refresh test places
 * one widget of each provider and counts the WorkManager jobs under each tag before opening the
 * refresh screen. It then expects exactly one more job per tag and a toast. The configure tests
 * set or clear the first-run flag in the Flutter preferences. They check that each screen finishes
 * with RESULT_OK and returns either the requested widget id or the invalid id.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget2Provider;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget3Provider;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The widgets' refresh and configure screens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetScreensTest {
    /**
     * The application instance, refreshed before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What androidx.startup does on a device.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    /**
     * Blocks on the WorkManager future and returns every job recorded under the tag, including
     * finished ones. This is why the counts only grow.
     */
    private List<WorkInfo> work(String tag) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
    }

    @Test
    public void refreshQueuesBothWidgetsAndTheAlarmsThenCloses() throws Exception {
        // One widget of each provider is placed so that the refresh has a widget of both kinds to
        // update.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(DeeniyatAppWidget2Provider.class, R.layout.deeniyat_app_widget_2);
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(DeeniyatAppWidget3Provider.class, R.layout.prayer_times_widget_ltr);
        // The counts are taken before the screen opens because placing a widget may already queue
        // jobs. The assertions below check only the increase.
        int widget2Runs = work("ACTION_WIDGET_UPDATE").size();
        int widget3Runs = work("ACTION_WIDGET_UPDATE_3").size();

        ActivityController<AppWidgetRefreshActivity> controller = Robolectric.buildActivity(AppWidgetRefreshActivity.class).setup();

        assertTrue(controller.get().isFinishing());
        assertEquals("Prayer Times widgets Refreshed", ShadowToast.getTextOfLatestToast());
        assertEquals(widget2Runs + 1, work("ACTION_WIDGET_UPDATE").size());
        assertEquals(widget3Runs + 1, work("ACTION_WIDGET_UPDATE_3").size());
    }

    @Test
    public void configureReturnsTheWidgetOnceTheAppIsSetUp() {
        // The app counts as set up when LANGUAGE_SET is true and a latitude and longitude are
        // stored.
        Common.getFlutterPrefs(app).edit().putBoolean("LANGUAGE_SET", true)
                .putString("LATITUDE", "18.5204").putString("LONGITUDE", "73.8567").commit();
        // Both configure screens are checked with the same extra and the same expected result.
        for (Class<? extends Activity> screen : List.of(WidgetConfigActivity.class, WidgetConfigActivity3.class)) {
            Intent intent = new Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The -1 default makes the test fail if the extra is missing rather than merely wrong.
            assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
    }

    @Test
    public void configureBeforeTheAppIsSetUpReturnsNoWidget() {
        // Even when the app is not set up the result code is RESULT_OK. The returned extra is
        // AppWidgetManager.INVALID_APPWIDGET_ID, which is 0, so the -1 default cannot pass by
        // accident.
        Common.getFlutterPrefs(app).edit().putBoolean("LANGUAGE_SET", false).commit();
        Intent intent = new Intent(app, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        Activity activity = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(AppWidgetManager.INVALID_APPWIDGET_ID,
                shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
