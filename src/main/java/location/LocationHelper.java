package location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.tasks.Task;
import com.hl.deeniyat.prayertimes.util.Common;

/**
 * Location checks for screens that need the device location before they finish (the widget
 * configure screens): whether the app has a location to work with, asking for the permission or
 * the location setting, and fetching the last location.
 */
public class LocationHelper {

    public static final int REQUEST_LOCATION_PERMISSION = 1001;

    private static LocationHelper instance;

    private final Activity activity;

    private LocationHelper(Activity activity) {
        this.activity = activity;
    }

    public static LocationHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new LocationHelper(activity);
        }
        return instance;
    }

    /** A location is available when one is saved (the last device fix or the chosen place). */
    public boolean isLocationAvailable() {
        return Common.getLastSavedLocation() != null;
    }

    /** Asks for the location permission, or, when it is granted, for the location setting to be on. */
    public void ensureLocationEnabled() {
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && !LocationManagerCompat.isLocationEnabled(locationManager)) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /** Fetches the last location (saving it in auto mode); the result tells whether one was found. */
    public Task<Boolean> getLastLocationTask() {
        return Common.getLastKnownLocationTask()
                .continueWith(task -> task.isSuccessful() && task.getResult() != null);
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
