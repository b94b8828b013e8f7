/*
 * A span that swaps in a given typeface for both drawing and measuring, so measured width matches
 * what is drawn. Bold or italic that the old typeface has but the new one lacks is faked with
 * synthetic bold and a horizontal skew.
 */
package app.prayer;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    public final void applyTypeface(Paint p) {
        Typeface t = p.getTypeface();
        // Styles the current typeface has but the new one lacks are simulated
        int fake = (t != null ? t.getStyle() : 0) & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            p.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            p.setTextSkewX(-0.25f);
        }
        p.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypeface(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyTypeface(tp);
    }
}
