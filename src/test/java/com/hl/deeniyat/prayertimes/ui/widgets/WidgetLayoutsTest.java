package com.hl.deeniyat.prayertimes.ui.widgets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.hl.deeniyat.prayertimes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home widgets' layouts load as RemoteViews and hold the views the workers draw on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetLayoutsTest {

    private View apply(RemoteViews views) {
        Context context = RuntimeEnvironment.getApplication();
        return views.apply(context, new FrameLayout(context));
    }

    @Test
    public void widget2LayoutTakesItsWrapperAndBitmaps() {
        Context context = RuntimeEnvironment.getApplication();
        for (int layout : new int[]{R.layout.deeniyat_app_widget_2, R.layout.deeniyat_app_widget_2_rtl}) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layout);
            views.removeAllViews(R.id.widget_snapshot_container);
            views.addView(R.id.widget_snapshot_container, new RemoteViews(context.getPackageName(), R.layout.deeniyat_app_widget_2_wrapper));
            View root = apply(views);
            assertTrue(((ViewGroup) root.findViewById(R.id.widget_snapshot_container)).getChildCount() == 1);
            for (int id : new int[]{R.id.fajr_azan_name, R.id.margib_time, R.id.next_day_tahajjud_time, R.id.hadees,
                    R.id.hadees_share_background, R.id.current_date, R.id.vicinity_address}) {
                assertTrue(root.findViewById(id) instanceof ImageView);
            }
            assertNotNull(root.findViewById(R.id.refresh));
        }
        assertNotNull(apply(new RemoteViews(context.getPackageName(), R.layout.prayer_times_widget_lang_update)).findViewById(R.id.open_app_button));
    }

    @Test
    public void widget3LayoutTakesItsContainerAndBitmaps() {
        Context context = RuntimeEnvironment.getApplication();
        for (int layout : new int[]{R.layout.prayer_times_widget_ltr, R.layout.prayer_times_widget_rtl}) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layout);
            views.removeAllViews(R.id.parentLayout);
            views.addView(R.id.parentLayout, new RemoteViews(context.getPackageName(), R.layout.widget_container));
            views.setInt(R.id.jumma_layout, "setBackgroundColor", 0xff98A632);
            View root = apply(views);
            for (int id : new int[]{R.id.dateHeader, R.id.hijriDateTextView, R.id.mosque, R.id.prayer_jamat_time_jumma_two,
                    R.id.isha_prayer_forbidden_time, R.id.shareIcon, R.id.refreshIcon, R.id.hadeesText, R.id.locationText}) {
                assertTrue(root.findViewById(id) instanceof ImageView);
            }
        }
        assertNotNull(apply(new RemoteViews(context.getPackageName(), R.layout.prayer_times_widget_error_view)).findViewById(R.id.errorLayout));
    }
}
