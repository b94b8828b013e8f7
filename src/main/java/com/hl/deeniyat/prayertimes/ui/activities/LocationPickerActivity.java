/*
 * Lets the user pick a mosque location on a Google map and returns it to the caller as a Location
 * extra named "LOCATION". onCreate picks a starting point: a preselected location, the device
 * location after permission and settings checks, or a saved or fixed location. moveToLocation then
 * waits for the map before onMapReady wires the camera, click, drag and button handlers. Each
 * centering posts a nearby search, stores the reply in the static Common.mosqueList sorted with
 * DistanceComparator, and draws prayer markers showing each mosque's next jamaat time. Tapping a
 * marker fills the details card, whose star toggles the favorite through the backend and
 * FavoriteResponseListener.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.DialogPermissionDeniedBinding;
import bindings.LocationPickerBinding;
import bindings.MasjidDialogBinding;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.preference.PreferenceManager;

import base.BaseActivity;

import app.net.ApiClientFactory;

import utils.AppUtils;

import helpers.DistanceComparator;
import locationsettings.LocationSettingsChecker;
import prayer.PrayerTimeCalculator;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.reflect.TypeToken;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import app.mosque.MosqueSearchRequest;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.util.Common;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map callbacks share the fields below; selectedMarker is the value confirmLocation reads, and
 * map taps, drag ends, a preselected location and re-searches replace it.
 */
public class LocationPickerActivity extends BaseActivity {

    /**
     * Set in onMapReady and null until getMapAsync delivers the map, so every handler that uses it
     * is registered from there.
     */
    private GoogleMap map;
    private LocationPickerBinding binding;
    /**
     * Both icons are scaled to 100x100 pixels in onCreate; the mosque icon marks the chosen spot
     * and the prayer icon marks fetched mosques.
     */
    private Bitmap mosqueMarkerIcon;
    private Bitmap prayerMarkerIcon;
    /**
     * The marker whose position confirmLocation returns; MapMarkerListener replaces it at the end
     * of a drag.
     */
    private Marker selectedMarker;
    /**
     * True until the first camera idle after the map loads; onCameraIdle clears it, so the search
     * button stays hidden on that first settle.
     */
    private Boolean initialFix = true;
    /**
     * Keeps the selected marker's position across map.clear() in updateMarkerPosition so the
     * marker can be put back.
     */
    private LatLng selectedLatLng;
    /**
     * Read from the FROM_REPORTED extra; this flag or fromPending makes the details card show its
     * action buttons.
     */
    private Boolean fromReported = false;
    /**
     * Details passed in as MASJID_DETAILS and attached as the tag of every selected-spot marker,
     * so tapping that marker shows these details, or hides the card when the extra was absent.
     */
    private MasjidDetails masjidDetails;
    /**
     * Read from the FROM_PENDING extra in onCreate before any card can be bound.
     */
    private Boolean fromPending;

