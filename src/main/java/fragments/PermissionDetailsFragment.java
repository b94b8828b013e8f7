/*
 * Shows a dialog with one button for each permission name passed to newInstance; a tap hands that
 * name to the hosting MainActivity3, which either runs its own request flow or starts a system
 * settings screen with a request code, and then the dialog closes. newInstance stores the list in
 * the arguments and onCreateDialog reads it back, so a fragment built any other way has no
 * arguments and requireArguments throws. Any name other than the four matched permissions is
 * handled as the battery optimisation request, both in its label and in its action.
 */
package fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.hl.deeniyat.prayertimes.ui.activities.MainActivity3;

import java.util.ArrayList;
import java.util.List;

import utils.RequestCodes;

/**
 * The permissions and settings the home screen still lacks, one button each: the button asks for
 * it, or opens its settings screen (whose result the home screen receives).
 */
public class PermissionDetailsFragment extends DialogFragment {

    /**
     * putStringArrayList takes only an ArrayList, so the given list is copied into one; the key
     * PERMISSIONS must match the key onCreateDialog reads.
     */
    public static DialogFragment newInstance(List<String> permissions) {
        PermissionDetailsFragment fragment = new PermissionDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("PERMISSIONS", new ArrayList<>(permissions));
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Buttons appear in the order of the list; a duplicate name gives a second button for the
        // same request.
        for (String permission : requireArguments().getStringArrayList("PERMISSIONS")) {
            Button button = new Button(requireContext());
            button.setText(label(permission));
            // ask starts the request before the dialog is dismissed; settings results go to the
            // activity, because the activity is the one that started them.
            button.setOnClickListener(view -> {
                ask(permission);
                dismiss();
            });
            list.addView(button);
        }
        // Later has a null listener, so it only closes the dialog and no request is made.
        return new AlertDialog.Builder(requireContext())
                .setTitle("Allow these for the prayer alarms and notifications")
                .setView(list)
                .setNegativeButton("Later", null)
                .create();
    }

    private static String label(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                return "Location all the time";
            case Manifest.permission.POST_NOTIFICATIONS:
                return "Notifications";
            case Manifest.permission.SCHEDULE_EXACT_ALARM:
                return "Alarms at the exact time";
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return "Show over other apps";
            // Every unmatched name, including an unknown permission, gets this label, in step with
            // the default branch of ask.
            default:
                return "Run without battery restrictions";
        }
    }

    private void ask(String permission) {
        // Any other host activity makes this cast throw ClassCastException.
        MainActivity3 activity = (MainActivity3) requireActivity();
        // The package: Uri opens each settings screen on this app's own entry.
        Uri app = Uri.parse("package:" + activity.getPackageName());
        switch (permission) {
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                activity.showBackgroundLocationDialog();
                break;
            case Manifest.permission.POST_NOTIFICATIONS:
                activity.notificationPermissionLauncher.launch(permission);
                break;
            case Manifest.permission.SCHEDULE_EXACT_ALARM:
                // onActivityResult of MainActivity3 tells the results apart by the codes
                // RequestCodes returns for these keys.
                activity.startActivityForResult(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, app),
                        RequestCodes.get("PERMISSIONS_REQUEST_SCHEDULE_EXACT_ALARM"));
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app),
                        RequestCodes.get("PERMISSIONS_REQUEST_SYSTEM_ALERT_WINDOW"));
                break;
            default:
                activity.startActivityForResult(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, app),
                        RequestCodes.get("PERMISSIONS_REQUEST_BATTERY_OPTIMIZE"));
        }
    }
}
