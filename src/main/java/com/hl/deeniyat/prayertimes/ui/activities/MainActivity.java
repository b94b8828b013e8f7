/*
 * Drives the main prayer-times screen: it resolves a location from one of three modes (GPS, a
 * point picked on a map, or a chosen city), computes the day's prayer times and Hijri date from
 * it, and fills the layout through the main binding. When online, the location also goes to the
 * app's server, which returns a cached vicinity label and a mosque count; reverse geocoding is the
 * fallback for the label, and the mosque-count reply is handled by SignInResponseHandler. Location
 * mode, the saved location, the vicinity cache and user state live in Common, PreferenceStore and
 * SharedPreferences, which other screens read too. restoreLocation is the common entry point,
 * called from onCreate, pull-to-refresh, the settings result and download callbacks. The
 * navigation drawer opens settings, help, sharing and account actions.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import databinding.ActivityMainBinding;
import databinding.AboutAppBinding;
import databinding.BackgroundLocationBinding;
import databinding.CalcMethodItemBinding;
import databinding.CitySearchBinding;
import databinding.DateAdjustBinding;
import databinding.HelpDialogBinding;
import databinding.InfoDialogBinding;
import databinding.JuristicDialogBinding;
import databinding.LocationChooserBinding;
import databinding.LocationOptionsBinding;
import databinding.ManualCityBinding;
import databinding.MasjidDialogBinding;
import databinding.MessageDialogBinding;
import databinding.TaqweemAlertBinding;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.LinearLayoutManager;

import helpers.AppUtils;
import helpers.DeveloperPageOpener;
import helpers.RateAppHelper;
import helpers.RequestCodes;
import helpers.ShareDialogBuilder;
import helpers.StorePageOpener;

import prayer.CalculationMethod;
import prayer.CountryResolver;
import prayer.LocationCallback;
import prayer.LocationSettingsChecker;
import prayer.PrayerTimeCalculator;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.n_2;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Country;
import com.hl.deeniyat.prayertimes.model.MosqueFinderRequest;
import com.hl.deeniyat.prayertimes.model.NominatimResponse;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.model.Vicinity;
import com.hl.deeniyat.prayertimes.settings.SettingsActivity;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

import language.ArabicTextFormatter;
import language.ConfirmDialogBuilder;
import language.ConfirmDialogListener;
import language.DateTextHelper;
import language.LanguageCode;
import language.TypefaceSpan;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import storage.PreferenceStore;

import entities.LanguageItem;
import network.ApiService;
import callbacks.MessageCallback;
import viewmodels.JamaatTimesViewModel;
import viewmodels.SearchViewModel;
import base.BaseActivity;
import services.DownloadDialogs;
import services.NetworkSession;
import tracking.SessionTracker;

/**
 * Besides the drawer listener, the two overridden callbacks onCitySelected and onLocationResult
 * receive a chosen city and a resolved location. CitySearchAdapter is given this activity
 * directly.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, LocationCallback {
    /**
     * Set true by SignInResponseHandler after a successful server reply. While it is false, a
     * finished download in showCityPickerSettings reloads the location instead of opening the
     * masjid finder list.
     */
    boolean masjidFinderMode = false;
    /**
     * Becomes true only on the country-based branch of onLocationResult, and is reset by onRefresh
     * and by the other branch. openFullMonth forwards it to the full-month screen.
     */
    private boolean manualCityMode = false;
    private JamaatTimesViewModel calendarViewModel;
    private SearchViewModel searchViewModel;
    /**
     * Holds the open city search dialog, or null. onCityCancel and onCitySelected clear it, so
     * onCityDismiss reopens the mode chooser only for a dismissal that neither of them has already
     * handled.
     */
    private AlertDialog cityPickerDialog;

    /**
     * Holds the vicinity last read from cache or received from the server or from reverse
     * geocoding. It can be null, and it is passed to the full-month screen.
     */
    private Vicinity vicinity;
    ActivityMainBinding binding;
    /**
     * A new engine is created on every resume and shut down on every pause, so the speak button
     * uses the instance from the latest resume.
     */
    private TextToSpeech tts;
    private FirebaseAuth auth;
    /**
     * City and country text for the current location. It is set from Common on restore and from
     * the selected city, and is forwarded to the full-month screen.
     */
    private String currentCityCountry;


    /**
     * Refreshes the address label from the cache, then branches on the stored mode. Auto mode asks
     * for location permission and shows the first-run alert. Other modes reuse the saved location,
     * recomputing times and starting the vicinity and mosque lookups. With no saved location the
     * mode chooser opens, so the user has to pick a source before any times appear.
     */
    private void restoreLocation() {
        loadSavedVicinity();
        if (Common.getLocationMode().equals("LOCATION_AUTO_MODE")) {
            PermissionHelper.requestLocationPermission(this);
            showTaqweemAlert();
        } else {
            if (Common.getSavedLocation() != null) {
                updatePrayerTimes(Common.getSavedLocation());
                updateLocationSource(Common.getSavedLocation());
                showTaqweemAlert();
                currentCityCountry = Common.getCityCountry();
            } else {
                showLocationModeDialog();
            }
        }
    }


    /**
     * The info icon shows the second argument in a dialog. An empty text removes the click
     * listener, so a blank label does nothing when tapped.
     */
    private void showAddress(String vicinityText, String countryCode) {
        binding.appBarMain.content.addressText.setText(vicinityText);
        binding.appBarMain.content.addressInfo.setOnClickListener(TextUtils.isEmpty(vicinityText) ? null : clickedView -> showInfoDialog(countryCode, clickedView));
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. Whatever the app-details settings screen returns, the result triggers a new
     * location permission request.
     */
    ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSettingsResult);

    /**
     * This is the success path of the current-location request. It first starts the vicinity and
     * mosque lookups, then marks the mode as auto and persists the fix so later launches and
     * offline refreshes can reuse it, and finally recomputes the times.
     */
    private void onLocationAcquired(Location location) {
        updateLocationSource(location);
        PreferenceStore.getInstance().putString("PREFERRED_LOCATION_MODE", "LOCATION_AUTO_MODE");
        Common.saveLocation(location);
        updatePrayerTimes(location);
    }

    /**
     * The language is set inside the init callback because the engine can only be configured after
     * it reports its status. If the status is ERROR, the language is left unset.
     */
    private void initTts() {
        tts = new TextToSpeech(this, status -> {
            if (status != TextToSpeech.ERROR) {
                tts.setLanguage(Locale.forLanguageTag(DateTextHelper.getLanguage()));
            }
        });
    }

    /**
     * Runs only after the auth sign-out succeeds. It hides the drawer header fields and the admin
     * button, and clears the stored admin flag and user data before onLoggedOut runs.
     */
    private void onSignOutSuccess(Void v) {
        View headerView = binding.navView.getHeaderView(0);
        TextView txtName = headerView.findViewById(R.id.txt_name);
        TextView txtMail = headerView.findViewById(R.id.txt_mail);
        headerView.findViewById(R.id.ll_signup).setVisibility(View.GONE);
        txtName.setVisibility(View.GONE);
        txtMail.setVisibility(View.GONE);
        Toast.makeText(this, "Logout successful", Toast.LENGTH_SHORT).show();
        binding.appBarMain.adminButton.setVisibility(View.GONE);
        Common.setAdmin(false);
        Common.clearUserData();
        onLoggedOut();
    }

    private void onSettingsResult(ActivityResult result) {
        PermissionHelper.requestLocationPermission(this);
    }

    /**
     * Online, the location starts two asynchronous steps: the vicinity lookup and the token and
     * mosque-count registration. Offline, the country code comes from the mobile network ISO code,
     * and is only stored when it is non-empty. Times are then computed locally, and the address
     * label and its info action are cleared because no vicinity can be fetched.
     */
    private void updateLocationSource(Location location) {
        if (Common.isOnline()) {
            fetchFromVicinityLocation(location);
            fetchPrayerTimes(location);
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getNetworkCountryIso();
            if (!TextUtils.isEmpty(countryCodeValue)) {
                Common.setCountryCode(countryCodeValue);
            }
            updatePrayerTimes(location);
            binding.appBarMain.content.addressInfo.setOnClickListener(null);
            binding.appBarMain.content.addressText.setText("");
        }
    }

    /**
     * Pull-to-refresh handler. The spinner stops immediately rather than after the asynchronous
     * lookups finish. manualCityMode is reset so the full-month screen is not told the city mode
     * is in use.
     */
    private void onRefresh() {
        restoreLocation();
        binding.appBarMain.content.swipeRefresh.setRefreshing(false);
        updateModeLabel();
        Common.clearCache();
        manualCityMode = false;
    }

    /**
     * Fills the drawer header from the signed-in user and makes the sign-up row trigger logout.
     * With no user nothing changes here; hiding the fields on logout is done by onSignOutSuccess.
     */
    private void updateUserHeader() {
        View headerView = binding.navView.getHeaderView(0);
        TextView txtName = headerView.findViewById(R.id.txt_name);
        TextView txtMail = headerView.findViewById(R.id.txt_mail);
        FirebaseUser currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            txtName.setText(currentUser.i1());
            txtMail.setText(currentUser.j1());
            txtName.setVisibility(View.VISIBLE);
            txtMail.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.ll_signup).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.ll_signup).setOnClickListener(this::onLogoutClick);
        }
    }

    /**
     * Positive-button handler of the juristic dialog. The checked radio's label decides the value:
     * the text "Hanafi" stores "1", anything else stores "0". commit writes synchronously, so
     * Common.refreshPrayerSettings reads the new value before recreate rebuilds the screen with
     * it.
     */
    private void saveJuristicMethod(
            JuristicDialogBinding juristicDialogBinding, SharedPreferences preferences,
            DialogInterface dialog, int which
    ) {
        int checkedRadioButtonId = juristicDialogBinding.juristicGroup.getCheckedRadioButtonId();
        RadioButton rb = juristicDialogBinding.getRoot().findViewById(checkedRadioButtonId);

        if (rb.getText().equals("Hanafi")) {
            preferences.edit().putString("perf_asr_juristic_calc_methods", "1").commit();
        } else {
            preferences.edit().putString("perf_asr_juristic_calc_methods", "0").commit();
        }
        Common.refreshPrayerSettings();
        dialog.dismiss();
        recreate();
    }

    /**
     * Applies the app font to each top-level drawer item and to each item of every non-empty
     * submenu.
     */
    private void setupNavigation() {
        binding.navView.setNavigationItemSelectedListener(this);
        Menu menu = binding.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);

            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    DateTextHelper.applyFont(subMenuItem);
                }
            }
            DateTextHelper.applyFont(menuItem);
        }
    }

    /**
     * The masjid finder and favourite buttons both lead to showCityPickerSettings, behind the
     * automode_enabled flag. The Qibla button opens its own screen.
     */
    private void bindClickListeners() {
        binding.appBarMain.content.masjidFinderButton.setOnClickListener(this::onLocationChooserClick);
        binding.appBarMain.content.qiblahButton.setOnClickListener(this::openQibla);
        binding.appBarMain.content.favouriteButton.setOnClickListener(this::onFavouriteClick);
    }

    /**
     * Opens a mail chooser addressed to the support address from resources. When no installed app
     * handles a mailto intent, it opens a store listing for a mail app instead.
     */
    private void sendFeedbackEmail(View view) {
        Intent emailintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.mailto), null));
        if (emailintent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(emailintent, "Send Email..."));
        } else {
            emailintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gm"));
            startActivity(emailintent);

        }
    }

    /**
     * ACTION_DIAL only fills in the dialer and places no call, so no call permission is needed.
     */
    private void dialSupport(View view) {
        Intent helplint = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1 555 010 0100"));
        startActivity(helplint);
    }

    /**
     * The subject is the app name followed by " v" and the installed version name. A missing email
     * client is reported by a toast. A failure to read the package info skips sending entirely,
     * because that exception is thrown before startActivity.
     */
    private void sendEmailWithVersion(View view) {
        Intent emailintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.mailto), null));
        try {
            emailintent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            startActivity(Intent.createChooser(emailintent, "Send Email..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no Email clients installed.", Toast.LENGTH_SHORT).show();
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void openStorePage(View view) {
        Intent likeintent = new Intent();
        likeintent.setAction(Intent.ACTION_VIEW);
        likeintent.setData(Uri.parse(getString(R.string.google_store)));
        startActivity(likeintent);
    }

    private void showLocationModes(View view) {
        showLocationModeDialog();
    }

    /**
     * Each card handler starts its action before dismissing the chooser.
     */
    private void onAutoLocationClick(AlertDialog dialog, View view) {
        PermissionHelper.requestLocationPermission(this);
        dialog.dismiss();
    }

    /**
     * Passing true means cancelling the city search brings this chooser back.
     */
    private void onCityPickClick(AlertDialog dialog, View view) {
        showCityPicker(view, true);
        dialog.dismiss();
    }

    /**
     * The chosen point comes back in onActivityResult under MAP_POINT_PICKER.
     */
    private void onMapPickClick(AlertDialog dialog, View view) {
        AppUtils.startForResult(this, MapPointPickerActivity.class, RequestCodes.of("MAP_POINT_PICKER"));
        dialog.dismiss();
    }

    /**
     * Button handler whose label showLocationModeDialog sets. Permission granted and no mode yet:
     * it requests location, which leads to auto mode. No permission and no mode: the activity
     * closes, since nothing can be shown. A mode already stored: the chooser just closes. No
     * branch matches a granted permission with a stored mode other than these cases.
     */
    private void onLocationDialogAction(AlertDialog dialog, View view) {
        if (androidx.core.content.e_2.b(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(Common.getLocationMode())) {
            PermissionHelper.requestLocationPermission(this);
            dialog.dismiss();
        } else if (androidx.core.content.e_2.b(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(Common.getLocationMode())) {
            finish();
        } else if (!TextUtils.isEmpty(Common.getLocationMode())) {
            dialog.dismiss();
        }
    }

    /**
     * The picker holds an offset from zero, so adding minVal back gives the signed adjustment.
     * apply updates the in-memory preferences at once, so updateIslamicDate reads the new value
     * straight away.
     */
    private void saveDateAdjustment(
            SharedPreferences preferences, DateAdjustBinding dateAdjustBinding,
            int minVal, Location location, DialogInterface dialog, int which
    ) {
        preferences.edit()
                .putInt("pref_islamic_date_adjustment", (dateAdjustBinding.numberPicker.getValue() + minVal))
                .apply();
        updateIslamicDate(location);
    }

    /**
     * With showLocationMode true, cancelling the picker reopens the location mode chooser, so the
     * user is not left without a mode.
     */
    private void showCityPicker(View view, boolean showLocationMode) {
        CitySearchBinding searchLayoutBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.city_search, null, false);
        LinearLayoutManager llmgr = new LinearLayoutManager(this);
        llmgr.S2(true);
        searchLayoutBinding.cityList.setLayoutManager(llmgr);
        CitySearchAdapter adapter = new CitySearchAdapter(MainActivity.this, showLocationMode);
        searchLayoutBinding.cityList.setAdapter(adapter);
        // The Done key only hides the keyboard; results already update on every keystroke through
        // the text watcher.
        searchLayoutBinding.searchInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager mgr = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        searchLayoutBinding.searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each change filters the adapter locally and also starts a new view-model search with
            // the same text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = String.valueOf(s);
                adapter.filter(query);
                Bundle bundle = new Bundle();
                bundle.putString("SearchQuery", query);
                searchViewModel.search(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus is requested first because the input method only opens for a focused view.
        searchLayoutBinding.searchInput.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(searchLayoutBinding.searchInput, InputMethodManager.SHOW_IMPLICIT);
        // Observers left by an earlier picker are removed, so only this dialog's adapter receives
        // pages.
        if (searchViewModel.results != null) {
            searchViewModel.results.removeObservers(this);
        }
        // results is observed only after search(null) runs, so the observer attaches to whatever
        // that call has set up.
        searchViewModel.search(null);

        searchViewModel.results.observe(this, pagingData -> onCitySearchReady(adapter, searchLayoutBinding, pagingData)
        );

        // The cancel and dismiss handlers both receive showLocationMode. Storing the dialog in
        // cityPickerDialog lets onCityDismiss recognise a dismissal already handled by cancel or
        // by a selection.
        cityPickerDialog = new F4.b_2(this)
                .setView(searchLayoutBinding.getRoot().getRootView())
                .b(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCityCancel(showLocationMode, dialog, which))
                .E(dialog -> onCityDismiss(showLocationMode, dialog))
                .q();
    }

    /**
     * The picker uses non-negative indices from 0 to max minus min, labelled min plus index. For
     * example, with min -2 and max 2 the labels run from -2 to 2, and a stored adjustment of 1
     * selects index 3. The first parameter is the stored adjustment passed in by
     * updateIslamicDate.
     */
    private void showDateAdjustDialog(int finalIslamicDay, SharedPreferences preferences, Location location,
                                      View v
    ) {
        int valueFinal = getResources().getInteger(R.integer.date_adjust_max);
        int minVal = getResources().getInteger(R.integer.date_adjust_min);
        DateAdjustBinding dateAdjustBinding = DateAdjustBinding.inflate(getLayoutInflater());
        dateAdjustBinding.titleText.setText(getResources().getString(R.string.adjust_hijri));
        dateAdjustBinding.numberPicker.setMinValue(0);
        dateAdjustBinding.numberPicker.setMaxValue(valueFinal - minVal);
        dateAdjustBinding.numberPicker.setWrapSelectorWheel(true);
        dateAdjustBinding.numberPicker.setValue(finalIslamicDay - minVal);
        String[] dayVals = new String[(valueFinal - minVal) + 1];
        for (int x = 0; x <= valueFinal - minVal; x++) {
            dayVals[x] = String.valueOf(minVal + x);
        }
        dateAdjustBinding.numberPicker.setDisplayedValues(dayVals);

        new F4.b_2(this, R.style.AlertDialogCustom)
                .setView(dateAdjustBinding.getRoot())
                .L(R.string.adjust_hijri_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> saveDateAdjustment(preferences, dateAdjustBinding, minVal, location, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .q();
    }

    /**
     * Shows the given text with an Ok button whose handler only closes the dialog.
     */
    private void showInfoDialog(String address, View v) {
        InfoDialogBinding infoDialogBinding = InfoDialogBinding.inflate(LayoutInflater.from(this));
        infoDialogBinding.messageText.setText(address);
        new F4.b_2(this)
                .setView(infoDialogBinding.getRoot())
                .h("Ok", (dialog, which) -> {
                })
                .b(false)
                .q();
    }

    private void onLogoutClick(View v) {
        signOut();
    }

    private void onLocationModeOk(DialogInterface dialog, int which) {
        showLocationModeDialog();
    }

    /**
     * Behind the automode_enabled flag. City-picker mode first shows an explanatory dialog whose
     * OK opens the location mode chooser. Other modes go straight to the download step in
     * showCityPickerSettings, without the favourite flag.
     */
    private void onLocationChooserClick(View view) {
        if (getResources().getBoolean(R.bool.automode_enabled)) {
            if (Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {
                ViewDataBinding manualCityBinding = ManualCityBinding.inflate(getLayoutInflater(), null, false);
                new F4.b_2(this)
                        .setView(manualCityBinding.getRoot())
                        .m("OK", this::onLocationModeOk)
                        .h("CANCEL", (dialog, which) -> {
                        })
                        .q();
            } else {
                showCityPickerSettings(false);
            }
        } else {
            Toast.makeText(MainActivity.this, "Temporarily unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    private void openQibla(View v) {
        startActivity(new Intent(this, QiblahActivity.class));
    }

    /**
     * Signed-in users go to the download step with the favourite flag. Anyone else is sent to sign
     * in under RC_SIGN_IN_FAVOURITE, and onActivityResult opens the masjid finder after a
     * successful sign-in.
     */
    private void onFavouriteClick(View view) {
        if (getResources().getBoolean(R.bool.automode_enabled)) {
            if (auth.getCurrentUser() != null) {
                showCityPickerSettings(true);
            } else {
                Common.startSignIn(this, RequestCodes.of("RC_SIGN_IN_FAVOURITE"));
            }
        } else {
            Toast.makeText(MainActivity.this, "Temporarily unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the messaging token under GOOGLE_TOKEN, then posts the location to the mosque finder
     * endpoint with the client and messaging tokens as headers. The auth header is added only for
     * a non-empty user token, so an anonymous device still registers and gets a mosque count.
     */
    private void registerDeviceTokens(Location location, String token, String tokenDevice) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppUtils.getContext());
        prefs.edit().putString("GOOGLE_TOKEN", tokenDevice).apply();
        MosqueFinderRequest mosqueFinderRequest = Common.createMosqueFinderRequest();

        mosqueFinderRequest.setLatitude(location.getLatitude());
        mosqueFinderRequest.setLongitude(location.getLongitude());

        try {
            ANRequest.PostRequestBuilder signragequest = AndroidNetworking.post(getString(R.string.server_base_url) + getString(R.string.mosque_finder_endpoint))
                    .addJSONObjectBody(new JSONObject(AppUtils.getGson().toJson(mosqueFinderRequest)))
                    .addHeaders("x-client-token", Common.getClientToken())
                    .addHeaders("x-firebase-messaging-token", tokenDevice);
            if (!TextUtils.isEmpty(token)) {
                signragequest.addHeaders("x-firebase-auth-token", token);
            }
            // SignInResponseHandler receives the same user token, so admin rights are only granted
            // for a request that carried one.
            signragequest.build().getAsObject(Response.class, new SignInResponseHandler(MainActivity.this, token));

        } catch (Exception ex) {
            // Building the JSON body can throw. The progress view then gets the same e() call the
            // response handler makes, and no request is sent.
            binding.appBarMain.content.mosqueCountProgress.e();
            ex.printStackTrace();
        }
    }

    /**
     * The radio's tag holds the method id set in showCalcMethodDialog. commit writes
     * synchronously, so updatePrayerTimes already sees the new method.
     */
    private void onCalcMethodSelected(Location location, AlertDialog dialog, View view) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("perfcalc_method", String.valueOf(view.getTag()))
                .commit();
        updatePrayerTimes(location);
        dialog.cancel();
    }

    /**
     * Fallback after a failed vicinity lookup. Auto mode shows no address at all. Other modes show
     * whatever loadSavedVicinity finds: the cached vicinity, or the city text in city-picker mode.
     */
    private void resetLocationLabel() {
        if (Common.getLocationMode().equals("LOCATION_AUTO_MODE"))

        {
            binding.appBarMain.content.addressInfo.setOnClickListener(null);
            binding.appBarMain.content.addressText.setText("");
        } else

        {
            loadSavedVicinity();
        }
    }


    private void requestBackgroundLocation(DialogInterface dialog, int which) {
        PermissionHelper.requestBackgroundLocationPermission(this);
    }

    private void requestLocationAgain(DialogInterface dialog, int which) {
        PermissionHelper.requestLocationPermission(this);
    }

    /**
     * Cancel handler of the permission prompt. It acts only while fine location is still denied,
     * and tries the last known fix first, then the saved location. With neither available the
     * activity closes, because no times could be computed.
     */
    private void onLocationDenied(DialogInterface dialog, int which) {
        if (!Common.hasPermission(MainActivity.this, "android.permission.ACCESS_FINE_LOCATION")) {
            Location editor = Common.getLastLocation();
            if (editor == null && Common.getSavedLocation() == null) {
                finish();
            } else if (editor == null && Common.getSavedLocation() != null) {
                ToastUtils.s("You are viewing prayer timings based on previously allowed location access");

                updatePrayerTimes(Common.getSavedLocation());
            } else {
                ToastUtils.s("You are viewing prayer timings based on previously allowed location access");

                updatePrayerTimes(editor);
            }
        }
    }

    /**
     * The settings screen is launched through settingsLauncher, so returning from it re-requests
     * the permission in onSettingsResult.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myIntent.setData(Uri.fromParts("package", getPackageName(), null));
        settingsLauncher.launch(myIntent);
        dialog.dismiss();
    }

    /**
     * Unlike onLocationDenied, this falls back only to the last known fix, not to the saved
     * location; with no fix the activity closes.
     */
    private void onPermissionDenied(DialogInterface dialog, int which) {
        if (!Common.hasPermission(MainActivity.this, "android.permission.ACCESS_FINE_LOCATION")) {
            Location editor = Common.getLastLocation();
            if (editor == null) {
                finish();
            } else {
                ToastUtils.s("You are viewing prayer timings based on previously allowed location access");

                updatePrayerTimes(editor);
            }
        }
    }

    /**
     * Passing the lifecycle ties the paging data to the activity. The hint text is replaced once
     * paging data arrives.
     */
    private void onCitySearchReady(
            CitySearchAdapter adapter, CitySearchBinding searchLayoutBinding,
            PagingData cityItemSource
    ) {
        adapter.submitData(getLifecycle(), cityItemSource);
        searchLayoutBinding.hintText.setText("Enter your City");
    }

    /**
     * When opened from the mode chooser, cancelling reopens it. Clearing the field afterwards
     * keeps the following dismiss callback from opening it a second time.
     */
    private void onCityCancel(boolean showLocationMode, DialogInterface dialog, int which) {
        if (showLocationMode)
            showLocationModeDialog();
        cityPickerDialog = null;
    }

    /**
     * Reopens the chooser only if this dialog is still the stored one, which excludes dialogs
     * closed by cancel or by a city selection.
     */
    private void onCityDismiss(boolean showLocationMode, DialogInterface dialog) {
        if (showLocationMode && dialog == cityPickerDialog)
            showLocationModeDialog();
    }

    /**
     * Success handler of the download step. When masjidFinderMode is set, it opens the masjid
     * finder list, carrying whether the user came from favourites. Otherwise it reloads the
     * location.
     */
    private void onLocationFetched(boolean fromFavourite, Boolean accepted) {
        if (masjidFinderMode) {
            Intent intent = new Intent(MainActivity.this, MasjidFinderListActivity.class);
            intent.putExtra("FROM_FAVORITE", fromFavourite);
            AppUtils.startIntent(MainActivity.this, intent, false);
        } else {
            restoreLocation();
        }
    }

    private void onRetryClick(boolean fromFavourite, DialogInterface dialog, int which) {
        showCityPickerSettings(fromFavourite);
    }

    /**
     * The exception is not shown to the user. Retry restarts the whole download step with the same
     * favourite flag.
     */
    private void showRetryDialog(boolean fromFavourite, Exception e) {
        AppUtils.showErrorDialog(this,
                "Retry",
                (dialog, which) -> onRetryClick(fromFavourite, dialog, which),
                "Cancel",
                null
        );
    }


    /**
     * Passes the current vicinity, the city text and manualCityMode to the full-month screen; any
     * of them may be null or false.
     */
    private void openFullMonth(View v) {
        Intent fullMonth = new Intent(MainActivity.this, FullMonthPrayerTimeActivity.class);
        fullMonth.putExtra("VICINITY", vicinity);
        fullMonth.putExtra("CURRENT_CITY_COUNTRY", currentCityCountry);
        fullMonth.putExtra("LOCATION_MANUAL_CITY_PICKER_MODE", manualCityMode);
        AppUtils.startIntent(this, fullMonth, false);
    }

    private void openCitySearch(View v) {
        showCityPicker(v, false);
    }

    private void onCalcMethodLabelClick(Location location, View v) {
        showCalcMethodDialog(location);
    }

    private void onCalcMethodTextClick(Location location, View v) {
        showCalcMethodDialog(location);
    }

    /**
     * Runs on the background executor started by updatePrayerTimesForCountry. Today's Hijri month
     * and day, together with the prayer slot number from 1 to 5, select the hadees. setResult
     * completes the task, whose listener then fills the hadees card on the main thread.
     */
    private void computeHijriDate(int finalIslamicMonth, TaskCompletionSource<LanguageItem> taskCompletionSource) {
        HijrahDate islamicDateObject = Common.toHijrahDate(MainActivity.this, LocalDate.now(), false);
        taskCompletionSource.setResult(calendarViewModel.getHadees(islamicDateObject.get(ChronoField.MONTH_OF_YEAR), islamicDateObject.get(ChronoField.DAY_OF_MONTH), finalIslamicMonth));
    }

    /**
     * The text and image share buttons both end up here with the same arguments: the item's id and
     * the heading string resource held in finalIslamicMonth.
     */
    private void shareHadeesText(LanguageItem languageItem, int finalIslamicMonth, View v) {
        shareHadees(languageItem.getId(), finalIslamicMonth);
    }

    private void shareHadeesImage(LanguageItem languageItem, int finalIslamicMonth, View v) {
        shareHadees(languageItem.getId(), finalIslamicMonth);
    }

    /**
     * Receives the prayer slot number from 1 to 5 and passes it on as HADEES_NO_OF_DAY.
     */
    private void openHadees(int finalIslamicMonth, View v) {
        Intent intent = new Intent(MainActivity.this, AllHadeesActivity.class);
        intent.putExtra("HADEES_NO_OF_DAY", finalIslamicMonth);
        startActivity(intent);
    }

    /**
     * Called with the heading string resource first and the slot number second. A null item leaves
     * the previous hadees and its button listeners in place. Arabic text goes through
     * ArabicTextFormatter; other languages get the app typeface span. A type of "Q" selects the
     * quote label instead of the hadees label.
     */
    private void onHadeesLoaded(int finalIslamicMonth, int finalIslamicDay, Task<LanguageItem> task) {
        LanguageItem languageItem = task.getResult();
        if (languageItem != null) {
            binding.appBarMain.content.hadeesHeading.setText(finalIslamicMonth);
            if (DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ARABIC.getCode())) {
                binding.appBarMain.content.hadeesText.setText(ArabicTextFormatter.format(languageItem.getText()));
            } else {
                binding.appBarMain.content.hadeesText.setText(DateTextHelper.applySpan(languageItem.getText(), new TypefaceSpan(DateTextHelper.getTypeface())));
            }
            String narrator = languageItem.getType();

            binding.appBarMain
                    .content.hadeesSourceLabel.setText(DateTextHelper.fromHtml(getString(narrator.equals("Q") ? R.string.quote_hadees_text : R.string.hadees_text)));
            binding.appBarMain.content.hadeesReference.setText(DateTextHelper.fromHtml(languageItem.getReference()));

            binding.appBarMain.content.shareHadeesButton.setOnClickListener(v -> shareHadeesText(languageItem, finalIslamicMonth, v));
            binding.appBarMain.content.shareHadeesImageButton.setOnClickListener(v -> shareHadeesImage(languageItem, finalIslamicMonth, v));
            binding.appBarMain.content.allHadeesButton.setOnClickListener(v -> openHadees(finalIslamicDay, v));
        }
    }

    /**
     * Forwards the user's auth token so the registration request can carry it.
     */
    private void onFirebaseTokenLoaded(Location location, GetTokenResult taskFirebaseUser) {
        registerFcmToken(location, taskFirebaseUser.getToken());
    }

    /**
     * The server logout and the auth sign-out run independently. The screen is reset only when the
     * auth sign-out succeeds, whatever the server returns.
     */
    private void signOut() {
        ApiService.auth().logout().enqueue(new retrofit2.Callback<Response>() {
            @Override
            public void onFailure(retrofit2.Call<Response> call, Throwable th) {

            }

            @Override
            public void onResponse(retrofit2.Call<Response> call, retrofit2.Response<Response> response) {

            }
        });

        AuthUI.getInstance().signOut(MainActivity.this).addOnSuccessListener(MainActivity.this, this::onSignOutSuccess);
    }

    /**
     * Mode values other than the three listed leave the label text unchanged. The button opens the
     * chooser whatever the mode.
     */
    private void updateModeLabel() {
        View.OnClickListener locationChooserClick = this::showLocationModes;
        switch (Common.getLocationMode()) {
            case "LOCATION_AUTO_MODE":
                binding.appBarMain.content.locationModeText.setText("Auto(GPS)");
                break;
            case "LOCATION_MANUAL_MAP_MODE":
                binding.appBarMain.content.locationModeText.setText("Map");
                break;
            case "LOCATION_MANUAL_CITY_PICKER_MODE":
                binding.appBarMain.content.locationModeText.setText("City");

                break;
        }

        binding.appBarMain.content.locationModeButton.setOnClickListener(locationChooserClick);
    }

    /**
     * Highlights the card of the stored mode. When permission is already granted but no mode is
     * stored, the auto card is highlighted and the button reads "Ok", which matches the branch in
     * onLocationDialogAction that requests location. Clicking a card or the button acts on the
     * dialog created here.
     */
    private void showLocationModeDialog() {
        LocationChooserBinding lcb = LocationChooserBinding.inflate(LayoutInflater.from(this));
        if (Common.getLocationMode().equals("LOCATION_AUTO_MODE")) {
            lcb.autoCard.setCardBackgroundColor(getResources().getColor(R.color.cardViewColor));
        } else if (Common.getLocationMode().equals("LOCATION_MANUAL_MAP_MODE")) {
            lcb.mapCard.setCardBackgroundColor(getResources().getColor(R.color.cardViewColor));
        } else if (Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {
            lcb.cityCard.setCardBackgroundColor(getResources().getColor(R.color.cardViewColor));
        }
        if (androidx.core.content.e_2.b(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(Common.getLocationMode())) {
            lcb.cancelButton.setText("Ok");
            lcb.autoCard.setCardBackgroundColor(getResources().getColor(R.color.cardViewColor));
        } else {
            lcb.cancelButton.setText("Cancel");
        }
        AlertDialog dialog = new F4.b_2(this)
                .setView(lcb.getRoot())
                .b(false)
                .q();
        lcb.autoCard.setOnClickListener(view -> onAutoLocationClick(dialog, view));
        lcb.cityCard.setOnClickListener(view -> onCityPickClick(dialog, view));
        lcb.mapCard.setOnClickListener(view -> onMapPickClick(dialog, view));
        lcb.cancelButton.setOnClickListener(view -> onLocationDialogAction(dialog, view));
    }

    /**
     * Reports a reverse-geocoded vicinity to the server with the client token and language; the
     * screen does not depend on the outcome.
     */
    private void postVicinity(Vicinity vicinity1) {
        ApiService.vicinity().saveVicinity(vicinity1, Common.getClientToken(), Common.getLanguage()).enqueue(new retrofit2.Callback<Response>() {
            @Override
            public void onFailure(retrofit2.Call<Response> call, Throwable th) {

            }

            @Override
            public void onResponse(retrofit2.Call<Response> call, retrofit2.Response<Response> response) {
                if (response.isSuccessful()) {
                    Response vicinity_response = response.body();
                }
            }
        });
    }

    /**
     * City-picker mode shows the city and country text from Common. Other modes show the cached
     * vicinity, but only when it has a place with an OSM id; otherwise the label and its info
     * action are cleared.
     */
    private void loadSavedVicinity() {
        if (!Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {
            vicinity = (Vicinity) AppUtils.readCache("VICINITY", Vicinity.class);
            if (vicinity != null && vicinity.getPlace() != null && vicinity.getPlace().getOsmId() != null) {
                showAddress(Common.getVicinityText(vicinity), Common.getVicinityDetails(vicinity));
            } else {
                binding.appBarMain.content.addressInfo.setOnClickListener(null);
                binding.appBarMain.content.addressText.setText("");
            }
        } else {
            showAddress(Common.getCityCountry(), Common.getCityCountry());
        }
    }

    /**
     * Reverse-geocodes the fix with the Nominatim service (jsonv2 format, English) and turns the
     * reply into a Vicinity. The vicinity is cached together with its own coordinates, the country
     * code is updated and the times are recomputed. It is sent to the server only when it carries
     * an OSM id. Any failure falls back to resetLocationLabel.
     */
    private void fetchVicinityFromNominatim(Location currentLocation) {
        ApiService.nominatim().reverseGeocode(currentLocation.getLatitude(), currentLocation.getLongitude(), "jsonv2", "en")
                .enqueue(new retrofit2.Callback<n_2>() {
                    @Override
                    public void onFailure(retrofit2.Call<n_2> call, Throwable th) {
                        resetLocationLabel();

                    }

                    @Override
                    public void onResponse(retrofit2.Call<n_2> call, retrofit2.Response<n_2> response) {
                        if (response.isSuccessful()) {
                            NominatimResponse responseNominatim = AppUtils.getGson().fromJson(response.body(), NominatimResponse.class);
                            Vicinity vicinity = Common.toVicinity(currentLocation.getLatitude(), currentLocation.getLongitude(), responseNominatim);
                            MainActivity.this.vicinity = vicinity;
                            AppUtils.writeCache("VICINITY", vicinity);
                            Common.setCountryCode(vicinity.getPlace().getCountryCode());
                            AppUtils.writeCache("VICINITY_LAT", vicinity.getLat());
                            AppUtils.writeCache("VICINITY_LON", vicinity.getLon());
                            loadSavedVicinity();
                            updatePrayerTimes(currentLocation);

                            if (vicinity.getPlace().getOsmId() != null) {
                                postVicinity(vicinity);
                            } else {
                                resetLocationLabel();
                            }


                        } else {
                            resetLocationLabel();
                        }
                    }
                });
    }

    /**
     * Reuses the cached vicinity when the fix is close to where it was fetched. Otherwise it asks
     * the server, and if the server has no vicinity for the point, it falls back to reverse
     * geocoding. A successful lookup also refreshes the country code and recomputes the times.
     */
    public void fetchFromVicinityLocation(Location a) {
        Double lat = (Double) AppUtils.readCache("VICINITY_LAT", Double.class);
        Double lon = (Double) AppUtils.readCache("VICINITY_LON", Double.class);
        Double distance = null;
        if (lat != null && lon != null) {
            Location vicinityLocation = new Location("");
            vicinityLocation.setLatitude(lat);
            vicinityLocation.setLongitude(lon);
            // distanceTo returns metres. For example, a fix 60 m from the cached point reuses the
            // cache, while one 150 m away asks the server again.
            distance = (double) a.distanceTo(vicinityLocation);
        }
        // Only ask the server again when there is no cached vicinity or it is more than 100 m away
        if (distance == null || distance > 100) {
            ApiService.vicinity().getVicinity(a.getLatitude(), a.getLongitude(), Common.getClientToken(), Common.getLanguage()).enqueue(
                    new retrofit2.Callback<Response>() {
                        @Override
                        public void onFailure(retrofit2.Call<Response> call, Throwable th) {
                            resetLocationLabel();
                        }

                        @Override
                        public void onResponse(retrofit2.Call<Response> call, retrofit2.Response<Response> response) {
                            if (response.isSuccessful()) {
                                Response vicinity_response = response.body();
                                // A missing "vicinity" entry parses to null, which sends the
                                // lookup on to reverse geocoding. The field is assigned before the
                                // null check.
                                Vicinity vicinity = AppUtils.getGson().fromJson(vicinity_response.getResult().r("vicinity"), Vicinity.class);
                                MainActivity.this.vicinity = vicinity;
                                if (vicinity != null) {
                                    AppUtils.writeCache("VICINITY", vicinity);
                                    Common.setCountryCode(vicinity.getPlace().getCountryCode());
                                    // This path caches the queried fix as the reference point,
                                    // while the reverse-geocoding path caches the vicinity's own
                                    // coordinates.
                                    AppUtils.writeCache("VICINITY_LAT", a.getLatitude());
                                    AppUtils.writeCache("VICINITY_LON", a.getLongitude());
                                    loadSavedVicinity();
                                    updatePrayerTimes(a);
                                } else {
                                    fetchVicinityFromNominatim(a);
                                }

                            } else {
                                resetLocationLabel();
                            }
                        }
                    }
            );
        } else {
            loadSavedVicinity();
        }
    }

    /**
     * Reloads prayer settings and queues both widget workers before fetching a fix. The success
     * handler runs onLocationAcquired; a failure only shows a toast. When location services are
     * off, the settings check either re-requests permission or closes the activity.
     */
    @SuppressLint("MissingPermission")
    public void requestCurrentLocation() {
        Common.refreshPrayerSettings();
        PrayerTimesWidgetWorker.enqueue(this);
        PrayerTimesWidgetWorker3.enqueue(this);
        if (Common.isLocationEnabled()) {
            Common.getCurrentLocation()
                    .addOnSuccessListener(this::onLocationAcquired)
                    .addOnFailureListener(e -> ToastUtils.s("Could not detect your location, please try again"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Common.hasPermission(MainActivity.this, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                    SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
                    int noBackgroundAccessCounterValue = prefs.getInt("noBackgroundAccessCounter", -1);
                    // The counter starts from the default -1, so the first call stores 0 and
                    // prompts. Calls 2 to 15 store 1 to 14 without prompting, and the 16th call
                    // stores 15 and prompts again, so the request repeats every 15th call while
                    // background access stays denied.
                    prefs.edit().putInt("noBackgroundAccessCounter", ++noBackgroundAccessCounterValue).apply();
                    if (noBackgroundAccessCounterValue % 15 == 0) {
                        PermissionHelper.requestBackgroundLocationPermission(this);
                    }
                }
            }
        } else {
            // Location services are off here, so the settings checker decides the outcome: on
            // success location permission is requested again, and on failure the activity closes
            // with a long toast.
            LocationSettingsChecker.with(this).check(new LocationSettingsChecker.LocationSettingsCallback() {
                @Override
                public void onLocationSettingsOk() {

                    PermissionHelper.requestLocationPermission(MainActivity.this);

                }

                @Override
                public void onLocationSettingsFailed() {
                    Toast.makeText(MainActivity.this, "Could not activate your location services, please make sure your app is allowed to access your location", Toast.LENGTH_LONG).show();
                    finish();
                }
            });

        }
    }

    /**
     * In auto and map modes the mosque count is hidden and a progress view is shown while the
     * request runs. In city mode "**" is shown immediately. The device's messaging token is
     * fetched first, because the registration request sends it as a header; if that fetch fails,
     * no request is made.
     */
    public void registerFcmToken(Location location, String token) {
        if (Common.getLocationMode().equals("LOCATION_AUTO_MODE") || Common.getLocationMode().equals("LOCATION_MANUAL_MAP_MODE")) {
            binding.appBarMain.content.mosqueCountText.setVisibility(View.GONE);
            binding.appBarMain.content.mosqueCountProgress.h();
        } else {
            binding.appBarMain.content.mosqueCountText.setVisibility(View.VISIBLE);
            binding.appBarMain.content.mosqueCountText.setText("**");
        }
        FirebaseMessaging
                .getInstance()
                .getToken()
                .addOnSuccessListener(MainActivity.this, (tokenDevice) -> registerDeviceTokens(location, token, tokenDevice))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        binding.appBarMain.content.mosqueCountProgress.e();
                        ToastUtils.t("Unable to detect your device");
                    }
                });
    }

    /**
     * Builds one radio row for each CalculationMethod, tagging it with the method id. The stored
     * "perfcalc_method" defaults to "0". When it is "0", the AUTO row also shows the method Common
     * resolves automatically. The row whose method matches the stored id is checked. Choosing a
     * row stores its tag, recomputes the times and cancels the dialog.
     */
    public void showCalcMethodDialog(Location location) {
        LocationOptionsBinding locationOptionsBinding = LocationOptionsBinding.inflate(LayoutInflater.from(this));
        AlertDialog alertDialog = new F4.b_2(this)
                .setView(locationOptionsBinding.getRoot())
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .create();
        for (CalculationMethod calculationSource : CalculationMethod.values()) {
            CalcMethodItemBinding rowBinding = CalcMethodItemBinding.inflate(LayoutInflater.from(this));
            rowBinding.methodRadio.setText(calculationSource.getTitle());
            rowBinding.methodRadio.setTag(calculationSource.getId());
            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            String currentCalcMethod = preferences.getString("perfcalc_method", "0");
            if (calculationSource == CalculationMethod.AUTO && currentCalcMethod.equals("0")) {
                rowBinding.autoMethodText.setText("(" + CalculationMethod.fromId(Common.getAutoCalcMethod()).getTitle() + ")");
                rowBinding.autoMethodText.setVisibility(View.VISIBLE);
            } else {
                rowBinding.autoMethodText.setVisibility(View.GONE);
            }
            if (calculationSource == CalculationMethod.fromId(Integer.parseInt(currentCalcMethod))) {
                rowBinding.methodRadio.setChecked(true);
            }
            rowBinding.methodRadio.setOnClickListener(v -> onCalcMethodSelected(location, alertDialog, v));
            locationOptionsBinding.methodContainer.addView(rowBinding.getRoot());
        }

        alertDialog.show();
    }

    /**
     * Despite the parameter names, the first value is the hadees id and the second the heading
     * string resource, as passed by the share handlers. The message date is today's date formatted
     * by DateTextHelper.
     */
    public void shareHadees(int finalIslamicMonth, int finalIslamicDay) {
        Intent intent = new Intent(this, ShareHadeesActivity.class);
        intent.putExtra("hadeesId", finalIslamicMonth);
        intent.putExtra("hadeesHeading", finalIslamicDay);
        intent.putExtra("messageDate", DateTextHelper.formatMessageDate(this, Calendar.getInstance(Locale.US)));
        startActivity(intent);
    }

    /**
     * Ok calls confirm and Cancel calls cancel on the supplied callback.
     */
    public void showConfirmDialog(final MessageCallback mc) {
        new F4.b_2(this)
                .f(getString(R.string.permision_message))
                .m("Ok", (d, i) -> mc.confirm())
                .h("Cancel", (d, i) -> mc.cancel())
                .q();
    }

    /**
     * Fine location must be granted before background access can be asked for, so without it the
     * normal permission request runs instead. "NOT NOW" only warns that notifications may not work
     * properly.
     */
    public void showBackgroundLocationDialog() {
        if (!Common.hasPermission(MainActivity.this, "android.permission.ACCESS_FINE_LOCATION")) {
            PermissionHelper.requestLocationPermission(this);
        } else {
            BackgroundLocationBinding backgroundLocationBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.background_location, null, false);
            new F4.b_2(this)
                    .setView(backgroundLocationBinding.getRoot())
                    .m("ALLOW ALL THE TIME", this::requestBackgroundLocation)
                    .h("NOT NOW", (d, i) -> ToastUtils.s("Hadees, Jamaat & Prayer times notifications may not work properly due to missing background location permission"))
                    .b(false)
                    .q();
        }
    }

    /**
     * Yes asks for location permission again; Cancel falls back to a stored location or closes the
     * screen, as onLocationDenied describes.
     */
    public void showLocationPermissionDialog() {
        MasjidDialogBinding masjidDialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.masjid_dialog, null, false);
        new F4.b_2(this)
                .setView(masjidDialogBinding.getRoot())
                .setPositiveButton(R.string.yes, this::requestLocationAgain)
                .setNegativeButton(R.string.cancel, this::onLocationDenied)
                .b(false)
                .q();
    }

    public void showSaveDialog(final MessageCallback mc) {
        new F4.b_2(this)
                .f(getString(R.string.masjid_confirmation_message))
                .m("OK", (d, i) -> mc.confirm())
                .h("CANCEL", (d, i) -> mc.cancel())
                .q();

    }

    /**
     * Shared by the location-service and battery prompts, which differ only in the message
     * resource. "Go to settings" leads back through settingsLauncher; "NOT NOW" falls back as
     * onPermissionDenied describes.
     */
    public void showPermissionRationale(int resourceId) {
        MessageDialogBinding messageDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.message_dialog, null, false);
        messageDialogBinding.messageText.setText(resourceId);
        new F4.b_2(this)
                .setView(messageDialogBinding.getRoot())
                .setPositiveButton(R.string.go_to_settings, this::openAppSettings)
                .h("NOT NOW", this::onPermissionDenied)
                .b(false)
                .q();
    }

    public void showLocationServiceDialog() {
        showPermissionRationale(R.string.location_service_message);
    }

    public void showBatteryDialog() {
        showPermissionRationale(R.string.battery_permission_rationale_message);
    }

    /**
     * The download step must succeed before either the masjid finder list or a location reload
     * happens. A failure offers a retry with the same favourite flag.
     */
    public void showCityPickerSettings(boolean fromFavourite) {

        DownloadDialogs.with(this).setup().start().addOnSuccessListener(available -> onLocationFetched(fromFavourite, available)).addOnFailureListener(fail -> showRetryDialog(fromFavourite, fail));

    }

    /**
     * Always marks the finder as opened from favourites; it is used after a successful favourite
     * sign-in.
     */
    public void openMasjidFinder() {
        Intent intent = new Intent(MainActivity.this, MasjidFinderListActivity.class);
        intent.putExtra("FROM_FAVORITE", true);
        AppUtils.startIntent(MainActivity.this, intent, false);
    }

    /**
     * Shown only while the user has not opted out and the first-time flag is still true. OK stores
     * the checkbox state, and the callback set on the dialog stores the first-time flag as false.
     * Once that flag is false, the alert stays hidden whatever the checkbox held.
     */
    public void showTaqweemAlert() {
        boolean showTaqweemAlert = PreferenceStore.getInstance().getBoolean("PREF_TAQWEEM_ALERT", false);
        boolean isFirstTime = PreferenceStore.getInstance().getBoolean("PREF_IS_FIRST_TIME_TAQWEEM_ALERT", true);

        if (!showTaqweemAlert && isFirstTime) {
            TaqweemAlertBinding taqweemAlertBinding = TaqweemAlertBinding.inflate(getLayoutInflater(), null, false);
            new F4.b_2(this)
                    .setView(taqweemAlertBinding.getRoot())
                    .m("OK", (d, i) -> PreferenceStore.getInstance().putBoolean("PREF_TAQWEEM_ALERT", taqweemAlertBinding.dontShowAgainCheck.isChecked()))
                    .F((d) -> PreferenceStore.getInstance().putBoolean("PREF_IS_FIRST_TIME_TAQWEEM_ALERT", false))
                    .q()
                    .getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * A null country selects the coordinate-only calculation in updatePrayerTimesForCountry.
     */
    public void updatePrayerTimes(Location location) {
        updatePrayerTimesForCountry(location, null);
    }

    /**
     * Computes today's list of prayer times, rebinds the date, method and hadees controls, and
     * highlights the current prayer. The later steps depend on it: a background task loads the
     * hadees for the prayer slot, and the speak button reads that hadees aloud. The list is read
     * by fixed index, so the calculator must return at least 15 entries.
     */
    public void updatePrayerTimesForCountry(Location location, Country resultCountry) {
        // With a country, the calculation uses today's date, the stored settings and offsets, and
        // the country's method. Without one, the calculator's coordinate-only overload is used.
        ArrayList<Prayer> prayerListToday = resultCountry != null ? PrayerTimeCalculator.calculateForCountry(
                Calendar.getInstance(Locale.US),
                location.getLatitude(),
                location.getLongitude(),
                Common.getPrayerSettings(),
                Common.getOffsets(),
                Common.getCalcMethod(resultCountry)) : PrayerTimeCalculator.calculate(location.getLatitude(), location.getLongitude());
        binding.appBarMain.content.fullMonthButton.setOnClickListener(this::openFullMonth);
        binding.appBarMain.content.citySearchButton.setOnClickListener(this::openCitySearch);
        updateIslamicDate(location);
        binding.appBarMain.content.calcMethodText.setText(CalculationMethod.fromId(Common.getCalcMethod(resultCountry)).getTitle());
        binding.appBarMain.content.calcMethodIcon.setOnClickListener(view -> onCalcMethodLabelClick(location, view));
        binding.appBarMain.content.calcMethodLayout.setOnClickListener(view -> onCalcMethodTextClick(location, view));


        // Besides colouring, this chain picks the hadees slot and heading. The ZOHAR branch sets
        // slot 2, and its else branch sets the default slot 1 with the Fajr heading; the later
        // ASR, MAGHRIB and ISHA branches overwrite it. For example, when the current prayer is
        // ASR, the Zohar else branch first sets 1, then the ASR branch sets 3 with the Asr
        // heading. When it is FAJR, the value stays 1.
        Prayer currentPrayer = PrayerTimeCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());
        int islamicDay;
        int islamicMonth;
        if (currentPrayer.getPrayerName().equals("FAJR")) {
            binding.appBarMain.content.fajrLabel.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
            binding.appBarMain.content.fajrTime.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
        } else {
            binding.appBarMain.content.fajrLabel.setTextColor(getResources().getColor(R.color.tableTextColor));
            binding.appBarMain.content.fajrTime.setTextColor(getResources().getColor(R.color.tableTextColor));
        }
        if (currentPrayer.getPrayerName().equals("ZOHAR")) {
            binding.appBarMain.content.zoharLabel.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
            binding.appBarMain.content.zoharTime.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
            islamicDay = 2;
            islamicMonth = R.string.zoher_hadees;
        } else {
            binding.appBarMain.content.zoharLabel.setTextColor(getResources().getColor(R.color.tableTextColor));
            binding.appBarMain.content.zoharTime.setTextColor(getResources().getColor(R.color.tableTextColor));
            islamicDay = 1;
            islamicMonth = R.string.fajar_hadees;
        }

        if (currentPrayer.getPrayerName().equals("ASR")) {
            binding.appBarMain.content.asrLabel.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
            binding.appBarMain.content.asrTime.setTextColor(getResources().getColor(R.color.colorPrimaryRed));

            islamicDay = 3;
            islamicMonth = R.string.asr_hadees;
        } else {
            binding.appBarMain.content.asrLabel.setTextColor(getResources().getColor(R.color.tableTextColor));
            binding.appBarMain.content.asrTime.setTextColor(getResources().getColor(R.color.tableTextColor));
        }

        if (currentPrayer.getPrayerName().equals("MAGHRIB")) {
            binding.appBarMain.content.maghribLabel.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
            binding.appBarMain.content.maghribTime.setTextColor(getResources().getColor(R.color.colorPrimaryRed));

            islamicDay = 4;
            islamicMonth = R.string.maghrib_hadees;
        } else {
            binding.appBarMain.content.maghribLabel.setTextColor(getResources().getColor(R.color.tableTextColor));
            binding.appBarMain.content.maghribTime.setTextColor(getResources().getColor(R.color.tableTextColor));
        }

        if (currentPrayer.getPrayerName().equals("ISHA")) {
            binding.appBarMain.content.ishaLabel.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
            binding.appBarMain.content.ishaTime.setTextColor(getResources().getColor(R.color.colorPrimaryRed));

            islamicDay = 5;
            islamicMonth = R.string.isha_hadees;
        } else {
            binding.appBarMain.content.ishaLabel.setTextColor(getResources().getColor(R.color.tableTextColor));
            binding.appBarMain.content.ishaTime.setTextColor(getResources().getColor(R.color.tableTextColor));
        }

        // Index map used below: 0 imsak, 1 fajr (also shown as sehri end), 2 sunrise, 3 ishraq, 4
        // chasht, 5 zawal, 6 zohar, 7 asr, 8 sunset (also iftar), 9 after sunset, 10 maghrib, 11
        // isha (also isha start), 14 tahajjud.
        binding.appBarMain.content.fajrTime.setText(prayerListToday.get(1).getPrayerTimeNS());
        binding.appBarMain.content.sunriseTime.setText(prayerListToday.get(2).getPrayerTimeNS());
        binding.appBarMain.content.ishraqTime.setText(prayerListToday.get(3).getPrayerTimeNS());
        binding.appBarMain.content.chashtTime.setText(prayerListToday.get(4).getPrayerTimeNS());
        binding.appBarMain.content.zawalTime.setText(prayerListToday.get(5).getPrayerTimeNS());
        binding.appBarMain.content.zoharTime.setText(prayerListToday.get(6).getPrayerTimeNS());

        // Asr is computed twice more with a fixed juristic value. The list built with 1 fills both
        // Hanafi Asr fields and the list built with 0 fills both Shafi fields, while the main Asr
        // field uses today's list and the stored setting.
        ArrayList<Prayer> prayerListTomorrow = PrayerTimeCalculator.calculateWithJuristic(Calendar.getInstance(Locale.US),
                location.getLatitude(),
                location.getLongitude(),
                Common.getPrayerSettings(),
                1);
        binding.appBarMain.content.asrHanafiTime.setText(prayerListTomorrow.get(7).getPrayerTimeNS());

        ArrayList<Prayer> prayerListYesterday = PrayerTimeCalculator.calculateWithJuristic(Calendar.getInstance(Locale.US),
                location.getLatitude(),
                location.getLongitude(),
                Common.getPrayerSettings(),
                0);
        binding.appBarMain.content.asrShafiTime.setText(prayerListYesterday.get(7).getPrayerTimeNS());
        binding.appBarMain.content.asrTime.setText(prayerListToday.get(7).getPrayerTimeNS());

        binding.appBarMain.content.tableAsrHanafiTime.setText(prayerListTomorrow.get(7).getPrayerTimeNS());

        binding.appBarMain.content.tableAsrShafiTime.setText(prayerListYesterday.get(7).getPrayerTimeNS());

        binding.appBarMain.content.sunsetTime.setText(prayerListToday.get(8).getPrayerTimeNS());
        binding.appBarMain.content.iftarTime.setText(prayerListToday.get(8).getPrayerTimeNS());

        binding.appBarMain.content.afterSunsetTime.setText(prayerListToday.get(9).getPrayerTimeNS());

        binding.appBarMain.content.maghribTime.setText(prayerListToday.get(10).getPrayerTimeNS());

        binding.appBarMain.content.ishaStartTime.setText(prayerListToday.get(11).getPrayerTimeNS());
        binding.appBarMain.content.ishaTime.setText(prayerListToday.get(11).getPrayerTimeNS());

        binding.appBarMain.content.sehriEndTime.setText(prayerListToday.get(1).getPrayerTimeNS());

        binding.appBarMain.content.tahajjudTime.setText(prayerListToday.get(14).getPrayerTimeNS());
        binding.appBarMain.content.imsakTime.setText(prayerListToday.get(0).getPrayerTimeNS());
        TaskCompletionSource<LanguageItem> taskCompletionSource = new TaskCompletionSource<>();
        // Despite the names, finalIslamicMonth gets the slot number 1 to 5 and finalIslamicDay the
        // heading string resource; the two calls below rely on this order.
        int finalIslamicMonth = islamicDay;
        int finalIslamicDay = islamicMonth;
        AppUtils.getExecutor().execute(() -> computeHijriDate(finalIslamicMonth, taskCompletionSource));

        // The listener is tied to the activity, so it is dropped when the activity stops, and it
        // runs on the main thread where views can be updated.
        taskCompletionSource.getTask().addOnCompleteListener(MainActivity.this, task -> onHadeesLoaded(finalIslamicDay, finalIslamicMonth, task));

        // Reads the hadees of the day aloud
        this.binding.appBarMain.content.speakHadeesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Voice voice = null;

                // Each supported language code picks a fixed voice with its locale. "MNI" uses the
                // same Malayalam voice as "ML".
                if (DateTextHelper.getLanguage().equals("EN")) {
                    voice = new Voice("en-us-x-iol-local", Locale.US, 400, 200, false, null);
                } else if (DateTextHelper.getLanguage().equals("UR")) {
                    Locale loc = new Locale("ur", "PK");
                    voice = new Voice("ur-pk-x-urm-local", loc, 400, 200, false, null);
                } else if (DateTextHelper.getLanguage().equals("HI")) {
                    Locale loc = new Locale("hi", "IN");
                    voice = new Voice("hi-in-x-hid-network", loc, 400, 200, true, null);
                } else if (DateTextHelper.getLanguage().equals("GU")) {
                    Locale loc = new Locale("gu", "IN");
                    voice = new Voice("gu-in-x-gum-local", loc, 400, 200, false, null);
                } else if (DateTextHelper.getLanguage().equals("TA")) {
                    Locale loc = new Locale("ta", "IN");
                    voice = new Voice("ta-in-x-tag-local", loc, 400, 200, false, null);
                } else if (DateTextHelper.getLanguage().equals("ML")) {
                    Locale loc = new Locale("ml", "IN");
                    voice = new Voice("ml-in-x-mlm-network", loc, 400, 200, false, null);
                } else if (DateTextHelper.getLanguage().equals("MNI")) {
                    Locale loc = new Locale("ml", "IN");
                    voice = new Voice("ml-in-x-mlm-network", loc, 400, 200, false, null);
                }

                // Languages without a branch keep the voice set up for the language in initTts.
                if (voice != null)
                    tts.setVoice(voice);
                // QUEUE_FLUSH stops any hadees still being read before starting the new one; the
                // heading and the text are joined with no separator.
                tts.speak((binding.appBarMain.content.hadeesHeading.getText() + "" + binding.appBarMain.content.hadeesText.getText()), TextToSpeech.QUEUE_FLUSH, null, "HADEES");
                tts.getVoice();
            }
        });
        // Every recalculation ends by resetting the mode label and stopping the refresh spinner.
        updateModeLabel();
        binding.appBarMain.content.swipeRefresh.setRefreshing(false);
    }

    /**
     * A null token task means there is no signed-in session, and registration then runs without an
     * auth token. Only a successful token result triggers registration, through an activity-scoped
     * listener.
     */
    public void fetchPrayerTimes(Location location) {
        Task<GetTokenResult> taskFirebaseUserLiveData = NetworkSession.getIdToken();
        if (taskFirebaseUserLiveData == null) {
            registerFcmToken(location, null);
        } else {
            taskFirebaseUserLiveData.addOnSuccessListener(MainActivity.this,
                    (GetTokenResult resultDevice) -> onFirebaseTokenLoaded(location, resultDevice)
            );
        }
    }

    /**
     * Handles drawer selections. Every item, including ones with no branch here, closes the drawer
     * and reports the selection as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rate) {
            RateAppHelper.rate();
        } else if (id == R.id.apps) {
            DeveloperPageOpener.with(this).setUrl("https://play.google.com/store/apps/developer?id=Example+Developer").open();
        } else if (id == R.id.juristic) {
            JuristicDialogBinding juristicDialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.juristic_dialog, null, false);
            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
            // A missing preference counts as "1", so the Hanafi radio is checked by default,
            // matching the value saveJuristicMethod stores for Hanafi.
            String juristicCalcMethod = preferences.getString("perf_asr_juristic_calc_methods", "1");

            if (juristicCalcMethod.equals("1"))
                juristicDialogBinding.hanafiRadio.setChecked(true);
            else
                juristicDialogBinding.shafiRadio.setChecked(true);
            new F4.b_2(this)
                    .setView(juristicDialogBinding.getRoot().getRootView())
                    .setPositiveButton(R.string.yes, (dialog, which) -> saveJuristicMethod(juristicDialogBinding, preferences, dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .q();
        } else if (id == R.id.storeapp) {
            StorePageOpener
                    .with(this)
                    .setUrl(getString(R.string.google_store))
                    .open();
        } else if (id == R.id.settings) {
            // The settings result comes back as RC_APP_SETTINGS, which makes onActivityResult
            // reload the location.
            AppUtils.startForResult(this, SettingsActivity.class, RequestCodes.of("RC_APP_SETTINGS"));
        } else if (id == R.id.nearby) {
            Intent intent = new Intent(MainActivity.this, HelpRequestActivity.class);
            startActivity(intent);
        } else if (id == R.id.logout) {
            ConfirmDialogBuilder
                    .with(this)
                    .setPositiveText(R.string.yes)
                    .setNegativeText(R.string.cancel)
                    .setListener(new ConfirmDialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            recreate();
                        }
                    })
                    .show();
        } else if (id == R.id.help) {
            HelpDialogBinding helpDialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.help_dialog, null, false);
            helpDialogBinding.emailButton.setOnClickListener(this::sendFeedbackEmail);
            helpDialogBinding.callButton.setOnClickListener(this::dialSupport);
            new F4.b_2(this)
                    .setView(helpDialogBinding.getRoot())
                    .m("Back", null)
                    .q();
        } else if (id == R.id.share) {
            String message = getString(R.string.share_message);
            ShareDialogBuilder
                    .with(this)
                    .setTitle("Share Prayer Times App")
                    .setSubject("Prayer Times, Qibla and Hadees Android App")
                    .setMessage(message)
                    .setIcon(R.drawable.big_logo)
                    .build().show();
        } else if (id == R.id.about) {
            AboutAppBinding aboutAppBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.about_app, null, false);
            aboutAppBinding.emailButton.setOnClickListener(this::sendEmailWithVersion);
            aboutAppBinding.rateButton.setOnClickListener(this::openStorePage);
            // If the package info cannot be read, the version text keeps its layout default.
            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                aboutAppBinding.versionText.setText("Version " + version);
            } catch (PackageManager.NameNotFoundException e) {

            }
            new F4.b_2(this)
                    .setView(aboutAppBinding.getRoot())
                    .m("Back", null)
                    .q();
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Clears the stored dialog before dismissing it, so onCityDismiss sees no match and does not
     * reopen the mode chooser. The city name is used as both the address text and the info dialog
     * text.
     */
    @Override
    public void onCitySelected(Location location, String cityName) {
        Dialog dialog = cityPickerDialog;
        cityPickerDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showAddress(cityName, cityName);
        currentCityCountry = cityName;
    }

    /**
     * Dispatches results by request code. App settings reload the location. The location settings
     * check requests permission on OK and closes on cancel; other result codes do nothing.
     * Favourite sign-in refreshes the header, syncs the user and opens the masjid finder on
     * success, or shows a toast on failure. The map picker switches to map mode and uses the
     * returned point. Unknown codes go to the superclass.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.of("RC_APP_SETTINGS")) {
            restoreLocation();
        } else if (requestCode == RequestCodes.of("FROM_LOCATION_NETWORK_SETTINGS_CHECK_CODE")) {
            if (resultCode == RESULT_OK) {
                PermissionHelper.requestLocationPermission(MainActivity.this);

            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == RequestCodes.of("RC_SIGN_IN_FAVOURITE")) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                updateUserHeader();
                Common.syncUser(MainActivity.this, false);
                if (requestCode == RequestCodes.of("RC_SIGN_IN_FAVOURITE")) {
                    openMasjidFinder();
                }
            } else {
                // A null response means the user backed out of sign-in; both error branches show
                // the same message.
                if (response == null) {
                    Toast.makeText(this, "Sign in cancelled", Toast.LENGTH_SHORT).show();
                } else if (response.getError().getErrorCode() == 1) {
                    Toast.makeText(this, "Login Error! Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Login Error! Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == RequestCodes.of("MAP_POINT_PICKER")) {
            // On OK the map mode is stored and the cache cleared before the new point is saved, so
            // the old vicinity is not reused. Any other result code reopens the mode chooser. An
            // exception in either branch is caught and nothing further happens.
            try {
                if (resultCode == RESULT_OK) {
                    Location location = data.getParcelableExtra("LOCATION");
                    PreferenceStore.getInstance().putString("PREFERRED_LOCATION_MODE", "LOCATION_MANUAL_MAP_MODE");
                    Common.clearCache();
                    Common.saveLocation(location);
                    updateLocationSource(location);
                    showTaqweemAlert();

                } else {
                    showLocationModeDialog();
                }
            } catch (Exception e) {
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * Order matters: the binding and the networking client are set up before any request, and both
     * view models before restoreLocation, whose recalculation uses the calendar view model for the
     * hadees. Prayer settings are loaded before the first recalculation, and restoreLocation is
     * the last step before the refresh listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SessionTracker
                .with(this)
                .start();
        AndroidNetworking.initialize(this, NetworkSession.getHttpClient());
        applyNightMode(1);
        binding.appBarMain.content.mosqueCountProgress.e();
        setSupportActionBar(binding.appBarMain.toolbar);
        getSupportActionBar().t(false);

        AppUtils.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.transparent));

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, binding.drawerLayout, binding.appBarMain.toolbar
                , R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        binding.navView.setNavigationItemSelectedListener(this);
        auth = FirebaseAuth.getInstance();
        calendarViewModel = new ViewModelProvider(MainActivity.this).get(JamaatTimesViewModel.class);
        searchViewModel = new ViewModelProvider(MainActivity.this).get(SearchViewModel.class);
        bindClickListeners();
        Common.refreshPrayerSettings();
        Common.syncUser(this, false);
        setupNavigation();
        restoreLocation();
        Common.clearCache();
        binding.appBarMain.content.swipeRefresh.setOnRefreshListener(this::onRefresh);
    }

    /**
     * The engine is stopped and shut down on every pause; onResume creates a new one.
     */
    @Override
    protected void onPause() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onPause();

    }

    /**
     * An interrupted permission request delivers empty arrays, so PermissionHelper is only called
     * when permissions were actually reported.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults
        );
        if (permissions.length > 0) {
            PermissionHelper.onPermissionsResult(this, requestCode, grantResults);
        }
    }

    /**
     * Rebuilds the speech engine released in onPause and refreshes the drawer header, which a
     * sign-in made on another screen may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initTts();
        updateUserHeader();
    }

    /**
     * A true flag takes the normal online or offline path and clears manualCityMode. Otherwise the
     * times are computed with the method for the given country code, and manualCityMode is set for
     * the full-month screen.
     */
    @Override
    public void onLocationResult(boolean b, Location location, String countryCode) {
        if (b) {
            updateLocationSource(location);
            manualCityMode = false;
        } else {
            updatePrayerTimesForCountry(location, CountryResolver.fromCode(countryCode));
            showTaqweemAlert();
            manualCityMode = true;
        }
    }

    /**
     * Builds today's Gregorian and Hijri date texts and makes the Hijri date open the adjustment
     * dialog. The Hijri date starts from the Umm al-Qura calendar, shifted by the stored
     * adjustment and then one day back. It moves one day forward again from the time at list index
     * 8 until 23:59. That index is also shown as sunset and iftar, and a placeholder value there
     * skips the forward step.
     */
    public void updateIslamicDate(Location location) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        int islamicDateAdjustment = prefs.getInt("pref_islamic_date_adjustment", 0);
        UmmalquraCalendar cal1 = new UmmalquraCalendar();
        cal1.add(Calendar.DATE, islamicDateAdjustment);
        // Worked example with adjustment 0 and an index-8 time of 18:30: at 14:00 the shown date
        // is one day behind the calendar value, and at 20:00 the +1 below cancels the -1, so the
        // calendar date itself is shown.
        cal1.add(Calendar.DATE, -1);
        NumberFormat f2 = new DecimalFormat("00");
        Calendar currentTime = Calendar.getInstance(Locale.US);
        ArrayList<Prayer> todayPrayerTime = PrayerTimeCalculator.calculateForDate(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0);
        // The Hijri date moves to the next day between Maghrib and midnight
        if (todayPrayerTime.size() > 0 && todayPrayerTime.get(8) != null && !"-----".equals(todayPrayerTime.get(8).getPrayerTime())) {
            Calendar mghribPrayerTime = Calendar.getInstance(Locale.US);
            Calendar calendar0 = Calendar.getInstance(Locale.US);

            calendar0.set(Calendar.HOUR_OF_DAY, 23);
            calendar0.set(Calendar.MINUTE, 59);

            String prayerTime = todayPrayerTime.get(8).getPrayerTime();
            // The time is expected as hours, a colon and minutes; the minutes part is trimmed
            // before parsing.
            String[] prayerTimeSplit = prayerTime.split(":");
            String hours = prayerTimeSplit[0];
            String rightpt = prayerTimeSplit[1].trim();
            String minutes = rightpt;


            mghribPrayerTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
            mghribPrayerTime.set(Calendar.MINUTE, Integer.parseInt(minutes));


            if (currentTime.getTime().after(mghribPrayerTime.getTime()) && currentTime.getTime().before(calendar0.getTime())) {
                cal1.add(Calendar.DATE, 1);
            }
        }
        String locale = DateTextHelper.getLanguage();
        // Transliteration, Manipuri and English (India) use English month and year names in the
        // Gregorian header.
        if (locale.equals(LanguageCode.LANGUAGE_TRANSLITERATION.getCode()) || DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_MANIPURI.getCode())
                || DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode())
                ) {
            locale = LanguageCode.LANGUAGE_ENGLISH.getCode();
        }
        String currentGregorianDate = new SimpleDateFormat("MMMM yyyy", new Locale(locale)).format(Calendar.getInstance(Locale.US).getTime());

        String[] islamicMonthList = getResources().getStringArray(R.array.islamic_months);
        String islamicMonth = DateTextHelper.localizeDigits(MainActivity.this, islamicMonthList[cal1.get(Calendar.MONTH)]);
        String islamicYear = String.valueOf(cal1.get(Calendar.YEAR));
        String islamicDay;

        // English, transliteration and English (India) show the Hijri day with two digits, e.g.
        // 05; other languages show it without a leading zero, e.g. 5.
        if (!(DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ENGLISH.getCode()) || DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_TRANSLITERATION.getCode())
                || DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode())
        )) {
            islamicDay = String.valueOf(cal1.get(Calendar.DAY_OF_MONTH));
        } else {
            islamicDay = f2.format(cal1.get(Calendar.DAY_OF_MONTH));
        }
        // Urdu and Arabic use a day number without a leading zero; other languages keep two
        // digits. Digits are then localised by DateTextHelper.
        String gregorianDate = new SimpleDateFormat("dd", new Locale(DateTextHelper.getLanguage())).format(Calendar.getInstance(Locale.US).getTime());
        if (DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_URDU.getCode())) {
            gregorianDate = new SimpleDateFormat("d", new Locale(DateTextHelper.getLanguage())).format(Calendar.getInstance(Locale.US).getTime());
        } else if (DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ARABIC.getCode())) {
            gregorianDate = new SimpleDateFormat("d", new Locale(DateTextHelper.getLanguage())).format(Calendar.getInstance(Locale.US).getTime());
        }
        binding.appBarMain.content.gregorianDayText.setText(DateTextHelper.localizeDigits(MainActivity.this, gregorianDate));
        binding.appBarMain.content.weekdayText.setText(DateTextHelper.formatWeekday(MainActivity.this, currentTime));
        binding.appBarMain.content.gregorianMonthText.setText(DateTextHelper.localizeDigits(MainActivity.this, currentGregorianDate));
        binding.appBarMain.content.hijriDayText.setText(DateTextHelper.localizeDigits(MainActivity.this, islamicDay));
        binding.appBarMain.content.hijriMonthText.setText(islamicMonth);
        binding.appBarMain.content.hijriYearText.setText(DateTextHelper.localizeDigits(MainActivity.this, islamicYear));

        // The dialog receives the raw stored adjustment and the same location, so saving
        // recomputes the dates for that location.
        binding.appBarMain.content.hijriDateButton.setOnClickListener(v -> showDateAdjustDialog(islamicDateAdjustment, prefs, location, v));
    }

    /**
     * Only re-checks the first-run alert and does not reload the location.
     */
    public void onRefresh_from_setting() {
        showTaqweemAlert();

    }
}
