/*
 * Checks on a background executor whether the device has a validated internet connection,
 * optionally showing a non-cancelable progress dialog meanwhile. checkConnection shows the dialog,
 * runs checkNetwork with a TaskCompletionSource and returns its task, which completes with true or
 * fails with a FirebaseNetworkException. Completion dismisses the dialog. Set showDialog, title
 * and message after create and before checkConnection, since only checkConnection reads them.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseNetworkException;

import com.hl.deeniyat.prayertimes.R;

import app.AppContext;
import app.databinding.DialogBinding;

public class ConnectivityDialogTask {

    public Activity activity;
    public boolean showDialog = true;
    public String title = "Connecting to Network";
    public String message = "Please Wait...";
    public AlertDialog dialog;

    public static ConnectivityDialogTask create(Activity activity) {
        ConnectivityDialogTask dialog = new ConnectivityDialogTask();
        dialog.activity = activity;
        return dialog;
    }

    public Task<Boolean> checkConnection() {
        // No dialog is shown for a finishing activity, which leaves dialog null for dismissDialog
        // to skip.
        if (showDialog && !activity.isFinishing()) {
            DialogBinding binding = DialogBinding.inflate(activity.getLayoutInflater(), null, false);
            binding.titleView.setText(title);
            binding.messageView.setText(message);
            dialog = new MaterialAlertDialogBuilder(activity)
                    .setView(binding.getRoot())
                    .setCancelable(false)
                    .setNegativeButton("Cancel", (di, i) -> onDialogCancel(di, i))
                    .show();
        }
        TaskCompletionSource<Boolean> taskCompletionSource = new TaskCompletionSource<>();
        Task<Boolean> task = taskCompletionSource.getTask();
        AppContext.getExecutor().execute(() -> checkNetwork(taskCompletionSource));
        // Because it is tied to the activity, the dismiss listener runs on the main thread and is
        // dropped when the activity stops.
        task.addOnCompleteListener(activity, t -> dismissDialog(t));
        return task;
    }

    public final void onDialogCancel(DialogInterface di, int i) {
        cancel();
    }

    public final void cancel() {
    }

    public final void checkNetwork(TaskCompletionSource<Boolean> taskCompletionSource) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(network);
            // All checks must pass: a Wi-Fi, cellular or Ethernet transport plus the unrestricted,
            // internet and validated capabilities. A Wi-Fi link behind a captive portal lacks
            // VALIDATED and so fails.
            if (networkCapabilities != null
                    && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                taskCompletionSource.setResult(true);
                return;
            }
        }
        // Any other outcome, including no active network, fails the task with the
        // network_unavailable message.
        taskCompletionSource.setException(new FirebaseNetworkException(activity.getString(R.string.network_unavailable)));
    }

    public final void dismissDialog(Task task) {
        // dialog is null when it was never shown, so the check skips dismissal then.
        if (showDialog && dialog != null) {
            dialog.dismiss();
        }
    }
}
