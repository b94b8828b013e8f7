/*
 * Hosts the settings screens in one activity. A main preference screen is placed in frag_settings
 * when the activity is created. Each preference that names a fragment class is then built by
 * reflection and swapped in with a back-stack entry. The activity keeps itself and a
 * JamaatTimesViewModel in static fields, which the nested fragments and helper classes read. The
 * jamaat fragment drives cloud sync: with a stored mosque id it posts the last sync time and saves
 * the reply. Without an id it requests a barcode, and BarcodeCallback and SerialPollTask poll
 * until a reply arrives, which saveSyncData then stores. Excel import and export go through
 * permission dialogs, then a folder or file chooser whose callbacks land on this activity.
 */
package com.hl.deeniyat.prayertimes.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import utils.AppUtils;
import utils.LoadingDialog;
import utils.RequestCodes;

import helpers.ExcelManager;
import prayer.LocationCallback;

import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MosqueSyncData;
import com.hl.deeniyat.prayertimes.ui.activities.SalaahMainActivityLandscapeNew;
import com.hl.deeniyat.prayertimes.ui.activities.SalaahMainActivityPortraitNew;
import com.hl.deeniyat.prayertimes.ui.activities.SalaahMainClockViewLandscapeActivity2;
import com.hl.deeniyat.prayertimes.ui.activities.SalaahMainClockViewPortraitActivity2;
import com.hl.deeniyat.prayertimes.util.Common;

import permissions.dispatcher.PermissionRequest;

import databinding.ConfirmDialogBinding;
import databinding.ScreenModeBinding;
import databinding.StorageDeniedBinding;
import databinding.SyncResultBinding;

import api.ApiService;

import app.net.ApiClientFactory;

import viewmodels.JamaatTimesViewModel;

import base.BaseActivity;

import graphics.BitMatrixBitmapConverter;

import java.io.File;
import java.lang.reflect.Type;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * LeanBack Setting Activity
 */
public class LeanbackSettingActivity extends BaseActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        FileChooserDialog.FileCallback, FolderChooserDialog.FolderCallback, LocationCallback {

    /**
     * Replaced on each onCreate. saveSyncData uses it to insert the synced queries.
     */
    private static JamaatTimesViewModel settingsViewModel;

    static JamaatTimesViewModel getSettingsViewModel() {
        return settingsViewModel;
    }


    /**
     * The most recently created activity. The nested fragments use it as the Context for dialogs,
     * pickers and shared preferences.
     */
    private static LeanbackSettingActivity instance;

    static LeanbackSettingActivity getInstance() {
        return instance;
    }

    /**
     * The toolbar's up arrow behaves like Back: it pops a settings screen from the back stack, or
     * leaves the activity at the root screen.
     */
    private void onNavigateUpClicked(final View view) {
        onBackPressed();
    }

    /**
     * Replaces whatever is in frag_settings. The tag names both the fragment and the back-stack
     * entry. Without a back-stack entry, Back leaves the
     * activity instead of returning to the previous screen.
     */
    private void showFragment(final Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frag_settings, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit() is asynchronous, so the new fragment is attached on a later pass of the main
        // loop, not before this method returns.
        transaction.commit();

    }

    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        // Only the export picker opened by showExportFolderPicker carries this tag; a folder
        // chosen from any other chooser is not used, but the dialog is still closed.
        if (dialog.getTag().equals("export-tag")) {
            ExcelManager.getInstance(this).exportTo(folder);
        }

