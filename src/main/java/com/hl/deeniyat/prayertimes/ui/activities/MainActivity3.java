/*
 * Drives the home screen: it obtains a location through one of three modes (automatic GPS, city
 * picker or map point), draws that day's prayer times, restricted windows, Gregorian and Hijri
 * dates and a hadith card from it, and sends the location to a server that answers with the nearby
 * mosque's jamaat times. refreshPrayerTimes is the usual entry point: it either starts
 * LocationFlow, redraws at once from the last saved location through updatePrayerTimesUi, or asks
 * the user to pick a location mode. Reverse geocoding fills the location card and the shared
 * vicinity field, while fetchTokenAndSendLocation chains an auth token and a messaging token into
 * the mosque request. onCreate must run before anything else, since every method touches binding.
 * onResume starts a once-a-minute redraw loop that onPause stops, and onStart and onStop bracket
 * the EventBus subscription that triggers refreshes.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import bindings.AboutDialogBinding;
import bindings.ActivityMainBinding;
import bindings.BackgroundLocationDialogBinding;
import bindings.CalcMethodItemBinding;
import bindings.CalcMethodListBinding;
import databinding.CitySearchBinding;
import bindings.ContactDialogBinding;
import bindings.JuristicDialogBinding;
import bindings.LocationDetailBinding;
import bindings.LocationErrorDialogBinding;
import bindings.LocationModeDialogBinding;
import bindings.LocationPermissionDialogBinding;
import bindings.MessageDialogBinding;
import bindings.RamzanMenuBinding;

import databinding.NumberPickerDialogBinding;

import fragments.PermissionDetailsFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import base.BaseActivity;

import helpers.ConfirmDialog;
import helpers.ConfirmListener;

import utils.AppUtils;
import utils.RequestCodes;
import utils.ShareHelper;

import prayer.CountryLookup;
import prayer.HomeRefreshEvent;
import prayer.LocationCallback;
import locationsettings.LocationSettingsChecker;
import prayer.PrayerTimeCalculator;

import viewmodels.JamaatTimesViewModel;
import viewmodels.SearchViewModel;

import callbacks.MessageCallback;

import entities.LanguageItem;

import api.ApiService;
import api.NominatimService;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Country;
import com.hl.deeniyat.prayertimes.model.EidTaqweem;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import app.mosque.GeocodeResult;
import app.mosque.MosqueSearchRequest;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.model.Vicinity;
import com.hl.deeniyat.prayertimes.settings.SettingsActivity;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

import text.arabic.ArabicTextSpans;
import text.arabic.ArabicFontManager;
import text.arabic.Language;
import app.prayer.CustomTypefaceSpan;

import app.net.ApiClientFactory;
import app.net.ConnectivityDialogTask;
import app.prayer.CalculationMethod;

import prefs.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the listener for drawer menu items and as the LocationCallback whose two
 * onLocationChanged overloads receive results from the city picker and the location flow.
 */
public class MainActivity3 extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        LocationCallback {

