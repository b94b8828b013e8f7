/*
 * Runs the home screen: it finds a location, computes that day's prayer times and Islamic date for
 * it, marks the next prayer and loads a matching hadees on a background task. init() drives this
 * flow. onCreate, swipe refresh, returns from the settings screens and EasyPermissions (request
 * code 7) all call it. It draws any saved location, then either requests location permissions and
 * returns, or starts a location client. Each fix from that client goes to onLocationFound, which
 * redraws the screen, posts the location to the server and saves it. A successful server reply
 * sets serverInitialized, and the masjid finder list only opens once that flag is set. The
 * favourites sign-in flow runs through onActivityResult, then registerUser, then a
 * PostLoginAction.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.a0;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belteza.common.util.MoreAppsLauncher;
import com.belteza.common.util.ProgressDialogHelper;
import com.belteza.common.util.RateAppHelper;
import com.belteza.common.util.RequestCodes;
import com.belteza.common.util.ShareHelper;
import com.belteza.common.util.UiUtils;
import com.belteza.common.util.WebsiteLauncher;
import com.belteza.localemanager.ui.base.LocaleActivity;
import com.belteza.localemanager.util.Language;
import com.belteza.localemanager.util.LanguageDialog;
import com.belteza.localemanager.util.LanguageDialogListener;
import com.belteza.localemanager.util.LocaleHelper;
import com.belteza.networks.models.Response;
import com.belteza.networks.monitor.NetworkMonitor;
import com.belteza.networks.util.ConnectivityChecker;
import com.belteza.networks.util.NetworkClient;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.adapter.CityListAdapter;
import com.hl.deeniyat.prayertimes.dao.entity.Hadees;
import com.hl.deeniyat.prayertimes.data.viewmodel.AppViewModel;
import com.hl.deeniyat.prayertimes.data.viewmodel.HadeesViewModel;
import com.hl.deeniyat.prayertimes.databinding.AboutAppBinding;
import com.hl.deeniyat.prayertimes.databinding.ActivityMainBinding;
import com.hl.deeniyat.prayertimes.databinding.ContactUsBinding;
import com.hl.deeniyat.prayertimes.databinding.GpsAllowAlwaysBinding;
import com.hl.deeniyat.prayertimes.databinding.GpsDenyBinding;
import com.hl.deeniyat.prayertimes.databinding.LocationListViewBinding;
import com.hl.deeniyat.prayertimes.databinding.PermissionDeniedBinding;
import com.hl.deeniyat.prayertimes.databinding.SelectAsrMethodBinding;
import com.hl.deeniyat.prayertimes.model.MosqueFinderRequest;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.settings.SettingsActivity;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget1Service;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget2Service;
import com.hl.deeniyat.prayertimes.util.Common;
import com.hl.deeniyat.prayertimes.util.LocationServiceChecker;
import com.hl.deeniyat.prayertimes.util.PostLoginAction;
import com.hl.deeniyat.prayertimes.util.PrayerCalculator;

import f.b.a.e_2;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

/**
 * The permission callbacks are reached through onRequestPermissionsResult, which first shows its
 * own dialogs and then hands the results to EasyPermissions. EasyPermissions calls
 * onPermissionsGranted or onPermissionsDenied here and reruns init() through its code 7
 * annotation.
 */
