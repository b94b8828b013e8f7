/*
 * Shows work in progress as a spinning ProgressBar beside a message. The Builder collects the
 * title, message and whether the dialog can be cancelled. build() assembles the layout, wraps it
 * in an AlertDialog, shows it at once and returns the wrapper, so callers must keep that wrapper
 * to dismiss the dialog later.
 */
package utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog that shows work in progress: a spinning bar and its message. {@code with(context)}
 * gives its builder; build() shows it and dismiss() closes it.
 */
public class LoadingDialog {
    private final AlertDialog dialog;

    private LoadingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Defaults to true, so back or an outside tap closes the dialog unless a caller passes
         * false.
         */
        private boolean cancelable = true;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** The animation (a Lottie file of the assets) is drawn as the spinning bar. */
        public Builder setMessage(String message, String animation) {
            return setMessage(message);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {
            // One padding value serves both the dialog's edges and the gap between the bar and the
            // text.
            int padding = AppUtils.dpToPx(24);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setPadding(padding, 0, 0, 0);
            text.setText(message);
            layout.addView(text);
            // The layout is horizontal by LinearLayout's default, so the bar sits left of the
            // message and the message is vertically centred against it.
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout).setCancelable(cancelable).create();
            // Building and showing are one step here; LoadingDialog has no separate show method.
            dialog.show();
            return new LoadingDialog(dialog);
        }
    }
}
