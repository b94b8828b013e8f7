package com.hl.deeniyat.prayertimes.ui.activities;

import o4.c_2;

import q4.f_2;

/**
 * Only callback b acts. It makes the given marker the activity's selected marker.
 */
class MapMarkerListener implements c_2.e_2 {
    MapMarkerListener(LocationPickerActivity activity) {
        this.activity = activity;
    }

    LocationPickerActivity activity;

    @Override
    public void a(f_2 marker) {

    }

    @Override
    public void b(f_2 marker) {
        LocationPickerActivity.setSelectedMarker(activity, marker);
    }

    @Override
    public void c(f_2 marker) {

    }
}
