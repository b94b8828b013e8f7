/*
 * Sends the export and import actions of the jamaat-times settings fragment through one storage
 * check. The request code records which action was wanted, so the asynchronous permission result
 * or the rationale dialog can still open the right picker. The fragment is expected to pass its
 * permission results to onStoragePermissionResult.
 */
package com.hl.deeniyat.prayertimes.settings;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * The storage permission around the Excel export and import of the jamaat times, as
 * PermissionsDispatcher generates it for DailyJamaatTimeSettingsPreferenceFragment (no annotation
 * processor runs here): with the permission the folder or file picker opens; otherwise the
 * rationale, the permission request, and on its result the picker, the confirm dialog (denied) or
 * the storage-denied dialog (never ask again).
 */
final class ExcelStorageHelper {
    /**
     * The request code is the only record of the action: proceed opens the folder picker for 10
     * and the file picker for any other code.
     */
    private static final int REQUEST_EXPORT_EXCEL = 10;
    private static final int REQUEST_IMPORT_EXCEL = 11;
    private static final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ExcelStorageHelper() {
    }

    static void exportExcel(LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment target) {
        withStorage(target, REQUEST_EXPORT_EXCEL);
    }

    static void importExcel(LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment target) {
        withStorage(target, REQUEST_IMPORT_EXCEL);
    }

    static void onStoragePermissionResult(LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment target,
                                          int requestCode, int[] grantResults) {
        // Results for other request codes are ignored, so the fragment can forward every
        // permission result here.
        if (requestCode != REQUEST_EXPORT_EXCEL && requestCode != REQUEST_IMPORT_EXCEL) return;
        if (PermissionUtils.verifyPermissions(grantResults)) {
            proceed(target, requestCode);
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
            target.showStorageDenied();
        } else {
            target.showExportDialog();
        }
    }

    private static void withStorage(LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment target, int requestCode) {
        // The grant is checked against the host activity, while the rationale and the request go
        // through the fragment, so the result returns to the fragment's own callback.
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_STORAGE)) {
            proceed(target, requestCode);
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
            target.showConfirmDialog(new StorageRequest(target, requestCode));
        } else {
            target.requestPermissions(PERMISSION_STORAGE, requestCode);
        }
    }

    private static void proceed(LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment target, int requestCode) {
        if (requestCode == REQUEST_EXPORT_EXCEL) {
            target.showExportFolderPicker();
        } else {
            target.showImportFilePicker();
        }
    }

    /** The held request that the rationale dialog continues or drops. */
    private static final class StorageRequest implements PermissionRequest {
        /**
         * Held weakly, so a pending rationale dialog does not keep the fragment alive; once the
         * fragment is gone, proceed and cancel do nothing.
         */
        private final WeakReference<LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment> target;
        private final int requestCode;

        StorageRequest(LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment target, int requestCode) {
            this.target = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment fragment = target.get();
            if (fragment != null) fragment.requestPermissions(PERMISSION_STORAGE, requestCode);
        }

        @Override
        public void cancel() {
            LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment fragment = target.get();
            if (fragment != null) fragment.showExportDialog();
        }
    }
}
