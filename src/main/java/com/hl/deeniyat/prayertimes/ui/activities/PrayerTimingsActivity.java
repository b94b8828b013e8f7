/*
 * Shows today's Gregorian and Hijri dates, the day's prayer schedule for the device location, and
 * a hadith picked by the current prayer. onCreate binds the layout and view models and then calls
 * init, which draws the screen from the last saved location right away, then asks for a single
 * location fix, or for fine location permission, or for location services to be turned on. Each
 * fix runs updatePrayerTimes, which fills every row on the main thread and loads the hadith and
 * the address on background AsyncTasks. Permission results pass through onRequestPermissionsResult
 * before EasyPermissions handles them, and a denial leads to a dialog that asks again, opens the
 * app settings, or leaves the screen.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Hadees;
import com.hl.deeniyat.prayertimes.databinding.PrayerTimingsBinding;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.presentation.viewmodel.AppViewModel;
import viewmodels.HadeesViewModel;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget1Service;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.util.Common;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import base.BaseActivity;

import layoutbindings.GpsDenyDialogBinding;
import layoutbindings.PermissionPermanentlyDeniedDialogBoxBinding;

import text.arabic.ArabicFontManager;
import text.arabic.Language;

import locationsettings.LocationSettingsChecker;

import prayer.PrayerTimeCalculator;

import utils.AppUtils;
import utils.RequestCodes;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

public class PrayerTimingsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Assigned in onCreate before init runs; every view update goes through it, so
     * updatePrayerTimes must not be called earlier.
     */
    private PrayerTimingsBinding binding;
    /**
     * Read from the hadith task's background thread in doInBackground, not only from the main
     * thread.
     */
    private HadeesViewModel viewModel;
    /**
     * Written by the hadith task's doInBackground and read when the share button is tapped, so a
     * share sends the id from the most recent finished lookup. For example, day-of-year 32 at Asr
     * gives (32 - 1) * 5 + 3 = 158.
     */
    private int hadeesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prayer_timings);
        binding.toolbar.setContentInsetsRelative(1, 1);
        binding.toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(binding.toolbar);
        // Never null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        viewModel = new ViewModelProvider(this).get(HadeesViewModel.class);
        AppViewModel appViewModel = new ViewModelProvider(this).get(AppViewModel.class);

        // Must come after binding and viewModel are assigned, because init can call
        // updatePrayerTimes at once with the saved location.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.prayer_time_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home is handled in full here and returns true, so the superclass never sees it.
                this.onBackPressed();
                return true;
            case R.id.action_show_month:
                // The month view falls through to super with break, so the value returned is
                // whatever the superclass gives.
                AppUtils.launch(this, RamzanTimeTableActivity.class, false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission in the result is checked on its own, so with several denied entries more
        // than one dialog can open.
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale;
                // Below Android M there is no runtime rationale, so a denial there always takes
                // the permanently denied branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showRationale = false;
                } else {
                    showRationale = shouldShowRequestPermissionRationale(permission);
                }
                if (!showRationale) {
                    // Handle permanently denied
                    if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(permissions))) {
                        showPermanentlyDeniedDialog();
                    }
                } else {
                    // Handle rationale denial
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        // Only a fine location denial that can still be asked again opens the GPS
                        // deny dialog, with the same request code.
                        onRationaleDenied(requestCode);
                    }

                }
            }
        }
        // Forwarded after the dialogs above. EasyPermissions then calls onPermissionsGranted or
        // onPermissionsDenied, and for request code 7 it runs init again through its
        // AfterPermissionGranted annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // With location now allowed, the schedules are refreshed and both widget updates are
        // queued so they can use the new location.
        Common.refreshSchedules();
        DeeniyatAppWidget1Service.enqueueUpdate(this);
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);
    }

    /**
     * Nothing is done here because denials are already handled by the dialogs in
     * onRequestPermissionsResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // Does the same schedule and widget refresh as onPermissionsGranted.
        Common.refreshSchedules();
        DeeniyatAppWidget1Service.enqueueUpdate(this);
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("PrayerTimingsActivity", "onRationaleDenied:" + requestCode);

        GpsDenyDialogBinding gpsDenyBinding = (GpsDenyDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.gps_deny_dialog, null, false);
        // Not cancelable, so the user must pick OK, which asks again with the same request code,
        // or Cancel, which leaves the screen.
        new MaterialAlertDialogBuilder(this).setView(gpsDenyBinding.getRoot())
                .setPositiveButton(R.string.positive_text_ok,
                        (dialog, which) -> {
                            this.requestLocationPermission(requestCode, dialog, which);
                        }
                )
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            this.finishOnDeny(dialog, which);
                        }).setCancelable(false)
                .show();
    }

    public void showPermanentlyDeniedDialog() {
        PermissionPermanentlyDeniedDialogBoxBinding permissionDeniedBinding = (PermissionPermanentlyDeniedDialogBoxBinding) DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.permission_permanently_denied_dialog_box, null, false);

        // Also not cancelable: Settings opens this app's details page, and Cancel leaves the
        // screen.
        new MaterialAlertDialogBuilder(this).setView(permissionDeniedBinding.getRoot())
                .setPositiveButton(R.string.setting,
                        (dialog, which) -> {
                            this.openAppSettings(dialog, which);
                        }
                )
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            this.finishOnCancel(dialog, which);
                        }).setCancelable(false)
                .show();
    }

    private void requestLocationPermission(int requestCode, DialogInterface dialog, int which) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Asks the system directly with no rationale step, and with the same request code, so the
        // answer comes back through onRequestPermissionsResult.
        PermissionHelper.newInstance(this).directRequestPermissions(requestCode, permissions);
    }

    private void finishOnDeny(DialogInterface dialogInterface, int which) {
        // Leaving the screen is the only way out of the deny dialog other than asking again.
        this.onBackPressed();
    }

    private void finishOnCancel(DialogInterface dialogInterface, int which) {
        // Like finishOnDeny, cancelling the permanently denied dialog just leaves the screen.
        this.onBackPressed();
    }

    private void openAppSettings(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The request code is matched in onActivityResult, which recreates the activity so init
        // reads the permission state again on return.
        startActivityForResult(intent, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
        dialogInterface.dismiss();
    }

    /**
     * Needs a non-null location and must run on the main thread because it sets views directly.
     * The refreshAddress flag only controls the geocoding step at the end.
     */
    public void updatePrayerTimes(Location location, boolean refreshAddress) {
        String[] islamicMonth = this.getResources().getStringArray(R.array.islamic_month_names);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        UmmalquraCalendar hijriCalendarLocal = new UmmalquraCalendar();
        // The stored day adjustment, 0 by default, shifts the Hijri date. For example, an
        // adjustment of -1 shows the previous Hijri day.
        hijriCalendarLocal.add(Calendar.DATE, PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_islamic_date_adjustment", 0));
        // Zero-based here and 1 is added back when the text is built. A Hijri date of 7 gives day
        // 6, then "07" in English.
        int day = hijriCalendarLocal.get(Calendar.DATE) - 1;
        Calendar gregorianCalendarLocal = Calendar.getInstance();

        // When the language is "TR", the month and year are formatted with the English (India)
        // locale instead of the language code.
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", ArabicFontManager.getAppLanguage().equals("TR") ? new Locale("en", "IN") : new Locale(ArabicFontManager.getAppLanguage()));
        String getLocalizedGregorianDate = format.format(Calendar.getInstance().getTime());

        // Calendar.MONTH is zero-based and is used directly as the index into the month name
        // array, which therefore needs an entry for each Hijri month.
        String islamicMonthLocalized = ArabicFontManager.localizeDigits(this, islamicMonth[hijriCalendarLocal.get(Calendar.MONTH)]);
        String islamicYear = String.valueOf(hijriCalendarLocal.get(Calendar.YEAR));

        String dateText;
        if (ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ENGLISH.getValue())) {
            // The "00" pattern pads single digits, so 7 becomes "07". Other languages show the
            // number unpadded.
            dateText = decimalFormat.format(day + 1);
        } else {
            dateText = String.valueOf(day + 1);
        }

        SimpleDateFormat getLocalizedGregorianDateOfWeek;
        // Urdu and Arabic use the unpadded "d" pattern, and all other languages use "dd", so the
        // 5th shows as "5" or "05".
        if (ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_URDU.getValue()) || ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
            getLocalizedGregorianDateOfWeek = new SimpleDateFormat("d", new Locale(ArabicFontManager.getAppLanguage()));
        } else {
            getLocalizedGregorianDateOfWeek = new SimpleDateFormat("dd", new Locale(ArabicFontManager.getAppLanguage()));
        }
        String todayDate = getLocalizedGregorianDateOfWeek.format(Calendar.getInstance().getTime());
        binding.gregorianDay.setText(ArabicFontManager.localizeDigits(this, todayDate));
        binding.gregorianWeekday.setText(ArabicFontManager.getDayName(this, gregorianCalendarLocal));
        binding.gregorianMonthYear.setText(ArabicFontManager.localizeDigits(this, getLocalizedGregorianDate));

        binding.content.hijriDay.setText(ArabicFontManager.localizeDigits(this, dateText));
        binding.content.hijriMonth.setText(islamicMonthLocalized);
        binding.content.hijriYear.setText(ArabicFontManager.localizeDigits(this, islamicYear));

        // The current prayer decides the hadith heading, the prayer id 1 to 5 and which row is
        // highlighted. A name that matches no case leaves the defaults of heading 0 and id 1, with
        // no row highlighted.
        Prayer prayer = PrayerTimeCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());

        int hadeesHeadingId = 0;
        int prayerId = 1;
        switch (prayer.getPrayerName()) {
            case "FAJR":
                hadeesHeadingId = R.string.hadees_header_text_fajr;
                prayerId = 1;
                binding.content.fajrLayout.setBackgroundColor(this.getResources().getColor(R.color.fajrBackgroundColor));
                break;
            case "ZOHAR":
                hadeesHeadingId = R.string.hadees_header_text_zohar;
                prayerId = 2;
                binding.content.zoharLayout.setBackgroundColor(this.getResources().getColor(R.color.zoharBackgroundColor));
                break;
            case "ASR":
                hadeesHeadingId = R.string.hadees_header_text_asr;
                prayerId = 3;
                binding.content.asrLayout.setBackgroundColor(this.getResources().getColor(R.color.asrBackgroundColor));
                break;
            case "MAGHRIB":
                hadeesHeadingId = R.string.hadees_header_text_maghrib;
                prayerId = 4;
                binding.content.maghribLayout.setBackgroundColor(this.getResources().getColor(R.color.magribBackgroundColor));
                break;
            case "ISHA":
                hadeesHeadingId = R.string.hadees_header_text_isha;
                prayerId = 5;
                binding.content.ishaLayout.setBackgroundColor(this.getResources().getColor(R.color.ishaBackgroundColor));
                break;
        }
        // Final copies so the anonymous AsyncTask and the click lambdas can capture them.
        final int prayerIdLocal = prayerId;
        final int hadeesHeadingIdLocal = hadeesHeadingId;
        // Several indexes are shared between rows: 0 is both Fajr start and Isha end, 2 is sunrise
        // and Fajr end, 8 is Asr end and sunset, and 11 is Maghrib end and Isha start. Reordering
        // this list moves two rows at once.
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getTodayPrayerTimes(location.getLatitude(), location.getLongitude());
        binding.content.fajrStartTime.setText(prayers.get(0).getPrayerTimeNS());
        binding.content.fajrPrayerTime.setText(prayers.get(1).getPrayerTimeNS());
        binding.content.sunriseTime.setText(prayers.get(2).getPrayerTimeNS());
        binding.content.postSunriseTime.setText(prayers.get(3).getPrayerTimeNS());

        // Each label gets the current app typeface every time this method runs, so a language
        // change takes effect on the next update.
        binding.content.fajrEndLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.fajrEndTime.setText(prayers.get(2).getPrayerTimeNS());
        binding.content.fajrAltLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.fajrAltTime.setText("--:--");
        binding.content.fajrExtraLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.fajrExtraTime.setText("--:--");

        binding.content.middayTime.setText(prayers.get(5).getPrayerTimeNS());

        binding.content.zoharStartTime.setText(prayers.get(6).getPrayerTimeNS());

        // The Asr juristic argument selects one of two calculations, 1 here and 0 below. Entry 7 of
        // each result is shown both as a Zohar end time and as an Asr time.
        ArrayList<Prayer> ish = PrayerTimeCalculator.getPrayerTimesForCountry(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 1, Common.getCalculationMethod());
        // Both the Zohar end column and the Asr method columns read entry 7 of ish and iex, so
        // these two rows always show the same pair of times.
        binding.content.zoharEndFirstMethodTime.setText(ish.get(7).getPrayerTimeNS());

        // Each getPrayerTimesForCountry call takes a fresh Calendar.getInstance(), so both results
        // are for the current moment rather than the date of the prayer found above.
        ArrayList<Prayer> iex = PrayerTimeCalculator.getPrayerTimesForCountry(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 0, Common.getCalculationMethod());
        binding.content.zoharEndSecondMethodTime.setText(iex.get(7).getPrayerTimeNS());

        binding.content.zoharAltLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.zoharAltTime.setText("--:--");
        binding.content.zoharExtraLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.zoharExtraTime.setText("--:--");

        // The Asr start comes from the main list, while the two method columns come from the
        // separate ish and iex calculations.
        binding.content.asrStartTime.setText(prayers.get(7).getPrayerTimeNS());
        binding.content.asrFirstMethodTime.setText(ish.get(7).getPrayerTimeNS());
        binding.content.asrSecondMethodTime.setText(iex.get(7).getPrayerTimeNS());
        binding.content.asrEndLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.asrEndTime.setText(prayers.get(8).getPrayerTimeNS());
        binding.content.asrAltLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.asrAltTime.setText("--:--");
        binding.content.asrExtraLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.asrExtraTime.setText("--:--");

        binding.content.sunsetTime.setText(prayers.get(8).getPrayerTimeNS());

        binding.content.duskTime.setText(prayers.get(9).getPrayerTimeNS());
        binding.content.maghribStartTime.setText(prayers.get(10).getPrayerTimeNS());
        binding.content.maghribEndLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.maghribEndTime.setText(prayers.get(11).getPrayerTimeNS());
        binding.content.maghribAltLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.maghribAltTime.setText("--:--");
        binding.content.maghribExtraLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.maghribExtraTime.setText("--:--");
        // Index 11 is also used for the Maghrib end just above, so Isha starts exactly where
        // Maghrib ends.
        binding.content.ishaStartTime.setText(prayers.get(11).getPrayerTimeNS());

        binding.content.ishaEndLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.ishaEndTime.setText(prayers.get(0).getPrayerTimeNS());
        binding.content.ishaAltLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.ishaAltTime.setText("--:--");
        binding.content.ishaExtraLabel.setTypeface(ArabicFontManager.getCurrentTypeface());
        binding.content.ishaExtraTime.setText("--:--");

        // The hadith lookup runs off the main thread, and onPostExecute sets the views back on the
        // main thread. init can call this method twice, once with the saved location and once with
        // the fix, so two tasks may run and the later one to finish sets the text.
        new AsyncTask<Void, Void, Hadees>() {
            @Override
            protected Hadees doInBackground(Void... voids) {
                int currentDay = prayer.getDate().get(Calendar.DAY_OF_YEAR);
                int prayerId = prayerIdLocal;
                // Five hadith per day, one per prayer. Day 1 Fajr gives 1, day 2 Isha gives (2 -
                // 1) * 5 + 5 = 10, and day 365 Isha gives 1825.
                hadeesId = (currentDay - 1) * 5 + prayerId;
                return viewModel.getHadees(hadeesId);
            }

            @Override
            protected void onPostExecute(Hadees hadees) {
                super.onPostExecute(hadees);
                // Passed as a string resource id, so the heading chosen in the switch is shown in
                // the app's language.
                binding.content.hadeesHeader.setText(hadeesHeadingIdLocal);
                // The stored text is parsed as HTML, so markup in the hadith shows as formatting.
                binding.content.hadeesText.setText(Html.fromHtml(hadees.getHadees()));
                String reference = hadees.getReferenceFrom();
                // The reference code "Q" picks the Quran label and any other value picks the
                // Prophet label, so the reference must not be null.
                binding.content.hadeesReferenceLabel.setText(Html.fromHtml(reference.equals("Q") ? PrayerTimingsActivity.this.getString(R.string.reference_from_quran) : PrayerTimingsActivity.this.getString(R.string.reference_from_prophet)));
                binding.content.hadeesReference.setText(Html.fromHtml(hadees.getReference()));
                // The listeners are replaced by each finished task, so the buttons act on the
                // latest lookup.
                binding.content.shareHadeesButton.setOnClickListener(v ->
                        shareHadees(hadeesHeadingIdLocal, v)
                );
                binding.content.allHadeesButton.setOnClickListener(v -> openAllHadees(prayerIdLocal, v));
            }

            private void shareHadees(int hadeesHeadingIdLocal, View v) {
                Intent i = new Intent(PrayerTimingsActivity.this, ShareHadeesActivity.class);
                // Reads the hadeesId field when tapped rather than a value captured by this task.
                i.putExtra("hadeesId", hadeesId);
                i.putExtra("hadeesHeading", hadeesHeadingIdLocal);
                PrayerTimingsActivity.this.startActivity(i);
            }

            private void openAllHadees(int prayerIdLocal, View v) {
                Intent i = new Intent(PrayerTimingsActivity.this, AllHadeesActivity.class);
                // Sends the prayer number 1 to 5, not the computed hadith id.
                i.putExtra("HADEES_NO_OF_DAY", prayerIdLocal);
                PrayerTimingsActivity.this.startActivity(i);
            }
        }.execute(null, null, null);

        // Both current callers pass true, so every update also starts an address lookup.
        if (refreshAddress) {
            updateLocationAddress(location);
        }
    }

    private void updateLocationAddress(Location l) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Geocoding can block, so it runs on the background thread.
                return Common.getAddress(l);
            }

            @Override
            protected void onPostExecute(String address) {
                // Set address
                if (!TextUtils.isEmpty(address)) {
                    binding.content.locationAddress.setText(address);
                } else {
                    binding.content.locationAddress.setText("Unknown");
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Request code 7 matches the requestPermissions call below, so after a grant EasyPermissions
     * calls this method again and the fix is requested.
     */
    @AfterPermissionGranted(7)
    public void init() {
        // The saved location fills the screen at once. On first use it is null, and the screen
        // stays empty until a fix arrives.
        Location lastLocation = Common.getLastSavedLocation();
        if (lastLocation != null) {
            updatePrayerTimes(lastLocation, true);
        }
        // Check whether location services are enabled
        boolean isGPSAvailable = SmartLocation.with(this).location().state().locationServicesEnabled();
        if (isGPSAvailable) {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (EasyPermissions.hasPermissions(this, perms)) {
                SmartLocation.LocationControl locationClient = SmartLocation.with(this).location(new LocationGooglePlayServicesWithFallbackProvider(this));
                // Asks for a single update, so the provider stops after the first fix.
                locationClient.oneFix();
                locationClient.start(l -> onLocationReceived(l));
            } else {
                // Uses the same code 7 that the AfterPermissionGranted annotation on this method
                // listens for.
                EasyPermissions.requestPermissions(this, getString(R.string.location_rationale), 7, perms);

            }
        } else {
            // With location services off, the checker asks the user to enable them. onEnabled runs
            // init again, which checks everything afresh.
            LocationSettingsChecker.with(this)
                    .check(new LocationSettingsChecker.Callback() {
                        @Override
                        public void onEnabled() {
                            PrayerTimingsActivity.this.init();
                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(PrayerTimingsActivity.this, "Could not activate your location services, please make sure your app is allowed to access your location", Toast.LENGTH_LONG).show();
                            // The toast text is fixed English and is not a string resource, and
                            // the screen closes after it.
                            PrayerTimingsActivity.this.onBackPressed();
                        }
                    });
        }
    }

    private void onLocationReceived(Location location) {
        // The screen is updated first and the fix is then saved, so the next init starts from this
        // location.
        updatePrayerTimes(location, true);
        Common.saveLocation(location);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {
            // Coming back from app settings rebuilds the activity, so onCreate and init run with
            // the new permission state.
            recreate();
        } else if (requestCode == RequestCodes.get("FROM_LOCATION_NETWORK_SETTINGS_CHECK_CODE")) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Settings were turned on, so init checks them again. A cancel closes the screen,
                // and any other result code does nothing.
                init();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else {
            // Every other request code goes to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
