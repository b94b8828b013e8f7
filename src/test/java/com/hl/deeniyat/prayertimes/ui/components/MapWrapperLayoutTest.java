/*
 * Checks that MapWrapperLayout passes a touch through to the MapView child when no info window is
 * shown. The wrapper is sized and laid out by hand, then a down event is dispatched to it, and a
 * listener on the map records the coordinates it receives.
 */
package com.hl.deeniyat.prayertimes.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map's wrapper: with no marker's info window shown, a touch reaches the map underneath where it fell. */
@RunWith(RobolectricTestRunner.class)
public class MapWrapperLayoutTest {

    @Test
    public void touchReachesTheMapWhenNoInfoWindowIsShown() {
        // The wrapper is given an exact 400 by 600 size and laid out at the origin. Without that
        // the map would have no bounds and the touch could not hit it.
        Context context = RuntimeEnvironment.getApplication();
        MapWrapperLayout wrapper = new MapWrapperLayout(context, null);
        MapView map = new MapView(context, null);
        wrapper.addView(map, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wrapper.layout(0, 0, 400, 600);
        float[] touched = new float[2];
        // Returning true consumes the event, which is what makes the wrapper's dispatch return
        // true.
        map.setOnTouchListener((view, event) -> {
            touched[0] = event.getX();
            touched[1] = event.getY();
            return true;
        });

        long now = SystemClock.uptimeMillis();
        // The map fills the wrapper from (0, 0), so a down event at (120, 340) must reach the map
        // at the same coordinates with no offset.
        assertTrue(wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 340, 0)));
        assertEquals(120f, touched[0], 0f);
        assertEquals(340f, touched[1], 0f);
    }
}
