/*
 * Stand-in for Google Play services location (the Play services app is not on this host): the
 * called members only, answered from the device's LocationManager.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
