/*
 * Stand-in for Google Play services location (the Play services app is not on this host): the
 * called members only, answered from the device's LocationManager.
 */
package com.google.android.gms.location;

/** The device's LocationManager answers every request alike, so a request carries nothing here. */
public class LocationRequest {

    public static class Builder {

        public Builder(int priority, long intervalMillis) {
        }

        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest();
        }
    }
}
