package prayer;

import android.location.Location;

/**
 * A screen that lets the user pick a place (the city search) and hears of the pick (the code also
 * calls it prayertime./helpers./core.LocationCallback).
 */
public interface LocationCallback {

    /** The place picked, and its name. */
    void onLocationChanged(Location location, String name);

    /** The place in a screen with location modes: whether it was detected, and its address. */
    default void onLocationChanged(boolean autoDetected, Location location, String address) {
    }
}
