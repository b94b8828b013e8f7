package com.hl.deeniyat.prayertimes.ui.activities;

import android.location.Location;

/** A fragment of the masjid finder that follows the live location its activity receives. */
public interface LocationAwareFragment {
    void onLocationChanged(Location location);
}
