/*
 * Connects marker drags on the picker's map to LocationPickerActivity: when a drag ends, the
 * dragged marker becomes the selected marker, so confirmLocation returns its new position.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Only onMarkerDragEnd acts. It makes the given marker the activity's selected marker.
 */
class MapMarkerListener implements GoogleMap.OnMarkerDragListener {
    MapMarkerListener(LocationPickerActivity activity) {
        this.activity = activity;
    }

    LocationPickerActivity activity;

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Fetched prayer markers are not draggable, so only selected-spot markers reach this
        // handler.
        LocationPickerActivity.setSelectedMarker(activity, marker);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }
}
