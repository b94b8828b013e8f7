/*
 * Builds a new span of the same kind and settings as a template, so one template can be applied to
 * many ranges; applySpans calls it once per match. Five span types are handled, and any other
 * object, including null, gives null.
 */
package text.arabic;

import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import app.prayer.CustomTypefaceSpan;

/**
 * Copies Android styling spans for reuse.
 */
public abstract class SpanCopier {

    public static Object copySpan(Object span) {
        if (span instanceof ForegroundColorSpan) {
            ForegroundColorSpan s = (ForegroundColorSpan) span;
            return new ForegroundColorSpan(s.getForegroundColor());
        } else if (span instanceof CustomTypefaceSpan) {
            CustomTypefaceSpan s = (CustomTypefaceSpan) span;
            return new CustomTypefaceSpan(s.typeface);
        } else if (span instanceof RelativeSizeSpan) {
            RelativeSizeSpan s = (RelativeSizeSpan) span;
            return new RelativeSizeSpan(s.getSizeChange());
        } else if (span instanceof SuperscriptSpan) {
            return new SuperscriptSpan();
        } else if (span instanceof AbsoluteSizeSpan) {
            AbsoluteSizeSpan s = (AbsoluteSizeSpan) span;
            // getDip is passed along so the copy keeps the same size unit as the template.
            return new AbsoluteSizeSpan(s.getSize(), s.getDip());
        }
        return null;
    }
}
