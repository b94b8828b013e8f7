package locationsettings;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;

import utils.RequestCodes;

/**
 * Asks for location to be turned on. When it is on, the callback hears onEnabled. When the user can
 * turn it on, the system's prompt opens for the result FROM_LOCATION_NETWORK_SETTINGS_CHECK_CODE,
 * which the screen's onActivityResult handles; otherwise the callback hears onFailed.
 */
public class LocationSettingsChecker {
    private final Activity activity;

    private LocationSettingsChecker(Activity activity) {
        this.activity = activity;
    }

    public static LocationSettingsChecker with(Activity activity) {
        return new LocationSettingsChecker(activity);
    }

    public void check(Callback callback) {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).build())
                .build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnSuccessListener(activity, response -> callback.onEnabled())
                .addOnFailureListener(activity, e -> {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity,
                                    RequestCodes.get("FROM_LOCATION_NETWORK_SETTINGS_CHECK_CODE"));
                            return;
                        } catch (IntentSender.SendIntentException ignored) {
                            // No prompt can open: the location stays off.
                        }
                    }
                    callback.onFailed();
                });
    }

    public interface Callback {
        void onEnabled();

        void onFailed();
    }
}