        dialog.dismiss();
    }

    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {

    }

    @Override
    public void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file) {

        // Only the chooser opened by showImportFilePicker carries "import-tag"; other choosers are
        // dismissed without importing.
        if (dialog.getTag().equals("import-tag")) {
            ExcelManager.getInstance(this).importFrom(file);
        }

        dialog.dismiss();
    }

    @Override
    public void onFileChooserDismissed(@NonNull FileChooserDialog dialog) {

    }


    @Override
    public void onLocationChanged(Location location, String type) {
        // Takes the fragment at index 1 of the activity's manager and casts it to the location
        // dialog: index 0 is the settings screen, and the general screen shows that dialog through
        // this same manager. The dialog is closed once a location arrives.
        LocationPreference.LocationDialogFragment fragment = (LocationPreference.LocationDialogFragment)
                getSupportFragmentManager().getFragments().get(1);
        if (fragment != null)
            fragment.dismiss();
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragment,
                                             Preference pref) {
        // Instantiate the new Fragment
        try {
            Fragment fragment;
            // The class named in the preference XML is instantiated through its no-argument
            // constructor, which the public static fragments here provide. If the class is missing
            // or cannot be built, the exception is swallowed and no screen opens.
            fragment = (Fragment) Class.forName(pref.getFragment()).newInstance();
            showFragment(fragment, true, pref.getKey());
        } catch (Exception ignored) {

        }

        // Returning true tells the preference library the navigation was handled, so it does not
        // try its own.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored with no message.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.get("EXCEL_FILE_PICKER")) {

                String result = "";

                // With no returned Uri, the path stays empty, lastIndexOf returns -1, and the
                // invalid-file toast is shown.
                if (data != null && data.getData() != null)
                    result = UriUtils.uri2File(data.getData()).getAbsolutePath();

                // The check is case-insensitive on the text after the last dot: "/sd/t.XLSX"
                // yields ".xlsx" and imports, while "/a.b/file" yields ".b/file" and is rejected.
                int extensionStart = result.lastIndexOf(".");
                // Only a ".xlsx" suffix after the last dot passes.
                if (extensionStart >= 0
                        && ".xlsx".equals(result.substring(extensionStart).toLowerCase())) {
                    ExcelManager.getInstance(this).importFrom(new File(result));
                    return;
                }
                Toast.makeText(this, "Please select a valid Excel file", Toast.LENGTH_LONG).show();
                return;
            }

            // Reached by any other request code that returns RESULT_OK.
            Toast.makeText(this, "Excel file Not imported ", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before any fragment is created, because
        // DailyJamaatTimeSettingsPreferenceFragment calls getInstance() in its field initializer,
        // and super.onCreate recreates the saved fragments.
        instance = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leanback_preference_activity);
        // The "ORIENTATION" extra is read as the TV-layout flag, and it defaults to false.
        boolean isTvView = getIntent().getBooleanExtra("ORIENTATION", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Scoped to this activity, so the same view model survives configuration changes before it
        // is stored in the static field.
        settingsViewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);

        toolbar.setNavigationOnClickListener(this::onNavigateUpClicked);

        if (isTvView)
            Common.setupTvLayout((ViewGroup) findViewById(2131428631).getParent());

        // Add the initial preference fragment if it's not already present
        Fragment oldFrag = getSupportFragmentManager().findFragmentByTag("SETTINGS_MAIN_FRAGMENT_TAG");
        // A fragment found under the tag was restored by the manager; otherwise a fresh main
        // screen is built.
        if (oldFrag == null) {
            // Added without a back-stack entry, so Back on the main screen finishes the activity.
            oldFrag = new PreferenceMainPrayerTimeFragment();
            showFragment(oldFrag, false, "SETTINGS_MAIN_FRAGMENT_TAG");
        }
    }

    /**
     * This fragment shows the preferences headers
     */
    public static class PreferenceMainPrayerTimeFragment extends PreferenceFragmentCompat {

        /**
         * Starts the device settings screen through the activity under the SYSTEM_SETTINGS request
         * code. Returning false leaves the click unconsumed, so the library still runs the
         * preference's own click handling.
         */
        private boolean openSystemSettings(final Preference preference) {
            requireActivity().startActivityForResult(
                    new Intent(Settings.ACTION_SETTINGS),
                    RequestCodes.get("SYSTEM_SETTINGS"));
            return false;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.leanback_preference_mainscreen);

            findPreference("SystemSetting").setOnPreferenceClickListener(this::openSystemSettings);

        }
    }

    /**
     * This fragment shows the screen mode preferences.
     */
    public static class ScreenModePreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.change_screen_mode_settings);

            // Opens a two-button chooser. Each button stores its mode and relaunches the matching
            // main screen. The dialog is never dismissed explicitly; clearing the task removes it
            // with this activity.
            findPreference("prefScreenDisplayMode").setOnPreferenceClickListener(preference -> {
                ScreenModeBinding binding = ScreenModeBinding.inflate(LayoutInflater.from(getInstance()));
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getInstance());
                binding.verticalMode.setOnClickListener(v -> {
                    Intent intent = new Intent(getInstance(), SalaahMainActivityPortraitNew.class);
                    // NEW_TASK together with CLEAR_TASK finishes every activity in the task,
                    // including these settings, so the chosen screen starts alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // apply() updates the in-memory preferences at once, so the launched screen
                    // sees the new mode even before the disk write finishes.
                    preferences.edit().putString("pref_screen_display_mode", "DISPLAY_MODE_VERTICAL").apply();
                    AppUtils.launch(getInstance(), intent, true);
                });
                binding.horizontalMode.setOnClickListener(v -> {
                    Intent intent = new Intent(getInstance(), SalaahMainActivityLandscapeNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    preferences.edit().putString("pref_screen_display_mode", "DISPLAY_MODE_HORIZONTAL").apply();
                    AppUtils.launch(getInstance(), intent, true);
                });
                new MaterialAlertDialogBuilder(getInstance())
                        .setView(binding.getRoot())
                        .show();
                return false;
            });

            // Four direct shortcuts follow the same pattern. HORIZONTAL opens
            // SalaahMainActivityLandscapeNew, and VERTICAL opens SalaahMainActivityPortraitNew.
            // HORIZONTAL_CLOCK opens SalaahMainClockViewLandscapeActivity2, and VERTICAL_CLOCK
            // opens SalaahMainClockViewPortraitActivity2.
            findPreference("perfHorizontalScreen").setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getInstance(), SalaahMainActivityLandscapeNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PreferenceManager.getDefaultSharedPreferences(getInstance())
                        .edit()
                        .putString("pref_screen_display_mode", "DISPLAY_MODE_HORIZONTAL")
                        .apply();
                AppUtils.launch(getInstance(), intent, true);

                return false;
            });
            findPreference("perfVerticalScreen").setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getInstance(), SalaahMainActivityPortraitNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PreferenceManager.getDefaultSharedPreferences(getInstance())
                        .edit()
                        .putString("pref_screen_display_mode", "DISPLAY_MODE_VERTICAL")
                        .apply();
                AppUtils.launch(getInstance(), intent, true);

                return false;
            });
            findPreference("perfHorizontalClockScreen").setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getInstance(), SalaahMainClockViewLandscapeActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PreferenceManager.getDefaultSharedPreferences(getInstance())
                        .edit()
                        .putString("pref_screen_display_mode", "DISPLAY_MODE_HORIZONTAL_CLOCK")
                        .apply();
                AppUtils.launch(getInstance(), intent, true);

                return false;
            });
            findPreference("perfVerticalClockScreen").setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getInstance(), SalaahMainClockViewPortraitActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PreferenceManager.getDefaultSharedPreferences(getInstance())
                        .edit()
                        .putString("pref_screen_display_mode", "DISPLAY_MODE_VERTICAL_CLOCK")
                        .apply();
                AppUtils.launch(getInstance(), intent, true);

                return false;
            });
        }
    }

    /**
     * This fragment shows the daily jamaat time preferences.
     */
    public static class DailyJamaatTimeSettingsPreferenceFragment extends PreferenceFragmentCompat {
        /**
         * Null until the first barcode dialog. It is set by BarcodeCallback and cancelled by that
         * dialog's Cancel and dismiss handlers.
         */
        CountDownTimer countDownTimer;
        /**
         * True when the last Excel action was an export and false for an import.
         * onExportDialogConfirmed and onSettingsResult use it to repeat the same action after a
         * permission detour.
         */
        private boolean exportPending;
        /**
         * Holds PREF_MASJID_UNIQUE_NO (-1 while no mosque is linked), PREF_LAST_SYNC_TIME and the
         * mosque details written by saveSyncData.
         */
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getInstance());
        /**
         * Registered in a field initializer because activity-result launchers must be registered
         * before the fragment is created. The launcher is used by openAppSettings.
         */
        ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onSettingsResult);

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            DialogFragment f = null;
            // JamaatTimePreference and NumberPickerPreference get their own dialog fragments, and
            // every other type uses the library's default dialog. The target fragment lets the
            // dialog find its preference by key.
            if (preference instanceof JamaatTimePreference) {
                f = JamaatTimePreference.JamaatTimeDialogFragment
                        .newInstance(preference.getKey());
            } else if (preference instanceof NumberPickerPreference) {
                f = NumberPickerPreference.NumberPickerDialogFragment
                        .newInstance(preference.getKey());
            }

            if (f != null) {
                f.setTargetFragment(this, 0);
                f.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.leanback_preference_jamaaat);
            ListPreference displayModePrefs = (ListPreference) findPreference("pref_jamaat_time_display_mode");
            // Passes fromUser as false, so opening the screen only sets section visibility and
            // never starts a network sync.
            updateDisplayModeVisibility(displayModePrefs.getValue(), displayModePrefs, false);
            displayModePrefs.setOnPreferenceChangeListener(this::onDisplayModeChanged);

            SwitchPreference toggledPrefs20 = (SwitchPreference) findPreference("pref_juma_fixed_time_switch_2");

            SwitchPreference toggledPrefs30 = (SwitchPreference) findPreference("pref_juma_fixed_time_switch_3");
            SwitchPreference toggledPrefs40 = (SwitchPreference) findPreference("pref_juma_fixed_time_switch_4");

            ///Taraweeh Pref
            SwitchPreference taraweehtoggledPrefs20 = (SwitchPreference) findPreference("pref_taraweeh_fixed_time_switch_2");
            SwitchPreference taraweehitoggledPrefs30 = (SwitchPreference) findPreference("pref_taraweeh_fixed_time_switch_3");

            ///EidJamaat Pref
            SwitchPreference eidtoggledPrefs20 = (SwitchPreference) findPreference("pref_eid_fixed_time_switch_2");
            SwitchPreference eidtoggleDprefs30 = (SwitchPreference) findPreference("pref_eid_fixed_time_switch_3");
            SwitchPreference eidtoggledPrefs40 = (SwitchPreference) findPreference("pref_eid_fixed_time_switch_4");

            preferences.getLong("PREF_MASJID_UNIQUE_NO", -1);
            String unqNoTime = preferences.getString("PREF_LAST_SYNC_TIME", "");

            // The stored time is parsed with the ISO zoned format and converted to the device
            // zone. The summary shows day/month/two-digit year and a 12-hour clock with AM/PM.
            if (!TextUtils.isEmpty(unqNoTime)) {
                ZonedDateTime parse = ZonedDateTime.parse(unqNoTime);
                DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("dd/MM/yy hh:mm:ss a");

                final ZonedDateTime convertedTime = parse.withZoneSameInstant(ZoneId.systemDefault());
                String finalTime = convertedTime.format(outputFormatter);

                findPreference("pref_auto_sync_jamaat_time_switch")
                        .setSummary(Common.formatSyncTime(finalTime));


            }
            // Juma switches form a chain: turning off switch 2 disables switches 3 and 4, and
            // turning off switch 3 disables switch 4. Turning a switch back on leaves the later
            // switches as they are. Returning true lets the new state be saved.
            toggledPrefs20.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean value = (boolean) newValue;

                //If pref_juma_fixed_time_switch_2 is Off, turn Off all toggled switch
                if (!value) {
                    toggledPrefs30.setEnabled(value);
                    toggledPrefs40.setEnabled(value);
                }

                return true;
            });

            //If pref_juma_fixed_time_switch_3 is Off, turn Off NEXT switch
            toggledPrefs30.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean value = (boolean) newValue;
                if (!value) {
                    toggledPrefs40.setEnabled(value);

                }

                return true;
            });

            ///Taraweeh change listeners
            taraweehtoggledPrefs20.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean value = (boolean) newValue;
                if (!value) taraweehitoggledPrefs30.setEnabled(value);
                return true;
            });
            ///EidJamaat change listeners
            eidtoggledPrefs20.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean value = (boolean) newValue;
                if (!value) {
                    eidtoggleDprefs30.setEnabled(value);
                    eidtoggledPrefs40.setEnabled(value);
                }
                return true;
            });
            eidtoggleDprefs30.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean value = (boolean) newValue;
                if (!value) {
                    eidtoggledPrefs40.setEnabled(value);
                }
                return true;
            });

            Preference barcodePref = findPreference("pref_auto_sync_jamaat_time_switch");

            // Clicking the sync row syncs at once when a mosque is stored. Otherwise it falls
            // through to the barcode flow.
            barcodePref.setOnPreferenceClickListener(this::onAutoSyncClicked);
            findPreference("pref_change_mosque_switch").setOnPreferenceClickListener(this::onChangeMosqueClicked);
            findPreference("pref_export_excel").setOnPreferenceClickListener(this::onExportExcelClicked);
            findPreference("pref_import_excel").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // An import clears the flag, so a later permission retry repeats the import
                    // rather than an export.
                    exportPending = false;
                    ExcelStorageHelper.importExcel(DailyJamaatTimeSettingsPreferenceFragment.this);
                    return true;
                }
            });
        }

        private boolean onExportExcelClicked(Preference preference) {
            // The flag is set before the helper runs, so any retry through onExportDialogConfirmed
            // or onSettingsResult repeats the export.
            exportPending = true;
            ExcelStorageHelper.exportExcel(this);
            return true;
        }

        private boolean onDisplayModeChanged(Preference preference, Object newValue) {


            // Returning true lets the list save the new value; the sync branch below may put it
            // back.
            updateDisplayModeVisibility((String) newValue, preference, true);
            return true;

        }



        private boolean onAutoSyncClicked(Preference preference) {

            // With no preference passed, a failed sync leaves the list as it is. Offline, Retry
            // runs the same sync again.
            if (ApiClientFactory.isNetworkAvailable()) {
                syncJamaatTimes(null, "");
            } else
                AppUtils.showAlertDialog(getInstance(), "Retry", this::onRetryAfterFailure, "Cancel", null);

            return true;
        }



        private void onRetryChangeMosque(DialogInterface dialogInterface, int i) {
            requestBarcode(null, "");
        }

        private boolean onChangeMosqueClicked(Preference preference) {

            if (ApiClientFactory.isNetworkAvailable()) {
                // Change mosque always requests a new barcode, even when a mosque is already
                // stored; syncJamaatTimes does this only when no id is stored.
                requestBarcode(null, "");
            } else
                AppUtils.showAlertDialog(getInstance(), "Retry", this::onRetryChangeMosque, "Cancel", null);
            return true;
        }

        private void updateDisplayModeVisibility(String dataSummary,
                                                 Preference preference,
                                                 boolean fromUser) {
            SwitchPreference fixedCeilFloor = (SwitchPreference) findPreference("pref_ceil_floor_switch");
            PreferenceCategory autoSyncSwitch = (PreferenceCategory) findPreference("pref_sync_jamaat_time_section");
            PreferenceCategory yearlyJamaat = (PreferenceCategory) findPreference("pref_yearly_jamaat_time_section");
            // Any value other than the three known modes changes nothing. MANUAL shows only the
            // ceil/floor switch, and EXCEL shows only the yearly section. SYNC either starts a
            // sync or just shows the sync section.
            if (dataSummary.equals("MANUAL_JAMAAT_TIME_DISPLAY_MODE")) {
                fixedCeilFloor.setVisible(true);
                autoSyncSwitch.setVisible(false);
                yearlyJamaat.setVisible(false);

                // Resets the country code from the stored PREF_ISO2 value.
                Common.setCountryIso(preferences.getString("PREF_ISO2", ""));

            } else if (dataSummary.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                if (fromUser) {
                    if (ApiClientFactory.isNetworkAvailable()) {
                        // The change listener runs before the list stores the new value, so
                        // getValue() still returns the old mode. That old mode is passed on as the
                        // value to restore if the barcode flow fails.
                        syncJamaatTimes(preference, ((ListPreference) preference).getValue());
                    } else
                        AppUtils.showAlertDialog(getInstance(), "Retry", this::onRetrySyncClicked, "Cancel", null);
                } else resetSyncSections();

            } else if (dataSummary.equals("EXCEL_JAMAAT_TIME_DISPLAY_MODE")) {
                yearlyJamaat.setVisible(true);
                fixedCeilFloor.setVisible(false);
                autoSyncSwitch.setVisible(false);
                Common.setCountryIso(preferences.getString("PREF_ISO2", ""));

            }
        }

        /**
         * Like the other retry handler, it passes no preference, so there is nothing to roll back.
         */
        private void onRetrySyncClicked(DialogInterface dialogInterface, int i) {
            syncJamaatTimes(null, "");
        }

        private void onRetryAfterFailure(DialogInterface dialogInterface, int i) {
            syncJamaatTimes(null, "");
        }

        /**
         * Shows only the sync section. It runs before a sync request starts and again after a
         * successful poll.
         */
        public void resetSyncSections() {
            SwitchPreference fixedCeilFloor = (SwitchPreference) findPreference("pref_ceil_floor_switch");
            PreferenceCategory autoSyncSwitch = (PreferenceCategory) findPreference("pref_sync_jamaat_time_section");
            PreferenceCategory yearlyJamaat = (PreferenceCategory) findPreference("pref_yearly_jamaat_time_section");

            autoSyncSwitch.setVisible(true);
            fixedCeilFloor.setVisible(false);
            yearlyJamaat.setVisible(false);
        }

        private void syncJamaatTimes(Preference preference, String previousValue) {
            long id = preferences.getLong("PREF_MASJID_UNIQUE_NO", -1);
            String time = preferences.getString("PREF_LAST_SYNC_TIME", "");
            // The stored time is sent as a JSON string literal, quotes and escapes included, in a
            // multipart part named lastSyncTime with no filename.
            String json = JSONObject.quote(time);
            RequestBody body = RequestBody.create(json, MediaType.parse("application/json;charset=utf-8"));
            MultipartBody.Part timeData = MultipartBody.Part.createFormData("lastSyncTime", null, body);
            // -1 means no mosque is linked yet, so the barcode flow runs instead, carrying the
            // preference and its old value for rollback.
            if (id != -1) {
                resetSyncSections();

                LoadingDialog progressDialog = LoadingDialog.with(getInstance())
                        .setMessage("Syncing Jamaat Time From Cloud...", "loading_animation.json")
                        .setCancelable(false).build();
                ApiService.getInstance().syncMosqueData(id, timeData, Common.getAuthToken())
                        .enqueue(new Callback<com.belteza.networks.models.Response>() {
                            @Override
                            public void onFailure(Call<Response> call, Throwable t) {
                                // A failed sync only shows a toast; the list keeps its new mode.
                                progressDialog.dismiss();
                                ToastUtils.showShort("Please check your internet connection and try again!");
                            }

                            @Override
                            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                                progressDialog.dismiss();
                                // Non-2xx replies are ignored without a message. The
                                // "mosqueSyncData" object of the result is parsed into
                                // MosqueSyncData and stored.
                                if (response.isSuccessful()) {
                                    Response resultData = response.body();
                                    Type dataType = TypeToken.get(MosqueSyncData.class).getType();

                                    MosqueSyncData data = AppUtils.getGson()
                                            .fromJson(resultData.getResult().getAsJsonObject("mosqueSyncData"), dataType);
                                    saveSyncData(data);
                                }
                            }
                        });

            } else {
                requestBarcode(preference, previousValue);
            }
        }


        private void requestBarcode(Preference preference, String previousValue) {
            // A new scheduler is made for each request because an executor that has been shut down
            // cannot be restarted. BarcodeCallback shuts it down when its dialog closes.
            ScheduledExecutorService scheduler =
                    Executors.newSingleThreadScheduledExecutor();

            LoadingDialog progressDialog = LoadingDialog.with(getInstance())
                    .setMessage("Generating Barcode,Please wait...", "barcode_scan.json")
                    .setCancelable(false).build();

            ApiService.getInstance().createBarcodeRequest(Common.getAuthToken())
                    .enqueue(new BarcodeCallback(
                            this,
                            progressDialog,
                            preference,
                            previousValue,
                            scheduler
                    ));
        }

        Bitmap createQrBitmap(String content) throws WriterException {
            Display display = ((WindowManager) getInstance().
                    getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            int smallerDimension = Math.min(width, height);
            // The QR side is three quarters of the shorter screen side, multiplied before
            // dividing. A 1920x1080 screen gives 1080 * 3 / 4 = 810 px square.
            smallerDimension = smallerDimension * 3 / 4;
            Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
            // Level H error correction recovers about 30% of the code, so the logo drawn over the
            // centre still leaves it scannable.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
            try {
                BitMatrix bitMatrix = qrCodeWriter.encode(content,
                        BarcodeFormat.QR_CODE, smallerDimension, smallerDimension, hintMap);
                BitMatrixBitmapConverter converter = new BitMatrixBitmapConverter();
                Bitmap matrixBitmap = converter.toBitmap(bitMatrix);
                // -1 is opaque white in ARGB. Dark modules use the tv_orageColor resource instead
                // of black.
                int WHITE = -1;
                int BLACK = ResourcesCompat.getColor(getResources(), R.color.tv_orageColor, null);
                int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
                for (int y = 0; y < bitMatrix.getHeight(); y++) {
                    // Pixels are stored row by row, so module (x, y) goes to index y * width + x.
                    // In a 810-wide matrix, (5, 2) lands at 1625.
                    int offset = y * bitMatrix.getWidth();
                    for (int x = 0; x < bitMatrix.getWidth(); x++) {
                        pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
                    }
                }
                // Overwrites the converter's bitmap with the stride equal to the matrix width.
                // setPixels needs a mutable bitmap at least as large as the matrix.
                matrixBitmap.setPixels(pixels,
                        0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(),
                        bitMatrix.getHeight());

                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.tv_icon);
                // The tv_icon image is centred on the coloured code by overlayLogo.
                return overlayLogo(icon, matrixBitmap);
            } catch (WriterException e) {

                e.printStackTrace();
                // The error is wrapped again for the caller; BarcodeCallback turns it into a toast
                // and an unchecked exception.
                throw new WriterException(e);
            }

        }

        private Bitmap overlayLogo(Bitmap src, Bitmap dest) {
            // Builds a new bitmap with the size and config of dest, so neither input is changed.
            Bitmap result = Bitmap.createBitmap(dest.getWidth(), dest.getHeight(), dest.getConfig());
            Canvas canvas = new Canvas(result);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            canvas.drawBitmap(dest, new Matrix(), null);
            // The logo is drawn centred over the code. An 810 px code and a 200 px logo give an
            // offset of (810 - 200) / 2 = 305. A logo larger than the code gets a negative offset
            // and is clipped.
            canvas.drawBitmap(src,
                    (width - src.getWidth()) / 2,
                    (height - src.getHeight()) / 2,
                    null);
            return result;

        }

        public static String formatRemainingTime(long millisUntilFinished) {
            // Whole seconds only: 125500 ms gives 125 s, which is "Remaining 2 minutes 5 seconds".
            // BarcodeCountdownTimer calls this on each tick.
            long seconds = millisUntilFinished / 1000L;
            return String.format("Remaining %d minutes %d seconds", seconds / 60L, seconds % 60L);
        }

        private void onExportDialogConfirmed(DialogInterface dialogInterface, int i) {
            // The Done button of showExportDialog repeats whichever Excel action is pending.
            if (exportPending)
                ExcelStorageHelper.exportExcel(this);
            else ExcelStorageHelper.importExcel(this);
        }

        /**
         * Not cancelable. Done reruns the pending Excel action, and Cancel only closes the dialog.
         */
        public void showExportDialog() {
            ConfirmDialogBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(),
                    R.layout.confirm_dialog, null, false);
            MaterialAlertDialogBuilder materialAlertDialogBuilder =
                    new MaterialAlertDialogBuilder(requireContext())
                            .setView(dialogBinding.getRoot())
                            .setPositiveButton(R.string.done, this::onExportDialogConfirmed)
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {

                            })
                            .setCancelable(false);


            materialAlertDialogBuilder.show();
        }

        private void openAppSettings(DialogInterface dialogInterface, int i) {
            // Open app settings so user can enable permission manually
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" Uri with this app's name opens this app's details page, where storage
            // permission can be granted by hand.
            Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
            intent.setData(uri);
            // Launched through settingsLauncher, so onSettingsResult retries the pending action
            // when the user returns.
            settingsLauncher.launch(intent);
            dialogInterface.dismiss();
        }

        /**
         * The title is fixed and the message comes from resId. NOT NOW only closes the dialog.
         */
        public void showStorageDeniedDialog(@StringRes int resId) {
            StorageDeniedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(requireContext()),
                    R.layout.storage_denied_dialog, null, false);
            binding.storageDeniedTitle.setText("Storage Access Denied");
            binding.storageDeniedMessage.setText(resId);
            MaterialAlertDialogBuilder builder =
                    new MaterialAlertDialogBuilder(requireContext()).setView(binding.getRoot())
                            .setPositiveButton(R.string.permission_settings, this::openAppSettings)
                            .setNeutralButton("NOT NOW", (dialogInterface, i) -> {
                            })
                            .setCancelable(false);
            builder.show();
        }

        public void showStorageDenied() {
            showStorageDeniedDialog(R.string.permission_common_description_write_external_storage_denied);
        }

        /**
         * The result code is ignored; returning from app settings always retries the pending Excel
         * action.
         */
        private void onSettingsResult(ActivityResult result) {

            if (exportPending)
                ExcelStorageHelper.exportExcel(this);
            else ExcelStorageHelper.importExcel(this);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // An interrupted permission request delivers empty arrays, and that case is not
            // forwarded to the helper.
            if (permissions.length > 0)
                ExcelStorageHelper.onStoragePermissionResult(this, requestCode, grantResults);
        }

        /**
         * Done lets the permission request go ahead, and Cancel abandons it.
         */
        public void showConfirmDialog(PermissionRequest callback) {
            new MaterialAlertDialogBuilder(requireContext()).setMessage(getString(R.string.permission_common_description_write_external_storage_denied))
                    .setPositiveButton(R.string.done, (d, i) -> callback.proceed())
                    .setNegativeButton(R.string.cancel, (d, i) -> callback.cancel())
                    .show();
        }


        public void showExportFolderPicker() {
            // Opens at the export directory with the tag that onFolderSelection checks. It is
            // shown on the activity, which implements the chooser callbacks.
            new FolderChooserDialog.Builder(getInstance())
                    .initialPath(AppUtils.getExportDirectory().getAbsolutePath())
                    .tag("export-tag")
                    .goUpLabel("Up")
                    .allowNewFolder(true, R.string.new_folder)
                    .show(getInstance());
        }

        public void showImportFilePicker() {
            // Only .xlsx files are listed. The tag routes the chosen file to onFileSelection for
            // import.
            new FileChooserDialog.Builder(getInstance())
                    .initialPath(AppUtils
                            .getExportDirectory().getAbsolutePath())
                    .extensionsFilter(".xlsx")
                    .tag("import-tag")
                    .goUpLabel("Up")
                    .show(getInstance());
        }

        void pollSyncResult(String uniqueId,
                            ScheduledExecutorService scheduler, AlertDialog dialog) {
            // Runs once per scheduler tick. While offline, each failed poll shows another toast,
            // and polling continues.
            ApiService.getInstance().fetchMosqueSyncData(uniqueId, Common.getAuthToken())
                    .enqueue(new Callback<Response>() {
                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {
                            ToastUtils.showShort("Please check your internet connection and try again!");
                        }

                        @Override
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

                             if (response.isSuccessful()) {
                                Response resultData = response.body();
                                TypeToken.get(MosqueSyncData.class).getType();

                                MosqueSyncData data = AppUtils.getGson()
                                        .fromJson(resultData.getResult().getAsJsonObject("mosqueSyncData"),
                                                MosqueSyncData.class);
                                // Any 2xx reply ends the flow. Dismissing the dialog also fires
                                // BarcodeCallback's dismiss handler, and the scheduler is shut
                                // down before the data is saved and the sync section is shown.
                                dialog.dismiss();
                                scheduler.shutdown();
                                saveSyncData(data);
                                resetSyncSections();

                            }
                        }
                    });

        }

        private void saveSyncData(MosqueSyncData data) {

            // A non-cancelable dialog stays on screen while the values are written. With null data
            // it is shown and closed at once, and nothing is saved.
            SyncResultBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater()
                    , R.layout.sync_result, null, false);
            AlertDialog dialog = new MaterialAlertDialogBuilder(getInstance())
                    .setView(dialogBinding.getRoot())
                    .setCancelable(false)
                    .show();
            if (data != null) {
                String previousSyncTime = preferences.getString("PREF_LAST_SYNC_TIME", "");
                // Each write uses commit(), so it is on disk before the next step. Storing the
                // mosque id sends later syncs down the direct path instead of the barcode flow.
                preferences.edit().putLong("PREF_MASJID_UNIQUE_NO", data.getMosqueId())
                        .commit();

                preferences.edit().putString("PREF_LAST_SYNC_TIME", data.getLastSyncTime())
                        .commit();

                if (data.getMosqueDetails() != null) {
                    preferences.edit().putString("PREF_SYNC_MOSQUE_NAME", data.getMosqueDetails().getMosqueName())
                            .commit();

                    // SharedPreferences has no double type, so latitude and longitude are kept as
                    // raw long bits; Double.longBitsToDouble reverses this.
                    preferences.edit().putLong("PREF_SYNC_LATITUDE", Double.doubleToLongBits(data.getMosqueDetails().getLatitude()))
                            .commit();

                    preferences.edit().putLong("PREF_SYNC_LONGITUDE", Double.doubleToLongBits(data.getMosqueDetails().getLongitude()))
                            .commit();
                    // A null or empty country code falls back to "IN".
                    String countryIso2 = TextUtils
                            .isEmpty(data.getMosqueDetails().getCountryIso2()) ?
                            "IN" :
                            data.getMosqueDetails().getCountryIso2();
                    Common.setCountryIso(countryIso2);

                    String userPref = "";
                    // The label joins the first non-empty of village, town, city, county and state
                    // district with the first non-empty of state and state code. Without vicinity
                    // or place data it becomes "NA".
                    if (data.getVicinity() != null && data.getVicinity().getPlace() != null)
                        userPref = Common.joinNonEmpty(", ",
                                Common.firstNonEmpty(data.getVicinity().getPlace().getVillage(),
                                        data.getVicinity().getPlace().getTown(),
                                        data.getVicinity().getPlace().getCity(),
                                        data.getVicinity().getPlace().getCounty(),
                                        data.getVicinity().getPlace().getStateDistrict()),

                                Common.firstNonEmpty(data.getVicinity().getPlace().getState(),
                                        data.getVicinity().getPlace().getStateCode()));
                    else userPref = "NA";
                    preferences.edit().putString("SYNC_CITY_COUNTRY", userPref)
                            .commit();

                }

                try {
                    // On an insert failure the previous sync time is restored, so the next sync
                    // asks for the same changes again; the summary is still updated.
                    settingsViewModel.insertQueries(data.getQueries());
                } catch (Exception e) {
                    preferences.edit().putString("PREF_LAST_SYNC_TIME", previousSyncTime).commit();
                    Log.e("INSERT", "Inserting synced queries failed", e);
                }

                // The summary shows the server's sync time even if the insert failed.
                ZonedDateTime parse = ZonedDateTime.parse(data.getLastSyncTime());
                DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("dd/MM/yy hh:mm:ss a");

                final ZonedDateTime convertedTime = parse.withZoneSameInstant(ZoneId.systemDefault());
                String finalTime = convertedTime.format(outputFormatter);


                findPreference("pref_auto_sync_jamaat_time_switch")
                        .setSummary(Common.formatSyncTime(finalTime));
            }

            dialog.dismiss();
        }

    }


    /**
     * This fragment shows the preferences for the Adhan settings.
     */
    public static class AzanSettingsPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            DialogFragment f = null;
            // Only NumberPickerPreference gets a custom dialog here. Other types use the library
            // defaults.
            if (preference instanceof NumberPickerPreference) {
                f = NumberPickerPreference.NumberPickerDialogFragment
                        .newInstance(preference.getKey());
            }

            if (f != null) {
                f.setTargetFragment(this, 0);
                f.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.leanback_preference_adhan);
        }
    }

    /**
     * This fragment shows the preferences for the prayer settings.
     */
    public static class PrayerSettingsPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.leanback_preference_timings);

            ListPreference pref_jamaat_calc = (ListPreference) findPreference("pref_jamaat_display_mode");
            // The jamaat display-mode list is hidden on this timings screen.
            pref_jamaat_calc.setVisible(false);
        }
    }

    /**
     * This fragment shows the preferences for the general settings.
     */
    public static class GeneralSelectPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            DialogFragment f = null;
            // Three preference types get custom dialogs. LocationDialogFragment is the dialog that
            // onLocationChanged closes from the activity.
            if (preference instanceof HadeesLangaugePreference) {
                f = HadeesLangaugePreference.HadeesLangaugeDialogFragment
                        .newInstance(preference.getKey());
            } else if (preference instanceof NumberPickerPreference) {
                f = NumberPickerPreference.NumberPickerDialogFragment
                        .newInstance(preference.getKey());
            } else if (preference instanceof LocationPreference) {
                f = LocationPreference.LocationDialogFragment
                        .newInstance(preference.getKey());
            }

            if (f != null) {
                f.setTargetFragment(this, 0);
                f.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.leanback_preference_general);

            EditTextPreference masjidFixedName = (EditTextPreference) findPreference("pref_masjid_name");
            final SharedPreferences sharedPref = PreferenceManager.
                    getDefaultSharedPreferences(getInstance());

            // Read once when the screen is built, with MANUAL as the default. A mode change made
            // elsewhere takes effect only when this screen is recreated.
            String displayMode = sharedPref.
                    getString("pref_jamaat_time_display_mode",
                            "MANUAL_JAMAAT_TIME_DISPLAY_MODE");

            // In sync mode the editor cannot take focus and shows the synced mosque name.
            // Otherwise it is editable and shows the stored name.
            masjidFixedName.setOnBindEditTextListener(editText -> {
                String name = sharedPref.getString("pref_masjid_name", "");
                if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                    editText.setFocusableInTouchMode(false);
                    editText.setFocusable(false);
                    name = sharedPref.getString("PREF_SYNC_MOSQUE_NAME", "");} else {
                    editText.setFocusableInTouchMode(true);
                    editText.setFocusable(true);
                }

                editText.setText(name);
            });

            masjidFixedName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning false in sync mode rejects the edit, so the typed name is not
                    // saved.
                    return !displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE");
                }
            });

        }
    }
}
