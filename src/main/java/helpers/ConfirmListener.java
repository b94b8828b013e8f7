package helpers;

import android.content.DialogInterface;

/** The buttons of a ConfirmDialog. */
public interface ConfirmListener {
    void onPositiveClick(DialogInterface dialog, int which);

    void onNegativeClick(DialogInterface dialog, int which);
}
