/*
 * Forwards touches to the info window of the marker that is showing, so the window's own views can
 * react to taps. Each event is first shifted into that window's coordinate frame, relative to the
 * marker's screen position. The layout handles the event as usual only when the window does not
 * consume it, or when the marker, map or window is missing.
 */
package com.hl.deeniyat.prayertimes.ui.components;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Extension of RelativeLayout that passes touch events on to the info window view
 * of the shown marker, so that the info window can react to taps.
 */

public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    private Marker marker;
    private View infoWindow;
    private int infoWindowOffset;

    public MapWrapperLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

    }

    public MapWrapperLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        boolean ret = false;
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            final Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // A copy is shifted rather than ev itself, so super.dispatchTouchEvent below still
            // gets the original screen coordinates.
            final MotionEvent copy = MotionEvent.obtain(ev);
            // The marker point becomes the window's bottom centre, lifted by the offset: with the
            // marker at (300,500), a 200x100 window and offset 0, a touch at (300,500) becomes
            // (100,100).
            copy.offsetLocation(-point.x + infoWindow.getWidth() / 2, -point.y + infoWindow.getHeight() + infoWindowOffset);
            ret = infoWindow.dispatchTouchEvent(copy);
        }
        return ret || super.dispatchTouchEvent(ev);
    }
}
