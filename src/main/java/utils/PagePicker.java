/*
 * Asks for a page number in a Material dialog whose field accepts digits only. When Go is pressed,
 * the trimmed text is parsed and passed to the listener, which must be set through
 * setOnPageSelectedListener before show is called. Cancel only closes the dialog.
 */
package utils;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** Asks for a page number and hands it to its listener. */
public final class PagePicker {
    private final Activity activity;
    private OnPageSelectedListener listener;

    public interface OnPageSelectedListener {
        boolean onPageSelected(int page);
    }

    private PagePicker(Activity activity) {
        this.activity = activity;
    }

    public static PagePicker with(Activity activity) {
        return new PagePicker(activity);
    }

    public PagePicker setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("Page number");
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Go to page")
                .setView(input)
                .setPositiveButton("Go", (dialog, which) -> {
                    String page = input.getText().toString().trim();
                    // Empty input does nothing. Digits too large for an int make parseInt throw,
                    // and the catch swallows that, so the dialog closes without calling the
                    // listener.
                    if (!TextUtils.isEmpty(page)) {
                        try {
                            listener.onPageSelected(Integer.parseInt(page));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
