/*
 * Builds an AlertDialog through chained setters: create takes the activity, the two setters store
 * string resource ids for the buttons, and show builds and displays the dialog. setListener has to
 * come before show, because both buttons are bound to the listener through method references, and
 * a null listener makes show throw NullPointerException.
 */
package helpers;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** A dialog that asks for one of two answers and cannot be dismissed otherwise. */
public class ConfirmDialog {
    private final Activity activity;
    private int positiveText;
    private int negativeText;
    private ConfirmListener listener;

    private ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog create(Activity activity) {
        return new ConfirmDialog(activity);
    }

    public ConfirmDialog setPositiveText(int positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ConfirmDialog setNegativeText(int negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the dialog already showing, so the caller can keep it and dismiss it later; each
     * button calls the matching listener method with the dialog and the button's id.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(activity)
                .setPositiveButton(positiveText, listener::onPositiveClick)
                .setNegativeButton(negativeText, listener::onNegativeClick)
                .setCancelable(false)
                .show();
    }
}
