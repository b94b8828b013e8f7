package reader;

import android.widget.TextView;

import model.BulletContent;
import text.arabic.ArabicFontManager;

/** Gives a reader's text its language's digits and typeface. */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static void apply(TextView view, BulletContent content) {
        view.setText(ArabicFontManager.localizeDigits(view.getContext(), view.getText().toString()));
        ArabicFontManager.applyCurrentTypeface(view);
    }
}
