/*
 * Gates the map screen's location updates on fine and coarse location under request code 12. That
 * code keeps its results apart from the search screen's 13 and the picker's 11.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * The location permission of MasjidFinderMapActivity, in the PermissionsDispatcher way (no
 * annotation processor runs here): granted starts the location updates, a rationale asks first,
 * and a denial offers to try again or to leave auto mode.
 */
final class MasjidFinderMapPermissions {
    private static final int REQUEST_LOCATION_UPDATES = 12;
    private static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private MasjidFinderMapPermissions() {
    }

    static void startLocationUpdatesWithCheck(MasjidFinderMapActivity target) {
        // Both permissions must already be held for the updates to start without asking.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
            target.startLocationUpdates();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
            target.showOkCancelDialog(new LocationUpdatesRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION_UPDATES);
        }
    }

    static void onRequestPermissionsResult(MasjidFinderMapActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_UPDATES) {
            return;
        }
        // Any refusal, whether or not the user blocked further prompts, ends in showConfirmDialog;
        // unlike the picker flow, there is no separate branch for never ask again.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.startLocationUpdates();
        } else {
            target.showConfirmDialog();
        }
    }

    /**
     * Handed to the OK/Cancel rationale dialog. OK re-issues the request so its result comes back
     * through onRequestPermissionsResult, and Cancel shows the same dialog as a refusal.
     */
    private static final class LocationUpdatesRequest implements PermissionRequest {
        private final MasjidFinderMapActivity target;

        LocationUpdatesRequest(MasjidFinderMapActivity target) {
            this.target = target;
        }

        @Override
        public void proceed() {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION_UPDATES);
        }

        @Override
        public void cancel() {
            target.showConfirmDialog();
        }
    }
}