    private String logTag = "LocationPickerActivity";
    /**
     * Registered in a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; openAppSettings launches it and onSettingsResult runs on return.
     */
    ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onSettingsResult);

    /**
     * Package-level accessors let FavoriteResponseListener and MapMarkerListener reach the private
     * binding and selected marker.
     */
    static LocationPickerBinding getBinding(LocationPickerActivity activity) {
        return activity.binding;
    }

    static void setSelectedMarker(LocationPickerActivity activity, Marker marker) {
        activity.selectedMarker = marker;
    }

    /**
     * Success path of fetchCurrentLocation: it centers the map on the device location without
     * placing a selected marker.
     */
    private void onLocationReceived(Location location) {
        moveToLocation(location, false);
    }

    /**
     * Runs when the user returns from the app settings page, whatever the result code, and asks
     * for the location permission again.
     */
    private void onSettingsResult(ActivityResult result) {

        LocationPickerPermissions.requestLocation(this);
    }

    /**
     * Shows the search-area button once the camera settles zoomed in far enough,
     * except on the first idle after the map is loaded.
     *
     * @param mapVh the map
     * @param loc the location that is re-centered on a search
     */
    private void onCameraIdle(GoogleMap mapVh, Location loc) {
        // onMapReady moves the camera to zoom 17, so the idle that follows takes the else branch
        // while initialFix is still true; later idles at 17 or closer show the button, and zooming
        // out below 17 hides it again.
        if (mapVh.getCameraPosition().zoom >= 17.0f && !initialFix) {
            this.binding.searchAreaButton.setVisibility(View.VISIBLE);
            // The listener is set again on each idle; loc is the Location captured in onMapReady,
            // which updateMarkerPosition overwrites with the camera target.
            this.binding.searchAreaButton.setOnClickListener(v->updateMarkerPosition(loc, mapVh, v));
        } else {
            this.binding.searchAreaButton.setVisibility(View.INVISIBLE);
            this.initialFix = false;
        }
    }

    /**
     * Replaces the selected marker with a new one at the given position.
     *
     * @param latLng the tapped position
     */
    private void onMapClick(LatLng latLng) {
        // A tap picks a new spot rather than a fetched mosque, so the details card is hidden.
        binding.mosqueDetailsCard.setVisibility(View.GONE);
        // Only one selected marker exists at a time, so the previous one is removed before the new
        // one is added.
        if (selectedMarker != null)
            selectedMarker.remove();
        selectedMarker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .title("New Mosque")
                .snippet("")
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(mosqueMarkerIcon)));
        // The tag is the intent's masjidDetails; when that is null, onMarkerClick hides the card
        // for this marker.
        selectedMarker.setTag(masjidDetails);

    }

    /**
     * Called each time the MapView delivers its map; b is true when the caller supplied a location
     * to preselect. Camera and listeners come first, then restoreMapType, which needs the map
     * field, then fetchNearbyMosques, whose asynchronous reply draws markers on this map.
     */
    private void onMapReady(Location location, boolean b, GoogleMap mapVh) {
        this.map = mapVh;

        // The my-location layer is turned on only when Common reports automatic location mode.
        if (Common.getLocationMode().equals("LOCATION_AUTO_MODE")) {
            mapVh.setMyLocationEnabled(true);
        }

        // Zoom 17 is the threshold in onCameraIdle, so once initialFix is cleared any idle at this
        // level shows the search button.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        mapVh.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(latLng)
                .zoom(17f)
                .build()));

        // The lambda captures this Location object, so each search-area click re-centers by
        // changing this same object.
        mapVh.setOnCameraIdleListener(() -> onCameraIdle(mapVh, location));

        // b is true only for the SELECTED_LOCATION path in onCreate.
        if (b) {
            // Preselected location: show a marker right away
            selectedMarker = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("Mosque")
                    .snippet("")
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(mosqueMarkerIcon)));
            // Same tagging as onMapClick, so tapping the preselected marker shows the intent's
            // details.
            selectedMarker.setTag(masjidDetails);
        }

        map.setOnMapClickListener(this::onMapClick);

        // Marker selection
        map.setOnMarkerClickListener(marker -> onMarkerClick(marker));

        // Track the selected marker
        map.setOnMarkerDragListener(new MapMarkerListener(this));

        // Restore last saved map type
        restoreMapType();
        // Searches around the starting location; markers appear only after the network reply
        // arrives.
        fetchNearbyMosques(location);
        // The default preferences hold pref_map_type, which both toggle handlers write and
        // restoreMapType reads.
        SharedPreferences preferencesSave = PreferenceManager.getDefaultSharedPreferences(AppUtils.getContext());

        // Map-type toggle buttons
        binding.normalMapButton.setOnClickListener(v->switchToNormalMap(preferencesSave, mapVh, v));
        // Only one of the two map-type buttons is visible at a time, so together they act as a
        // single toggle.
        binding.satelliteMapButton.setOnClickListener(v->switchToSatelliteMap(preferencesSave, mapVh, v));

        // Confirm button
        binding.confirmButton.setOnClickListener(v->confirmLocation(v));

        // Let the user add a new masjid from the map
        if (Common.canAddMasjid()) {
            // Registered here and again after a successful fetch, so the long-press prompt is
            // available even when the mosque search fails.
            map.setOnMapLongClickListener(this::promptAddMasjid);
        }

        // Open the map center in Google Maps
        binding.openMapsButton.setOnClickListener(v->openGoogleMaps(mapVh, v));
    }

    /**
     * Returning false keeps the map's default marker-click behaviour of moving the camera and
     * opening the info window, so prayer markers still show their title and snippet.
     */
    private boolean onMarkerClick(Marker markerHandle) {
        // Fetched mosque markers carry their own MasjidDetails tag; selected-spot markers carry
        // the intent's details, which can be null.
        MasjidDetails masjidDetail = (MasjidDetails) markerHandle.getTag();
        if (masjidDetail != null) {
            bindMasjidDetails(masjidDetail);
        } else {
            binding.mosqueDetailsCard.setVisibility(View.GONE);
        }
        return false;
    }

    private void switchToNormalMap(SharedPreferences preferencesSave, GoogleMap mapVh, View v) {

        // The stored value 0 differs from the 1 passed to mapVh.setMapType; restoreMapType relies on the
        // same pairing. commit() writes synchronously, before this handler returns.
        preferencesSave.edit().putInt("pref_map_type", 0).commit();
        // 1 is GoogleMap.MAP_TYPE_NORMAL.
        mapVh.setMapType(1);

        // The satellite button becomes the way back, and the normal button hides because that type
        // is now active.
        binding.satelliteMapButton.setVisibility(View.VISIBLE);
        binding.normalMapButton.setVisibility(View.GONE);
    }

    private void switchToSatelliteMap(SharedPreferences preferencesSave, GoogleMap mapVh, View v) {
        // Satellite is stored as 1 but passed to mapVh.setMapType as 4; restoreMapType must use the same
        // pairing.
        preferencesSave.edit().putInt("pref_map_type", 1).commit();
        // 4 is GoogleMap.MAP_TYPE_HYBRID, satellite imagery with labels.
        mapVh.setMapType(4);
        binding.normalMapButton.setVisibility(View.VISIBLE);
        binding.satelliteMapButton.setVisibility(View.GONE);
    }

    /** Confirms the selected location and returns it to the calling activity. */
    private void confirmLocation(View v) {
        // Without a selected marker there is nothing to return, so the activity stays open and a
        // snackbar asks for a spot.
        if (selectedMarker != null) {
            Intent intent = new Intent();
            // Only latitude and longitude are set on a new Location with an empty provider name.
            Location location = new Location("");
            location.setLongitude(selectedMarker.getPosition().longitude);
            location.setLatitude(selectedMarker.getPosition().latitude);
            intent.putExtra("LOCATION", location);
            // The caller receives RESULT_OK with the Location under the LOCATION key once finish()
            // closes the picker.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Snackbar.make(binding.getRoot(), "Please select proper location for Mosque", Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Opens the AddMasjidDetailsActivity prefilled with the given latitude and longitude.
     */
    private void openAddMasjid(LatLng latLng, DialogInterface dialog, int which) {
        // The long-pressed position travels as a LatLng parcelable under the LATLNG key.
        Intent intent = new Intent(this, AddMasjidDetailsActivity.class);
        intent.putExtra("LATLNG", latLng);
        AppUtils.launch(this, intent, false);
    }

    /**
     * Shows a confirmation dialog before adding a new masjid at the given location.
     */
    private void promptAddMasjid(LatLng latLng) {
        // Reachable only through the long-click listener, which is set only when
        // Common.canAddMasjid() allows it; No just closes the dialog.
        new MaterialAlertDialogBuilder(this)
                .setTitle("Add New Masjid")
                .setMessage("Do you want to add new masjid")
                .setPositiveButton("Yes", (dialog, which) -> openAddMasjid(latLng, dialog, which))
                .setNegativeButton("No", (dialog, which) -> {
                })
                .show();
    }

    /**
     * Opens the current map center in Google Maps.
     *
     * @param mapVh the map
     * @param v the view that triggered the action
     */
    private void openGoogleMaps(GoogleMap mapVh, View v) {
        // Uses the camera target, not the selected marker, so the maps app opens on whatever area
        // is centered.
        double destLat = map.getCameraPosition().target.latitude;
        double destLng = mapVh.getCameraPosition().target.longitude;
        Uri gmmIntentUri = Uri.parse("https://maps.google.com/maps?q=" + destLat + "," + destLng + "&iwloc=A&hl=es");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // setPackage limits the view intent to the Google Maps app; resolveActivity returns null
        // when that app is missing, which leads to the toast instead of a launch.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            AppUtils.launch(this, mapIntent, false);
        } else {
            Toast.makeText(this, "Google Maps not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs from the search-area button: it clears every marker, searches around the current camera
     * target, then puts the selected marker back at its old position.
     */
    private void updateMarkerPosition(Location loc, GoogleMap mapVh, View v) {
        if (selectedMarker != null)
            selectedLatLng = selectedMarker.getPosition();

        // clear() also removes the selected marker, which is why its position was saved just
        // above.
        map.clear();
        // Update the location with the new lat/lng
        Location newLocation = loc;
        newLocation.setLatitude(mapVh.getCameraPosition().target.latitude);
        newLocation.setLongitude(mapVh.getCameraPosition().target.longitude);
        // The reply is asynchronous, so the selected marker below is normally back before
        // addMasjidMarkers runs, letting it skip a mosque at the same position.
        fetchNearbyMosques(loc);

        if (selectedLatLng != null) {
            // A new Marker replaces the handle that clear() removed from the map.
            selectedMarker = map.addMarker(new MarkerOptions()
                    .position(selectedLatLng)
                    .title("Mosque")
                    .snippet("")
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(mosqueMarkerIcon)));
            selectedMarker.setTag(masjidDetails);
        }
    }

    public void fetchCurrentLocation() {
        // On success the map centers on the device location without a selected marker; on failure
        // a toast appears and the map is left as it was.
        Common.requestCurrentLocationWithPriority(100)
                .addOnSuccessListener(location -> onLocationReceived(location))
                .addOnFailureListener(e -> ToastUtils.showLong("Could not detect your location, please try again"));
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data-binding layout must be set before any binding field is used below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_location_picker);

        try {
            // Requests the latest map renderer before the MapView is created; any failure is
            // swallowed and startup continues.
            MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST, null);
        } catch (Exception e) {
        }
        // Duration 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this, "Tap on map to set location", 1).show();

        // The casts require both drawables to be bitmap drawables; every marker icon is built from
        // these scaled bitmaps.
        prayerMarkerIcon = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.im_prayer_marker)).getBitmap(), 100, 100, false);
        mosqueMarkerIcon = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_mosque)).getBitmap(), 100, 100, false);

        // SELECTED_LOCATION preselects a spot, MASJID_DETAILS becomes the selected marker's tag,
        // and the two flags decide whether the card shows action buttons.
        Location preselectedLocation = getIntent().getParcelableExtra("SELECTED_LOCATION");
        masjidDetails = getIntent().getParcelableExtra("MASJID_DETAILS");
        fromReported = getIntent().getBooleanExtra("FROM_REPORTED", false);
        fromPending = getIntent().getBooleanExtra("FROM_PENDING", false);
        // A preselected location takes priority over the location mode and places a selected
        // marker at once.
        if (preselectedLocation != null) {
            moveToLocation(preselectedLocation, true);
        } else {
            if (Common.getLocationMode().equals("LOCATION_AUTO_MODE")) {
                if (Common.isLocationEnabled()) {
                    // Location services are already on, so only the permission is requested.
                    LocationPickerPermissions.requestLocation(this);
                } else {
                    // The checker asks the user to turn location services on; success goes on to
                    // the permission request, and failure shows a toast and closes the picker.
                    LocationSettingsChecker.with(this).check(new LocationSettingsChecker.Callback() {
                        @Override
                        public void onEnabled() {
                            LocationPickerPermissions.requestLocation(LocationPickerActivity.this);
                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(LocationPickerActivity.this, "Could not activate your location services, please make sure your app is allowed to access your location", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                }
            } else {
                // Outside automatic mode the device is not queried: the last saved location is
                // used, or fixed default coordinates when none is saved.
                Location location = new Location("");
                if (Common.getLastSavedLocation() == null) {
                    location.setLongitude(72.8224873);
                    location.setLatitude(18.9680033);
                } else {
                    location = Common.getLastSavedLocation();
                }
                moveToLocation(location, false);
            }
        }

        // The MapView gets the activity's onCreate with the saved state here; the overrides below
        // forward resume, pause and destroy.
        this.binding.mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the MapView before the superclass and resume after it, so the
        // map runs only while the activity is active.
        binding.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        binding.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android may deliver empty arrays when the request is interrupted; those results are not
        // passed to LocationPickerPermissions.
        if (permissions.length > 0) {
            LocationPickerPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
        }
    }

    /**
     * Highlights the label and time of the upcoming prayer of the given masjid.
     * All prayer labels and times are reset first so only the active one
     * stays highlighted.
     *
     * @param location the location used to find the next prayer
     */
    public void highlightNextPrayer(Location location, MasjidDetails details, TextView fajrTiming, TextView fajrTimings, TextView duhrTiming, TextView duhrTimings, TextView asrTiming, TextView asrTimings, TextView maghribTiming, TextView maghribTimings, TextView ishaTming, TextView ishaTimings) {
        try {
            // Each pair is a label view and its time view.
            Common.resetPrayerHighlight(this, fajrTiming, fajrTimings);
            Common.resetPrayerHighlight(this, duhrTiming, duhrTimings);
            Common.resetPrayerHighlight(this, asrTiming, asrTimings);
            Common.resetPrayerHighlight(this, maghribTiming, maghribTimings);
            Common.resetPrayerHighlight(this, ishaTming, ishaTimings);

            // The next prayer comes from times computed at the given coordinates; the masjid's own
            // jamaat times then decide whether that prayer or the one after it is highlighted.
            Prayer prayer = PrayerTimeCalculator.getNextPrayer(location.getLatitude(), location.getLongitude());
            DateFormat format = Common.get24HourFormat();
            Calendar instance = Calendar.getInstance(Locale.US);
            // Moving "now" back by the offset keeps a prayer highlighted
            // until that many minutes after its jamaat. With an offset of 15 and a 13:30 jamaat,
            // at 13:40 "now" becomes 13:25, still before 13:30.
            instance.add(Calendar.MINUTE, -Common.getJamaatOffsetMinutes());
            // Real current time, used only for the weekday name; current below is the shifted time
            // of day.
            Date curr = new Date();
            // Formatting and re-parsing with the same format keeps only the fields that format
            // holds, so current compares like for like with jamaat times parsed through it.
            Date current = format.parse(format.format(instance.getTime()));

            // Once Fajr's jamaat has passed, Zohar is highlighted, but only if the masjid lists a
            // Zohar time.
            if (prayer.getPrayerName().equals("FAJR") && !TextUtils.isEmpty(details.getFajr())) {
                if (current.before(format.parse(Common.getJamaatTime(details, details.getFajr(), "FAJR")))) {
                    Common.highlightPrayer(this, fajrTiming, fajrTimings);
                } else if (!TextUtils.isEmpty(details.getZohar())) {
                    Common.highlightPrayer(this, duhrTiming, duhrTimings);
                }
            } else if (prayer.getPrayerName().equals("ZOHAR")) {
                // The English weekday name makes the Friday check independent of the device
                // locale.
                DateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String day = simpleDateFormat.format(curr);
                // On Friday the Zohar row stands for Juma: it stays highlighted while any listed
                // Juma time, checked from 1 to 4 and stopping at the first blank, is still ahead,
                // and otherwise Asr is highlighted. With an offset of 15, Juma 1 at 13:00 and Juma
                // 2 at 13:45, at 13:50 current is 13:35, which is before 13:45, so Zohar stays
                // highlighted. A blank Juma 1 leaves nothing highlighted.
                if (day.equals("Friday")) {
                    if (!TextUtils.isEmpty(details.getJuma1())) {

                        if (current.before(format.parse(Common.getJamaatTime(details, details.getJuma1(), "JUMA_1")))) {
                            Common.highlightPrayer(this, duhrTiming, duhrTimings);
                        } else if (!TextUtils.isEmpty(details.getJuma2())) {
                            if (current.before(format.parse(Common.getJamaatTime(details, details.getJuma2(), "JUMA_2")))) {
                                Common.highlightPrayer(this, duhrTiming, duhrTimings);
                            } else if (!TextUtils.isEmpty(details.getJuma3())) {
                                if (current.before(format.parse(Common.getJamaatTime(details, details.getJuma3(), "JUMA_3")))) {
                                    Common.highlightPrayer(this, duhrTiming, duhrTimings);
                                } else if (!TextUtils.isEmpty(details.getJuma4())) {
                                    if (current.before(format.parse(Common.getJamaatTime(details, details.getJuma4(), "JUMA_4")))) {
                                        Common.highlightPrayer(this, duhrTiming, duhrTimings);
                                    } else if (!TextUtils.isEmpty(details.getAsr())) {
                                        Common.highlightPrayer(this, asrTiming, asrTimings);
                                    }
                                } else if (!TextUtils.isEmpty(details.getAsr())) {
                                    Common.highlightPrayer(this, asrTiming, asrTimings);
                                }
                            } else if (!TextUtils.isEmpty(details.getAsr())) {
                                Common.highlightPrayer(this, asrTiming, asrTimings);
                            }
                        } else if (!TextUtils.isEmpty(details.getAsr())) {
                            Common.highlightPrayer(this, asrTiming, asrTimings);
                        }
                    }
                } else if (prayer.getPrayerName().equals("ZOHAR") && !TextUtils.isEmpty(details.getZohar())) {
                    if (current.before(format.parse(Common.getJamaatTime(details, details.getZohar(), "ZOHAR")))) {
                        Common.highlightPrayer(this, duhrTiming, duhrTimings);
                    } else if (!TextUtils.isEmpty(details.getAsr())) {
                        Common.highlightPrayer(this, asrTiming, asrTimings);
                    }
                }
            } else if (prayer.getPrayerName().equals("ASR") && !TextUtils.isEmpty(details.getAsr())) {
                if (current.before(format.parse(Common.getJamaatTime(details, details.getAsr(), "ASR")))) {
                    Common.highlightPrayer(this, asrTiming, asrTimings);
                } else if (details.getMaghribDelay() >= 0) {
                    Common.highlightPrayer(this, maghribTiming, maghribTimings);
                }
            } else if (prayer.getPrayerName().equals("MAGHRIB") && details.getMaghribDelay() != -1) {
                // A delay of -1 skips this branch; any other negative delay is passed to
                // getJamaatTime as an empty string, and zero or more as its decimal text.
                String maghrib = details.getMaghribDelay() >= 0 ? String.valueOf(details.getMaghribDelay()) : "";
                if (current.before(format.parse(Common.getJamaatTime(details, maghrib, "MAGHRIB")))) {
                    Common.highlightPrayer(this, maghribTiming, maghribTimings);
                } else if (!TextUtils.isEmpty(details.getIsha())) {
                    Common.highlightPrayer(this, ishaTming, ishaTimings);
                }
            } else if (prayer.getPrayerName().equals("ISHA") && !TextUtils.isEmpty(details.getIsha())) {
                Date ishaDate = format.parse(Common.getJamaatTime(details, details.getIsha(), "ISHA"));
                // Index 0 of today's computed prayers serves as the sehri end; its time goes
                // through getJamaatTime under the SEHRI_END key before parsing.
                List<Prayer> sehri = PrayerTimeCalculator.getTodayPrayerTimes(details.getLatitude(), details.getLongitude(), 0);
                Date sehriEnd = format.parse(Common.getJamaatTime(details, sehri.get(0).getPrayerTime(), "SEHRI_END"));
                // Isha stays highlighted until the sehri end only when its jamaat falls after
                // midnight. With sehri ending at 05:00 and Isha at 20:30, 19:00 highlights Isha
                // and 21:00 highlights Fajr. With Isha at 00:30, 23:00 still highlights Isha
                // because Isha is before the sehri end, while 01:00 is before the sehri end and
                // after Isha, so Fajr is highlighted.
                boolean afterIsha = current.after(sehriEnd) ? (current.before(ishaDate) || ishaDate.before(sehriEnd))
                        : (ishaDate.before(sehriEnd) && current.before(ishaDate));
                if (afterIsha) {
                    Common.highlightPrayer(this, ishaTming, ishaTimings);
                } else if (!TextUtils.isEmpty(details.getFajr())) {
                    Common.highlightPrayer(this, fajrTiming, fajrTimings);
                }
            }
        } catch (ParseException e) {
            // A time string the format cannot parse stops highlighting at that point, and the
            // resets already done above stay.
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved map type from SharedPreferences and applies it to the map.
     */
    public void restoreMapType() {
        SharedPreferences preferencesSave = PreferenceManager.getDefaultSharedPreferences(AppUtils.getContext());
        // With no saved value the default 0 gives the normal map.
        int savedMapType = preferencesSave.getInt("pref_map_type", 0);
        if (savedMapType == 0) {
            map.setMapType(1);
            binding.satelliteMapButton.setVisibility(View.VISIBLE);
            binding.normalMapButton.setVisibility(View.GONE);
        } else if (savedMapType == 1) {
            map.setMapType(4);
            binding.normalMapButton.setVisibility(View.VISIBLE);
            binding.satelliteMapButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches nearby mosques from the backend and adds markers on the map.
     *
     * @param location the center location for the search
     */
    private void fetchNearbyMosques(Location location) {
        JSONObject object = new JSONObject();
        try {
            object.put("latitude", location.getLatitude());
            object.put("longitude", location.getLongitude());
            Log.d(logTag, "latitude - " + location.getLatitude() + "-------longitude - " + location.getLongitude());
        } catch (JSONException ignored) {
        }

        // Starts from the filter Common returns and overwrites its coordinates with the search
        // center.
        MosqueSearchRequest request = Common.getPrayerFilter();
        request.setLatitude(location.getLatitude());
        request.setLongitude(location.getLongitude());

        // Only a JSONException from serialising the request is caught here. Network failures
        // arrive in onError(ANError), which shows a message to the user.
        try {
            // The request is serialized with the app's Gson and re-parsed as a JSONObject; the
            // headers carry the client name and the messaging token.
            AndroidNetworking.post(getString(R.string.base_uri) + getString(R.string.masjid_details))
                    .addJSONObjectBody(new JSONObject(AppUtils.getGson().toJson(request)))
                    .addHeaders("x-client-token", Common.getAppName())
                    .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                    .build()
                    .getAsObject(Response.class, new ParsedRequestListener<Response>() {
                        @Override
                        public void onError(ANError anError) {
                            Log.e("Main Activity", anError.getErrorDetail(), anError);
                            Common.showMessage(LocationPickerActivity.this, "We could not fetch Mosque list at this moment, please try again", true);
                        }

                        @Override
                        public void onResponse(Response mosque) {
                            try {
                                // An unsuccessful reply shows the server's own message and draws
                                // nothing.
                                if (mosque.isSuccessful()) {
                                    // A parameterized TypeToken is needed because generic types
                                    // are erased; with List.class alone Gson would build untyped
                                    // maps instead of MasjidDetails.
                                    Type t = TypeToken.getParameterized(List.class, MasjidDetails.class).getType();
                                    // Common.mosqueList is static state shared with the rest of
                                    // the app and is replaced by each successful search, then
                                    // passed through Common.processMosqueList.
                                    Common.mosqueList = AppUtils.getGson().fromJson(mosque.getResult().getAsJsonArray("mosqueList"), t);
                                    Common.mosqueList = Common.processMosqueList(Common.mosqueList);
                                    if (Common.canAddMasjid()) {
                                        // openMapsButton becomes visible only here, and only when
                                        // the user may add mosques.
                                        binding.openMapsButton.setVisibility(View.VISIBLE);
                                        map.setOnMapLongClickListener(LocationPickerActivity.this::promptAddMasjid);
                                    }
                                    for (MasjidDetails masjidDetail : Common.mosqueList) {
                                        Location locations = new Location("");
                                        locations.setLatitude(masjidDetail.getLatitude());
                                        locations.setLongitude(masjidDetail.getLongitude());

                                        // distanceTo returns metres as a float, and the cast
                                        // truncates, so 152.9 m is stored as 152; distances are
                                        // measured from this search's center.
                                        masjidDetail.setDistance((int) location.distanceTo(locations));
                                    }
                                    // DistanceComparator sorts using the distances just set.
                                    Collections.sort(Common.mosqueList, new DistanceComparator());

                                    // A finished search hides the search-area button until a later
                                    // camera idle shows it again.
                                    binding.searchAreaButton.setVisibility(View.GONE);
                                    // Markers are added without clearing the map first; only
                                    // updateMarkerPosition clears before a search.
                                    addMasjidMarkers(Common.mosqueList);
                                } else {
                                    Common.showMessage(LocationPickerActivity.this, mosque.getMessage(), true);
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or drawing is only logged, and no
                                // message reaches the user.
                                Log.e("Main Activity", "this is excep--" + e.getMessage(), e);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the map and centers it on the given location at zoom level 17.
     *
     * @param location the location to center on
     * @param b if true, a marker is placed at the location
     */
    @SuppressLint("MissingPermission")
    public void moveToLocation(Location location, boolean b) {
        // getMapAsync delivers the map on the main thread; each call sets all listeners again and
        // starts a new nearby search in onMapReady.
        binding.mapView.getMapAsync(mapVh -> {
            onMapReady(location, b, mapVh);
        });
    }

    private void onLocationDialogPositive(DialogInterface dialog, int which) {
        // Positive button of the location-settings dialog: it asks for the permission again.
        LocationPickerPermissions.requestLocation(this);
    }

    /**
     * Finishes the activity when the user cancels a dialog.
     */
    private void onDialogCancel(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Opens the app's settings page so the user can grant permissions.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        // Opens this app's details page in system settings; the launcher's callback asks for the
        // permission again when the user comes back.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        settingsLauncher.launch(intent);
        dialog.dismiss();
    }

    /**
     * Finishes the activity when the user dismisses the permission denied dialog.
     */
    private void onPermissionDenied(DialogInterface dialog, int which) {
        finish();
    }

    /** Shows a dialog prompting the user to enable location services. */
    public void showLocationSettingsDialog() {
        MasjidDialogBinding dialog = DataBindingUtil.inflate(getLayoutInflater(), R.layout.masjid_dialog, null, false);
        // Not cancelable, so the user must choose: set location asks for the permission again, and
        // skip closes the picker.
        new MaterialAlertDialogBuilder(this)
                .setView(dialog.getRoot())
                .setPositiveButton(R.string.set_location, (d, w) -> onLocationDialogPositive(d, w))
                .setNegativeButton(R.string.skip, (d, w) -> onDialogCancel(d, w))
                .setCancelable(false)
                .show();
    }

    /**
     * Rationale step of a PermissionsDispatcher request: OK continues the permission request and
     * CANCEL abandons it.
     */
    public void showConfirmDialog(PermissionRequest callback) {
        new MaterialAlertDialogBuilder(this).setMessage(getString(R.string.are_you_sure_message))
                .setPositiveButton("OK", (dialog, which) -> callback.proceed())
                .setNegativeButton("CANCEL", (dialog, which) -> callback.cancel())
                .show();
    }

    /**
     * Shows a dialog explaining why a permission is required
     * and providing a button to open app settings.
     *
     * @param source string resource ID of the message shown in the dialog
     */
    public void showPermissionDeniedDialog(int source) {
        DialogPermissionDeniedBinding dialog = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dialog_permission_denied, null, false);
        // source is a string resource id; showLocationDisabledDialog passes the
        // location-permission text.
        dialog.messageText.setText(source);
        new MaterialAlertDialogBuilder(this).setView(dialog.getRoot())
                .setPositiveButton(R.string.open_settings, (d, w) -> openAppSettings(d, w))
                .setNegativeButton("NOT NOW", (d, w) -> onPermissionDenied(d, w))
                .setCancelable(false)
                .show();
    }

    /**
     * Fills the details card for one mosque, as onMarkerClick calls it; the listeners set here
     * capture this masjidDetails and replace those of any mosque shown before. A null argument
     * leaves the card unchanged.
     */
    public void bindMasjidDetails(MasjidDetails masjidDetails) {
        if (masjidDetails != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            Date date = new Date();
            binding.mosqueDetailsCard.setVisibility(View.VISIBLE);
            binding.mosqueNameText.setText(Common.defaultIfBlank(masjidDetails.getMosqueName(), ""));


            // Each time goes through getJamaatTime, falls back to "--:--" when blank, and is then
            // converted to 12-hour form.
            binding.fajrTime.setText(Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getFajr(), "FAJR"), "--:--")));

            if (simpleDateFormat.format(date).equals("Friday")) {

                // On Friday the Zohar row is relabelled as Juma and shows a single Juma time.
                binding.zoharLabel.setText(getResources().getString(R.string.juma));
                try {
                    DateFormat format = Common.get24HourFormat();
                    // Unlike highlightNextPrayer, now is not shifted back; the offset is added to
                    // each Juma time instead, which gives the same comparison.
                    Date curr = format.parse(format.format(Calendar.getInstance(Locale.US).getTime()));
                    // Shows the first Juma whose jamaat plus offset is still ahead. With an offset
                    // of 15, Juma 1 at 13:00, Juma 2 at 13:45, Juma 3 at 14:30 and no Juma 4, at
                    // 13:20 Juma 4 is blank, 13:20 is not after 14:00, and 13:20 is after 13:15,
                    // so Juma 2 is shown.
                    if (!TextUtils.isEmpty(masjidDetails.getJuma3())) {
                        Date juma3 = format.parse(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma3(), "JUMA_3"));
                        Calendar cal = Calendar.getInstance(Locale.US);
                        cal.setTime(juma3);
                        cal.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                        if (!TextUtils.isEmpty(masjidDetails.getJuma4()) && curr.after(cal.getTime())) {
                            binding.zoharTime.setText(Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma4(), "JUMA_4"), "--:--")));

                        } else if (!TextUtils.isEmpty(masjidDetails.getJuma2())) {
                            Date juma2 = format.parse(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma2(), "JUMA_2"));
                            Calendar cal1 = Calendar.getInstance(Locale.US);
                            cal1.setTime(juma2);
                            cal1.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                            if (!TextUtils.isEmpty(masjidDetails.getJuma3()) && curr.after(cal1.getTime())) {
                                binding.zoharTime.setText(Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma3(), "JUMA_3"), "--:--"))));

                            } else if (!TextUtils.isEmpty(masjidDetails.getJuma1()) && !TextUtils.isEmpty(masjidDetails.getJuma2())) {
                                Date junnaNexT = format.parse(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma1(), "JUMA_1"));
                                Calendar cal2 = Calendar.getInstance(Locale.US);
                                cal2.setTime(junnaNexT);
                                cal2.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                                if (curr.after(cal2.getTime())) {

                                    binding.zoharTime.setText(Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma2(), "JUMA_2"), "--:--"))));
                                } else {

                                    binding.zoharTime.setText(Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma1(), "JUMA_1"), "--:--"))));
                                }

                            }
                        } else {
                            // Juma 3 set without Juma 2 falls back to Juma 1.
                            binding.zoharTime.setText(Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma1(), "JUMA_1"), "--:--"))));
                        }

                    } else if (!TextUtils.isEmpty(masjidDetails.getJuma2())) {
                        Date juma2 = format.parse(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma2(), "JUMA_2"));
                        Calendar cal = Calendar.getInstance(Locale.US);
                        cal.setTime(juma2);
                        cal.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                        if (!TextUtils.isEmpty(masjidDetails.getJuma3()) && curr.after(cal.getTime())) {
                            binding.zoharTime.setText(Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma3(), "JUMA_3"), "--:--")));

                        } else if (!TextUtils.isEmpty(masjidDetails.getJuma1()) && !TextUtils.isEmpty(masjidDetails.getJuma2())) {
                            Date juna1 = format.parse(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma1(), "JUMA_1"));

                            Calendar cal1 = Calendar.getInstance(Locale.US);
                            cal1.setTime(juna1);
                            cal1.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());

                            if (curr.after(cal1.getTime())) {
                                binding.zoharTime.setText(Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma2(), "JUMA_2"), "--:--")));
                            } else {
                                binding.zoharTime.setText(Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma1(), "JUMA_1"), "--:--")));
                            }
                        }
                    } else {
                        // With neither Juma 2 nor Juma 3, Juma 1 is shown, or "--:--" when it is
                        // blank too.
                        binding.zoharTime.setText(Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getJuma1(), "JUMA_1"), "--:--")));

                    }
                } catch (ParseException e) {
                    // On a parse error the Juma time keeps its previous text and the rest of the
                    // card still fills.
                    e.printStackTrace();
                }

            } else {

                binding.zoharLabel.setText(getResources().getString(R.string.zohar));
                binding.zoharTime.setText(Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getZohar(), "ZOHAR"), "--:--"))));
            }
            binding.asrTime.setText(Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getAsr(), "ASR"), "--:--"))));

            // A Maghrib delay of -1 blanks the time; otherwise Common.getFormattedPrayerTime works
            // from the masjid's coordinates and the delay truncated to int.
            if (masjidDetails.getMaghribDelay() == -1) {
                binding.maghribTime.setText("");
            } else {
                binding.maghribTime.setText(Common.convertTo12Hour(Common.defaultIfBlank(Common.getFormattedPrayerTime(masjidDetails.getLatitude(), masjidDetails.getLongitude(), (int) masjidDetails.getMaghribDelay()), "--:--")));
            }
            binding.ishaTime.setText(Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(masjidDetails, masjidDetails.getIsha(), "ISHA"), "--:--"))));

            // The star mirrors the favorite flag; FavoriteResponseListener swaps it after a
            // successful toggle.
            if (masjidDetails.isFavorite())
                binding.favoriteIcon.setImageResource(R.drawable.ic_fav_starred);
            else
                binding.favoriteIcon.setImageResource(R.drawable.ic_fav_star);

            // The masjid's own coordinates, not the device's, decide the next prayer to highlight.
            Location location = new Location("");
            location.setLatitude(masjidDetails.getLatitude());
            location.setLongitude(masjidDetails.getLongitude());
            highlightNextPrayer(location, masjidDetails, binding.fajrLabel, binding.fajrTime, binding.zoharLabel, binding.zoharTime, binding.asrLabel, binding.asrTime, binding.maghribLabel, binding.maghribTime, binding.ishaLabel, binding.ishaTime);
            binding.favoriteIcon.setOnClickListener(v->onFavoriteClick(masjidDetails, v));

            // Directions, details, yearly timing and report buttons appear only when the picker
            // was opened from the reported or pending flow.
            if (fromReported || fromPending) {
                binding.actionsLayout.setVisibility(View.VISIBLE);
                binding.directionsButton.setOnClickListener(v->openDirections(masjidDetails, v));
                binding.detailsButton.setOnClickListener(v->openMosqueDetails(masjidDetails, v));
                binding.yearlyTimingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LocationPickerActivity.this, YearlyJamaatTimeActivity.class);
                        intent.putExtra("MASJID_DETAILS", masjidDetails);
                        AppUtils.launch(LocationPickerActivity.this, intent, false);
                    }
                });
                binding.reportButton.setOnClickListener(v->openReportIssue(masjidDetails, v));
            } else
                binding.actionsLayout.setVisibility(View.GONE);

        }
    }

    /** Shows the permission denied dialog for the location permission. */
    public void showLocationDisabledDialog() {

        showPermissionDeniedDialog(R.string.location_permission);
    }

    /** Fetches the user's auth token, then toggles the favorite state of the masjid. */
    public void requestFavoriteToggle(MasjidDetails masjidDetails) {
        // The listener is scoped to this activity, so it is dropped if the activity stops before
        // the token arrives; a failed token request does nothing.
        ApiClientFactory.getIdToken()
                .addOnSuccessListener(this, token -> sendFavoriteRequest(masjidDetails, token));
    }

    /**
     * Toggles the favorite state, asking for confirmation before removing it.
     */
    private void onFavoriteClick(MasjidDetails masjidDetail, View v) {
        // Only removal asks for confirmation; adding goes straight to the request.
        if (masjidDetail.isFavorite()) {
            new MaterialAlertDialogBuilder(this)
                    .setMessage("Remove from Selected Mosque?")
                    .setPositiveButton("Yes", (dialog, which) -> confirmRemoveFavorite(masjidDetail, dialog, which))
                    .setNegativeButton("No", (dialog, which) -> {
                    })
                    .show();
        } else {
            requestFavoriteToggle(masjidDetail);
        }
    }

    /**
     * Removes the masjid from the selected mosques once the user confirmed.
     */
    private void confirmRemoveFavorite(MasjidDetails masjidDetail, DialogInterface dialog, int which) {
        requestFavoriteToggle(masjidDetail);
    }

    /**
     * Opens Google Maps navigation to the masjid location.
     */
    private void openDirections(MasjidDetails masjidDetail, View v) {
        Double latitude = masjidDetail.getLatitude();
        Double longitude = masjidDetail.getLongitude();
        // The daddr parameter makes Google Maps open directions to the masjid's coordinates.
        Uri gmmIntentUri = Uri.parse("https://maps.google.com/maps?daddr=" + latitude + "," + longitude);

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        // resolveActivity returns null when the Google Maps app is missing, which leads to the
        // toast instead of a launch.
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            AppUtils.launch(this, mapIntent, false);
        } else {
            Toast.makeText(this, "Google Maps not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the MosqueDetails activity for the given masjid.
     */
    private void openMosqueDetails(MasjidDetails masjidDetail, View v) {
        Intent intent = new Intent(this, MosqueDetailsActivity.class);
        intent.putExtra("MASJID_DETAILS", masjidDetail);
        intent.putExtra("FROM_LOCATION_PICKER", true);
        AppUtils.launch(this, intent, false);

    }

    /**
     * Opens the ReportIssue activity for the given masjid.
     */
    private void openReportIssue(MasjidDetails masjidDetail, View v) {
        Intent intent = new Intent(this, ReportIssueActivity.class);
        intent.putExtra("MASJID_DETAILS", masjidDetail);
        AppUtils.launch(this, intent, false);
    }

    /**
     * Calls the add or remove favorite API with the user's auth token; the result updates the UI.
     */
    private void sendFavoriteRequest(MasjidDetails masjidDetail, GetTokenResult token) {
        String token1 = token.getToken();
        // The current flag picks the endpoint: a favorite gets the remove URL, otherwise the add
        // URL, each formatted with the mosque id. The flag itself changes only in
        // FavoriteResponseListener after a successful reply.
        String url = masjidDetail.isFavorite()
                ? getString(R.string.remove_favoirte_mosque, masjidDetail.getMosqueId())
                : getString(R.string.add_favoirte_mosque, masjidDetail.getMosqueId());
        // The body is an empty JSON object; the URL and the auth header carry the request.
        JSONObject requestBody = new JSONObject();
        AndroidNetworking.post(getString(R.string.base_uri) + url)
                .addJSONObjectBody(requestBody)
                .addHeaders("x-client-token", Common.getAppName())
                .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                .addHeaders("x-firebase-auth-token", token1)
                .build()
                .getAsJSONObject(new FavoriteResponseListener(this, masjidDetail));
    }

    /**
     * Adds masjid markers to the map for each detail in the given list,
     * skipping the marker that matches the currently selected position.
     *
     * @param masjids list of masjid details to display
     */
    private void addMasjidMarkers(List<MasjidDetails> masjids) {
        // A mosque is skipped only when both coordinates exactly equal the selected marker's, so
        // the chosen spot is not covered by a prayer marker.
        for (int i = 0; i < masjids.size(); i++) {
            MasjidDetails bean = masjids.get(i);
            if (selectedMarker != null) {
                if (selectedMarker.getPosition().latitude != bean.getLatitude() || selectedMarker.getPosition().longitude != bean.getLongitude())
                    addMasjidMarker(bean);

            } else {
                addMasjidMarker(bean);
            }

        }
    }

    /**
     * Adds a single masjid marker on the map with:
     * - Snippet: the masjid's time for the next prayer
     * - Title: the next prayer name (JUMA on Fridays instead of ZOHAR)
     *
     * @param bean the masjid details to display
     */
    public void addMasjidMarker(MasjidDetails bean) {
        String snippet;

        LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());

        // The next prayer, computed at the mosque's coordinates, chooses which jamaat time becomes
        // the snippet.
        Prayer nextPrayerModel = PrayerTimeCalculator.getNextPrayer(bean.getLatitude(), bean.getLongitude());

        DateFormat todayWeace = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date today = new Date();
        if (nextPrayerModel.getPrayerName().equals("FAJR")) {
            snippet = Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getFajr(), "FAJR"), "--:--")));

        } else if (nextPrayerModel.getPrayerName().equals("ZOHAR")) {
            // On days other than Friday, Zohar's own jamaat time is used.
            String day = todayWeace.format(today);
            if (!day.equals("Friday")) {
                snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getZohar(), "ZOHAR"), "--:--"));
            } else {
                try {
                    // Same Juma choice as in bindMasjidDetails, except that every path here
                    // assigns a snippet, using "-" where no Juma time fits.
                    DateFormat format = Common.get24HourFormat();
                    Date curr = format.parse(format.format(Calendar.getInstance(Locale.US).getTime()));
                    if (!TextUtils.isEmpty(bean.getJuma3())) {
                        Date juma3 = format.parse(Common.getJamaatTime(bean, bean.getJuma3(), "JUMA_3"));
                        Calendar cal = Calendar.getInstance(Locale.US);
                        cal.setTime(juma3);
                        cal.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                        if (!TextUtils.isEmpty(bean.getJuma4()) && curr.after(cal.getTime())) {
                            snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma4(), "JUMA_4"), "--:--"));
                        } else if (!TextUtils.isEmpty(bean.getJuma2())) {
                            Date juma2 = format.parse(Common.getJamaatTime(bean, bean.getJuma2(), "JUMA_2"));
                            Calendar cal1 = Calendar.getInstance(Locale.US);
                            cal1.setTime(juma2);
                            cal1.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                            if (!TextUtils.isEmpty(bean.getJuma3()) && curr.after(cal1.getTime())) {
                                snippet = Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma3(), "JUMA_3"), "--:--")));
                            } else if (!TextUtils.isEmpty(bean.getJuma1()) && !TextUtils.isEmpty(bean.getJuma2())) {
                                Date junnaNexT = format.parse(Common.getJamaatTime(bean, bean.getJuma1(), "JUMA_1"));
                                Calendar cal2 = Calendar.getInstance(Locale.US);
                                cal2.setTime(junnaNexT);
                                cal2.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                                if (curr.after(cal2.getTime())) {
                                    snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma2(), "JUMA_2"), "--:--"));
                                } else {
                                    snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma1(), "JUMA_1"), "--:--"));
                                }
                            } else {
                                // Juma 3 and Juma 2 are set but Juma 1 is blank, and neither later
                                // Juma is due, so no time fits.
                                snippet = "-";
                            }
                        } else {
                            snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma1(), "JUMA_1"), "--:--"));
                        }
                    } else if (!TextUtils.isEmpty(bean.getJuma2())) {
                        Date juma2 = format.parse(Common.getJamaatTime(bean, bean.getJuma2(), "JUMA_2"));
                        Calendar cal = Calendar.getInstance(Locale.US);
                        cal.setTime(juma2);
                        cal.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                        if (!TextUtils.isEmpty(bean.getJuma3()) && curr.after(cal.getTime())) {
                            snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma3(), "JUMA_3"), "--:--"));
                        } else if (!TextUtils.isEmpty(bean.getJuma1()) && !TextUtils.isEmpty(bean.getJuma2())) {
                            Date juna1 = format.parse(Common.getJamaatTime(bean, bean.getJuma1(), "JUMA_1"));
                            Calendar cal1 = Calendar.getInstance(Locale.US);
                            cal1.setTime(juna1);
                            cal1.add(Calendar.MINUTE, Common.getJamaatOffsetMinutes());
                            if (curr.after(cal1.getTime())) {
                                snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma2(), "JUMA_2"), "--:--"));
                            } else {
                                snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma1(), "JUMA_1"), "--:--"));
                            }
                        } else {
                            snippet = "-";
                        }
                    } else {
                        snippet = Common.convertTo12Hour(Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getJuma1(), "JUMA_1"), "--:--"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A time that cannot be parsed gives "-" so the marker is still added.
                    snippet = "-";
                }
            }

        } else if (nextPrayerModel.getPrayerName().equals("ASR")) {
            snippet = Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getAsr(), "ASR"), "--:--")));

        } else if (nextPrayerModel.getPrayerName().equals("MAGHRIB")) {
            // A delay of -1 gives an empty snippet, as in bindMasjidDetails.
            snippet = bean.getMaghribDelay() == -1 ? ""
                    : Common.convertTo12Hour(Common.defaultIfBlank(Common.getFormattedPrayerTime(bean.getLatitude(), bean.getLongitude(), (int) bean.getMaghribDelay()), "--:--"));
        } else if (nextPrayerModel.getPrayerName().equals("ISHA")) {
            snippet = Common.convertTo12Hour((Common.defaultIfBlank(Common.getJamaatTime(bean, bean.getIsha(), "ISHA"), "--:--")));
        } else {
            // Any other name from the calculator gets "-".
            snippet = "-";
        }

        // On Friday a ZOHAR next prayer is titled JUMA, matching the Juma time chosen for the
        // snippet.
        String title = todayWeace.format(today).equals("Friday") && nextPrayerModel.getPrayerName().equals("ZOHAR")
                ? "JUMA" : nextPrayerModel.getPrayerName();

        // Alpha 0.7 makes these markers partly transparent, unlike the selected-spot marker; they
        // are not draggable, so drags only ever move the selected marker.
        MarkerOptions marker = new MarkerOptions()
                .position(latLng)
                .alpha(0.7f)
                .icon(BitmapDescriptorFactory.fromBitmap(prayerMarkerIcon))
                .snippet(snippet)
                .title(title);

        Marker handle = map.addMarker(marker);
        // The tag lets onMarkerClick show this mosque's details.
        handle.setTag(bean);
    }
}
