/*
 * Stand-in for Google Play services location (the Play services app is not on this host): the
 * called members only, answered from the device's LocationManager.
 */
package com.google.android.gms.location;

public class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_PASSIVE = 105;
}
