/*
 * Routes app start-up: TV devices go to a separate splash, and all others run consent, first-run
 * setup and database initialization before MainActivity3. After a 1 ms deferral, handleInitMessage
 * checks the LANGUAGE_SET preference. If it is unset, a confirm dialog leads to the
 * juristic-method dialog, whose Save sets the preference and joins the main path. The main path is
 * checkConsentAndStart, then initDatabase, which either opens the main screen at once or polls
 * progress every 100 ms through the handler field. onDestroy clears that field's pending messages.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.JuristicDialogBinding;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.preference.PreferenceManager;

import base.BaseActivity;

import utils.AppUtils;
import utils.RequestCodes;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.belteza.networks.worker.AppDatabaseUpdateWorker3;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import helpers.ConfirmDialog;
import helpers.ConfirmListener;
import text.arabic.ArabicFontManager;
import text.arabic.Language;

import prefs.PreferenceStore;

import consent.ConsentManager;

import app.net.ApiClientFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    /**
     * Set from the FROM_WIDGET extra, defaulting to false when absent.
     */
    private Boolean fromWidget;
    /**
     * Created only in initDatabase's first-install branch. It stays null otherwise, which is why
     * onDestroy checks it.
     */
    private Handler handler;

    /**
     * Returns true so the Handler treats the message as consumed. On a first run LANGUAGE_SET is
     * false, so the user is sent through the confirm and juristic dialogs before anything else.
     */
    private boolean handleInitMessage(Message message) {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("LANGUAGE_SET", false)) {
            if (ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_TRANSLITERATION.getValue())) {
                // A saved transliteration language is replaced with ENGLISH_INDIA before
                // localizing, so localizeContext sees the rewritten value.
                Common.saveLanguage(Language.LANGUAGE_ENGLISH_INDIA.getValue());
            }
            ArabicFontManager.localizeContext(this);
            checkConsentAndStart();
        } else {
            showErrorDialog();
        }
        return true;
    }

    /**
     * Retry restarts only the database step, without repeating the consent check.
     */
    private void onDbRetryClicked(DialogInterface dialogInterface, int i) {
        initDatabase();
    }

    private void onDbCancelClicked(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onRetryCheckClicked(DialogInterface dialogInterface, int i) {
        checkConsentAndStart();
    }

    private void onCancelCheckClicked(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * The failure is not displayed. The dialog offers Retry, which reruns the consent check, and
     * Cancel, which finishes the activity.
     */
    private void showRetryDialog(Exception exc) {
        AppUtils.showAlertDialog(this, "Retry", (dialogInterface, i) -> {
            onRetryCheckClicked(dialogInterface, i);
        }, "Cancel", (dialogInterface, i) -> {
            onCancelCheckClicked(dialogInterface, i);
        });
    }

    private void openMainActivity() {
        // Builds a List<Long> type token so the stored filter preferences deserialize as Long
        // values rather than a generic type.
        Type typeC = TypeToken.getParameterized(List.class, Long.class).getType();
        List<Long> list = (List) Common.getObjectPref("FILTER_SECT", typeC);
        List<Long> list2 = (List) Common.getObjectPref("FILTER_FIQH", typeC);
        // Default filters when none have been saved yet
        if (list == null || list2 == null) {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            arrayList.add(1L);
            arrayList.add(2L);
            arrayList.add(3L);
            arrayList.add(5L);
            Common.saveObjectPref("FILTER_SECT", arrayList);
            arrayList2.add(1L);
            arrayList2.add(2L);
            arrayList2.add(3L);
            arrayList2.add(4L);
            arrayList2.add(5L);
            Common.saveObjectPref("FILTER_FIQH", arrayList2);
        }
        AppUtils.launch(this, MainActivity3.class,true);
    }

    /**
     * The consent result value is not inspected. Control re-enters checkConsentAndStart, which
     * moves on to initDatabase once isConsentRequired returns false.
     */
    private void onConsentResult(Boolean bool) {
        checkConsentAndStart();
    }

    private void showJuristicDialog() {

        JuristicDialogBinding juristicDialogBindingInflate = JuristicDialogBinding.inflate((LayoutInflater) getSystemService("layout_inflater"));
        View viewRoot = juristicDialogBindingInflate.getRoot();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset preference defaults to "1", so Hanafi is preselected on first run. Any other
        // stored value checks the Shafi radio.
        if (defaultSharedPreferences.getString("perf_asr_juristic_calc_methods", "1").equals("1"))
            juristicDialogBindingInflate.hanafiRadio.setChecked(true);
        else juristicDialogBindingInflate.shafiRadio.setChecked(true);
        // Not cancelable, so the dialog closes only through Save, which stores the choice, or
        // Cancel, which falls back to showErrorDialog.
        new MaterialAlertDialogBuilder(this).setView(juristicDialogBindingInflate.getRoot().getRootView()).setPositiveButton(R.string.dialog_button_save, (dialogInterface, i) -> {
            saveJuristicChoice(juristicDialogBindingInflate, viewRoot, defaultSharedPreferences, dialogInterface, i);
        }).setNegativeButton(R.string.dialog_button_cancel, (dialogInterface, i) -> {
            onJuristicCancelClicked(dialogInterface, i);
        }).setCancelable(false).show();
    }

    private void saveJuristicChoice(JuristicDialogBinding juristicDialogBinding, View view, SharedPreferences sharedPreferences, DialogInterface dialogInterface, int i) {
        // The match is on the checked radio's displayed text, so "1" is stored only when the label
        // reads exactly "Hanafi"; anything else stores "0". commit writes synchronously before the
        // flag below is written.
        if (((RadioButton) view.findViewById(juristicDialogBinding.radioGroup.getCheckedRadioButtonId())).getText().equals("Hanafi")) {
            sharedPreferences.edit().putString("perf_asr_juristic_calc_methods", "1").commit();
        } else {
            sharedPreferences.edit().putString("perf_asr_juristic_calc_methods", "0").commit();
        }
        // Once this is true, later launches skip the dialogs and go straight to the consent check
        // in handleInitMessage.
        sharedPreferences.edit().putBoolean("LANGUAGE_SET", true).apply();
        checkConsentAndStart();
    }

    private void onJuristicCancelClicked(DialogInterface dialogInterface, int i) {
        showErrorDialog();
    }

    /**
     * Cancel finishes the activity and Save reopens the juristic dialog. Cancelling that dialog
     * returns here, so the two dialogs alternate until the user saves or quits.
     */
    private void showErrorDialog() {
        ConfirmDialog.create(this).setPositiveText(R.string.dialog_button_save).setNegativeText(R.string.dialog_button_cancel).setListener(new ConfirmListener() {
            @Override
            public final void onNegativeClick(DialogInterface dialogInterface, int i) {
                finish();
            }

            @Override
            public final void onPositiveClick(DialogInterface dialogInterface, int i) {
                openJuristicDialogFor(SplashActivity.this);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Coming back from wireless settings reruns the consent check, which covers the case where
        // connectivity was just enabled.
        if (requestCode == RequestCodes.get("RC_WIRELESS_SETTINGS"))
            checkConsentAndStart();
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On devices with the leanback feature, the rest of onCreate is skipped and control passes
        // to SplashLeanbackActivity.
        if (AppUtils.getContext().getPackageManager().hasSystemFeature("android.software.leanback"))
            AppUtils.launch(this, SplashLeanbackActivity.class, true);
        else {
            ConsentManager.getInstance(this).initialize();
            // FEATURE_NO_TITLE has to be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DataBindingUtil.setContentView(this, R.layout.activity_splash);
            fromWidget = getIntent().getBooleanExtra("FROM_WIDGET", false);
            // Set to true on every non-TV launch, not just the first.
            PreferenceStore.getInstance().putBoolean("PREF_IS_FIRST_TIME_TAQWEEM_ALERT", true);
            // Posting with a 1 ms delay makes initialization run on the main looper after onCreate
            // has returned and the content view is in place.
            new Handler(message -> {
                return handleInitMessage(message);
            }).sendEmptyMessageDelayed(0, 1L);
        }
    }

    /**
     * The database step runs once no consent is required. Otherwise consent info is requested, and
     * on success this check runs again.
     */
    private void checkConsentAndStart() {
        if (!ConsentManager.getInstance(this).isConsentRequired()) {
            initDatabase();
            return;
        }
        ConsentManager.getInstance(this).requestConsentInfo().addOnSuccessListener(bool -> {
            onConsentResult(bool);
        }).addOnFailureListener(exc -> {
            showRetryDialog(exc);
        });

    }

    /**
     * When all languages are initialized, the main screen opens at once, and an update is started
     * in the background first only if the last status was failed or enqueued, or an update is
     * flagged. Otherwise initialization is started and progress is polled.
     */
    private void initDatabase() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppUtils.getContext());
        boolean initializedAll = defaultSharedPreferences.getBoolean("PREF_DB_INITIALIZEDALL_LANGUAGE10", false);
        boolean updateAvailable = defaultSharedPreferences.getBoolean("PREF_DB_UPDATE_AVAILABLE10", false);
        if (initializedAll) {
            String dbUpdateStatus = AppDatabaseUpdateWorker3.getDbUpdateStatus(this);
            if (dbUpdateStatus.equals("DB_UPDATE_FAILED") || dbUpdateStatus.equals("DB_UPDATE_ENQUEUED") || updateAvailable)
                AppDatabaseUpdateWorker3.startAllLanguagesUpdate(this);
            openMainActivity();
        } else {
            AppDatabaseUpdateWorker3.startAllLanguagesUpdate(this);
            // The Snackbar is indefinite, so it stays visible for the whole polling period;
            // handleDbProgress updates its text.
            Snackbar snackbarMake = Snackbar.make(findViewById(R.id.main_view), "Initializing...", Snackbar.LENGTH_INDEFINITE);
            snackbarMake.show();
            // Poll the database initialization progress every 100 ms
            this.handler = new Handler(message -> {
                return handleDbProgress(defaultSharedPreferences, snackbarMake, message);
            });
            this.handler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    /**
     * Each tick either finishes or reschedules, never both. If the initialized flag is set, the
     * main screen opens and polling stops. A failed status, or an enqueued status with no download
     * in progress, shows Retry/Cancel and stops polling. Anything else, such as enqueued with a
     * download running, schedules the next tick in 100 ms.
     */
    private boolean handleDbProgress(SharedPreferences preferences, Snackbar snackbar, Message message) {
        if (preferences.getBoolean("PREF_DB_INITIALIZEDALL_LANGUAGE10", false)) {
            openMainActivity();
        } else {
            String dbUpdateStatus = AppDatabaseUpdateWorker3.getDbUpdateStatus(this);
            if ((dbUpdateStatus.equals("DB_UPDATE_FAILED") && ActivityUtils.isActivityAlive(this)) || (dbUpdateStatus.equals("DB_UPDATE_ENQUEUED") && !ApiClientFactory.isDownloadInProgress() && ActivityUtils.isActivityAlive(this))) {
                AppUtils.showAlertDialog(this, "Retry", (dialogInterface, i) -> {
                    onDbRetryClicked(dialogInterface, i);
                }, "Cancel", (dialogInterface, i) -> {
                    onDbCancelClicked(dialogInterface, i);
                });
            } else {
                this.handler.sendEmptyMessageDelayed(0, 100L);
                // The text comes from the DB_UPDATE_PROGRESS preference, with a fixed fallback
                // message when it is unset.
                snackbar.setText(preferences.getString("DB_UPDATE_PROGRESS", "Initializing, please wait..."));
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (this.handler != null) {
            // Drops any pending poll so handleDbProgress cannot run after the activity is
            // destroyed.
            this.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * A static entry point that lets the anonymous ConfirmListener in showErrorDialog reach the
     * private showJuristicDialog.
     */
    static void openJuristicDialogFor(SplashActivity splashActivity) {
        splashActivity.showJuristicDialog();
    }
}