    /**
     * Parses "HH:mm" strings into Dates on the same fixed epoch day, so getCurrentPrayerIndex
     * compares only hours and minutes, never calendar dates.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Launchers are registered in field initializers because registerForActivityResult must be
     * called before the activity reaches STARTED. Returning from the app settings page restarts
     * LocationFlow whatever the result code is.
     */
    ActivityResultLauncher<Intent> appSettingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> relaunchLocationFlow(result));
    /**
     * Coming back from the location services screen rechecks every permission and shows the
     * details sheet if anything is still missing.
     */
    public ActivityResultLauncher<Intent> locationServicesLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onLocationSettingsResult(result));
    /**
     * Whether or not background location was granted, the banner is rebuilt with a prompt so the
     * remaining gaps are shown.
     */
    public ActivityResultLauncher<String> backgroundPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    granted -> onBackgroundPermissionResult(granted));
    /**
     * Handled the same way as the background permission: any answer triggers a banner rebuild with
     * a prompt.
     */
    public ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    granted -> onNotificationPermissionResult(granted));
    /**
     * Inflated in onCreate; every UI method dereferences it, so none of them may run before
     * onCreate.
     */
    ActivityMainBinding binding;
    /**
     * Supplies the hadith of the day through getHadees, which loadIslamicDate calls on a
     * background executor.
     */
    private JamaatTimesViewModel prayerViewModel;
    /**
     * Latest place for the location card, set by reverseGeocodeLocation and loadSavedVicinity and
     * passed to the timetable screens; it can be null when nothing has been saved yet.
     */
    private Vicinity vicinity;
    /**
     * City and country text from the city picker callback or from Common, forwarded to the
     * timetable screens.
     */
    private String currentCityCountry;
    /**
     * When true, a successful connectivity check opens the mosque map screen; when false the same
     * check only refreshes the prayer times.
     */
    boolean masjidFinderEnabled = false;
    /**
     * Becomes true when a city is picked by hand and false after an automatic detection or a
     * pull-to-refresh; it is forwarded to the timetable screens.
     */
    private boolean manualCityPickerMode = false;
    /**
     * Created anew on every onResume and shut down on every onPause, so it lives only while the
     * screen is in the foreground.
     */
    private TextToSpeech textToSpeech;
    /**
     * Holds the city search dialog so onLocationChanged can close it once a city has been chosen.
     */
    private AlertDialog locationDialog;
    private FirebaseAuth firebaseAuth;
    /**
     * Backs the city search list; its results LiveData is re-observed on every query change in
     * showCityPicker.
     */
    private SearchViewModel masjidViewModel;
    /**
     * Its callback redraws the times and re-posts itself for the next minute boundary, so a single
     * message keeps the loop running; onResume sends the first message and onPause removes the
     * pending one.
     */
    private Handler clockHandler = new Handler(message -> updateClockTick(message));

    /**
     * Negative button of the location permission dialog, and it acts only while fine location is
     * still denied. With no saved location there is nothing to draw, so the activity finishes;
     * otherwise the times come from the saved location with a toast saying so.
     */
    private void onSkipLocationPermission(DialogInterface dialog, int which) {
        if (!Common.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            // The saved location is read again in each test below, so if this first read is null
            // but a later read returns a location, that later value is drawn.
            Location location = Common.getLastSavedLocation();
            if (location == null && Common.getLastSavedLocation() == null) {

                finish();
            } else if (location == null && Common.getLastSavedLocation() != null) {

                ToastUtils.showLong("You are viewing prayer timings based on previously allowed location access");
                updateLocation(Common.getLastSavedLocation());
            } else {

                ToastUtils.showLong("You are viewing prayer timings based on previously allowed location access");
                updateLocation(location);
            }
        }
    }

    /**
     * Opens this package's page in system settings; the result lands in appSettingsLauncher, which
     * restarts LocationFlow when the user comes back.
     */
    private void openAppDetailsSettings(DialogInterface dialog, int which) {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        appSettingsLauncher.launch(intent);
        dialog.dismiss();
    }

    /**
     * Used on reverse geocoding failures. In auto mode the card is blanked and made untappable,
     * because no place name is known; in the manual modes it falls back to whatever place is
     * already stored.
     */
    private void resetLocationCard() {

        if (Common.getLocationMode()
                .equals("LOCATION_AUTO_MODE")) {

            binding.appBar.content.locationLayout.setOnClickListener(null);
            binding.appBar.content.locationText.setText("");
        } else {

            loadSavedVicinity();
        }
    }

    /**
     * "NOT NOW" choice of the settings message dialog: only while fine location is denied, it
     * finishes without a saved location or draws from the saved one with a toast.
     */
    private void onLocationPermissionDeniedLater(DialogInterface dialog, int which) {
        if (!Common.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            Location location = Common.getLastSavedLocation();
            if (location == null) {

                finish();
            } else {

                ToastUtils.showLong("You are viewing prayer timings based on previously allowed location access");
                updateLocation(location);
            }
        }
    }

    /**
     * Submits each page of city results against the activity lifecycle so paging stops with it,
     * then restores the input hint.
     */
    private void bindCitySearchResults(CitySearchAdapter adapter, CitySearchBinding binding, PagingData data) {
        adapter.submitData(getLifecycle(), data);
        binding.hintText.setText("Enter your City");
    }

    /**
     * Reopens the mode dialog only when the city picker was reached from that dialog (retry true),
     * so the user is not left without a location choice.
     */
    private void onLocationDialogRetry(boolean retry, DialogInterface dialog, int which) {
        if (retry) {

            showLocationModeDialog();
        }
    }

    /**
     * Same rule as the Cancel button, for when the city dialog is cancelled instead of closed by a
     * button.
     */
    private void onLocationDialogDismissed(boolean retry, DialogInterface dialog) {
        if (retry) {

            showLocationModeDialog();
        }
    }

    /**
     * Runs when the connectivity check succeeds and branches only on masjidFinderEnabled: the map
     * screen gets the favourite flag, otherwise the prayer times are refreshed.
     */
    private void onMasjidFinderResult(boolean fromFavourite, Boolean granted) {
        if (masjidFinderEnabled) {

            Intent intent = new Intent(this, MasjidFinderMapActivity.class);
            intent.putExtra("FROM_FAVORITE", fromFavourite);
            AppUtils.launch(this, intent, false);
        } else {

            refreshPrayerTimes();
        }
    }

    /**
     * Retry repeats the connectivity check with the same favourite flag, so a retry behaves like
     * the original tap.
     */
    private void retryLocationFetch(boolean fromFavourite, DialogInterface dialog, int which) {
        requestMasjidFinder(fromFavourite);
    }

    /**
     * Offers Retry; Cancel has no listener and simply closes the alert.
     */
    private void onLocationFetchFailed(boolean fromFavourite, Exception exception) {

        AppUtils.showAlertDialog(this, "Retry", (dialog, which) -> retryLocationFetch(fromFavourite, dialog, which), "Cancel", null);
    }

    /**
     * Collects every permission or setting still missing and shows the banner if the list is
     * non-empty. Background location counts only in auto mode, notifications only on API 33+ with
     * pref_notification on (default true), exact alarms only on API 31+, overlays only with
     * pref_alarm on (default false), and battery optimisation is always checked. Example: auto
     * mode without background access, notifications allowed, exact alarms allowed, pref_alarm off
     * and battery optimisation active gives [ACCESS_BACKGROUND_LOCATION,
     * REQUEST_IGNORE_BATTERY_OPTIMIZATIONS], so the banner appears.
     */
    private void updatePermissionBanner(boolean showPrompt) {

        List<String> permissions = new ArrayList<>();
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        // Background location matters only when the location is detected automatically; the manual
        // modes use a fixed stored location.
        if (Common.getLocationMode()
                .equals("LOCATION_AUTO_MODE")
                && !Common.isPermissionGranted(this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices never list
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (sharedPreferences.getBoolean("pref_notification", true)
                    && PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {

                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        // canScheduleExactAlarms exists only from API 31; earlier devices have no such restriction
        // to report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (!Common.getAlarmManager().canScheduleExactAlarms()) {

                permissions.add(Manifest.permission.SCHEDULE_EXACT_ALARM);
            }
        }
        // The overlay permission is needed only when the alarm preference is on, which defaults to
        // off.
        if (sharedPreferences.getBoolean("pref_alarm", false)
                && !Settings.canDrawOverlays(this)) {

            permissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
        if (!((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {

            permissions.add(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        }
        // An empty list hides the banner completely, so it disappears as soon as the last item is
        // granted.
        if (permissions.size() > 0) {

            binding.appBar.content.permissionBanner.setVisibility(View.VISIBLE);
            if (showPrompt) {

                // A 500 ms delay before the details sheet opens; the handler uses the calling
                // thread's looper, which is the main thread here.
                new Handler(message -> showPermissionDetails(permissions, message)).sendEmptyMessageDelayed(0, 500);
            }
            // The click listener holds this call's list, so tapping shows the state as of the last
            // rebuild, not a fresh check.
            binding.appBar.content.permissionBanner.setOnClickListener(view -> onPermissionDetailsClick(permissions, view));
        } else {

            binding.appBar.content.permissionBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Passes vicinity, city text and the manual flag so the timetable can be built for the same
     * place shown here.
     */
    private void openMonthlyTimetable(View view) {

        Intent intent = new Intent(this, RamzanTimeTableActivity.class);
        intent.putExtra("VICINITY", vicinity);
        intent.putExtra("CURRENT_CITY_COUNTRY", currentCityCountry);
        intent.putExtra("LOCATION_MANUAL_CITY_PICKER_MODE", manualCityPickerMode);
        AppUtils.launch(this, intent, false);
    }

    /**
     * Asks the reverse geocoding service for the place at the location in English jsonv2 format.
     * On success the place becomes the Vicinity, which is stored with its coordinates and country
     * code, the card and times are redrawn, and the place is uploaded only when it has an OSM id.
     * Any unsuccessful HTTP status or network failure falls back to resetLocationCard.
     */
    private void reverseGeocodeLocation(Location location) {

        NominatimService.getInstance()
                .reverseGeocode(location.getLatitude(), location.getLongitude(),
                        "jsonv2", "en")
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call,
                                           retrofit2.Response<JsonObject> response) {

                        // A non-2xx response skips parsing entirely and goes to resetLocationCard.
                        if (response.isSuccessful()) {

                            GeocodeResult nominatimResponse =
                                    AppUtils.getGson().fromJson(response.body(),
                                            GeocodeResult.class);
                            Vicinity vicinity = Common.buildPrayerData(location.getLatitude(),
                                    location.getLongitude(), nominatimResponse);
                            // The field is set here, but loadSavedVicinity below reads it back
                            // from preferences and overwrites it again in every mode except city
                            // picker.
                            MainActivity3.this.vicinity = vicinity;
                            Common.saveObjectPref("VICINITY", vicinity);
                            Common.setCountryIso(vicinity.getPlace().getCountryCode());
                            Common.saveObjectPref("VICINITY_LAT", vicinity.getLat());
                            Common.saveObjectPref("VICINITY_LON", vicinity.getLon());
                            // Must follow the saves above, since it reads the stored VICINITY
                            // rather than the local variable.
                            loadSavedVicinity();
                            updateLocation(location);
                            // Without an OSM id the place is not sent to the server and the card
                            // is reset instead.
                            if (vicinity.getPlace().getOsmId() != null) {

                                uploadVicinity(vicinity);
                            } else {

                                resetLocationCard();
                            }
                        } else {

                            resetLocationCard();
                        }
                    }

                    // Network errors leave the previous vicinity in storage and only reset the
                    // card.
                    @Override
                    public void onFailure(Call<JsonObject> call,
                                          Throwable t) {

                        resetLocationCard();
                    }
                });
    }

    private void openQiblah(View view) {

        Intent intent = new Intent(this, QiblahActivity.class);
        startActivity(intent);
    }

    /**
     * Central refresh: the location text is hidden and a shimmer shown until updatePrayerTimesUi
     * stops it. Auto mode starts LocationFlow; a manual mode with a saved location draws at once
     * and then updates the place over the network; with nothing saved the user must choose a mode.
     * Called from onCreate, pull-to-refresh, the settings return, retry buttons and the EventBus
     * event.
     */
    private void refreshPrayerTimes() {

        // INVISIBLE rather than GONE keeps the card's height while loading, so the layout does not
        // jump.
        binding.appBar.content.locationText.setVisibility(View.INVISIBLE);
        binding.appBar.content.loadingShimmer.startShimmer();
        binding.appBar.content.loadingShimmer.setVisibility(View.VISIBLE);
        // Draws the stored place before any network answer arrives, so the card is not empty
        // during the refresh.
        loadSavedVicinity();
        if (Common.getLocationMode()
                .equals("LOCATION_AUTO_MODE")) {

            LocationFlow.start(this);
        } else if (Common.getLastSavedLocation() != null) {

            // Times are drawn from the saved point first, so the screen works offline; the network
            // step below only refines the place and mosque data.
            updateLocation(Common.getLastSavedLocation());
            setLocationFromNetwork(Common.getLastSavedLocation());
            currentCityCountry = Common.getCurrentCityCountry();
        } else {

            // Neither auto mode nor a saved point exists, which happens on first use, so a mode
            // must be chosen before any times can be shown.
            showLocationModeDialog();
        }
    }

    /**
     * Drawer row handler: closes the drawer before opening the calculation method dialog so the
     * dialog is not drawn over an open drawer.
     */
    private void onLocationCardClick(Location location, View view) {
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        showCalcMethodDialog(location);
    }

    /**
     * Drawer button handler; unlike the row it leaves the drawer open.
     */
    private void onNearbyMasjidClick(Location location, View view) {

        showCalcMethodDialog(location);
    }

    /**
     * Handler callback for the delayed details sheet; returning true marks the message as handled.
     */
    private boolean showPermissionDetails(List permissions, Message message) {
        PermissionDetailsFragment fragment =
                (PermissionDetailsFragment) PermissionDetailsFragment.newInstance(permissions);
        fragment.show(getSupportFragmentManager(),
                "PERMISSION_DETAILS_FRAGMENT");
        return true;
    }

    /**
     * Runs on the executor thread: converts today to a Hijri date and asks the view model for the
     * matching hadith, then completes the source. If getHadees throws, setResult is never reached
     * and bindDailyContent never runs.
     */
    private void loadIslamicDate(int timeAdjustment, TaskCompletionSource source) {

        HijrahDate hijrahDate =
                Common.getHijriDate(this, LocalDate.now(),
                        false);
        // The third argument is the current prayer index (1 to 5) chosen in updatePrayerTimesUi,
        // not a time offset.
        source.setResult(prayerViewModel.getHadees(hijrahDate.get(ChronoField.MONTH_OF_YEAR),
                hijrahDate.get(ChronoField.DAY_OF_MONTH), timeAdjustment));
    }

    private void onPermissionDetailsClick(List permissions, View view) {

        PermissionDetailsFragment fragment =
                (PermissionDetailsFragment) PermissionDetailsFragment.newInstance(permissions);
        fragment.show(getSupportFragmentManager(),
                "PERMISSION_DETAILS_FRAGMENT");
    }

    /**
     * The index argument carries the heading string id, which the share screen receives as
     * hadeesHeading.
     */
    private void onHadeesShareClick(LanguageItem hadeesItem, int index, View view) {

        openHadeesShare(hadeesItem.getId(), index);
    }

    /**
     * Success path of the one-shot location request: the network lookup starts first, then the
     * mode is set to auto and the point is saved so later refreshes and the minute tick can use
     * it.
     */
    private void onPreferredLocationFound(Location location) {
        setLocationFromNetwork(location);
        PreferenceStore.getInstance()
                .put("PREFERRED_LOCATION_MODE",
                        "LOCATION_AUTO_MODE");
        // Saved before drawing so the clock tick, which reads the last saved location, keeps using
        // this point.
        Common.saveLocation(location);
        updateLocation(location);
    }

    private void onHadeesNextClick(LanguageItem hadeesItem, int index, View view) {

        openHadeesShare(hadeesItem.getId(), index);
    }

    /**
     * Retry on the location error dialog starts a full refresh, which shows the shimmer again.
     */
    private void onLocationRetry(DialogInterface dialog, int which) {

        refreshPrayerTimes();
    }

    /**
     * The value stored under HADEES_NO_OF_DAY is whatever bindDailyContent received as
     * timeAdjustment, i.e. the current prayer index.
     */
    private void openHadeesOfDay(int hadeesNo, View view) {
        Intent intent = new Intent(this, AllHadeesActivity.class);
        intent.putExtra("HADEES_NO_OF_DAY", hadeesNo);
        startActivity(intent);
    }

    /**
     * Cancel on the non-cancelable location error dialog leaves the app, since no location can be
     * shown.
     */
    private void onLocationErrorExit(DialogInterface dialog, int which) {

        finish();
    }

    /**
     * Runs on the main thread after the background lookup; the listener is tied to the activity,
     * so it is dropped once the activity stops. A null hadith leaves the card untouched. Arabic
     * text gets Arabic spans, while every other language gets the current typeface applied through
     * a span.
     */
    private void bindDailyContent(int hadeesHeading, int timeAdjustment, Task task) {
        LanguageItem hadeesItem =
                (LanguageItem) task.getResult();
        // getHadees may return nothing for a given Hijri day, and in that case the previous card
        // content stays as it was.
        if (hadeesItem != null) {

            binding.appBar.content.hadeesHeading.setText(hadeesHeading);
            // Arabic text is formatted by ArabicTextSpans; other languages go through
            // formatSpannedText with the typeface chosen in ArabicFontManager.
            if (ArabicFontManager.getAppLanguage()
                    .equals(Language.LANGUAGE_ARABIC.getValue())) {

                binding.appBar.content.hadeesText.setText(ArabicTextSpans.formatByLanguage(hadeesItem.getText()));
            } else {

                binding.appBar.content.hadeesText.setText(ArabicFontManager.formatSpannedText(hadeesItem.getText(),
                        new CustomTypefaceSpan(ArabicFontManager.getCurrentTypeface())));
            }
            String tense = hadeesItem.getType();
            // Items of type "Q" get one source label string and every other type gets the other;
            // both are parsed as HTML.
            binding.appBar.content.hadeesSourceLabel.setText(Html.fromHtml(getString(tense.equals("Q") ? 2132018012 : 2132018011)));
            binding.appBar.content.hadeesReference.setText(Html.fromHtml(hadeesItem.getReference()));
            // The second setOnClickListener on the same button replaces this one; both lead to
            // openHadeesShare with the same arguments.
            binding.appBar.content.shareHadeesButton.setOnClickListener(view ->
                    onHadeesShareClick(hadeesItem, hadeesHeading, view));
            binding.appBar.content.shareHadeesButton.setOnClickListener(view ->
                    onHadeesNextClick(hadeesItem, hadeesHeading, view));
            // Tapping the card opens the full hadith list at the index passed in.
            binding.appBar.content.hadeesCard.setOnClickListener(view ->
                    openHadeesOfDay(timeAdjustment, view));
        }
    }

    /**
     * Explains why location detection failed. The message names GPS, internet or both when one is
     * off; when both are on, only the first sentence is shown and the exception is logged. The
     * dialog cannot be cancelled, so the user must retry or leave, and the shimmer is stopped in
     * either case.
     */
    private void showLocationError(Exception exception) {

        LocationManager locationManager =
                (LocationManager) AppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean internetEnabled = ApiClientFactory.isNetworkAvailable();
        String message = "Need internet and GPS to detect your location.\n";
        // Example: GPS off and network up gives the base sentence plus "Please enable your device
        // GPS."
        if (!gpsEnabled && !internetEnabled) {
            message += "Please check your internet and GPS settings.";
        } else if (!gpsEnabled) {
            message += "Please enable your device GPS.";
        } else if (!internetEnabled) {
            message += "Please check your internet connection.";
        } else {
            // Both providers being available means the cause lies elsewhere, so the exception is
            // logged for diagnosis.
            Log.d("Main3Activity", "init: Location Error",
                    exception);
        }
        LocationErrorDialogBinding locationDialogNonCancelableBinding = LocationErrorDialogBinding.inflate(LayoutInflater.from(this));
        locationDialogNonCancelableBinding.messageText.setText(message);
        // Showing a dialog on a finishing or destroyed activity throws, so the dialog is skipped
        // then; the shimmer below is still stopped.
        if (ActivityUtils.isActivityAlive(this)) {

            new MaterialAlertDialogBuilder(this, 2132083679)
                    .setView(locationDialogNonCancelableBinding.getRoot())
                    .setPositiveButton("Retry",
                            (dialog, which) -> onLocationRetry(dialog, which))
                    .setNegativeButton("Cancel",
                            (dialog, which) -> onLocationErrorExit(dialog, which))
                    .setCancelable(false)
                    .show();
        }
        binding.appBar.content.loadingShimmer.stopShimmer();
        binding.appBar.content.loadingShimmer.setVisibility(View.GONE);
    }

    /**
     * Passes the auth token string to the server call; this runs only when the token task
     * succeeds.
     */
    private void onFirebaseUserLocation(Location location, GetTokenResult result) {

        String token = result.getToken();
        sendLocationToServer(location, token);
    }

    /**
     * Runs after the Firebase UI sign-out succeeds. It clears the header and the mosque jamaat
     * cells, drops the signed-in flag and user data, then sends the location again so the server
     * answers for a signed-out user.
     */
    private void onLogoutSuccess(Void aVoid) {

        refreshAccountHeader();
        Toast.makeText(this, "Logout successful",
                Toast.LENGTH_SHORT).show();
        // These placeholders match the ones showMasjidDetails uses for a null response.
        binding.appBar.content.fajrJamaat.setText("--:--");
        binding.appBar.content.zoharJamaat.setText("--:--");
        binding.appBar.content.asrJamaat.setText("--:--");
        binding.appBar.content.maghribJamaat.setText("--:--");
        binding.appBar.content.ishaJamaat.setText("--:--");
        binding.appBar.content.fridayJamaat.setText("--:--");
        binding.appBar.content.juma1Jamaat.setText("--:--");
        binding.appBar.content.juma2Jamaat.setText("--:--");
        binding.appBar.content.juma3Jamaat.setText("--:--");
        binding.appBar.content.juma4Jamaat.setText("--:--");
        binding.appBar.content.mosqueName.setText("N/A");
        Common.setLoggedIn(false);
        Common.clearUserData();
        // Both branches make the same call with the last saved location.
        if (Common.getLocationMode()
                .equals("LOCATION_AUTO_MODE")) {

            fetchTokenAndSendLocation(Common.getLastSavedLocation());
        } else {

            fetchTokenAndSendLocation(Common.getLastSavedLocation());
        }
        refreshUserState();
    }

    /**
     * The stored flag is updated first, then the location is resent so the mosque request carries
     * the new sign-in.
     */
    private void refreshAfterSignIn() {
        refreshUserState();
        if (Common.getLocationMode()
                .equals("LOCATION_AUTO_MODE")) {

            fetchTokenAndSendLocation(Common.getLastSavedLocation());
        } else {

            fetchTokenAndSendLocation(Common.getLastSavedLocation());
        }
    }

    /** The stored signed-in flag follows the account that Firebase holds now. */
    private void refreshUserState() {
        Common.setLoggedIn(firebaseAuth.getCurrentUser() != null);
    }

    /**
     * The activity result is ignored; returning from settings always restarts the location flow,
     * which checks permissions again.
     */
    private void relaunchLocationFlow(ActivityResult activityResult) {

        LocationFlow.start(this);
    }

    /**
     * The server logout is fire-and-forget and both callbacks do nothing; the local cleanup is
     * driven only by AuthUI's sign-out success, and the two calls are not ordered relative to each
     * other.
     */
    private void signOutUser() {

        ApiService.getInstance()
                .logout()
                .enqueue(new Callback<Response>() {

                    @Override
                    public void onResponse(Call<Response> call,
                                           retrofit2.Response<Response> response) {

                    }

                    @Override
                    public void onFailure(Call<Response> call,
                                          Throwable t) {

                    }
                });
        // Bound to this activity, so the success listener is dropped if the activity stops before
        // sign-out completes.
        AuthUI.getInstance().signOut(this)
                .addOnSuccessListener(this, aVoid -> onLogoutSuccess(aVoid));
    }

    /**
     * Any result from the location services screen leads to a banner rebuild with prompt.
     */
    private void onLocationSettingsResult(ActivityResult result) {

        updatePermissionBanner(true);
    }

    private void onBackgroundPermissionResult(Boolean granted) {

        updatePermissionBanner(true);
    }

    /**
     * Shows the active location mode in the drawer; a mode string matching none of the three cases
     * leaves the label as it was. The mode button is rebound every time so it always opens the
     * mode dialog.
     */
    private void updateAutoModeLabel() {
        View.OnClickListener locationModeListener =
                view -> onLocationModeClick(view);
        switch (Common.getLocationMode()) {
            case "LOCATION_AUTO_MODE":
                binding.drawerPanel.locationModeText.setText("Auto(GPS)");
                break;
            case "LOCATION_MANUAL_CITY_PICKER_MODE":
                binding.drawerPanel.locationModeText.setText("City");
                break;
            case "LOCATION_MANUAL_MAP_MODE":
                binding.drawerPanel.locationModeText.setText("Map");
                break;
        }
        binding.drawerPanel.locationModeButton.setOnClickListener(locationModeListener);
    }

    private void onNotificationPermissionResult(Boolean granted) {

        updatePermissionBanner(true);
    }

    /**
     * Lets the user choose auto, map or city mode, highlighting the card of the current mode.
     * Before any mode is stored, with fine location already granted, the auto card is highlighted
     * and the button reads "Ok"; in all other cases it reads "Cancel". The dialog is not
     * cancelable, so only the cards or the button close it.
     */
    private void showLocationModeDialog() {

        if (ActivityUtils.isActivityAlive(this)) {

            LocationModeDialogBinding binding =
                    LocationModeDialogBinding.inflate(LayoutInflater.from(this));
            // At most one card is highlighted here; the first-run case below may highlight the
            // auto card as well.
            if (Common.getLocationMode()
                    .equals("LOCATION_AUTO_MODE")) {

                binding.autoCard.setCardBackgroundColor(getResources().getColor(2131099736));
            } else if (Common.getLocationMode()
                    .equals("LOCATION_MANUAL_MAP_MODE")) {

                binding.mapCard.setCardBackgroundColor(getResources().getColor(2131099736));
            } else if (Common.getLocationMode()
                    .equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {

                binding.cityCard.setCardBackgroundColor(getResources().getColor(2131099736));
            }
            // First-run case: permission is already granted but no mode is stored, so "Ok" accepts
            // auto mode.
            if (PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(Common.getLocationMode())) {

                binding.actionButton.setText("Ok");
                binding.autoCard.setCardBackgroundColor(getResources().getColor(2131099736));
            } else {

                binding.actionButton.setText("Cancel");
            }
            // Built before the card listeners so each of them can dismiss this dialog.
            AlertDialog locationModeDialog =
                    new MaterialAlertDialogBuilder(this)
                            .setView(binding.getRoot())
                            .setCancelable(false)
                            .show();
            // Auto card starts LocationFlow, city card opens the city picker with retry enabled,
            // map card opens the point picker, and the button follows onPermissionDialogClick's
            // rules.
            binding.autoCard.setOnClickListener(view ->
                    onBackgroundPermissionAllow(locationModeDialog, view));
            binding.cityCard.setOnClickListener(view ->
                    onLocationDialogAutoChosen(locationModeDialog, view));
            binding.mapCard.setOnClickListener(view ->
                    openMapPointPicker(locationModeDialog, view));
            binding.actionButton.setOnClickListener(view ->
                    onPermissionDialogClick(locationModeDialog, view));
        }

    }

    /**
     * Redraws the times once a minute, preferring the selected location over the last saved one,
     * and does nothing visible when neither exists. The next tick is aligned to the start of the
     * coming minute so the highlighted prayer changes on time.
     */
    private boolean updateClockTick(Message message) {
        Location location = Common.getLastSavedLocation();
        if (Common.getSelectedLocation() != null) {

            location = Common.getSelectedLocation();
        }
        // With no location yet the tick only reschedules, so the loop keeps running until a
        // location appears.
        if (location != null) {

            updateLocation(location);
        }
        try {

            // Schedule the next tick at the start of the coming minute.
            Calendar calendar =
                    Calendar.getInstance(Locale.US);
            // Example: at 10:15:42.300 this is 42300 ms, so the delay is 60000 - 42300 = 17700 ms
            // and the next tick lands at 10:16:00.000.
            long milliseconds =
                    calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND);
            Handler handler = clockHandler;
            handler.sendEmptyMessageDelayed(0, 60000L - milliseconds);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Returning false lets the handler treat the message as unhandled; the work is already
        // done above.
        return false;
    }

    /**
     * Pull-to-refresh stops the spinner at once because refreshPrayerTimes shows its own shimmer;
     * alarms and notifications are rescheduled and the manual city flag is reset.
     */
    private void onRefreshPrayerTimes() {

        refreshPrayerTimes();
        binding.appBar.content.swipeRefresh.setRefreshing(false);
        updateAutoModeLabel();
        Common.refreshSchedules();
        manualCityPickerMode = false;
    }

    /**
     * Sends the geocoded place to the server with the app name and stored messaging token;
     * failures are ignored and nothing on screen depends on the reply.
     */
    private void uploadVicinity(Vicinity vicinity) {

        ApiService.getInstance()
                .saveVicinity(vicinity,
                        Common.getAppName(),
                        Common.getGoogleToken())
                .enqueue(new Callback<Response>() {

                    @Override
                    public void onResponse(Call<Response> call,
                                           retrofit2.Response<Response> response) {

                        if (response.isSuccessful()) {

                            Response res = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<Response> call,
                                          Throwable t) {

                    }
                });
    }

    /**
     * Each Ramadan menu entry opens its screen and then closes the menu dialog.
     */
    private void onRamzanDuaClick(AlertDialog dialog, View view) {
        Intent intent = new Intent(this, RamzanDuainActivity.class);
        AppUtils.launch(this, intent, false);
        dialog.dismiss();
    }

    /**
     * Fills the location card. In map and auto modes it reloads the stored VICINITY into the field
     * and clears the card when the place or its OSM id is missing; in city picker mode it shows
     * the stored city and country instead.
     */
    private void loadSavedVicinity() {

        // City picker mode has no geocoded place, so the stored vicinity is not consulted and the
        // field keeps its old value.
        if (!Common.getLocationMode()
                .equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {
            Vicinity vicinity = (Vicinity) Common.getObjectPref("VICINITY", Vicinity.class);
            this.vicinity = vicinity;
            // A missing OSM id is treated like no place at all, matching the upload rule in
            // reverseGeocodeLocation.
            if (vicinity == null || vicinity.getPlace() == null || vicinity.getPlace().getOsmId() == null) {

                binding.appBar.content.locationLayout.setOnClickListener(null);
                binding.appBar.content.locationText.setText("");
            } else {
                showLocationText(Common.formatDetailedAddress(vicinity),
                        Common.formatAddress(vicinity));
            }
        } else {
            // The same city and country text is used both as the card text and as the detail
            // dialog's content.
            showLocationText(Common.getCurrentCityCountry(), Common.getCurrentCityCountry());
        }
    }

    /**
     * Passes the same extras as openMonthlyTimetable so both entry points open the same place.
     */
    private void onRamzanTimetableClick(AlertDialog dialog, View view) {
        Intent intent = new Intent(this, RamzanTimeTableActivity.class);
        intent.putExtra("VICINITY", vicinity);
        intent.putExtra("CURRENT_CITY_COUNTRY", currentCityCountry);
        intent.putExtra("LOCATION_MANUAL_CITY_PICKER_MODE", manualCityPickerMode);
        AppUtils.launch(this, intent, false);
        dialog.dismiss();
    }

    private void onRamzanMessageClick(AlertDialog dialog, View view) {
        Intent intent = new Intent(this, RamzanMessageActivity.class);
        AppUtils.launch(this, intent, false);
        dialog.dismiss();
    }

    /**
     * loc is the card text and country is the text shown in the detail dialog on tap.
     */
    private void showLocationText(String loc, String country) {
        binding.appBar.content.locationText.setText(loc);
        // An empty text leaves the card untappable, so the detail dialog never opens with nothing
        // in it.
        binding.appBar.content.locationLayout.setOnClickListener(TextUtils.isEmpty(loc) ? null : view -> showLocationDetail(country, view));
    }

    /**
     * Each button closes the menu after launching, so the menu does not reappear on back.
     */
    private void showRamzanMenu(View view) {
        RamzanMenuBinding dialogBinding =
                RamzanMenuBinding.inflate(LayoutInflater.from(this));
        AlertDialog ramzanMoreDialog = new MaterialAlertDialogBuilder(this)
                .setView(dialogBinding.getRoot())
                .show();
        dialogBinding.duaButton.setOnClickListener(btnDua ->
                onRamzanDuaClick(ramzanMoreDialog, btnDua));
        dialogBinding.timeTableButton.setOnClickListener(btnRamzanTimeTable ->
                onRamzanTimetableClick(ramzanMoreDialog, btnRamzanTimeTable));
        dialogBinding.messageButton.setOnClickListener(btnRamzanMessage ->
                onRamzanMessageClick(ramzanMoreDialog, btnRamzanMessage));
    }

    /**
     * Saves the Asr juristic choice: "Hanafi" is stored as "1" and anything else as "0", with
     * commit so the value is written before the restart. The activity is then restarted with
     * CLEAR_TOP and this instance finished, so every screen part is rebuilt with the new method.
     */
    private void saveJuristicMethod(JuristicDialogBinding binding, SharedPreferences sp, DialogInterface dialog, int which) {
        int selectedJuristicId =
                binding.radioGroup.getCheckedRadioButtonId();
        RadioButton juristicRadioBut =
                binding.getRoot().findViewById(selectedJuristicId);
        // onNavigationItemSelected pre-checks one radio button, so a checked id always exists and
        // the lookup finds a button.
        if (juristicRadioBut.getText().equals("Hanafi")) {

            sp.edit().putString("perf_asr_juristic_calc_methods", "1").commit();
        } else {

            sp.edit().putString("perf_asr_juristic_calc_methods", "0").commit();
        }
        // Applies the new setting before the restart so the fresh instance computes with it.
        Common.applyPrayerSettings();
        dialog.dismiss();
        Intent intent = new Intent(MainActivity3.this, MainActivity3.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * mailto with a fixed recipient restricts the chooser to email apps; with none installed, a
     * store listing is opened instead.
     */
    private void sendFeedbackEmail(View view) {
        Intent intent1 = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:"));
        intent1.setData(Uri.fromParts("mailto",
                getString(2132017386),
                null));   // only email clients should handle this
        // resolveActivity returns null when no app can handle the intent, which is why the
        // fallback exists.
        if (intent1.resolveActivity(getPackageManager()) != null) startActivity(Intent.createChooser(intent1,
                "Send Email..."));
        else startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gm")));
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and needs no call permission; a toast appears on
     * devices without a dialer.
     */
    private void dialSupport(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+91 00 5550 0100"));
        if (intent.resolveActivity(getPackageManager()) != null) {

            startActivity(intent);
        } else {

            ToastUtils.showLong("Dialer Not Found");
        }
    }

    /**
     * Like sendFeedbackEmail, but the subject carries the app version and there is no resolve
     * check. A missing email app is caught as ActivityNotFoundException; if the package lookup
     * fails, the exception is thrown before startActivity, so no chooser opens.
     */
    private void sendFeedbackEmailWithVersion(View view) {
        Intent intent1 = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:"));
        intent1.setData(Uri.fromParts("mailto",
                getString(2132017386),
                null));   // only email clients should handle this
        try {
            intent1.putExtra(Intent.EXTRA_SUBJECT,
                    getString(2132017196) + " v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            startActivity(Intent.createChooser(intent1, "Send Email..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "There are no Email clients installed.", Toast.LENGTH_SHORT).show();
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Sets the engine's language to the app language tag, and only when initialisation succeeded.
     */
    private void initTextToSpeech() {

        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    String tag = ArabicFontManager.getAppLanguage();
                    textToSpeech.setLanguage(Locale.forLanguageTag(tag));
                }
            }
        });
    }

    /**
     * Opens the site from a string resource, or shows a toast when no browser can handle it.
     */
    private void openWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(2132017353)));
        if (intent.resolveActivity(getPackageManager()) != null) {

            startActivity(intent);
        } else {

            Toast.makeText(this, "No application found to open the URL",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When online, the place's name is looked up and the location goes to the server along with
     * the tokens. When offline, the country code comes from the mobile network, the times are drawn
     * locally and the location card is cleared.
     */
    private void setLocationFromNetwork(Location location) {

        if (ApiClientFactory.isNetworkAvailable()) {

            reverseGeocodeLocation(location);
            fetchTokenAndSendLocation(location);
        } else {
            TelephonyManager telephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryId = telephonyManager.getNetworkCountryIso();
            // The network country can be empty, for example without a SIM; then the previously
            // stored ISO stays in place.
            if (!TextUtils.isEmpty(countryId)) {

                Common.setCountryIso(countryId);
            }
            updateLocation(location);
            // Offline there is no place name, so the card is blanked and made untappable.
            binding.appBar.content.locationLayout.setOnClickListener(null);
            binding.appBar.content.locationText.setText("");
        }
    }

    /**
     * Closes the drawer first so the mode dialog is not shown over it.
     */
    private void onLocationModeClick(View view) {

        binding.drawerLayout.closeDrawer(GravityCompat.START);
        showLocationModeDialog();
    }

    /**
     * Refreshes the drawer header from the current Firebase user. When signed in, name, email and
     * the btnLoginFavourite button are shown, and that button signs out; when signed out, only the
     * sign-up button is shown and it starts the sign-in flow.
     */
    private void refreshAccountHeader() {
        View headerView = binding.navigationView.getHeaderView(0);
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {

            ((TextView) headerView.findViewById(R.id.txtName)).setText(user.getDisplayName());
            ((TextView) headerView.findViewById(R.id.txtemail)).setText(user.getEmail());
            headerView.findViewById(R.id.txtName).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.txtemail).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.btnLoginFavourite).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.account_login_and_sign_up_btn).setVisibility(View.GONE);
            // onLoginClick leads to signOutUser, so this button signs the user out.
            headerView.findViewById(R.id.btnLoginFavourite).setOnClickListener(view -> onLoginClick(view));
        } else {
            headerView.findViewById(R.id.txtName).setVisibility(View.GONE);
            headerView.findViewById(R.id.txtemail).setVisibility(View.GONE);
            headerView.findViewById(R.id.btnLoginFavourite).setVisibility(View.GONE);
            headerView.findViewById(R.id.account_login_and_sign_up_btn).setVisibility(View.VISIBLE);
            // The sign-in result returns through onActivityResult under RC_SIGN_IN_FAVOURITE.
            headerView.findViewById(R.id.account_login_and_sign_up_btn).setOnClickListener(view -> onLoginFavouriteClick(view));
        }
    }

    /**
     * Auto card of the mode dialog: the flow is started before the dialog is dismissed.
     */
    private void onBackgroundPermissionAllow(AlertDialog dialog, View view) {

        LocationFlow.start(this);
        dialog.dismiss();
    }

    /**
     * masjidFinderButton goes through onCityPickerClick, which checks a feature flag; the menu
     * button opens the drawer.
     */
    private void bindRamzanButtons() {

        binding.appBar.content.masjidFinderButton.setOnClickListener(view -> onCityPickerClick(view));
        binding.appBar.content.menuButton.setOnClickListener(view -> onDrawerOpenClick(view));
    }

    /**
     * City card of the mode dialog; retry true means cancelling the picker brings the mode dialog
     * back.
     */
    private void onLocationDialogAutoChosen(AlertDialog dialog, View view) {

        showCityPicker(view, true);
        dialog.dismiss();
    }

    /**
     * The chosen point comes back in onActivityResult under MAP_POINT_PICKER.
     */
    private void openMapPointPicker(AlertDialog dialog, View view) {
        AppUtils.launchForResult(this, LocationPickerActivity.class, RequestCodes.get("MAP_POINT_PICKER"));
        dialog.dismiss();
    }

    /**
     * Applies the current typeface to each top-level menu item and to the items of one level of
     * submenus, so the drawer matches the app language.
     */
    private void setupNavigationMenu() {

        binding.navigationView.setNavigationItemSelectedListener(this);
        Menu menu = binding.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Menu subMenu = item.getSubMenu();

            // Deeper nesting is not walked; only direct submenu items are styled.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    ArabicFontManager.applyCurrentTypeface(subMenuItem);
                }
            }
            ArabicFontManager.applyCurrentTypeface(item);
        }
    }

    /**
     * Button of the mode dialog. First run with permission granted accepts auto mode; first run
     * without permission leaves the app, since there is no location to use; once a mode is stored
     * it just closes the dialog.
     */
    private void onPermissionDialogClick(AlertDialog dialog, View view) {

        if (PermissionChecker.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(Common.getLocationMode())) {

            LocationFlow.start(this);
            dialog.dismiss();
        } else if (PermissionChecker.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(Common.getLocationMode())) {

            // The dialog is not dismissed here, because finishing the activity takes it down.
            finish();
        } else if (!TextUtils.isEmpty(Common.getLocationMode())) {

            dialog.dismiss();
        }
    }

    /**
     * Stores the picker value shifted back by the minimum, so the stored number is the real day
     * offset. Example: minimum -2 and picker value 3 gives 3 + (-2) = 1; the date line is then
     * redrawn.
     */
    private void saveDateAdjustment(SharedPreferences preferences, NumberPickerDialogBinding pickerBinding,
                                    int minAdjustment, Location location, DialogInterface dialog, int which) {
        preferences.edit().putInt("pref_islamic_date_adjustment",
                pickerBinding.numberPicker.getValue() + minAdjustment).apply();
        showIslamicDate(location);
    }

    /**
     * NumberPicker cannot hold negative values, so the allowed offsets are mapped onto 0..range
     * and labelled with their real values. Example: with a minimum of -2 and a maximum of 2, range
     * is 4, the labels are "-2" to "2", and a stored offset of 0 puts the picker at 2.
     */
    private void showDateAdjustmentDialog(int adjustment, SharedPreferences preferences, Location location, View view) {
        int maxAdjustment = getResources().getInteger(2131493009);
        int minAdjustment = getResources().getInteger(2131493010);
        NumberPickerDialogBinding pickerBinding = NumberPickerDialogBinding.inflate(getLayoutInflater());
        pickerBinding.label.setText(getResources().getString(2132017976));
        NumberPicker numberPicker = pickerBinding.numberPicker;
        numberPicker.setMinValue(0);
        // range + 1 labels are needed because both ends are included.
        int range = maxAdjustment - minAdjustment;
        numberPicker.setMaxValue(range);
        numberPicker.setWrapSelectorWheel(true);
        // The stored adjustment must lie within the resource bounds, or the picker value falls
        // outside 0..range.
        numberPicker.setValue(adjustment - minAdjustment);
        String[] displayedValues = new String[range + 1];
        for (int i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = String.valueOf(minAdjustment + i);
        }
        numberPicker.setDisplayedValues(displayedValues);
        new MaterialAlertDialogBuilder(this, 2132083124)
                .setView(pickerBinding.getRoot())
                .setTitle(2132017967)
                .setPositiveButton(2132018048,
                        (dialog, which) -> saveDateAdjustment(preferences, pickerBinding, minAdjustment, location, dialog, which))
                .setNegativeButton(2132017244, null)
                .show();
    }

    /**
     * Edit from the detail dialog opens the city picker without retry, so cancelling it does not
     * bring back the mode dialog.
     */
    private void onEditLocationClick(View view, DialogInterface dialog, int which) {
        showCityPicker(view, false);
    }

    /**
     * Ok only closes the dialog; Edit opens the city picker.
     */
    private void showLocationDetail(String address, View view) {
        LocationDetailBinding detailBinding = LocationDetailBinding.inflate(LayoutInflater.from(this));
        detailBinding.addressText.setText(address);
        new MaterialAlertDialogBuilder(this, 2132083679)
                .setView(detailBinding.getRoot())
                .setNegativeButton("Ok", (dialog, which) -> {
                })
                .setNeutralButton("Edit", (dialog, which) -> onEditLocationClick(view, dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Tapping this button signs the user out.
     */
    private void onLoginClick(View view) {
        signOutUser();
    }

    /**
     * Starts sign-in; the result arrives in onActivityResult.
     */
    private void onLoginFavouriteClick(View view) {
        Common.startSignIn(this, RequestCodes.get("RC_SIGN_IN_FAVOURITE"));
    }

    /**
     * A boolean resource gates the mosque finder; when it is off the user only sees a toast.
     */
    private void onCityPickerClick(View view) {
        if (getResources().getBoolean(2131034114)) {
            requestMasjidFinder(false);
        } else {
            Toast.makeText(this, "Temporarily unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the city search dialog. Each keystroke starts a new search and re-observes its
     * results, and a null search fills the list before any typing. retry decides whether
     * cancelling reopens the mode dialog, and the dialog is kept in locationDialog so a picked
     * city can close it.
     */
    private void showCityPicker(View view, boolean retry) {
        CitySearchBinding searchBinding =
                (CitySearchBinding) DataBindingUtil.inflate(getLayoutInflater(), 2131624387, null, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // stackFromEnd makes the list fill from the bottom, close to the input field.
        layoutManager.setStackFromEnd(true);
        searchBinding.cityList.setLayoutManager(layoutManager);
        CitySearchAdapter adapter = new CitySearchAdapter(this, retry);
        searchBinding.cityList.setAdapter(adapter);
        // Done hides the keyboard and consumes the action; any other action falls through to the
        // default handling.
        searchBinding.searchInput.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ((InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        searchBinding.searchInput.addTextChangedListener(new TextWatcher() {

            private void submitResults(CitySearchAdapter searchAdapter, PagingData data) {
                searchAdapter.submitData(MainActivity3.this.getLifecycle(), data);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The adapter keeps the query, which it can use when drawing rows.
                String query = String.valueOf(sequence);
                adapter.setQuery(query);
                new Bundle().putString("SearchQuery", query);
                // The old observer is removed before search() so results of the previous query
                // stop being submitted once the new one starts.
                masjidViewModel.results.removeObservers(MainActivity3.this);
                masjidViewModel.search(query);
                masjidViewModel.results.observe(MainActivity3.this, data -> submitResults(adapter, data));
            }
        });
        searchBinding.searchInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(searchBinding.searchInput, InputMethodManager.SHOW_IMPLICIT);
        // results can still be null before the first search; after search(null) below it is read
        // without a check.
        if (masjidViewModel.results != null) {
            masjidViewModel.results.removeObservers(this);
        }
        // A null query loads the default list shown before the user types.
        masjidViewModel.search(null);
        masjidViewModel.results.observe(this, data -> bindCitySearchResults(adapter, searchBinding, data));
        // The root view is used as the dialog content; the dialog is not cancelable, so the Cancel
        // button is the normal way out.
        locationDialog = new MaterialAlertDialogBuilder(this)
                .setView(searchBinding.getRoot().getRootView())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onLocationDialogRetry(retry, dialog, which))
                .setOnCancelListener(dialog -> onLocationDialogDismissed(retry, dialog))
                .show();
    }

    private void onDrawerOpenClick(View view) {
        binding.drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Stores the messaging token, then posts a mosque search for the location. The jamaat display
     * preference picks the mosque type: "0" asks for the first favourite, "1" for the nearest
     * favourite, and any other value for the nearest mosque. The auth header is added only when a
     * token exists, and MosqueFinderListener handles the reply.
     */
    private void fetchMosqueFinderRequest(Location location, String authToken, String messagingToken) {
        // The token is saved before the request so later calls that read the stored token get the
        // current one.
        PreferenceManager.getDefaultSharedPreferences(AppUtils.getContext()).edit()
                .putString("GOOGLE_TOKEN", messagingToken).apply();
        MosqueSearchRequest request = Common.getPrayerFilter();
        request.setLatitude(location.getLatitude());
        request.setLongitude(location.getLongitude());
        String displayMode = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref_jamaat_display_mode", "0");
        // Example: a stored "1" sets NEAREST_FAVOURITE, while a value such as "2" sets
        // NEAREST_MOSQUE.
        if (displayMode.equals("0")) {
            request.setNearestMosqueType("FIRST_FAVOURITE");
        } else if (displayMode.equals("1")) {
            request.setNearestMosqueType("NEAREST_FAVOURITE");
        } else {
            request.setNearestMosqueType("NEAREST_MOSQUE");
        }
        try {
            // The request object is turned into JSON with Gson and then into a JSONObject, which
            // can throw; the client token and messaging token headers are always sent.
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(getString(2132018046) + getString(2132017631))
                    .addJSONObjectBody(new JSONObject(AppUtils.getGson().toJson(request)))
                    .addHeaders("x-client-token", Common.getAppName())
                    .addHeaders("x-firebase-messaging-token", messagingToken);
            // Signed-out users send no auth header rather than an empty one.
            if (!TextUtils.isEmpty(authToken)) {
                requestBuilder.addHeaders("x-firebase-auth-token", authToken);
            }
            requestBuilder.build().getAsObject(Response.class, new MosqueFinderListener(this, location, authToken));
        } catch (Exception e) {
            // Building the body or request failed, so the spinner is hidden, because no listener
            // will do it.
            binding.appBar.content.mosqueProgress.hide();
            e.printStackTrace();
        }
    }

    /**
     * The tag on each radio button holds its method number, set in showCalcMethodDialog; it is
     * stored as a string with commit, applied, and the times redrawn before the dialog closes.
     */
    private void onCalcMethodSelected(Location location, AlertDialog dialog, View view) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("perfcalc_method", String.valueOf(view.getTag())).commit();
        Common.applyPrayerSettings();
        updateLocation(location);
        dialog.cancel();
    }

    /**
     * "ALLOW ALL THE TIME" hands off to LocationFlow's background permission request.
     */
    private void onSettingsAppRequest(DialogInterface dialog, int which) {
        LocationFlow.requestBackgroundLocation(this);
    }

    /**
     * Positive answer of the permission explanation dialog restarts the location flow, which asks
     * for the permission.
     */
    private void onBackgroundLocationSettings(DialogInterface dialog, int which) {
        LocationFlow.start(this);
    }

    /**
     * A null task means no signed-in token is available, so the server call goes without one.
     * Otherwise the call waits for the token; there is no failure listener, so a failed token
     * fetch sends nothing.
     */
    public void fetchTokenAndSendLocation(Location location) {
        Task task = ApiClientFactory.getIdToken();
        if (task == null) {
            sendLocationToServer(location, null);
        } else {
            // Bound to the activity, so a token arriving after the activity stops is dropped.
            task.addOnSuccessListener(this,
                    (OnSuccessListener<GetTokenResult>) result -> onFirebaseUserLocation(location, result));
        }
    }

    /**
     * Widget updates are queued first, whatever happens next. With location services on, a single
     * fix is requested: success goes to onPreferredLocationFound and failure to showLocationError.
     * With location services off, the settings checker either restarts the flow once they are on,
     * or finishes the activity.
     */
    @SuppressLint("MissingPermission")
    public void requestCurrentLocation() {
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);
        PrayerTimesWidgetWorker3.scheduleOneTimeUpdate(this);
        if (Common.isLocationEnabled()) {
            Common.requestCurrentLocation()
                    .addOnSuccessListener(location -> onPreferredLocationFound(location))
                    .addOnFailureListener(exception -> showLocationError(exception));
        } else {
            // If location services cannot be turned on, the app cannot show times, so a toast
            // explains and the activity finishes.
            LocationSettingsChecker.with(this).check(new LocationSettingsChecker.Callback() {

                @Override
                public void onEnabled() {
                    LocationFlow.start(MainActivity3.this);
                }

                @Override
                public void onFailed() {
                    Toast.makeText(MainActivity3.this,
                            "Could not activate your location services, please make sure your app is allowed to access your location",
                            Toast.LENGTH_LONG).show();
                    MainActivity3.this.finish();
                }
            });
        }
    }

    public void onLocationSkipped() {
    }

    /**
     * Walks the whole view tree below group depth-first and sets the colour on every TextView at
     * any depth.
     */
    public void tintTextViews(ViewGroup group, int colorRes) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getResources().getColor(colorRes));
            }
            // A TextView is never a ViewGroup, so each child takes at most one of the two
            // branches.
            if (child instanceof ViewGroup) {
                tintTextViews((ViewGroup) child, colorRes);
            }
        }
    }

    // Returns 0, 1 or 2 for the restricted window now in progress (and shows its range), else -1.
    public int getCurrentPrayerIndex(double latitude, double longitude) {
        try {
            Locale locale = Locale.US;
            // Slots 2, 6 and 8 of this list anchor the three windows; a time such as "-----" that
            // cannot be parsed throws and ends in -1.
            ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(locale),
                    latitude, longitude, 0);
            DateFormat format = timeFormat;
            // The first window runs from one minute before slot 2's time to that time plus a
            // resource offset in minutes.
            Date firstTime = format.parse(prayers.get(2).getPrayerTime());
            Calendar firstStart = Calendar.getInstance(locale);
            firstStart.setTime(firstTime);
            // after() is strict, so the start is moved back one minute to make the first minute
            // count; the displayed start adds it back.
            firstStart.add(Calendar.MINUTE, -1);
            Date firstFrom = firstStart.getTime();
            Calendar firstEnd = Calendar.getInstance(locale);
            firstEnd.setTime(firstTime);
            firstEnd.add(Calendar.MINUTE, getResources().getInteger(2131492886));
            Date firstTo = firstEnd.getTime();
            Date secondTime = format.parse(prayers.get(6).getPrayerTime());
            Calendar secondStart = Calendar.getInstance(locale);
            secondStart.setTime(secondTime);
            // The second window starts at slot 6's time plus a resource offset and ends at slot
            // 6's time itself.
            secondStart.add(Calendar.MINUTE, getResources().getInteger(2131492888));
            Date secondFrom = secondStart.getTime();
            Date thirdTime = format.parse(prayers.get(8).getPrayerTime());
            Calendar thirdStart = Calendar.getInstance(locale);
            thirdStart.setTime(thirdTime);
            thirdStart.add(Calendar.MINUTE, getResources().getInteger(2131492887));
            Date thirdFrom = thirdStart.getTime();
            // The current time is formatted and parsed again so seconds are dropped and it lands
            // on the same epoch day as the parsed prayer times.
            Date now = format.parse(format.format(Calendar.getInstance(locale).getTime()));
            PrayerTimeCalculator calculator = new PrayerTimeCalculator();
            calculator.setTimeFormat(Common.getTimeFormat());
            Calendar end = Calendar.getInstance(locale);
            // Example: slot 2 at 06:10 with a 15-minute offset gives 06:09 to 06:25; at 06:10 the
            // result is 0 and the label reads "06:10 TO 06:25" in the user's time format.
            if (now.after(firstFrom) && now.before(firstTo)) {
                firstStart.add(Calendar.MINUTE, 1);
                end.setTime(firstTo);
                binding.appBar.content.makroohTimeText.setText(calculator.formatTime(firstStart.getTimeInMillis())
                        + " TO " + calculator.formatTime(end.getTimeInMillis()));
                return 0;
            }
            // For the second and third windows the start is used as is, so with strict comparisons
            // the first matching minute is one after the start, which is the minute displayed.
            if (now.after(secondFrom) && now.before(secondTime)) {
                secondStart.add(Calendar.MINUTE, 1);
                end.setTime(secondTime);
                binding.appBar.content.makroohTimeText.setText(calculator.formatTime(secondStart.getTimeInMillis())
                        + " TO " + calculator.formatTime(end.getTimeInMillis()));
                return 1;
            }
            if (now.after(thirdFrom) && now.before(thirdTime)) {
                thirdStart.add(Calendar.MINUTE, 1);
                end.setTime(thirdTime);
                binding.appBar.content.makroohTimeText.setText(calculator.formatTime(thirdStart.getTimeInMillis())
                        + " TO " + calculator.formatTime(end.getTimeInMillis()));
                return 2;
            }
        } catch (Exception e) {
            // Any parse or lookup error is printed and the method falls through to -1, so the
            // indicator stays hidden.
            e.printStackTrace();
        }
        return -1;
    }

    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(!url.startsWith("http://") && !url.startsWith("https://") ? "http://" + url : url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Looks up the day's jamaat time in the JAMAAT_TIMES map under "D" plus the day number, for
     * example day 3 under "D3"; it returns null when the map or that entry is missing.
     */
    public String getJamaatTime(Map<String, Object> taqweem, int day) {
        if (taqweem != null && taqweem.get("JAMAAT_TIMES") != null) {
            return (String) ((Map) taqweem.get("JAMAAT_TIMES")).get(String.valueOf("D" + day));
        }
        return null;
    }

    /**
     * Branches on raw menu item ids. Each item opens a link, a dialog, a screen or a share sheet,
     * and the drawer is closed afterwards for every item; returning true marks the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2131427538) {
            openUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
        } else if (itemId == 2131427537) {
            openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
        } else if (itemId == 2131427545) {
            // The juristic dialog pre-checks from the stored value, which defaults to "1", so
            // Hanafi is selected until Shafi is saved.
            JuristicDialogBinding juristicBinding =
                    (JuristicDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), 2131624306, null, false);
            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
            if (preferences.getString("perf_asr_juristic_calc_methods", "1").equals("1")) {
                juristicBinding.hanafiRadio.setChecked(true);
            } else {
                juristicBinding.shafiRadio.setChecked(true);
            }
            new MaterialAlertDialogBuilder(this)
                    .setView(juristicBinding.getRoot().getRootView())
                    .setPositiveButton(2132017962,
                            (dialog, which) -> saveJuristicMethod(juristicBinding, preferences, dialog, which))
                    .setNegativeButton(2132017244, (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (itemId == 2131427552) {
            openUrl(getString(2132017353));
        } else if (itemId == 2131427544) {
            AppUtils.launchForResult(this, SettingsActivity.class, RequestCodes.get("RC_APP_SETTINGS"));
        } else if (itemId == 2131427525) {
            startActivity(new Intent(this, ReportIssueActivity.class));
        } else if (itemId == 2131427511) {
            ArabicFontManager.getAppLanguage();
            // Confirming restarts the activity with CLEAR_TOP, so the whole screen is rebuilt.
            ConfirmDialog.create(this)
                    .setPositiveText(2132017962)
                    .setNegativeText(2132017244)
                    .setListener(new ConfirmListener() {

                        @Override
                        public void onNegativeClick(DialogInterface dialog, int which) {
                        }

                        @Override
                        public void onPositiveClick(DialogInterface dialog, int which) {
                            // Same restart as after saving the juristic method: a fresh instance
                            // and this one finished.
                            Intent intent = new Intent(MainActivity3.this, MainActivity3.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MainActivity3.this.startActivity(intent);
                            MainActivity3.this.finish();
                        }
                    })
                    .show();
        } else if (itemId == 2131427513) {
            // Contact dialog: email and phone buttons go to sendFeedbackEmail and dialSupport.
            ContactDialogBinding contactBinding =
                    (ContactDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), 2131624125, null, false);
            contactBinding.emailButton.setOnClickListener(view -> sendFeedbackEmail(view));
            contactBinding.phoneButton.setOnClickListener(view -> dialSupport(view));
            new MaterialAlertDialogBuilder(this).setView(contactBinding.getRoot()).setPositiveButton("Back", null).show();
        } else if (itemId == 2131427551) {
            openUrl("https://www.youtube.com/watch?v=example&ab_channel=ExampleChannel");
        } else if (itemId == 2131427546) {
            String shareText = getString(2132018066);
            ShareHelper.with(this)
                    .setChooserTitle("Share Prayer Times App")
                    .setSubject("Prayer Times, Qibla and Hadees Android App")
                    .setText(shareText)
                    .setImage(2131231613)
                    .share();
        } else if (itemId == 2131427499) {
            AboutDialogBinding aboutBinding =
                    (AboutDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), 2131624124, null, false);
            aboutBinding.feedbackButton.setOnClickListener(view -> sendFeedbackEmailWithVersion(view));
            aboutBinding.websiteButton.setOnClickListener(view -> openWebsite(view));
            // If the package lookup fails, the version text keeps its layout default.
            try {
                aboutBinding.versionText.setText("Version "
                        + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
            }
            new MaterialAlertDialogBuilder(this).setView(aboutBinding.getRoot()).setPositiveButton("Back", null).show();
        }
        // Runs after every branch, including unknown ids, so the drawer always closes.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Draws the Gregorian and Hijri date lines and the AM/PM label. The Hijri date starts as today
     * plus the stored adjustment minus one day and gains a day back once slot 8's time has passed.
     * Example: adjustment 0 gives yesterday's Umm al-Qura date before that time and today's after
     * it. Tapping the Hijri line opens the adjustment picker.
     */
    public void showIslamicDate(Location location) {
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        // The offset is in days and can be negative; it is set from the picker dialog.
        int adjustment = preferences.getInt("pref_islamic_date_adjustment", 0);
        String[] dayNames = getResources().getStringArray(2130903049);
        UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
        hijriCalendar.add(Calendar.DATE, adjustment);
        hijriCalendar.add(Calendar.DATE, -1);
        NumberFormat twoDigits = new DecimalFormat("00");
        Locale locale = Locale.US;
        Calendar now = Calendar.getInstance(locale);
        // Based on the 24-hour clock: hours 0 to 11 give "AM" and 12 to 23 give "PM".
        String amPm = now.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM";
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(locale),
                location.getLatitude(), location.getLongitude(), 0);
        // The Islamic day starts at the time in slot 8, so advance the date after it.
        if (prayers.size() > 0 && prayers.get(8) != null && !"-----".equals(prayers.get(8).getPrayerTime())) {
            Calendar dayStart = Calendar.getInstance(locale);
            Calendar endOfDay = Calendar.getInstance(locale);
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            // Assumes "H:mm" form; the minutes part is trimmed of whitespace before parsing.
            String[] parts = prayers.get(8).getPrayerTime().split(":");
            String hours = parts[0];
            String minutes = parts[1].trim();
            dayStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
            dayStart.set(Calendar.MINUTE, Integer.parseInt(minutes));
            // Both bounds are strict and end of day is 23:59 today, so the advance applies from
            // just after slot 8's time until late evening of the same day.
            if (now.getTime().after(dayStart.getTime()) && now.getTime().before(endOfDay.getTime())) {
                hijriCalendar.add(Calendar.DATE, 1);
            }
        }
        String language = ArabicFontManager.getAppLanguage();
        String currentLanguage = ArabicFontManager.getAppLanguage();
        Language transliteration = Language.LANGUAGE_TRANSLITERATION;
        // Transliteration, Manipuri and English (India) have no locale data of their own here, so
        // month and year names fall back to English.
        if (currentLanguage.equals(transliteration.getValue())
                || ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_MANIPURI.getValue())
                || ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
            language = Language.LANGUAGE_ENGLISH.getValue();
        }
        String month = new SimpleDateFormat("MMM", new Locale(language)).format(Calendar.getInstance(locale).getTime());
        String year = new SimpleDateFormat("yyyy", new Locale(language)).format(Calendar.getInstance(locale).getTime());
        String[] hijriMonths = getResources().getStringArray(2130903063);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so the array is indexed from 0 with Sunday
        // first.
        String dayName = dayNames[now.get(Calendar.DAY_OF_WEEK) - 1];
        // UmmalquraCalendar months are zero-based, which matches a twelve-entry month-name array.
        String hijriMonth = ArabicFontManager.localizeDigits(this, hijriMonths[hijriCalendar.get(Calendar.MONTH)]);
        String hijriYear = String.valueOf(hijriCalendar.get(Calendar.YEAR));
        // English, transliteration and English (India) show the Hijri day with two digits, for
        // example "05"; other languages show "5" before digit localisation.
        String hijriDay = !ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ENGLISH.getValue())
                && !ArabicFontManager.getAppLanguage().equals(transliteration.getValue())
                && !ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())
                ? String.valueOf(hijriCalendar.get(Calendar.DATE))
                : twoDigits.format(hijriCalendar.get(Calendar.DATE));
        String separator;
        String dayPattern;
        // Urdu and Arabic use the Arabic comma and a day without a leading zero; all other
        // languages use "," and two digits.
        if (!ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_URDU.getValue())
                && !ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
            separator = ",";
            dayPattern = "dd";
        } else {
            dayPattern = "d";
            separator = "\u060c";
        }
        String day = new SimpleDateFormat(dayPattern, new Locale(ArabicFontManager.getAppLanguage()))
                .format(Calendar.getInstance(locale).getTime());
        // Digits of every numeric part are converted for the current language; the day name comes
        // from resources and is not converted.
        binding.appBar.content.gregorianDate.setText(ArabicFontManager.localizeDigits(this, day) + " "
                + ArabicFontManager.localizeDigits(this, month) + separator + " " + dayName + " "
                + ArabicFontManager.localizeDigits(this, year));
        binding.appBar.content.hijriDate.setText(ArabicFontManager.localizeDigits(this, hijriDay) + "  " + hijriMonth + " "
                + ArabicFontManager.localizeDigits(this, hijriYear));
        binding.appBar.content.amPmText.setText(amPm);
        binding.appBar.content.hijriDate.setOnClickListener(view ->
                showDateAdjustmentDialog(adjustment, preferences, location, view));
    }

    /**
     * City picker callback: closes the search dialog if it is still showing and puts the city on
     * the card. It does not redraw the times; the three-argument overload does that.
     */
    @Override
    public void onLocationChanged(Location location, String cityCountry) {
        Dialog dialog = locationDialog;
        if (dialog != null && dialog.isShowing()) {
            locationDialog.dismiss();
        }
        showLocationText(cityCountry, cityCountry);
        currentCityCountry = cityCountry;
    }

    /**
     * Shows the restricted-time row only when getCurrentPrayerIndex reports one of its three
     * windows, and starts the icon's frame animation then.
     */
    public void animateCurrentPrayerIndicator(Location location) {

        boolean showIndicator = false;
        int currentPrayerIndex =
                getCurrentPrayerIndex(location.getLatitude(),
                        location.getLongitude());
        // -1 and any other value hide the row.
        if (currentPrayerIndex == 0
                || currentPrayerIndex == 1
                || currentPrayerIndex == 2) {

            showIndicator = true;
        }
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000L);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        binding.appBar.content.makroohLayout.setVisibility(!showIndicator ? View.GONE : View.VISIBLE);
        if (showIndicator) {

            // The drawable must be an animation list for the cast below to succeed.
            binding.appBar.content.makroohIcon.setImageDrawable(getResources().getDrawable(2131231517));
            ((AnimationDrawable) binding.appBar.content.makroohIcon.getDrawable()).start();
        }
    }

    /**
     * Shows up to four Eid jamaat times. Fitr times apply from Hijri 9/25 through 10/1 and Azha
     * times from 12/5 to 12/11; on other days nothing changes, and a null EidTaqweem hides the
     * section. Each slot is hidden when its time is empty, and an empty first slot hides the whole
     * section.
     */
    public void showEidTimes(EidTaqweem eidTaqweid) {
        if (eidTaqweid != null) {

            HijrahDate hijrahDate =
                    Common.getHijriDate(this, LocalDate.now(),
                            false);
            int date = hijrahDate.get(ChronoField.DAY_OF_MONTH);
            int month = hijrahDate.get(ChronoField.MONTH_OF_YEAR);
            // Example: Hijri 12/10 is inside the Azha range, so isEidToday stays false and the
            // Azha times are used.
            if ((month == 9 && date >= 25) || (month == 10 && date <= 1) ||
                    (month == 12 && date >= 5 && date <= 11)) {

                boolean isEidToday = false;
                if ((month == 9 && date >= 25) || (month == 10 && date <= 1)) {

                    isEidToday = true;
                }
                binding.appBar.content.eidLayout.setVisibility(View.VISIBLE);
                // Checks the Fitr or Azha time for this slot; the same choice is repeated inside
                // the text expression.
                if (!TextUtils.isEmpty(isEidToday ? eidTaqweid.getEidUlFitr1() : eidTaqweid.getEidUlAzha1())) {

                    binding.appBar.content.eidJamaat1.getRoot().setVisibility(View.VISIBLE);
                    binding.appBar.content.eidJamaat1.timeText.setText(Common.convertTo12Hour((month == 9 && date >= 25)
                            || (month == 10 && date <= 1) ? eidTaqweid.getEidUlFitr1() :
                            eidTaqweid.getEidUlAzha1()));
                    binding.appBar.content.eidJamaat1.labelText.setText(getResources().getString(2132017380));
                } else {

                    // The first slot decides the whole section: with no first time, later slots
                    // are still filled but stay invisible inside the hidden layout.
                    binding.appBar.content.eidJamaat1.getRoot().setVisibility(View.GONE);
                    binding.appBar.content.eidLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(isEidToday ? eidTaqweid.getEidUlFitr2() : eidTaqweid.getEidUlAzha2())) {

                    binding.appBar.content.eidJamaat2.getRoot().setVisibility(View.VISIBLE);
                    binding.appBar.content.eidJamaat2.timeText.setText(Common.convertTo12Hour((month == 9 && date >= 25)
                            || (month == 10 && date <= 1) ? eidTaqweid.getEidUlFitr2() :
                            eidTaqweid.getEidUlAzha2()));
                    binding.appBar.content.eidJamaat2.labelText.setText(getResources().getString(2132017381));
                } else {

                    binding.appBar.content.eidJamaat2.getRoot().setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(isEidToday ? eidTaqweid.getEidUlFitr3() : eidTaqweid.getEidUlAzha3())) {

                    binding.appBar.content.eidJamaat3.getRoot().setVisibility(View.VISIBLE);
                    binding.appBar.content.eidJamaat3.timeText.setText(Common.convertTo12Hour((month == 9 && date >= 25)
                            || (month == 10 && date <= 1) ? eidTaqweid.getEidUlFitr3() :
                            eidTaqweid.getEidUlAzha3()));
                    binding.appBar.content.eidJamaat3.labelText.setText(getResources().getString(2132017382));
                } else {

                    binding.appBar.content.eidJamaat3.getRoot().setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(isEidToday ? eidTaqweid.getEidUlFitr4() : eidTaqweid.getEidUlAzha4())) {

                    binding.appBar.content.eidJamaat4.getRoot().setVisibility(View.VISIBLE);
                    binding.appBar.content.eidJamaat4.timeText.setText(Common.convertTo12Hour((month == 9 && date >= 25)
                            || (month == 10 && date <= 1) ? eidTaqweid.getEidUlFitr4() :
                            eidTaqweid.getEidUlAzha4()));
                    binding.appBar.content.eidJamaat4.labelText.setText(getResources().getString(2132017383));
                } else {

                    binding.appBar.content.eidJamaat4.getRoot().setVisibility(View.GONE);
                }
            }
        } else {

            binding.appBar.content.eidLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the mosque's jamaat cells, turning 24-hour times into 12-hour text and using "--:--"
     * for empty ones. Maghrib is computed from the mosque's coordinates and delay minutes, where
     * -1 means none. A null details object resets every cell and sets the mosque name to "N/A".
     */
    public void showMasjidDetails(MasjidDetails details) {
        String placeholder = "--:--";
        if (details != null) {
            binding.appBar.content.fajrJamaat.setText(TextUtils.isEmpty(details.getFajr()) ? "--:--" : Common.convertTo12Hour(details.getFajr()));
            binding.appBar.content.zoharJamaat.setText(TextUtils.isEmpty(details.getZohar()) ? "--:--" : Common.convertTo12Hour(details.getZohar()));
            binding.appBar.content.asrJamaat.setText(TextUtils.isEmpty(details.getAsr()) ? "--:--" : Common.convertTo12Hour(details.getAsr()));
            // Maghrib has no fixed time, so it is derived from the mosque's coordinates plus the
            // delay; a blank result also falls back to the placeholder.
            binding.appBar.content.maghribJamaat.setText(details.getMaghribDelay() == -1L ? "--:--"
                    : Common.convertTo12Hour(Common.defaultIfBlank(Common.getFormattedPrayerTime(details.getLatitude().doubleValue(),
                    details.getLongitude().doubleValue(), (int) details.getMaghribDelay()), "--:--")));
            binding.appBar.content.ishaJamaat.setText(TextUtils.isEmpty(details.getIsha()) ? "--:--" : Common.convertTo12Hour(details.getIsha()));
            // The Friday cell and the first Juma cell both show the first Juma time.
            binding.appBar.content.fridayJamaat.setText(TextUtils.isEmpty(details.getJuma1()) ? "--:--" : Common.convertTo12Hour(details.getJuma1()));
            binding.appBar.content.juma1Jamaat.setText(TextUtils.isEmpty(details.getJuma1()) ? "--:--" : Common.convertTo12Hour(details.getJuma1()));
            binding.appBar.content.juma2Jamaat.setText(TextUtils.isEmpty(details.getJuma2()) ? "--:--" : Common.convertTo12Hour(details.getJuma2()));
            binding.appBar.content.juma3Jamaat.setText(TextUtils.isEmpty(details.getJuma3()) ? "--:--" : Common.convertTo12Hour(details.getJuma3()));
            binding.appBar.content.juma4Jamaat.setText(!TextUtils.isEmpty(details.getJuma4()) ? Common.convertTo12Hour(details.getJuma4()) : placeholder);
            binding.appBar.content.mosqueName.setText(details.getMosqueName());
        } else {
            // Same placeholders as after logout, so a missing mosque and a signed-out user look
            // alike.
            binding.appBar.content.fajrJamaat.setText("--:--");
            binding.appBar.content.zoharJamaat.setText("--:--");
            binding.appBar.content.asrJamaat.setText("--:--");
            binding.appBar.content.maghribJamaat.setText("--:--");
            binding.appBar.content.ishaJamaat.setText("--:--");
            binding.appBar.content.fridayJamaat.setText("--:--");
            binding.appBar.content.juma1Jamaat.setText("--:--");
            binding.appBar.content.juma2Jamaat.setText("--:--");
            binding.appBar.content.juma3Jamaat.setText("--:--");
            binding.appBar.content.juma4Jamaat.setText("--:--");
            binding.appBar.content.mosqueName.setText("N/A");
        }
    }

    /**
     * Shows up to three taraweeh jamaat times from Hijri 8/25 through 9/29. The day key is 1 in
     * month 8; in month 9 it is one more than the day count, which comes from START_DATE when
     * present and from the Hijri day otherwise. An empty first slot hides the whole section, and
     * an empty map hides it too.
     */
    public void showTaraweehTimes(Map<String, Map<String, Object>> taqweem) {
        if (taqweem.size() > 0) {
            HijrahDate hijrahDate = Common.getHijriDate(this, LocalDate.now(), false);
            int day = hijrahDate.get(ChronoField.DAY_OF_MONTH);
            int month = hijrahDate.get(ChronoField.MONTH_OF_YEAR);
            // Outside this range the section keeps whatever visibility it already had.
            if ((month == 8 && day >= 25) || (month == 9 && day <= 29)) {
                binding.appBar.content.taraweehLayout.setVisibility(View.VISIBLE);
                // With a start date the count follows the mosque's own calendar instead of the
                // computed Hijri day.
                if (taqweem.containsKey("TARAWEEH1_TAQWEEM")
                        && taqweem.get("TARAWEEH1_TAQWEEM").containsKey("START_DATE")) {
                    String startDate = (String) taqweem.get("TARAWEEH1_TAQWEEM").get("START_DATE");
                    if (!TextUtils.isEmpty(startDate)) {
                        // The time part in brackets is optional, so "dd-MMM-yyyy" alone also
                        // parses. getDays returns only the day component of the period, so a span
                        // of one month and one day gives 1.
                        day = Period.between(LocalDate.parse(startDate, DateTimeFormatter.ofPattern("dd-MMM-yyyy[HH:mm:ssZ]")),
                                LocalDate.now()).getDays();
                    }
                }
                // Example: in month 9 with a start date five days ago, day is 5 and dayNo is 6, so
                // the entry "D6" is read.
                int dayNo = 1;
                if (month == 9) {
                    dayNo = 1 + day;
                }
                // getJamaatTime returns null for a missing map, which isEmpty treats as empty and
                // therefore hides the slot.
                if (!TextUtils.isEmpty(getJamaatTime(taqweem.get("TARAWEEH1_TAQWEEM"), dayNo))) {
                    binding.appBar.content.taraweeh1.getRoot().setVisibility(View.VISIBLE);
                    binding.appBar.content.taraweeh1.timeText.setText(Common.convertTo12Hour(getJamaatTime(taqweem.get("TARAWEEH1_TAQWEEM"), dayNo)));
                    binding.appBar.content.taraweeh1.labelText.setText(getResources().getString(2132018091));
                } else {
                    binding.appBar.content.taraweeh1.getRoot().setVisibility(View.GONE);
                    // The first slot decides the whole section, as in showEidTimes.
                    binding.appBar.content.taraweehLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(getJamaatTime(taqweem.get("TARAWEEH2_TAQWEEM"), dayNo))) {
                    binding.appBar.content.taraweeh2.getRoot().setVisibility(View.VISIBLE);
                    binding.appBar.content.taraweeh2.timeText.setText(Common.convertTo12Hour(getJamaatTime(taqweem.get("TARAWEEH2_TAQWEEM"), dayNo)));
                    binding.appBar.content.taraweeh2.labelText.setText(getResources().getString(2132018092));
                } else {
                    binding.appBar.content.taraweeh2.getRoot().setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(getJamaatTime(taqweem.get("TARAWEEH3_TAQWEEM"), dayNo))) {
                    binding.appBar.content.taraweeh3.getRoot().setVisibility(View.VISIBLE);
                    binding.appBar.content.taraweeh3.timeText.setText(Common.convertTo12Hour(getJamaatTime(taqweem.get("TARAWEEH3_TAQWEEM"), dayNo)));
                    binding.appBar.content.taraweeh3.labelText.setText(getResources().getString(2132018093));
                } else {
                    binding.appBar.content.taraweeh3.getRoot().setVisibility(View.GONE);
                }
            }
        } else {
            binding.appBar.content.taraweehLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Queues widget updates, shows the mosque spinner, then fetches the messaging token and
     * continues in fetchMosqueFinderRequest; if the token cannot be fetched, the spinner is hidden
     * and a toast is shown.
     */
    public void sendLocationToServer(Location location, String token) {

        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);
        PrayerTimesWidgetWorker3.scheduleOneTimeUpdate(this);

        // The empty view is hidden while loading so it does not show next to the spinner.
        binding.appBar.content.mosqueEmptyView.setVisibility(View.GONE);
        binding.appBar.content.mosqueProgress.show();
        // The success listener is bound to this activity, so a late token after the activity stops
        // is dropped.
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnSuccessListener(this, messagingToken -> fetchMosqueFinderRequest(location, token, messagingToken))
                .addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {

                        binding.appBar.content.mosqueProgress.hide();
                        ToastUtils.showShort("Unable to detect your device");
                    }
                });
    }

    /**
     * Lists every CalculationMethod value as a radio row. The row whose number matches the stored
     * method is checked, and the AUTO row also shows the method that auto currently resolves to.
     * The dialog is created before the rows so each row's listener can close it, and it is shown
     * only after all rows are added.
     */
    public void showCalcMethodDialog(Location location) {

        CalcMethodListBinding dialogBinding =
                CalcMethodListBinding.inflate(LayoutInflater.from(this));
        AlertDialog calcMethodsListDialog =
                new MaterialAlertDialogBuilder(this)
                        .setView(dialogBinding.getRoot())
                        .setNegativeButton(2132017244,
                                (dialog, which) -> {
                                }).create();
        for (CalculationMethod calc : CalculationMethod.values()) {
            CalcMethodItemBinding calcMethoditemBinding =
                    CalcMethodItemBinding.inflate(LayoutInflater.from(this));
            calcMethoditemBinding.methodRadio.setText(calc.getLabel());
            calcMethoditemBinding.methodRadio.setTag(calc.getNumber());
            // Read for each row; the default "0" means auto.
            String currentMode =
                    androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("perfcalc_method",
                            "0");
            // Example: with "0" stored, the AUTO row shows the label of Common.getAutoCalcMethod()
            // in brackets, and the number 0 checks the AUTO row as well.
            if (calc == CalculationMethod.AUTO && currentMode.equals("0")) {

                calcMethoditemBinding.autoMethodText.setText("(" + CalculationMethod.fromNumber(Common.getAutoCalcMethod()).getLabel() + ")");
                calcMethoditemBinding.autoMethodText.setVisibility(View.VISIBLE);
            } else {

                calcMethoditemBinding.autoMethodText.setVisibility(View.GONE);
            }
            if (calc == CalculationMethod.fromNumber(Integer.parseInt(currentMode))) {

                calcMethoditemBinding.methodRadio.setChecked(true);
            }
            // Tapping a row saves its tag as the method and redraws the times.
            calcMethoditemBinding.methodRadio.setOnClickListener(view ->
                    onCalcMethodSelected(location, calcMethodsListDialog,
                            view));
            dialogBinding.methodList.addView(calcMethoditemBinding.getRoot());
        }
        // Shown after the loop so the user never sees a partly filled list.
        calcMethodsListDialog.show();
    }

    /**
     * Opens the share screen for one hadith; hadeesHeading is the heading string id set in
     * updatePrayerTimesUi.
     */
    public void openHadeesShare(int hadeesNo, int hadeesHeading) {
        Intent intent = new Intent(this, ShareHadeesActivity.class);
        intent.putExtra("hadeesId", hadeesNo);
        intent.putExtra("hadeesHeading", hadeesHeading);
        // The date text is today's date formatted for the app language.
        intent.putExtra("messageDate",
                ArabicFontManager.formatDate(this, Calendar.getInstance(Locale.US)));
        startActivity(intent);
    }

    /**
     * Routes each known request code. Settings return refreshes the times; the network settings
     * check restarts the flow or leaves on cancel; permission screens rebuild the banner. Sign-in
     * success refreshes the header, favourites and the mosque request; a null response means the
     * user backed out. A picked map point becomes the stored map-mode location; cancelling brings
     * back the mode dialog.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RequestCodes.get("RC_APP_SETTINGS")) {

            refreshPrayerTimes();
        } else if (requestCode == RequestCodes.get("FROM_LOCATION_NETWORK_SETTINGS_CHECK_CODE")) {
            // Any result other than OK or CANCELED does nothing.
            if (resultCode == RESULT_OK) {

                LocationFlow.start(this);
            } else if (resultCode == RESULT_CANCELED) {

                finish();
            }
        } else if (requestCode == RequestCodes.get("PERMISSIONS_REQUEST_BATTERY_OPTIMIZE")
                || requestCode == RequestCodes.get("PERMISSIONS_REQUEST_SYSTEM_ALERT_WINDOW")
                || requestCode == RequestCodes.get("PERMISSIONS_REQUEST_SCHEDULE_EXACT_ALARM")) {

            // Battery, overlay and exact alarm screens all return here, and the banner is rebuilt
            // with a prompt.
            updatePermissionBanner(true);
        } else if (requestCode == RequestCodes.get("RC_SIGN_IN_FAVOURITE")) {

            // fromResultIntent gives null when the user backed out of sign-in, which the branch
            // below treats as a cancel.
            IdpResponse result =
                    IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {

                refreshAccountHeader();
                Common.syncFavourites(this, false);
                refreshAfterSignIn();
            } else if (result == null) {

                // Error code 1 and every other error code show the same message.
                Toast.makeText(this, "Sign in cancelled", Toast.LENGTH_SHORT).show();
            } else if (result.getError().getErrorCode() == 1) {

                Toast.makeText(this,
                        "Login Error! Please check your internet connection and try again",
                        Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(this,
                        "Login Error! Please check your internet connection and try again",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RequestCodes.get("MAP_POINT_PICKER")) {
            try {

                if (resultCode == RESULT_OK) {
                    // A null data intent or missing extra throws and is swallowed by the catch
                    // below, leaving the state unchanged.
                    Location location =
                            (Location) data.getParcelableExtra("LOCATION");
                    PreferenceStore.getInstance()
                            .put("PREFERRED_LOCATION_MODE",
                                    "LOCATION_MANUAL_MAP_MODE");
                    Common.refreshSchedules();
                    Common.saveLocation(location);
                    setLocationFromNetwork(location);
                } else {

                    // Without a picked point there is still no location, so the mode choice is
                    // offered again.
                    showLocationModeDialog();
                }
            } catch (Exception e) {

            }
        } else {

            // Codes not handled here go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back presses are handled by handleBackPress.
     */
    @Override
    public void onBackPressed() {

        handleBackPress();
    }

    /**
     * Setup order matters: the binding is set before any view access, WorkManager and the
     * networking client are initialised before refreshPrayerTimes can queue widget work or post
     * requests, and the view models and prayer settings are ready before the first refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before every other binding use below.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Initialises WorkManager through App Startup before the first refresh at 1832 can reach
        // the widget update calls.
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
        // The mosque request in fetchMosqueFinderRequest posts through AndroidNetworking, so it
        // must be initialised before any location is sent.
        AndroidNetworking.initialize(this, ApiClientFactory.createOkHttpClient());
        setupTheme(1);
        AppUtils.setStatusBarColor(this, ContextCompat.getColor(this,
                android.R.color.transparent));
        binding.navigationView.setNavigationItemSelectedListener(this);
        firebaseAuth = FirebaseAuth.getInstance();
        // ViewModelProvider keeps the same instances across configuration changes for this
        // activity.
        prayerViewModel =
                new ViewModelProvider(this).get(JamaatTimesViewModel.class);
        masjidViewModel =
                new ViewModelProvider(this).get(SearchViewModel.class);
        bindRamzanButtons();
        // Loads stored calculation settings before the first refresh draws any times.
        Common.applyPrayerSettings();
        Common.syncFavourites(this, false);
        setupNavigationMenu();
        binding.appBar.content.swipeRefresh.setOnRefreshListener(() -> onRefreshPrayerTimes());
        // First draw: shows the shimmer and starts whichever location path the stored mode
        // selects.
        refreshPrayerTimes();
        Common.refreshSchedules();
        binding.appBar.content.ramzanButton.setOnClickListener(view -> showRamzanMenu(view));
        Common.setShareText(getString(2132017479));
    }

    /**
     * Forwards location permission answers to LocationFlow. An empty permissions array, which is
     * what Android delivers when the request was interrupted, is ignored.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (permissions.length > 0) {

            LocationFlow.onPermissionsResult(this, requestCode, grantResults);
        }
    }

    /**
     * An immediate tick redraws the times and starts the minute loop; the header is refreshed
     * because the user may have signed in or out elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clockHandler.sendEmptyMessage(0);
        initTextToSpeech();
        refreshAccountHeader();
    }

    /**
     * Removing the pending tick stops redraws while the screen is hidden; the speech engine is
     * released and recreated on the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        clockHandler.removeMessages(0);
        textToSpeech.shutdown();
    }

    /**
     * Registering in onStart delivers any sticky HomeRefreshEvent at once, so a refresh posted
     * while the screen was stopped still runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the user's choice to the callback; Ok and Cancel map to onConfirm and cancel.
     */
    public void showConfirmDialog(MessageCallback callback) {
        new MaterialAlertDialogBuilder(this)
                .setMessage(getString(2132017760))
                .setPositiveButton("Ok", (dialog, which) -> callback.onConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.cancel())
                .show();
    }

    /**
     * Location flow callback. Auto-detected points go through the network path; a manually chosen
     * point is drawn at once, using the country found by name for the calculation method. The
     * manual flag is updated to match.
     */
    @Override
    public void onLocationChanged(boolean isAutoDetect, Location location,
                                  String address) {
        if (isAutoDetect) {

            setLocationFromNetwork(location);
            manualCityPickerMode = false;
        } else {
            // The country picks a country-specific calculation method; a name that CountryLookup
            // does not find gives null, which falls back to the default calculation.
            updatePrayerTimesUi(location, CountryLookup.findByName(address));
            manualCityPickerMode = true;
        }
    }

    /**
     * Background location can only be asked for after fine location, so without it the flow is
     * restarted. Otherwise an explanation dialog leads to the background request, while "NOT NOW"
     * only warns that notifications may fail.
     */
    public void showBackgroundLocationDialog() {

        if (!Common.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            LocationFlow.start(this);
        } else {
            BackgroundLocationDialogBinding dialogBinding =
                    (BackgroundLocationDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), 2131624169, null, false);
            new MaterialAlertDialogBuilder(this)
                    .setView(dialogBinding.getRoot())
                    .setPositiveButton("ALLOW ALL THE TIME",
                            (dialog, which) ->
                                    onSettingsAppRequest(dialog, which))
                    .setNegativeButton("NOT NOW",
                            (dialog, which) -> {
                                ToastUtils.showLong("Hadees, Jamaat & Prayer times notifications may not work properly due to missing background location permission");
                            })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Explains the location permission: the positive button restarts the flow, which asks for it,
     * and the negative button falls back to the saved location or leaves.
     */
    public void showLocationPermissionDialog() {
        LocationPermissionDialogBinding dialogBinding =
                (LocationPermissionDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), 2131624170, null, false);
        new MaterialAlertDialogBuilder(this)
                .setView(dialogBinding.getRoot())
                .setPositiveButton(2132017962,
                        (dialog, which) ->
                                onBackgroundLocationSettings(dialog, which))
                .setNegativeButton(2132017244,
                        (dialog, which) ->
                                onSkipLocationPermission(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Same shape as showConfirmDialog, with a different message resource.
     */
    public void showLogoutConfirmDialog(MessageCallback callback) {
        new MaterialAlertDialogBuilder(this)
                .setMessage(getString(2132017759))
                .setPositiveButton("OK", (dialog, which) -> callback.onConfirm())
                .setNegativeButton("CANCEL", (dialog, which) -> callback.cancel())
                .show();
    }

    /**
     * Shows a message resource with two choices: open this app's system settings, or defer, which
     * falls back to the saved location or leaves.
     */
    public void showMessageDialog(int message) {
        MessageDialogBinding dialogBinding = (MessageDialogBinding)
                DataBindingUtil.inflate(LayoutInflater.from(this), 2131624489, null, false);
        dialogBinding.messageText.setText(message);
        new MaterialAlertDialogBuilder(this)
                .setView(dialogBinding.getRoot())
                .setPositiveButton(2132018049,
                        (dialog, which) ->
                                openAppDetailsSettings(dialog, which))
                .setNegativeButton("NOT NOW",
                        (dialog, which) ->
                                onLocationPermissionDeniedLater(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Delivered on the main thread. Only the "UPDATE_HOME_SCREEN" action refreshes; a sticky event
     * stays in the bus, so it is delivered again on each onStart registration until it is removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateScreenByEventBus(HomeRefreshEvent homeRefreshEvent) {
        if (homeRefreshEvent.getAction().equals("UPDATE_HOME_SCREEN")) {

            refreshPrayerTimes();
        }
    }

    /**
     * Uses the shared settings message dialog with a location services message.
     */
    public void showLocationServicesMessage() {

        showMessageDialog(2132017214);
    }

    /**
     * Same dialog with a no-internet message.
     */
    public void showNoInternetMessage() {

        showMessageDialog(2132017482);
    }

    /**
     * Checks connectivity first; success goes to onMasjidFinderResult and failure offers a retry
     * with the same flag.
     */
    public void requestMasjidFinder(boolean fromFavourite) {

        ConnectivityDialogTask.create(this)
                .checkConnection()
                .addOnSuccessListener(granted -> onMasjidFinderResult(fromFavourite, granted))
                .addOnFailureListener(exception -> onLocationFetchFailed(fromFavourite, exception));
    }

    /**
     * Draws with no country, so the default calculation path is used.
     */
    public void updateLocation(Location location) {
        updatePrayerTimesUi(location, null);
    }

    /**
     * Redraws the whole prayer table for a location. It ends the loading state, draws the date
     * lines, highlights the row of the current prayer, fills every start and end time and starts
     * the hadith lookup for the current index. Slots are read by position: 0 sehri end, 1 fajr
     * start and isha end, 2 fajr end, 6 zohar start, 8 asr end and maghrib start, 11 isha start
     * and 14 tahajjud, so the list must have at least 15 entries.
     */
    public void updatePrayerTimesUi(Location location,
                                    Country country) {

        // Ends the loading state that refreshPrayerTimes started.
        binding.appBar.content.prayerTimesLayout.setVisibility(View.VISIBLE);
        binding.appBar.content.locationText.setVisibility(View.VISIBLE);
        binding.appBar.content.loadingShimmer.stopShimmer();
        binding.appBar.content.loadingShimmer.setVisibility(View.GONE);
        animateCurrentPrayerIndicator(location);
        ArrayList<Prayer> prayerTimes;
        // A known country selects its calculation method and the user's time format and Asr
        // method; otherwise today's times come from the default calculation.
        if (country != null) {

            prayerTimes = PrayerTimeCalculator.getPrayerTimesForCountry(Calendar.getInstance(Locale.US),
                    location.getLatitude(), location.getLongitude(), Common.getTimeFormat()
                    , Common.getAsrJuristicMethod(),
                    Common.resolveCalculationMethod(country));
        } else {

            prayerTimes = PrayerTimeCalculator.getTodayPrayerTimes(location.getLatitude(),
                    location.getLongitude());
        }
        HijrahDate hijrahDate =
                Common.getHijriDate(this, LocalDate.now(),
                        false);
        int hijrahDay = hijrahDate.get(ChronoField.DAY_OF_MONTH);
        int hijrahMonth =
                hijrahDate.get(ChronoField.MONTH_OF_YEAR);
        boolean showRamzanEntry = false;
        // The Ramadan entry is shown from Hijri 8/25 through all of month 9 up to 10/2.
        if ((hijrahMonth == 8 && hijrahDay >= 25)
                || hijrahMonth == 9
                || (hijrahMonth == 10 && hijrahDay <= 2)) {

            showRamzanEntry = true;
        }
        binding.appBar.content.ramzanButton.setVisibility(showRamzanEntry ? View.VISIBLE : View.GONE);
        binding.appBar.content.monthlyTimetableButton.setOnClickListener(view -> openMonthlyTimetable(view));
        binding.appBar.content.qiblahButton.setOnClickListener(view -> openQiblah(view));
        showIslamicDate(location);
        // With a null country this shows whatever resolveCalculationMethod returns for null.
        binding.drawerPanel.calcMethodText.setText(CalculationMethod.fromNumber(Common.resolveCalculationMethod(country)).getLabel());
        binding.drawerPanel.calcMethodRow.setOnClickListener(view -> onLocationCardClick(location, view));
        binding.drawerPanel.calcMethodButton.setOnClickListener(view -> onNearbyMasjidClick(location, view));
        Prayer prayer =
                PrayerTimeCalculator.getCurrentPrayer(location.getLatitude(),
                        location.getLongitude());
        // Each prayer row is either highlighted or reset on every draw, so an old highlight never
        // stays behind.
        if (prayer.getPrayerName()
                .equals("FAJR")) {

            binding.appBar.content.fajrRow.setBackgroundColor(getResources().getColor(2131100704));
            binding.appBar.content.fajrCell1.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.fajrCell2.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.fajrCell3.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.fajrCell4.setBackgroundColor(getResources().getColor(2131099759));
            tintTextViews(binding.appBar.content.fajrRow, 2131099746);
        } else {

            binding.appBar.content.fajrRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.fajrCell1.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.fajrCell2.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.fajrCell3.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.fajrCell4.setBackgroundColor(getResources().getColor(2131099864));

            tintTextViews(binding.appBar.content.fajrRow, 2131099684);
        }
        int currentCalcMethod;
        int currentIndex;
        // On Friday during Zohar the Juma row is highlighted instead of the Zohar row.
        if (LocalDate.now()
                .getDayOfWeek()
                .equals(DayOfWeek.FRIDAY)
                && prayer.getPrayerName().equals("ZOHAR")) {

            binding.appBar.content.jumaRow.setBackgroundColor(getResources().getColor(2131100704));
            binding.appBar.content.zoharRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.jumaCell1.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.jumaCell2.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.jumaCell3.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.jumaCell4.setBackgroundColor(getResources().getColor(2131099759));
            tintTextViews(binding.appBar.content.jumaRow, 2131099746);
            binding.appBar.content.zoharRow.setBackgroundColor(getResources().getColor(2131100710));

            binding.appBar.content.zoharCell1.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.zoharCell2.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.zoharCell3.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.zoharCell4.setBackgroundColor(getResources().getColor(2131099864));
            tintTextViews(binding.appBar.content.zoharRow, 2131099684);
            // The index and heading string id from this block are overridden below when the
            // current prayer is Asr (3), Maghrib (4) or Isha (5). Example: at Maghrib this block
            // sets 1, then the Maghrib branch sets 4.
            currentIndex = 2;
            currentCalcMethod = 2132017596;
        } else if (!prayer.getPrayerName().equals("ZOHAR")) {

            // Any prayer other than Zohar resets both the Zohar and Juma rows here; the matching
            // row is highlighted by a later block.
            binding.appBar.content.zoharRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.zoharCell1.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.zoharCell2.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.zoharCell3.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.zoharCell4.setBackgroundColor(getResources().getColor(2131099864));
            tintTextViews(binding.appBar.content.zoharRow, 2131099684);
            binding.appBar.content.jumaRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.jumaCell1.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.jumaCell2.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.jumaCell3.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.jumaCell4.setBackgroundColor(getResources().getColor(2131099864));
            tintTextViews(binding.appBar.content.jumaRow, 2131099684);
            currentCalcMethod = 2132017593;
            currentIndex = 1;
        } else {

            // Ordinary Zohar: the Zohar row is highlighted and the Juma row reset.
            binding.appBar.content.zoharRow.setBackgroundColor(getResources().getColor(2131100704));
            binding.appBar.content.jumaRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.zoharCell1.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.zoharCell3.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.zoharCell2.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.zoharCell4.setBackgroundColor(getResources().getColor(2131099759));
            tintTextViews(binding.appBar.content.zoharRow, 2131099746);

            binding.appBar.content.jumaRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.jumaCell1.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.jumaCell2.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.jumaCell3.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.jumaCell4.setBackgroundColor(getResources().getColor(2131099864));
            tintTextViews(binding.appBar.content.jumaRow, 2131099684);
            currentIndex = 2;
            currentCalcMethod = 2132017596;
        }
        // Each later block assigns both index and heading only when it matches, which keeps the
        // values from the Zohar block otherwise.
        if (prayer.getPrayerName().equals("ASR")) {

            binding.appBar.content.asrRow.setBackgroundColor(getResources().getColor(2131100704));
            binding.appBar.content.asrCell1.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.asrCell2.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.asrCell3.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.asrCell4.setBackgroundColor(getResources().getColor(2131099759));
            tintTextViews(binding.appBar.content.asrRow, 2131099746);
            currentCalcMethod = 2132017592;
            currentIndex = 3;
        } else {

            binding.appBar.content.asrRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.asrCell1.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.asrCell2.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.asrCell3.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.asrCell4.setBackgroundColor(getResources().getColor(2131099864));
            tintTextViews(binding.appBar.content.asrRow, 2131099684);
        }
        if (prayer.getPrayerName()
                .equals("MAGHRIB")) {

            binding.appBar.content.maghribRow.setBackgroundColor(getResources().getColor(2131100704));
            binding.appBar.content.maghribCell1.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.maghribCell2.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.maghribCell3.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.maghribCell4.setBackgroundColor(getResources().getColor(2131099759));
            tintTextViews(binding.appBar.content.maghribRow, 2131099746);
            currentCalcMethod = 2132017595;
            currentIndex = 4;
        } else {

            binding.appBar.content.maghribRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.maghribCell1.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.maghribCell2.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.maghribCell3.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.maghribCell4.setBackgroundColor(getResources().getColor(2131099864));
            tintTextViews(binding.appBar.content.maghribRow, 2131099684);
        }
        if (prayer.getPrayerName()
                .equals("ISHA")) {

            binding.appBar.content.ishaRow.setBackgroundColor(getResources().getColor(2131100704));
            binding.appBar.content.ishaCell1.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.ishaCell2.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.ishaCell3.setBackgroundColor(getResources().getColor(2131099759));
            binding.appBar.content.ishaCell4.setBackgroundColor(getResources().getColor(2131099759));
            tintTextViews(binding.appBar.content.ishaRow, 2131099746);
            currentCalcMethod = 2132017594;
            currentIndex = 5;
        } else {

            binding.appBar.content.ishaRow.setBackgroundColor(getResources().getColor(2131100710));
            binding.appBar.content.ishaCell1.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.ishaCell2.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.ishaCell3.setBackgroundColor(getResources().getColor(2131099864));
            binding.appBar.content.ishaCell4.setBackgroundColor(getResources().getColor(2131099864));
            tintTextViews(binding.appBar.content.ishaRow, 2131099684);
        }

        binding.appBar.content.fajrStartTime.setText((prayerTimes.get(1).getPrayerTimeNS()));
        binding.appBar.content.fajrEndTime.setText((prayerTimes.get(2).getPrayerTimeNS()));
        binding.appBar.content.ishraqTime.setText((prayerTimes.get(3).getPrayerTimeNS()));
        binding.appBar.content.chashtTime.setText((prayerTimes.get(4).getPrayerTimeNS()));
        binding.appBar.content.zawalTime.setText((prayerTimes.get(5).getPrayerTimeNS()));
        binding.appBar.content.zoharStartTime.setText((prayerTimes.get(6).getPrayerTimeNS()));
        // Asr start is computed twice, once with the Hanafi method (1) and once with the Shafi
        // method (0), so both can be shown whatever the user's setting is.
        ArrayList<Prayer> jamaatTimesHanafi =
                PrayerTimeCalculator.getPrayerTimesWithFormat(Calendar.getInstance(Locale.US),
                        location.getLatitude(), location.getLongitude(),
                        Common.getTimeFormat(), 1);
        binding.appBar.content.asrHanafiStartTime.setText((jamaatTimesHanafi.get(7).getPrayerTimeNS()));
        ArrayList<Prayer> jamaatTimesShafi =
                PrayerTimeCalculator.getPrayerTimesWithFormat(Calendar.getInstance(Locale.US),
                        location.getLatitude(), location.getLongitude(),
                        Common.getTimeFormat(), 0);
        binding.appBar.content.asrShafiStartTime.setText((jamaatTimesShafi.get(7).getPrayerTimeNS()));
        binding.appBar.content.zoharEndTime.setText((prayerTimes.get(7).getPrayerTimeNS()));
        binding.appBar.content.hanafiAsrTime.setText((jamaatTimesHanafi.get(7).getPrayerTimeNS()));
        binding.appBar.content.shafiAsrTime.setText((jamaatTimesShafi.get(7).getPrayerTimeNS()));
        binding.appBar.content.asrEndTime.setText((prayerTimes.get(8).getPrayerTimeNS()));
        // Asr's end (slot 8) doubles as Maghrib's start.
        binding.appBar.content.maghribStartTime.setText((prayerTimes.get(8).getPrayerTimeNS()));
        binding.appBar.content.maghribEndTime.setText((prayerTimes.get(9).getPrayerTimeNS()));
        binding.appBar.content.awwabeenTime.setText((prayerTimes.get(10).getPrayerTimeNS()));
        binding.appBar.content.ishaStartTime.setText((prayerTimes.get(11).getPrayerTimeNS()));
        binding.appBar.content.ishaTime.setText((prayerTimes.get(11).getPrayerTimeNS()));
        // Slot 1, Fajr's start, is also shown as Isha's end.
        binding.appBar.content.ishaEndTime.setText((prayerTimes.get(1).getPrayerTimeNS()));
        binding.appBar.content.tahajjudTime.setText((prayerTimes.get(14).getPrayerTimeNS()));
        // Slot 0 is shown as the end of sehri.
        binding.appBar.content.sehriEndTime.setText((prayerTimes.get(0).getPrayerTimeNS()));

        // The hadith lookup runs on a background executor and completes this source; the
        // completion listener then binds the card on the main thread.
        TaskCompletionSource source = new TaskCompletionSource();
        // Copied to new locals because currentIndex and currentCalcMethod are assigned more than
        // once, and lambdas can only capture effectively final variables.
        int i = currentIndex;
        AppUtils.getExecutor().execute(() -> loadIslamicDate(i, source));
        int heading = currentCalcMethod;
        // Bound to the activity, so a lookup that finishes after the activity stops does not touch
        // the views.
        source.getTask()
                .addOnCompleteListener(this, task -> bindDailyContent(heading, i, task));

        updateAutoModeLabel();
        // No prompt here, so the details sheet is not reopened on every minute tick; prompts come
        // only after permission results.
        updatePermissionBanner(false);
        // Stops any pull-to-refresh spinner left running once the table has been redrawn.
        binding.appBar.content.swipeRefresh.setRefreshing(false);
    }
}