public class Main2Activity extends LocaleActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Inflated in onCreate before any other call, because nearly every method here reaches its
     * views through this binding.
     */
    private ActivityMainBinding binding;
    private FirebaseAuth firebaseAuth;
    /**
     * Set to true only inside the success branch of sendLocationToServer, and nothing here sets it
     * back to false. onMasjidListReady reads it to decide between opening the list and rerunning
     * init().
     */
    private boolean serverInitialized = false;
    private HadeesViewModel hadeesViewModel;
    /**
     * Written by the hadees task's doInBackground and read later by the share click handlers.
     * Those handlers therefore share whichever id the most recent updateHomeScreen run computed.
     */
    private int currentHadeesId;

    private AppViewModel appViewModel;
    /**
     * Stored by init() once location updates start. onPause calls h() on it and onResume
     * reattaches the onLocationFound listener through f(). Stays null until init gets past the
     * permission checks.
     */
    private e_2.c_2 locationClient;
    /**
     * Set only by onPause when a client exists and cleared by onResume, so the listener is
     * reattached only after a pause has really happened.
     */
    private boolean locationPaused = false;
    /**
     * Kept so that onLocationReceived can close the city picker once a city has been chosen.
     */
    private AlertDialog cityDialog;

    /**
     * Shown when the connectivity check before the masjid list fails. Retry reruns
     * openMasjidFinderList with the same favourite flag, so the user can keep retrying until the
     * check passes; Cancel just closes the dialog.
     */
    private void showRetryDialog(boolean fromFavorite, Exception exception) {
        UiUtils.dialogBuilder(this)
                .setPositiveButton("Retry", (dialog, which) -> {
                    onRetry(fromFavorite, dialog, which);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Takes a View so that it can serve as a method-reference click listener, set in
     * updateHomeScreen.
     */
    private void openFullMonthPrayerTimes(View view) {
        UiUtils.launchActivity(this, FullMonthPrayerTimeActivity.class, false);
    }

    /**
     * Builds a dialog that holds a search field above a city list. The list is filled through
     * appViewModel.cities, first with the unfiltered result and then with one result per
     * keystroke. The adapter also filters locally on each change.
     */
    private void showCityPicker(View view) {

        LocationListViewBinding contentView = DataBindingUtil.inflate(getLayoutInflater(), R.layout.location_list_view, null, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.K2(true);
        contentView.cityList.setLayoutManager(layoutManager);
        CityListAdapter adapter = new CityListAdapter(this);
        contentView.cityList.setAdapter(adapter);
        // The Done key hides the keyboard and consumes the event. Any other action returns false,
        // so the default editor handling still runs.
        contentView.searchCity.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        contentView.searchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change filters the adapter at once and also starts a new view-model
                // search. The view-model result later replaces the adapter contents through the
                // observer below.
                String query = String.valueOf(s);
                adapter.filter(query);
                Bundle bundle = new Bundle();
                bundle.putString("SearchQuery", query);
                appViewModel.searchCities(query);
                // removeObservers drops every observer this activity holds on cities, including
                // the initial one registered further down. Without it, one more observer would
                // pile up on each keystroke and all of them would fire on every result.
                appViewModel.cities.removeObservers(Main2Activity.this);
                appViewModel.cities.observe(Main2Activity.this, cities -> {
                    adapter.setCities(cities);
                    // The title shows how many cities the search returned; for example, 12 results
                    // give "Cities(12)".
                    String title = "Cities(" + cities.size() + ")";
                    contentView.cityListTitle.setText(title);
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focusing the field and asking for the soft keyboard lets the user start typing as soon
        // as the dialog opens.
        contentView.searchCity.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(contentView.searchCity, InputMethodManager.SHOW_IMPLICIT);

        // A null query asks for the initial list. Its observer sets the title "Enter your City",
        // and the first keystroke replaces this observer with the counting one above.
        appViewModel.searchCities(null);
        appViewModel.cities.removeObservers(this);
        appViewModel.cities.observe(this, cities -> {
            adapter.setCities(cities);
            String title = "Enter your City";
            contentView.cityListTitle.setText(title);
        });
        // The dialog is kept in cityDialog so that a location choice can dismiss it from
        // onLocationReceived.
        cityDialog = new MaterialAlertDialogBuilder(this)
                .setView(contentView.getRoot().getRootView())
                .setNegativeButton(android.R.string.cancel, null)
                .show();

    }

    /**
     * Shows a progress dialog that can't be cancelled, then requests an ID token and hands it to
     * registerUser. Every outcome path, in this method or in registerUser, dismisses the dialog,
     * so the screen can't stay blocked once the calls return.
     */
    private void signInAndRegister(final PostLoginAction action) {
        final ProgressDialogHelper progressDialog = ProgressDialogHelper.with(this);

        progressDialog.setTitle(getResources().getString(R.string.title_auth_user));
        progressDialog.setContent(getResources().getString(R.string.content_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // If the token cannot be obtained, the dialog is dismissed and a message is shown.
        NetworkClient.getIdToken()
                .addOnSuccessListener(this, account -> registerUser(progressDialog, action, account))
                .c(exception -> {
                    progressDialog.dismiss();
                    Common.showMessage("Please check your internet connection and try again!", true);
                });
    }

    /**
     * Posts to server_url plus register_user. The request carries clientKey, deviceId, secretKey
     * and the token read from the account. The first callback dismisses the dialog and shows the
     * connectivity message. The second runs action.execute() only when the Response reports
     * success and otherwise shows the server's message.
     */
    private void registerUser(ProgressDialogHelper progressDialog, final PostLoginAction action, a0 account) {
        String idToken = account.d();
        e.a.c.a.k request = e.a.a.c(getString(R.string.server_url) + getString(R.string.register_user));
        request.t("clientKey", Common.getClientKey());
        request.t("deviceId", Common.getDeviceId());
        request.t("secretKey", Common.getSecretKey());
        request.t("idToken", idToken);
        request.v().t(Response.class, new e.a.g.n<Response>() {
            @Override
            public void a(e.a.e.a anError) {
                progressDialog.dismiss();
                Common.showMessage("Please check your internet connection and try again!", true);
            }

            @Override
            public void b(Response response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    action.execute();
                } else {
                    Common.showMessage(response.getMessage(), true);
                }
            }
        });
    }

    /**
     * Despite its name, this signs the current user out through AuthUI. The header is hidden and
     * the screen refreshed only when the sign-out succeeds, in onLogoutComplete. The header logout
     * button reaches it through onLogoutClicked.
     */
    private void startSignIn() {
        AuthUI.getInstance()
                .signOut(this)
                .addOnSuccessListener(this, result -> onLogoutComplete(result));
    }

    /**
     * Fills in and reveals the drawer header only when a Firebase user is signed in. With no user
     * it changes nothing; hiding the header is left to onLogoutComplete. Runs on every onResume
     * and right after a successful favourites sign-in.
     */
    private void updateLoginViews() {
        View headerView = binding.navView.getHeaderView(0);
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            TextView userName = headerView.findViewById(R.id.login_name);
            TextView userId = headerView.findViewById(R.id.login_id);
            userName.setText(user.k1());
            userId.setText(user.l1());
            headerView.findViewById(R.id.login_name).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.login_id).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.logout).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.logout).setOnClickListener(this::onLogoutClicked);
        }
    }

    /**
     * Order matters here. The screen is redrawn first, and the server post happens only when a
     * secret key is stored. The location is saved last, so the next init() can draw it straight
     * away before any new fix arrives.
     */
    private void onLocationFound(Location location) {
        updateHomeScreen(location);
        if (!TextUtils.isEmpty(Common.getSecretKey())) {
            sendLocationToServer(location);
        }
        Common.saveLocation(location);
    }

    /**
     * Wires the three home-screen shortcuts: masjid finder, qiblah and favourite masjids.
     */
    private void setClickListeners() {
        binding.appBarMain.contentMain.masjidFinder.setOnClickListener(this::openMasjidFinder);
        binding.appBarMain.contentMain.qiblah.setOnClickListener(this::openQibla);
        binding.appBarMain.contentMain.favouriteMasjids.setOnClickListener(this::openFavouriteMasjids);
    }

    /**
     * Reverses what updateLoginViews showed, confirms the logout with a toast and then refreshes
     * the activity.
     */
    private void onLogoutComplete(Void result) {
        View headerView = binding.navView.getHeaderView(0);
        headerView.findViewById(R.id.login_name).setVisibility(View.GONE);
        headerView.findViewById(R.id.login_id).setVisibility(View.GONE);
        headerView.findViewById(R.id.logout).setVisibility(View.GONE);
        Toast.makeText(this, "Logout successful", Toast.LENGTH_SHORT).show();
        refreshActivity();
    }

    /**
     * Localizes every top-level drawer item, along with each item of its submenu, so labels follow
     * the language chosen through LocaleHelper.
     */
    private void setupNavigationMenu() {
        binding.navView.setNavigationItemSelectedListener(this);
        Menu menu = binding.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    LocaleHelper.localizeMenuItem(subMenu.getItem(j));
                }
            }
            LocaleHelper.localizeMenuItem(menuItem);
        }
    }

    /**
     * Retry handler of showRetryDialog; only the favourite flag is used to reopen the masjid list
     * flow.
     */
    private void onRetry(boolean fromFavorite, DialogInterface dialog, int which) {
        openMasjidFinderList(fromFavorite);
    }

    /**
     * Swipe-to-refresh reruns the whole init() flow. The spinner is cleared at the end of
     * updateHomeScreen.
     */
    private void onRefresh() {
        init();
    }

    /**
     * Reads the checked radio button's label. Only a label equal to "Hanafi" stores "1"; any other
     * checked button stores "0". commit() writes the value synchronously, before the prayer
     * schedule is refreshed and recreate() redraws the home screen with the new method.
     */
    private void saveAsrMethod(SelectAsrMethodBinding content, SharedPreferences sharedPreferences, DialogInterface dialog, int which) {
        int selectedId = content.asrMethodGroup.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) content.getRoot().findViewById(selectedId);
        if (radioButton.getText().equals("Hanafi")) {
            sharedPreferences.edit().putString("perf_asr_juristic_calc_methods", "1").commit();
        } else {
            sharedPreferences.edit().putString("perf_asr_juristic_calc_methods", "0").commit();
        }
        Common.refreshPrayerSchedule();
        dialog.dismiss();
        recreate();
    }

    /**
     * Uses a chooser when some app can handle a mailto SENDTO intent. Otherwise it falls back to a
     * VIEW intent for a store page, so startActivity always gets a target to try.
     */
    private void emailUs(View view) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getString(R.string.emailAddress), null));
        Intent intent;
        if (emailIntent.resolveActivity(this.getPackageManager()) != null) {
            intent = Intent.createChooser(emailIntent, "Send Email...");
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gm"));
        }
        startActivity(intent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It places no call, so it needs
     * no call permission.
     */
    private void callPhone(View view) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "+1 555 010 0100")));
    }

    /**
     * The subject combines the app name with the installed versionName; for example, version 2.1
     * gives "<app name> v2.1". With no email client, a toast explains why nothing opened. A
     * missing package entry is silently ignored.
     */
    private void sendAppFeedbackEmail(View view) {
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", getString(R.string.emailAddress), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " v" + packageInfo.versionName);
            startActivity(Intent.createChooser(intent, "Send Email..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "There are no Email clients installed.", Toast.LENGTH_SHORT).show();
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Opens the developer URL resource with a plain VIEW intent.
     */
    private void openDeveloperWebsite(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.depeloper_web_url)));
        startActivity(intent);
    }

    /**
     * From Android Q onward, fine and background location are requested together; on older
     * releases only fine location is requested. The request is direct, so it skips any rationale.
     * Used by the OK button of the rationale dialog.
     */
    private void requestLocationPermissions(int requestCode, DialogInterface dialog, int which) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        PermissionHelper.newInstance(this)
                .directRequestPermissions(requestCode, permissions);
    }

    /**
     * Cancel of the rationale dialog ends this activity, because the home screen has nothing to
     * work with without location.
     */
    private void closeApp(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Asks only for background location; this is the "ALLOW ALL THE TIME" button in
     * onRequestPermissionsResult.
     */
    private void requestBackgroundLocation(int requestCode, DialogInterface dialog, int which) {
        PermissionHelper.newInstance(this)
                .directRequestPermissions(requestCode, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    private void onLogoutClicked(View view) {
        startSignIn();
    }

    /**
     * Opens the qiblah screen directly, with no connectivity or sign-in check.
     */
    private void openQibla(View view) {
        startActivity(new Intent(this, QiblahActivity.class));
    }

    /**
     * Gated by the access_mosque_finder boolean resource. A signed-in user goes straight to the
     * favourite list flow. Anyone else is sent to sign-in under RC_SIGN_IN_FAVOURITE, and
     * onActivityResult then registers the user and opens the favourites.
     */
    private void openFavouriteMasjids(View view) {
        if (getResources().getBoolean(R.bool.access_mosque_finder)) {
            if (firebaseAuth.getCurrentUser() != null) {
                openMasjidFinderList(true);
            } else {
                Common.launchSignIn(this, RequestCodes.get("RC_SIGN_IN_FAVOURITE"));
            }
        } else {
            Toast.makeText(this, "Temporarily unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same resource gate as favourites, but with no sign-in requirement, and it opens the general
     * list.
     */
    private void openMasjidFinder(View view) {
        if (getResources().getBoolean(R.bool.access_mosque_finder)) {
            openMasjidFinderList(false);
        } else {
            Toast.makeText(this, "Temporarily unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * On denial the prayer schedule and both widgets are still refreshed, so they keep working
     * with whatever location data already exists.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Common.refreshPrayerSchedule();
        DeeniyatAppWidget1Service.enqueueUpdate(this);
        DeeniyatAppWidget2Service.enqueueUpdate(this);
    }

    /**
     * The dialog can't be cancelled, so the user must choose. OK asks again for the same
     * permissions under the same request code, and Cancel closes the activity.
     * onRequestPermissionsResult also calls this when fine location is denied but a rationale may
     * still be shown.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("Main2Activity", "onRationaleDenied:" + requestCode);
        GpsDenyBinding gpsDenyBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.gps_deny_dialog, null, false);
        new MaterialAlertDialogBuilder(this)
                .setView(gpsDenyBinding.getRoot())
                .setPositiveButton(R.string.positive_text_ok, (dialog, which) -> requestLocationPermissions(requestCode, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> closeApp(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Same refresh as on denial: the schedule and both widgets are updated without waiting for the
     * permission result.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {
        Common.refreshPrayerSchedule();
        DeeniyatAppWidget1Service.enqueueUpdate(this);
        DeeniyatAppWidget2Service.enqueueUpdate(this);
    }

    /**
     * Opens this app's system details page. On return, onActivityResult sees
     * RC_LOCATION_SETTINGS_SCREEN and reruns init(), which checks the permissions again.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(appSettingsIntent, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
        dialog.dismiss();
    }

    /**
     * Cancel of the permanently-denied dialog closes the activity.
     */
    private void exitApp(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Runs a connectivity check before any list opens. The callback passed to i leads to
     * onMasjidListReady; the one passed to f shows the retry dialog with the same favourite flag.
     */
    public void openMasjidFinderList(final boolean fromFavorite) {
        ConnectivityChecker networkRequest = ConnectivityChecker.with(this);
        networkRequest.prepare();

        networkRequest.check()
                .i(ready -> {
                    onMasjidListReady(fromFavorite, ready);
                })
                .f(ex -> {
                    showRetryDialog(fromFavorite, ex);
                });
    }

    /**
     * The list opens only after the server has accepted a location. Until then, init() restarts
     * the location flow, whose next fix may post to the server and set the flag; this tap itself
     * opens nothing.
     */
    private void onMasjidListReady(boolean fromFavorite, Boolean ready) {
        if (serverInitialized) {
            Intent intent = new Intent(Main2Activity.this, MasjidFinderListActivity.class);
            intent.putExtra("FROM_FAVORITE", fromFavorite);
            UiUtils.launchIntent(Main2Activity.this, intent, false);
        } else {
            init();
        }
    }

    /**
     * Closes the city picker if it is still showing and redraws for the chosen location. Unlike
     * onLocationFound, it neither saves the location nor posts it to the server.
     */
    public void onLocationReceived(Location location, String city) {
        if (cityDialog != null && cityDialog.isShowing()) {
            cityDialog.dismiss();
        }
        updateHomeScreen(location);
    }

    /**
     * Derives the Islamic date from the islamic_date_adjustment preference, a fixed one-day step
     * back, and a one-day step forward in the evening window. It then fills the Gregorian and
     * Islamic date views with locale-dependent formatting.
     */
    public void updateIslamicDate(Location location) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int islamicDateAdjustment = sharedPref.getInt("pref_islamic_date_adjustment", 0);

        e.b.a.a.a.a islamicCalendar = new e.b.a.a.a.a();
        // Net shift before the evening check: with an adjustment of 0 the date sits one day back;
        // with an adjustment of 2 it sits one day ahead.
        islamicCalendar.add(Calendar.DAY_OF_MONTH, islamicDateAdjustment);
        islamicCalendar.add(Calendar.DAY_OF_MONTH, -1);
        DecimalFormat df = new DecimalFormat("00");


        Calendar now = Calendar.getInstance();
        ArrayList<Prayer> ptimes = PrayerCalculator.getPrayerTimes(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), 0);
        Calendar magrib_time = Calendar.getInstance();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 23);
        midnight.set(Calendar.MINUTE, 59);
        String[] time_array;
        String hours_ago, minute_ago;
        // The entry at index 7 is split on ':' and its two parts parsed as hour and minute; for
        // example, "18:42" sets the comparison time to 18:42 today. trim only strips spaces around
        // the minute part.
        time_array = ptimes.get(7).getPrayerTime().split(":");
        hours_ago = time_array[0];
        String minute_ = time_array[1];
        minute_ = minute_.trim();
        minute_ago = minute_;
        magrib_time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours_ago));
        magrib_time.set(Calendar.MINUTE, Integer.parseInt(minute_ago));
        // The Islamic date moves to the next day between this time and midnight
        if (now.getTime().after(magrib_time.getTime()) && now.getTime().before(midnight.getTime()))
            islamicCalendar.add(Calendar.DAY_OF_MONTH, 1);
        String dateString;
        // For the "TR" code the month and year are formatted with the English (India) locale. Every other
        // code is used as the locale directly, and the result is passed through
        // LocaleHelper.localize below.
        DateFormat dfm = new SimpleDateFormat("MMMM yyyy", LocaleHelper.getLanguageCode().equals("TR") ? new Locale("en", "IN") : new Locale(LocaleHelper.getLanguageCode()));
        dateString = dfm.format(Calendar.getInstance().getTime());

        int month = islamicCalendar.get(Calendar.MONTH);
        // The month from the Islamic calendar is a zero-based index into the islamic_month_names
        // array, so the first month reads element 0.
        String islamic_month_name = getResources().getStringArray(R.array.islamic_month_names)[month];

        String islamicDateMonthText = LocaleHelper.localize(this, islamic_month_name);

        String islamicDateYearText = String.valueOf(islamicCalendar.get(Calendar.YEAR));

        String date;
        // English and transliteration pad the Islamic day to two digits, so 5 becomes "05". Every
        // other language uses the plain number, passed through LocaleHelper.localize.
        if (LocaleHelper.getLanguageCode().equals(Language.LANGUAGE_ENGLISH.getCode()) || LocaleHelper.getLanguageCode().equals(Language.LANGUAGE_TRANSLITERATION.getCode())) {
            date = df.format(islamicCalendar.get(Calendar.DAY_OF_MONTH));
        } else {
            date = String.valueOf(islamicCalendar.get(Calendar.DAY_OF_MONTH));
        }
        String dateFormat;
        // Urdu and Arabic show the Gregorian day without padding ("d"); every other language pads
        // it ("dd", so the 7th shows as "07").
        if (LocaleHelper.getLanguageCode().equals(Language.LANGUAGE_URDU.getCode())) {
            dateFormat = "d";
        } else if (LocaleHelper.getLanguageCode().equals(Language.LANGUAGE_ARABIC.getCode())) {
            dateFormat = "d";
        } else {
            dateFormat = "dd";
        }

        SimpleDateFormat dayFormat = new SimpleDateFormat(dateFormat, new Locale(LocaleHelper.getLanguageCode()));
        String dayOfMonth = dayFormat.format(Calendar.getInstance().getTime());

        binding.appBarMain.contentMain.gregorianDay.setText(LocaleHelper.localize(this, dayOfMonth));
        binding.appBarMain.contentMain.gregorianDayName.setText(LocaleHelper.formatDay(this, now));
        dateString = LocaleHelper.localize(this, dateString);

        binding.appBarMain.contentMain.gregorianMonthYear.setText(dateString);//current masehi
        binding.appBarMain.contentMain.islamicDay.setText(LocaleHelper.localize(this, date));
        binding.appBarMain.contentMain.islamicMonth.setText(islamicDateMonthText);
        binding.appBarMain.contentMain.islamicYear.setText(LocaleHelper.localize(this, islamicDateYearText));

    }

    /**
     * Sends the location to the init endpoint as the body built from mosqueFinderRequest, along
     * with the client key, device id and secret key. A successful reply fills the masjid badge,
     * admin state and the stored lists. onLocationFound calls it only when a secret key exists.
     */
    public void sendLocationToServer(final Location location) {

        JSONObject body = new JSONObject();
        try {

            body.put("latitude", location.getLatitude());
            body.put("longitude", location.getLongitude());


        } catch (JSONException e) {
        }


        // The shared MosqueFinderRequest from Common gets the new coordinates before it is
        // serialized; it is turned into JSON through UiUtils.getGson() and parsed into a
        // JSONObject.
        MosqueFinderRequest mosqueFinderRequest = Common.getMosqueFinderRequest();
        mosqueFinderRequest.setLatitude(location.getLatitude());
        mosqueFinderRequest.setLongitude(location.getLongitude());


        try {
            e.a.c.a.k postFormData = e.a.a.c(getString(R.string.server_url) + getString(R.string.init));
            postFormData.u(new JSONObject(UiUtils.getGson().r(mosqueFinderRequest)));
            postFormData.t("clientKey", Common.getClientKey());
            postFormData.t("deviceId", Common.getDeviceId());
            postFormData.t("secretKey", Common.getSecretKey());

            postFormData
                    .v().t(Response.class, new e.a.g.n<Response>() {
                @Override
                public void a(e.a.e.a anError) {

                    // A network failure leaves serverInitialized unchanged, so the masjid list
                    // keeps falling back to init() until a later post succeeds.
                    Common.showMessage("We could not initialize app at this moment, please check your internet connection & try again", true);
                }

                @Override
                public void b(Response response) {

                    try {
                        if (response.isSuccessful()) {

                            // The flag is set before any field of the reply is read. If a later
                            // read throws, the generic error is shown but the flag stays true.
                            serverInitialized = true;
                            int masjidCount = response.getResult().t("mosqueCount").h();
                            // The badge appears only for a positive count; for example, 3 shows
                            // "3", while 0 hides the view entirely instead of showing zero.
                            if (masjidCount > 0) {
                                binding.appBarMain.contentMain.masjidCount.setVisibility(View.VISIBLE);
                                binding.appBarMain.contentMain.masjidCount.setText("" + masjidCount);
                            } else {
                                binding.appBarMain.contentMain.masjidCount.setVisibility(View.GONE);
                            }
                            // The admin field is read only when the reply contains it. Only a true
                            // value enables admin mode and turns the toolbar into a shortcut to
                            // pending approvals.
                            if (response.getResult().v("admin") &&
                                    response.getResult().t("admin").e()) {
                                Common.setAdmin(true);
                                Common.refreshAdminState();
                                binding.appBarMain.toolbar.setOnClickListener(view -> openPendingApprovals(view));
                            }

                            // The sect, fiqh and country lists from the reply are stored through
                            // Common for use elsewhere in the app.
                            Common.saveSectList(response.getResult().u("sectList"));
                            Common.saveFiqhList(response.getResult().u("fiqhList"));
                            Common.saveCountryList(response.getResult().u("countryList"));

                        } else {
                            Common.showMessage(response.getMessage(), true);
                        }
                    } catch (Exception ex) {
                        Common.showMessage("Something Went Wrong!!!, Try Again Later..", true);
                    }

                }
            });

        } catch (Exception e) {
            // Failures while building the request are only logged, so the home screen stays as it
            // was.
            e.printStackTrace();
        }


    }

    private void openPendingApprovals(View view) {
        UiUtils.launchActivity(this, PendingApprovalMasjidListActivity.class, false);
    }

    /**
     * Acts only when both the secret key and the stored instance id are empty, and the result is
     * stored through Common.saveInstanceId. Because of the first condition, a device that already
     * has a secret key never asks again.
     */
    public void fetchSecretKeyIfMissing() {
        if (TextUtils.isEmpty(Common.getSecretKey()) &&
                TextUtils.isEmpty(Common.getInstanceId())) {
            Log.d("Main2Activity", "No secret key found - Fetching new secret key");
            FirebaseInstanceId.getInstance()
                    .getInstanceId()
                    .addOnSuccessListener(this, result -> Common.saveInstanceId(result.a()));
        }
    }

    /**
     * Passes the hadees id, the heading as a string resource id, and today's date formatted
     * through LocaleHelper to the share screen.
     */
    public void openShareHadees(int hadeesNo, int headerText) {
        Intent intent = new Intent(this, ShareHadeesActivity.class);
        intent.putExtra("hadeesId", hadeesNo);
        intent.putExtra("hadeesHeading", headerText);
        intent.putExtra("messageDate", LocaleHelper.formatDate(this, Calendar.getInstance()));
        startActivity(intent);
    }

    /**
     * Shown when a location permission is permanently denied. It can't be dismissed: Settings
     * opens the app details page, whose result reruns init(), and Cancel closes the activity.
     */
    public void showPermanentlyDeniedDialog() {
        PermissionDeniedBinding contentView = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.permission_permanently_denied_dialog_box, null, false);
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this)
                .setView(contentView.getRoot())
                .setPositiveButton(R.string.setting, (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> exitApp(dialog, which)).setCancelable(false);
        alert.show();
    }

    /**
     * Used as the PostLoginAction after favourites sign-in. Unlike openMasjidFinderList, it runs
     * no connectivity check and doesn't look at serverInitialized.
     */
    public void openFavouriteMasjidList() {
        Intent intent = new Intent(this, MasjidFinderListActivity.class);
        intent.putExtra("FROM_FAVORITE", true);
        UiUtils.launchIntent(this, intent, false);
    }

    /**
     * Redraws everything tied to a location: the date views, all prayer times, the next-prayer
     * highlight and the hadees for the current prayer slot. It also binds the full-month and
     * change-location buttons, since the home screen may be drawn before any other setup.
     */
    public void updateHomeScreen(Location location) {

        binding.appBarMain.contentMain.fullMonthTimings.setOnClickListener(this::openFullMonthPrayerTimes);
        binding.appBarMain.contentMain.changeLocation.setOnClickListener(this::showCityPicker);
        updateIslamicDate(location);
        // header_hadees and val come from the next prayer. Fajr gets val 1, because the Zohar
        // block's else branch sets 1. Zohar gets 2, Asr 3, Maghrib 4 and Isha 5. A name matching
        // none of them leaves val at 1 and header_hadees at 0.
        int header_hadees = 0;
        int val = 0;
        ArrayList<Prayer> salaatTimings = PrayerCalculator.getTodayPrayerTimes(location.getLatitude(), location.getLongitude());
        Prayer nextSalat = PrayerCalculator.getNextPrayer(location.getLatitude(), location.getLongitude());
        // Each of the five blocks colours its prayer's label and time with colorPrimary when it is
        // next, and resets the others to home_screen_text. This clears the highlight left over
        // from an earlier redraw.
        if (nextSalat.getPrayerName().equals("FAJR")) {
            header_hadees = R.string.hadees_header_text_fajr;
            binding.appBarMain.contentMain.fajrLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.appBarMain.contentMain.fajrTime.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            binding.appBarMain.contentMain.fajrLabel.setTextColor(getResources().getColor(R.color.home_screen_text));
            binding.appBarMain.contentMain.fajrTime.setTextColor(getResources().getColor(R.color.home_screen_text));
        }
        if (nextSalat.getPrayerName().equals("ZOHAR")) {
            header_hadees = R.string.hadees_header_text_zohar;
            val = 2;
            binding.appBarMain.contentMain.zoharLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.appBarMain.contentMain.zoharTime.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            binding.appBarMain.contentMain.zoharLabel.setTextColor(getResources().getColor(R.color.home_screen_text));
            binding.appBarMain.contentMain.zoharTime.setTextColor(getResources().getColor(R.color.home_screen_text));
            val = 1;
        }
        if (nextSalat.getPrayerName().equals("ASR")) {
            header_hadees = R.string.hadees_header_text_asr;
            val = 3;
            binding.appBarMain.contentMain.asrLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.appBarMain.contentMain.asrTime.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            binding.appBarMain.contentMain.asrLabel.setTextColor(getResources().getColor(R.color.home_screen_text));
            binding.appBarMain.contentMain.asrTime.setTextColor(getResources().getColor(R.color.home_screen_text));
        }
        if (nextSalat.getPrayerName().equals("MAGHRIB")) {
            header_hadees = R.string.hadees_header_text_maghrib;
            val = 4;
            binding.appBarMain.contentMain.maghribLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.appBarMain.contentMain.maghribTime.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            binding.appBarMain.contentMain.maghribLabel.setTextColor(getResources().getColor(R.color.home_screen_text));
            binding.appBarMain.contentMain.maghribTime.setTextColor(getResources().getColor(R.color.home_screen_text));
        }
        if (nextSalat.getPrayerName().equals("ISHA")) {
            header_hadees = R.string.hadees_header_text_isha;
            val = 5;
            binding.appBarMain.contentMain.ishaLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.appBarMain.contentMain.ishaTime.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            binding.appBarMain.contentMain.ishaLabel.setTextColor(getResources().getColor(R.color.home_screen_text));
            binding.appBarMain.contentMain.ishaTime.setTextColor(getResources().getColor(R.color.home_screen_text));
        }

        // The today list is read at indices 0 to 11. Index 1 fills Fajr, 5 Zohar, 6 Asr, 9 Maghrib
        // and 10 Isha; the other indices feed the numbered timing views.
        binding.appBarMain.contentMain.timing0.setText(salaatTimings.get(0).getPrayerTimeNS());
        binding.appBarMain.contentMain.fajrTime.setText(salaatTimings.get(1).getPrayerTimeNS());
        binding.appBarMain.contentMain.timing2.setText(salaatTimings.get(2).getPrayerTimeNS());
        binding.appBarMain.contentMain.timing3.setText(salaatTimings.get(3).getPrayerTimeNS());
        binding.appBarMain.contentMain.timing4.setText(salaatTimings.get(4).getPrayerTimeNS());
        binding.appBarMain.contentMain.zoharTime.setText(salaatTimings.get(5).getPrayerTimeNS());
        // Asr is computed twice more with the last argument set to 1 and then 0. These feed the
        // Hanafi and Shafi views, the same 1/0 that saveAsrMethod stores, while asrTime shows the
        // entry from the default list.
        ArrayList<Prayer> ishraqTimings = PrayerCalculator.getPrayerTimesForAsrMethod(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), Common.getCalculationMethod(), 1);
        binding.appBarMain.contentMain.asrHanafiTime.setText(ishraqTimings.get(6).getPrayerTimeNS());
        ArrayList<Prayer> otherIshraqTimings = PrayerCalculator.getPrayerTimesForAsrMethod(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), Common.getCalculationMethod(), 0);
        binding.appBarMain.contentMain.asrShafiTime.setText(otherIshraqTimings.get(6).getPrayerTimeNS());
        binding.appBarMain.contentMain.asrTime.setText(salaatTimings.get(6).getPrayerTimeNS());
        binding.appBarMain.contentMain.asrHanafiTimeSecondary.setText(ishraqTimings.get(6).getPrayerTimeNS());
        binding.appBarMain.contentMain.asrShafiTimeSecondary.setText(otherIshraqTimings.get(6).getPrayerTimeNS());
        binding.appBarMain.contentMain.timing7.setText(salaatTimings.get(7).getPrayerTimeNS());
        binding.appBarMain.contentMain.timing7Secondary.setText(salaatTimings.get(7).getPrayerTimeNS());
        binding.appBarMain.contentMain.timing8.setText(salaatTimings.get(8).getPrayerTimeNS());
        binding.appBarMain.contentMain.maghribTime.setText(salaatTimings.get(9).getPrayerTimeNS());
        binding.appBarMain.contentMain.ishaTimeSecondary.setText(salaatTimings.get(10).getPrayerTimeNS());
        binding.appBarMain.contentMain.ishaTime.setText(salaatTimings.get(10).getPrayerTimeNS());
        binding.appBarMain.contentMain.fajrTimeSecondary.setText(salaatTimings.get(1).getPrayerTimeNS());
        binding.appBarMain.contentMain.timing11.setText(salaatTimings.get(11).getPrayerTimeNS());
        final int header = header_hadees;
        final int offset = val;
        new AsyncTask<Void, Void, Hadees>() {
            @Override
            protected Hadees doInBackground(Void... voids) {

                // The day comes from the next prayer's own date, not from today. Once the next
                // prayer falls on the following day, the slot is counted on that day.
                int dayOfYear = nextSalat.getDate().get(Calendar.DAY_OF_YEAR);
                // Five ids per day of the year: day 1 Fajr gives 1, day 2 Isha gives 10, and day
                // 40 Asr gives 5 × 39 + 3 = 198.
                currentHadeesId = (5 * (dayOfYear - 1)) + offset;

                // The view-model lookup runs off the main thread. The result is bound in
                // onPostExecute, which runs on the main thread.
                return hadeesViewModel.getHadees(currentHadeesId);

            }

            @Override
            protected void onPostExecute(final Hadees hadees) {
                super.onPostExecute(hadees);
                binding.appBarMain.contentMain.hadeesHeader.setText(header);
                binding.appBarMain.contentMain.hadeesText.setText(LocaleHelper.formatHtml(hadees.getText()));
                String type = hadees.getType();
                // A type of "Q" selects the Quran reference label; any other type selects the
                // Prophet reference label.
                binding.appBarMain.contentMain.hadeesReference.setText(LocaleHelper.formatHtml(type.equals("Q") ? getString(R.string.reference_from_quran) : getString(R.string.reference_from_prophet)));
                binding.appBarMain.contentMain.hadeesDetail.setText(LocaleHelper.formatHtml(hadees.getReference()));
                binding.appBarMain.contentMain.shareHadeesHeader.setOnClickListener(view -> shareHadeesFromHeader(header, view));
                binding.appBarMain.contentMain.shareHadeesFooter.setOnClickListener(view -> shareHadeesFromFooter(header, view));
                binding.appBarMain.contentMain.allHadees.setOnClickListener(view -> openAllHadees(offset, view));
            }

            // Both share handlers read currentHadeesId when clicked rather than when bound, so
            // they share whichever hadees was loaded last.
            private void shareHadeesFromHeader(int header, View view) {
                openShareHadees(currentHadeesId, header);
            }

            private void shareHadeesFromFooter(int header, View view) {
                openShareHadees(currentHadeesId, header);
            }

            // Passes only the slot number from 1 to 5, not the full hadees id, to the all-hadees
            // screen.
            private void openAllHadees(int hadeesNoOfDay, View view) {
                Intent intent = new Intent(Main2Activity.this, AllHadeesActivity.class);
                intent.putExtra("HADEES_NO_OF_DAY", hadeesNoOfDay);
                startActivity(intent);
            }
        }.execute(null, null, null);
        // Runs right after the task starts, so the refresh spinner stops before the hadees text
        // has arrived.
        binding.appBarMain.contentMain.swipeRefresh.setRefreshing(false);
    }

    /**
     * Handles each drawer item by id, then closes the drawer and returns true for every item,
     * including ids that match no branch.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_rateUs) {
            RateAppHelper.rate();

        } else if (id == R.id.action_our_apps) {
            MoreAppsLauncher moreAppLauncher = MoreAppsLauncher.with(this);
            moreAppLauncher.setUrl("https://play.google.com/store/search?q=examplestudio&hl=en");
            moreAppLauncher.launch();
        } else if (id == R.id.action_shafai_hanafi) {
            SelectAsrMethodBinding contentView =
                    DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_select_asr_calculation_method, null, false);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // With no stored value, the default "1" preselects Hanafi. The same 1/0 encoding is
            // written back by saveAsrMethod.
            String asrMethod = sharedPreferences.getString("perf_asr_juristic_calc_methods", "1");
            if (asrMethod.equals("1")) {
                contentView.hanafi.setChecked(true);
            } else {
                contentView.shafi.setChecked(true);
            }
            AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(this)
                    .setView(contentView.getRoot().getRootView())
                    .setPositiveButton(R.string.positive_text_ok, (dialog, which) -> saveAsrMethod(contentView, sharedPreferences, dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    ;
            alertDialogBuilder.show();
        } else if (id == R.id.action_visit_website) {
            WebsiteLauncher websiteLauncher = WebsiteLauncher.with(this);
            websiteLauncher.setUrl(getString(R.string.depeloper_web_url));
            websiteLauncher.launch();
        } else if (id == R.id.action_settings) {
            UiUtils.launchActivityForResult(this, SettingsActivity.class, RequestCodes.get("RC_SETTINGS"));
        } else if (id == R.id.action_help) {
            startActivity(new Intent(this, HelpRequestActivity.class));
        } else if (id == R.id.action_change_language) {
            // Choosing OK recreates the activity so that every view reloads in the new language.
            // Cancel does nothing.
            LanguageDialog languageDialog = LanguageDialog.with(this);
            languageDialog.setPositiveText(R.string.positive_text_ok);
            languageDialog.setNegativeText(R.string.cancel);
            languageDialog.setListener(new LanguageDialogListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    recreate();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {

                }
            });
            languageDialog.show();
        } else if (id == R.id.action_contact_us) {
            // The email and phone rows reuse emailUs and callPhone. The dialog's only button just
            // closes it.
            ContactUsBinding contentView = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_contact_us, null, false);
            contentView.email.setOnClickListener(this::emailUs);
            contentView.phone.setOnClickListener(this::callPhone);

            new MaterialAlertDialogBuilder(this)
                    .setView(contentView.getRoot())
                    .setPositiveButton("Back", null)
                    .show();

        } else if (id == R.id.action_shareIt) {
            // Shares a text message with an attached image through ShareHelper. prepare() is
            // called before share(), in that order.
            String message = getString(R.string.shareappText);
            ShareHelper shareCompat = ShareHelper.with(this);
            shareCompat.setChooserTitle("Share Prayer Times App");
            shareCompat.setSubject("Prayer Times, Qibla and Hadees Android App");
            shareCompat.setText(message);
            shareCompat.setImage(R.drawable.prayer_times_share);
            shareCompat.prepare();
            shareCompat.share();
        } else if (id == R.id.action_about_app) {
            // The version line is filled in only when the package lookup succeeds; otherwise the
            // layout's own text stays.
            AboutAppBinding aboutViewBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_about_app, null, false);
            aboutViewBinding.feedbackEmail.setOnClickListener(this::sendAppFeedbackEmail);
            aboutViewBinding.developerWebsite.setOnClickListener(this::openDeveloperWebsite);

            PackageManager pm = this.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
                aboutViewBinding.version.setText("Version " + packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {

            }
            new MaterialAlertDialogBuilder(this)
                    .setView(aboutViewBinding.getRoot())
                    .setPositiveButton("Back", null)
                    .show();
        }

        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Entry point of the location flow. It enqueues updates for both widgets, draws a saved
     * location if one exists, then either requests permissions and returns or starts live location
     * updates. When the e_2 chain reports false, LocationServiceChecker runs instead: on success
     * it reruns init(), on failure it shows a toast and finishes. The annotation lets
     * EasyPermissions rerun this once every permission requested under code 7 is granted.
     */
    @AfterPermissionGranted(7)
    public void init() {
        DeeniyatAppWidget1Service.enqueueUpdate(this);
        DeeniyatAppWidget2Service.enqueueUpdate(this);
        Location appLocation = Common.getLocation();
        if (appLocation != null) {
            updateHomeScreen(appLocation);
        }
        boolean hasLocationAccess = false;
        boolean hasBackgroundLocationAccess = false;
        if (e_2.f(this)
                .d()
                .g()
                .a()) {
            String[] perms;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                // On Q and later, hasLocationAccess checks fine location only, while
                // hasBackgroundLocationAccess needs fine and background together.
                hasLocationAccess = EasyPermissions.hasPermissions(this, perms[0]);
                hasBackgroundLocationAccess = EasyPermissions.hasPermissions(this, perms);
            } else {
                perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                hasLocationAccess = EasyPermissions.hasPermissions(this, perms);
                // Before Q there is no separate background permission, so background access simply
                // follows fine access.
                hasBackgroundLocationAccess = hasLocationAccess;
            }

            // The counter starts at the stored value (1 if none), and every run without background
            // access adds one. The first such run stores 2, so it reaches 25 on the 24th run and
            // 50 on the 49th. With background access granted, the local value stays 1 and never
            // meets the modulo test.
            int permissionMissingCount = 1;
            if (!hasBackgroundLocationAccess) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                permissionMissingCount = preferences.getInt("noBackgroundAccessCounter", 1);
                permissionMissingCount++;
                preferences.edit().putInt("noBackgroundAccessCounter", permissionMissingCount).apply();
            }
            // Every 25th missing background access asks for the permissions again
            if (!hasLocationAccess || permissionMissingCount % 25 == 0) {
                String[] requested = perms;
                // From Android R onward only one permission is requested per call: background if
                // fine access is already held, otherwise fine. Earlier releases request the full
                // array at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requested = new String[]{hasLocationAccess ? perms[1] : perms[0]};
                }
                EasyPermissions.requestPermissions(this, getString(R.string.location_rationale),
                        7, requested);
                // Returning here means no location client starts. The next attempt comes from the
                // permission callbacks or the annotation rerunning init().
                return;
            }

            f.b.a.i.c.b.a locationParamsBuilder = new f.b.a.i.c.b.a();
            locationParamsBuilder.b(f.b.a.i.c.a.LOW);
            locationParamsBuilder.c(200.0F);
            locationParamsBuilder.d(5000L);
            f.b.a.i.c.b locationParams = locationParamsBuilder.a();
            e_2.c_2 locationClient = e_2.f(this)
                    .e(new f.b.a.i.d.b(this));

            locationClient.a(locationParams);
            locationClient.e();
            locationClient.c();
            // Kept in the field so that onPause and onResume act on the same client. Each run of
            // init() that reaches this point replaces the stored reference.
            this.locationClient = locationClient;

            locationClient.f(location -> onLocationFound(location));
        } else {
            LocationServiceChecker.with(this).check(new LocationServiceChecker.LocationServiceCallback() {
                @Override
                public void onEnabled() {
                    init();
                }

                @Override
                public void onFailed() {

                    Toast.makeText(Main2Activity.this, "Could not activate your location services, please make sure your app is allowed to access your location", Toast.LENGTH_LONG).show();

                    finish();
                }
            });
        }
    }

    /**
     * Settings-related results rerun init() so permissions and location are checked again. The
     * location-services check reruns init() on OK and finishes on cancel; other result codes for
     * it are ignored. Request codes matched by no branch go to the superclass.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {
            init();
        } else if (requestCode == RequestCodes.get("RC_SETTINGS")) {

            init();
        } else if (requestCode == RequestCodes.get("FROM_LOCATION_NETWORK_SETTINGS_CHECK_CODE")) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    init();
                    break;
                case Activity.RESULT_CANCELED:
                    finish();
                    break;
            }
        } else if (requestCode == RequestCodes.get("RC_SIGN_IN_FAVOURITE")) {
            // On success, the header is updated, the sign-in prompt flag cleared, and the user
            // registered. Registration then opens the favourite list. A null IdpResponse means the
            // sign-in flow was left without a result and shows "Sign in cancelled"; any other
            // failure shows the connectivity error.
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                updateLoginViews();
                Common.setSignInPrompt(false);
                signInAndRegister(requestCode == RequestCodes.get("RC_SIGN_IN_FAVOURITE") ? this::openFavouriteMasjidList : null);
            } else {
                Toast toast = null;
                if (response == null) {
                    toast = Toast.makeText(this, "Sign in cancelled", Toast.LENGTH_SHORT);
                } else {
                    response.k().a();
                    toast = Toast.makeText(this, "Login Error! Please check your internet connection and try again", Toast.LENGTH_SHORT);
                }
                toast.show();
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
     * Order matters: the binding must exist before any view access, and networking is set up
     * before any request. Both view models are created before init(), because updateHomeScreen's
     * background task reads hadeesViewModel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        NetworkMonitor.with(this).start();
        // Initialize networking
        e.a.a.b(this, NetworkClient.getHttpClient());
        initLocale(1);
        // Setup Toolbar
        setSupportActionBar(binding.appBarMain.toolbar);

        getSupportActionBar().u(false);
        UiUtils.setStatusBarColor(this, d.h.e.a.d(this, android.R.color.transparent));

        // Setup drawer view
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, binding.drawerLayout, binding.appBarMain.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        binding.navView.setNavigationItemSelectedListener(this);
        firebaseAuth = FirebaseAuth.getInstance();

        hadeesViewModel = new ViewModelProvider(this).get(HadeesViewModel.class);
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        // The instance-id fetch starts early so that later server calls are more likely to find an
        // identifier stored.
        fetchSecretKeyIfMissing();
        setClickListeners();
        Common.refreshPrayerSchedule();
        Common.setSignInPrompt(false);
        setupNavigationMenu();
        // Runs the first location pass. The swipe listener is attached after it, so a refresh can
        // only start once the first pass has begun.
        init();
        binding.appBarMain.contentMain.swipeRefresh.setOnRefreshListener(() -> onRefresh());


    }

    @Override
    protected void onPause() {
        // Only a client that exists is paused and marked, so onResume reattaches a listener only
        // when this branch has run.
        if (locationClient != null) {
            locationClient.h();
            locationPaused = true;
        }

        super.onPause();
    }

    /**
     * Looks at the results in order and acts on the first denial that leads to a dialog, using
     * break. Denial without a rationale and with a permanent denial opens the settings dialog.
     * Fine location with a rationale shows the rationale dialog. Background location with a
     * rationale reruns init() and then offers an "allow all the time" dialog. EasyPermissions gets
     * the results last, which triggers the callbacks and the code 7 rerun.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale;
                // Before Marshmallow there are no runtime rationales, so a denial there is treated
                // as needing no rationale.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showRationale = false;
                } else {
                    showRationale = shouldShowRequestPermissionRationale(permission);
                }

                if (!showRationale) {
                    if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(permissions))) {
                        showPermanentlyDeniedDialog();
                        break;
                    }
                } else {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        onRationaleDenied(requestCode);
                        break;
                    } else if (android.Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                        // init() runs before the dialog so that the home screen can use the fine
                        // access just granted while the user decides on background access.
                        init();
                        GpsAllowAlwaysBinding inner =
                                DataBindingUtil.inflate(getLayoutInflater(), R.layout.gps_allow_always_dialog, null, false);

                        new MaterialAlertDialogBuilder(this)
                                .setView(inner.getRoot())
                                .setPositiveButton("ALLOW ALL THE TIME", (dialog, which) -> requestBackgroundLocation(requestCode, dialog, which))
                                .setNegativeButton("NOT NOW", (dialog, which) -> {

                                })
                                .setCancelable(false)
                                .show();
                        break;
                    }
                }
            }
        }
        // Runs after the dialogs above, so EasyPermissions' callbacks and the annotated init()
        // rerun happen on top of whatever dialog was just shown.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reattaches the same onLocationFound listener that init() registered, and only after a
        // real pause, so a first resume doesn't add a second listener.
        if (locationClient != null && locationPaused) {
            locationPaused = false;
            locationClient.f(location -> onLocationFound(location));
        }
        // Runs on every resume, so a sign-in finished elsewhere shows in the drawer header when
        // the user comes back.
        updateLoginViews();
    }
}
