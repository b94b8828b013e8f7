/*
 * Turns accelerometer and magnetic sensor readings into a device heading, and uses it to point a
 * compass dial and a qibla needle. It also shows the bearing and distance from the user's location
 * to a fixed Makkah coordinate. Locations reach onLocationFound from the last known location and
 * from fused location updates; each one resets qiblaBearing, which every later sensor event uses
 * to turn the needle. LocationFlow.start begins the location sequence and is called again after a
 * retry, a return from settings, or location services being enabled. When vicinity is enabled, the
 * place label comes from a cached preference if the device is within 1000 m of it, otherwise from
 * the app API, with reverse geocoding as the fallback. onPause and onResume stop and restart the
 * sensors and location updates together.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import callbacks.MessageCallback;

import databinding.ActivityQiblahBinding;
import databinding.DialogPermissionBinding;
import databinding.DialogVicinityBinding;
import bindings.MasjidDialogBinding;

import api.ApiService;
import api.NominatimService;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;

import utils.AppUtils;
import utils.RequestCodes;

import compass.AzimuthSmoother;
import locationsettings.LocationSettingsChecker;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonObject;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import app.mosque.GeocodeResult;
import com.hl.deeniyat.prayertimes.model.Vicinity;
import com.hl.deeniyat.prayertimes.util.Common;

import app.prayer.PrayerCalculator;

import retrofit2.Call;
import retrofit2.Callback;

public class QiblahActivity extends BaseActivity implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * Latest reading of each sensor; every event pairs the new reading with the other sensor's
     * last one, which stays zeros until that sensor first reports.
     */
    private float[] gravityValues = new float[3];
    private float[] magneticValues = new float[3];
    /**
     * Reused on every sensor event; getRotationMatrix writes the rotation here and the inclination
     * into inclinationMatrix.
     */
    private float[] rotationMatrix = new float[9];
    private float[] inclinationMatrix = new float[9];
    ActivityQiblahBinding binding;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    /**
     * Set only once startLocationUpdates has asked for updates; onPause copies it into
     * locationUpdatesPaused so onResume restarts updates only if they had been running.
     */
    private boolean locationUpdatesRequested = false;
    private boolean locationUpdatesPaused = false;
    /**
     * Smoothed heading in degrees that was last drawn; it is the start angle of the next rotation
     * and the base for the qibla angle text.
     */
    private float currentAzimuth = 0f;
    /**
     * Degrees east of true north from bearingTo, so it lies between -180 and 180; it stays 0 until
     * the first location arrives.
     */
    private float qiblaBearing = 0f;

    /**
     * Holds recent azimuths whose average is the heading drawn; it is reset when the heading wraps
     * across ±180.
     */
    private AzimuthSmoother azimuthSmoother;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qiblah);

        setSupportActionBar(binding.toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        azimuthSmoother = new AzimuthSmoother(100);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Every update batch passes its last location both to the display and to
        // Common.saveLocation.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {

                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();
                onLocationFound(location);
                Common.saveLocation(location);
            }
        };

        LocationFlow.start(this);
    }

    /**
     * Shows the full address in a dialog that cannot be dismissed by tapping outside, so only
     * Cancel closes it.
     */
    private void showVicinityInfo(String details, View anchor) {

        DialogVicinityBinding vicinityBinding = DialogVicinityBinding.inflate(LayoutInflater.from(QiblahActivity.this));
        vicinityBinding.detailsText.setText(details);
        new MaterialAlertDialogBuilder(QiblahActivity.this)
                .setView(vicinityBinding.getRoot())
                .setNegativeButton("Cancel", (dialog, which) -> {
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Retry button handler: it runs the whole location sequence again rather than opening settings
     * directly.
     */
    private void retryLocationCheck(DialogInterface dialog, int which) {
        LocationFlow.start(this);
    }

    /**
     * Both close handlers leave the screen through onBackPressed.
     */
    private void closeActivity(DialogInterface dialog, int which) {
        onBackPressed();
    }

    private void closeFromPermissionDialog(DialogInterface dialog, int which) {
        onBackPressed();
    }

    /**
     * Sends the geocoded vicinity to the app API; neither the failure nor the response changes the
     * screen.
     */
    private void uploadVicinity(Vicinity vicinity) {

        ApiService.getInstance().saveVicinity(vicinity, Common.getAppName(), Common.getGoogleToken()).enqueue(new Callback<Response>() {
            @Override
            public void onFailure(Call<Response> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if (response.isSuccessful()) {
                    Response resp = response.body();
                }
            }
        });
    }

    /**
     * Shows the stored vicinity only when it has a place with an OSM id; otherwise the label is
     * cleared. Every path that saves a vicinity calls this, so the label shows what is stored in
     * the preference.
     */
    private void loadSavedVicinity() {

        Vicinity vicinity = (Vicinity) Common.getObjectPref("VICINITY", Vicinity.class);
        if (vicinity != null && vicinity.getPlace() != null && vicinity.getPlace().getOsmId() != null) {
            String formattedName = Common.formatDetailedAddress(vicinity);
            String details = Common.formatAddress(vicinity);
            showVicinityText(formattedName, details);
        } else {
            binding.vicinityText.setText("");
        }
    }

    private void showVicinityText(String formattedName, String details) {

        binding.vicinityText.setText(formattedName);
        // An empty name gets no click listener, so a blank label cannot open an empty dialog.
        binding.vicinityText.setOnClickListener(TextUtils.isEmpty(formattedName) ? null : (View v) -> {
            showVicinityInfo(details, v);
        });
    }

    /**
     * Fallback when the app API returns no vicinity: it asks Nominatim for a jsonv2 reverse
     * geocode in English at the given coordinates. Any failure or unsuccessful response clears the
     * label.
     */
    private void reverseGeocodeLocation(Location location) {

        NominatimService.getInstance().reverseGeocode(location.getLatitude(), location.getLongitude(), "jsonv2", "en").enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                binding.vicinityText.setText("");
            }

            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    GeocodeResult nominatimResponse = AppUtils.getGson().fromJson(response.body(), GeocodeResult.class);
                    Vicinity vicinity = Common.buildPrayerData(location.getLatitude(), location.getLongitude(), nominatimResponse);

                    // Unlike updateVicinity, which stores the device position, this stores the
                    // coordinates held in the built Vicinity; the next 1000 m check measures from
                    // these.
                    Common.saveObjectPref("VICINITY", vicinity);
                    Common.saveObjectPref("VICINITY_LAT", vicinity.getLat());
                    Common.saveObjectPref("VICINITY_LON", vicinity.getLon());

                    loadSavedVicinity();

                    // Only places that carry an OSM id are uploaded; without one the label is
                    // cleared after loadSavedVicinity runs.
                    if (vicinity.getPlace().getOsmId() != null) {
                        uploadVicinity(vicinity);
                        return;
                    }
                    binding.vicinityText.setText("");
                } else {
                    binding.vicinityText.setText("");
                }
            }
        });
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, as
     * registerForActivityResult requires. Any return from the settings screen restarts the
     * location sequence, whatever its result code.
     */
    ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onSettingsResult(result)
            );

    private void onSettingsResult(ActivityResult result) {
        LocationFlow.start(this);
    }

    /**
     * Fetches the vicinity again only when no coordinates are stored or the device has moved more
     * than 1000 m from them. Worked example: a stored point 1000 m away gives distance 1000, which
     * is not above 1000, so the cached vicinity is shown; at 1001 m a request is made. With no
     * stored coordinates, distance stays null and a request is made.
     */
    public void updateVicinity(Location location) {

        Double lastVicinityLat = (Double) Common.getObjectPref("VICINITY_LAT", Double.class);
        Double lastVicinityLon = (Double) Common.getObjectPref("VICINITY_LON", Double.class);

        Double distance = null;

        if (lastVicinityLat != null && lastVicinityLon != null) {
            Location lastVicinityLocation = new Location("");
            lastVicinityLocation.setLatitude(lastVicinityLat);
            lastVicinityLocation.setLongitude(lastVicinityLon);
            distance = (double) location.distanceTo(lastVicinityLocation);
        }

        if (distance == null || distance > 1000) {
            ApiService.getInstance().getVicinity(location.getLatitude(), location.getLongitude(), Common.getAppName(), Common.getGoogleToken()).enqueue(new Callback<com.belteza.networks.models.Response>() {
                @Override
                public void onFailure(Call<Response> call, Throwable t) {

                    binding.vicinityText.setText("");
                }

                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful()) {

                        Response res = response.body();
                        // When the API result has no usable vicinity entry, the parse gives null
                        // and the code falls back to Nominatim.
                        Vicinity vicinity = AppUtils.getGson().fromJson(res.getResult().get("vicinity"), Vicinity.class);
                        if (vicinity != null) {

                            Common.saveObjectPref("VICINITY", vicinity);
                            // The device position, not the vicinity's own coordinates, is stored
                            // as the reference for the next distance check.
                            Common.saveObjectPref("VICINITY_LAT", location.getLatitude());
                            Common.saveObjectPref("VICINITY_LON", location.getLongitude());

                            loadSavedVicinity();
                        } else {
                            reverseGeocodeLocation(location);
                        }
                    } else {
                        binding.vicinityText.setText("");
                    }
                }
            });
        } else {
            loadSavedVicinity();
        }
    }

    /**
     * Shows the last known location at once, then asks for continuous updates if location services
     * are on. If they are off, the settings checker runs: success restarts the whole sequence, and
     * failure shows a message and leaves the screen. A failure to get the last location only shows
     * a toast.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {

        Common.getLastKnownLocationTask()
                .addOnSuccessListener(this::onLocationFound)
                .addOnFailureListener(e -> ToastUtils.showLong("Could not detect your location, please refresh & try again"));

        if (Common.isLocationEnabled()) {
            // Set before the request so that a pause straight afterwards still restarts updates on
            // resume.
            locationUpdatesRequested = true;
            locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, Looper.getMainLooper());
        } else {
            LocationSettingsChecker.with(this).check(new LocationSettingsChecker.Callback() {
                @Override
                public void onEnabled() {
                    LocationFlow.start(QiblahActivity.this);
                }

                @Override
                public void onFailed() {
                    Toast.makeText(QiblahActivity.this, "Could not activate your location services, please make sure your app is allowed to access your location", Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Enable only re-runs the location sequence and Close leaves the screen; the dialog cannot be
     * dismissed any other way.
     */
    public void showLocationServicesDialog() {

        MasjidDialogBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.masjid_dialog, null, false);
        new MaterialAlertDialogBuilder(QiblahActivity.this)
                .setView(dialogBinding.getRoot())
                .setPositiveButton(R.string.enable, (dialog, which) -> {
                    retryLocationCheck(dialog, which);
                })
                .setNegativeButton(R.string.close, (dialog, which) -> {
                    closeActivity(dialog, which);
                })
                .setCancelable(false)
                .show();
    }

    /**
     * OK and CANCEL are both handed to the caller's callback; this activity takes no action of its
     * own.
     */
    public void showLocationErrorDialog(MessageCallback callback) {

        new MaterialAlertDialogBuilder(QiblahActivity.this)
                .setMessage(getString(R.string.message_check_location_settings))
                .setPositiveButton("OK", (dialog, which) -> callback.onConfirm())
                .setNegativeButton("CANCEL", (dialog, which) -> callback.cancel())
                .setCancelable(false)
                .show();
    }

    /**
     * Settings opens this app's details page through settingsLauncher, whose result restarts the
     * location sequence; Close leaves the screen.
     */
    public void showPermissionDialog(@StringRes int message) {

        DialogPermissionBinding dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(QiblahActivity.this), R.layout.dialog_permission, null, false);
        dialogBinding.messageText.setText(message);

        new MaterialAlertDialogBuilder(QiblahActivity.this)
                .setView(dialogBinding.getRoot())
                .setPositiveButton(R.string.settings, (dialog, which) -> {
                    openAppSettings(dialog, which);
                })
                .setNegativeButton(R.string.close, (dialog, which) -> {
                    closeFromPermissionDialog(dialog, which);
                })
                .setCancelable(false)
                .show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's package name makes the system open the details page
        // for this app.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        settingsLauncher.launch(intent);
        dialog.dismiss();
    }

    public void showPermissionError() {
        showPermissionDialog(R.string.message_allow_permissions);
    }

    /**
     * Recomputes everything that depends on position: the vicinity label if enabled, qiblaBearing
     * as read by onSensorChanged, the bearing title and text, the distance to Makkah, and the
     * prayer times.
     */
    protected void onLocationFound(Location location) {
        if (Common.isVicinityEnabled()) {
            updateVicinity(location);
        }

        // Create a location for Makkah (Al-Masjid al-Haram)
        Location makkahLocation = new Location("");
        makkahLocation.setLatitude(21.422487);
        makkahLocation.setLongitude(39.826206);

        // Calculate bearing from user's location to Makkah
        qiblaBearing = location.bearingTo(makkahLocation);
        // Maps the -180..180 bearing to 0..360 and truncates it: -45.6 becomes 314.4, then 314.
        int bearing = (int) ((qiblaBearing < 0) ? (qiblaBearing + 360) : qiblaBearing);
        setTitle("Qibla : " + bearing + "° N");
        ((TextView) findViewById(R.id.txt_kaaba)).setText(bearing + "° N");

        float distance = location.distanceTo(makkahLocation);
        // Above 1000 m the distance is shown in whole kilometres, truncated: 1500 m gives "1 Km",
        // 850 m gives "850 m", and exactly 1000 m stays "1000 m".
        String distanceStr = distance > 1000 ? ((int) (distance / 1000)) + " Km" : ((int) distance) + " m";
        ((TextView) findViewById(R.id.txt_kaaba_distance)).setText("Kaaba distance \n" + distanceStr);

        // Prayer times are computed off the main thread on the AppUtils executor and set on the
        // task source; an exception only prints its stack trace.
        TaskCompletionSource taskSource = new TaskCompletionSource<>();
        AppUtils.getExecutor().execute(() -> {
            try {
                taskSource.setResult(PrayerCalculator.getPrayerTimes(location.getLatitude(), location.getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Handles the result of the location settings check: OK restarts the location sequence, cancel
     * finishes the activity, and other result codes do nothing. Other request codes go to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.get("FROM_LOCATION_NETWORK_SETTINGS_CHECK_CODE")) {
            switch (resultCode) {
                case RESULT_OK:
                    LocationFlow.start(QiblahActivity.this);
                    break;
                case RESULT_CANCELED:

                    finish();
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each accelerometer or magnetic reading recomputes the heading, smooths it, and animates the
     * dial and needle from the last drawn angle to the new average.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // The values are copied out because the framework may reuse the event and its
                // values array.
                for (int i = 0; i < 3; i++) {
                    magneticValues[i] = event.values[i];
                }
                break;
            case Sensor.TYPE_ACCELEROMETER:
                for (int i = 0; i < 3; i++) {
                    gravityValues[i] = event.values[i];
                }
                break;
            // Events from any other sensor type end here without redrawing anything.
            default:
                return;
        }

        SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravityValues, magneticValues);

        // AXIS_X and AXIS_Y keep the device's own axes, so the matrix is left as it was.
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, rotationMatrix);

        float[] orientation = new float[3];
        SensorManager.getOrientation(rotationMatrix, orientation);
        float inclination = SensorManager.getInclination(inclinationMatrix);
        // orientation[0] is the azimuth in radians from -π to π, so this value lies between -180
        // and 180 degrees.
        float azimuthInDegrees = (float) Math.toDegrees(orientation[0]);
        float pitchInDegrees = (float) Math.toDegrees(orientation[1]);
        float rollInDegrees = (float) Math.toDegrees(orientation[2]);
        float inclinationInDegrees = (float) Math.toDegrees(inclination);

        // A jump of more than 330 degrees means the heading crossed ±180, and averaging across
        // that point would point the wrong way. For example, an old value of 179 and a new value
        // of -178 differ by 357 and average to about 0 instead of near 180, so the old values are
        // dropped.
        if (Math.abs(currentAzimuth - azimuthInDegrees) > 330) {

            azimuthSmoother.reset(); // flush old values
        }

        azimuthSmoother.add(azimuthInDegrees);

        // The dial turns about its centre by the negative heading, so its north mark stays toward
        // magnetic north; it starts from the angle where the last animation ended.
        RotateAnimation compassRotateAnimation = new RotateAnimation(-currentAzimuth, -azimuthSmoother.getAverage(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        compassRotateAnimation.setDuration(200);
        // Fill after keeps the end angle on screen, because a view animation does not change the
        // view's own rotation; the next animation starts from that angle.
        compassRotateAnimation.setFillAfter(true);
        compassRotateAnimation.setRepeatCount(0);

        compassRotateAnimation.setFillBefore(true);
        compassRotateAnimation.setFillEnabled(true);
        compassRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        binding.compassImage.startAnimation(compassRotateAnimation);

        // The needle angle is the qibla bearing measured from the current heading: a qibla of 40
        // and a heading of 10 put the needle 30 degrees clockwise from the top.
        RotateAnimation qiblaRotateAnimation = new RotateAnimation(qiblaBearing - currentAzimuth, qiblaBearing - azimuthSmoother.getAverage(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        qiblaRotateAnimation.setDuration(200);
        qiblaRotateAnimation.setFillAfter(true);
        qiblaRotateAnimation.setRepeatCount(0);

        qiblaRotateAnimation.setFillBefore(true);
        qiblaRotateAnimation.setFillEnabled(true);
        qiblaRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        binding.qiblaNeedle.startAnimation(qiblaRotateAnimation);

        // Saved only after both animations are built, since both need the previous value as their
        // start angle.
        currentAzimuth = azimuthSmoother.getAverage();

        // The heading's offset from the qibla, either way round. Worked example: qibla 100°.
        // Azimuth 150 or 50 gives 50°; azimuth -170 gives 360 - |100 - (-170)| = 90°.
        if (Math.abs(qiblaBearing - currentAzimuth) <= 180) {
            binding.qiblaAngleText.setText(Math.abs((int) (qiblaBearing - currentAzimuth)) + "°");
        } else {
            binding.qiblaAngleText.setText((int) (360 - Math.abs(qiblaBearing - currentAzimuth)) + "°");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Sensor listeners and location updates stop together. Sensors, and location updates once
     * started, are registered again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        locationClient.removeLocationUpdates(locationCallback);
        // Copying the flag, rather than setting it to true, keeps onResume from requesting updates
        // that startLocationUpdates never started.
        locationUpdatesPaused = locationUpdatesRequested;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted, so it is not forwarded.
        if (permissions.length > 0)
            LocationFlow.onPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();

        // Location updates restart before the sensor checks, so they resume even on a device
        // without the sensors.
        if (locationUpdatesPaused) {
            locationUpdatesPaused = false;
            locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, Looper.getMainLooper());
        }

        boolean accelerometerSupported, magneticSupported;
        PackageManager manager = getPackageManager();
        accelerometerSupported = manager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        magneticSupported = manager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);

        // Each missing sensor shows a message and returns before any listener is registered, so
        // the compass stays still.
        if (!accelerometerSupported && !magneticSupported) {
            Common.showMessage(QiblahActivity.this, "Please check your mobile has accelerometer and magnetic meter sensors and are enabled", false);
            return;
        }

        if (!accelerometerSupported) {
            Common.showMessage(QiblahActivity.this, "Please check your mobile has accelerometer sensor and is enabled", false);
            return;
        }


        if (!magneticSupported) {
            Common.showMessage(QiblahActivity.this, "Please check your mobile has magnetic/compass meter sensors and is enabled", false);

            return;
        }

        Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // This registration pairs with the unregister call in onPause; both sensors report at the
        // game delay rate.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * High-accuracy updates every 3 seconds, never faster than 3 seconds, and only after the
     * device has moved at least 10 m.
     */
    public LocationRequest createLocationRequest() {

        return new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 3 * 1000)
                .setMinUpdateIntervalMillis(3 * 1000)
                .setMinUpdateDistanceMeters(10)
                .build();
    }
}
