/*
 * Stand-in for Google Play services location (the Play services app is not on this host): the
 * called members only, answered from the device's LocationManager.
 */
package com.google.android.gms.location;

/** Receives the fixes of FusedLocationProviderClient.requestLocationUpdates. */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
