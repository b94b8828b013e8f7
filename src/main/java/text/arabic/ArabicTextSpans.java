/*
 * Turns Arabic-script text into a SpannableStringBuilder with per-character typeface and
 * superscript spans, choosing the steps by which typeface is mapped to LANGUAGE_ARABIC in
 * ArabicFontManager. Most format methods first normalize the string for older Android versions and
 * sometimes remap one code point. They then run applyDiacriticSpans, applySuperscriptMarks,
 * applyStopSign and applyPairSpan in that nesting order, and each step returns the same builder it
 * received. Text substitutions happen on the String before the builder exists, except in
 * applySuperscriptMarks, which edits the builder. The later steps read builder.toString() afresh,
 * so their indices match the edited text.
 */
package text.arabic;

import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import app.prayer.CustomTypefaceSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Arabic text formatting for the typeface chosen for Arabic.
 */
public abstract class ArabicTextSpans
{
    public static String normalizeForLegacySdk(String value) {
        // Below API level 28, each two-character sequence U+0640 U+0654 or U+0640 U+0655 becomes
        // the single U+0626, shortening the text by one per hit. This runs on the String, so no
        // spans need shifting.
        if (Build.VERSION.SDK_INT < 28) {
            return value.replaceAll("\u0640\u0654" + "|" + "\u0640\u0655", "\u0626");
        }
        return value;
    }

    public static SpannableStringBuilder applyDiacriticSpans(SpannableStringBuilder builder){
        String input = builder.toString();
        
        // One match is a maximal run of the listed marks, plus any U+0614 characters directly
        // before or after it, so adjacent marks share one Font C span. The class also holds U+06F0
        // through U+06F9, so those digits get Font C as well.
        Pattern pattern = Pattern.compile("\u0614*[\u0615" +
                "\u06D6" +
                "\u06D7" +
                "\u06D8" +
                "\u06D9" +
                "\u06DA" +
                "\u06DB" +
                "\u06EC" +
                "\u06EA" +
                "\u066A" +
                "\u06EB" +
                "\u06DF" +
                "\u065B" +
                "\u066D" +
                "\u065D" +
                "\u0611" +
                "\u065C" +
                "\u065E" +
                "\u0659" +
                "\u0612" +
                "\u0613" +
                "\uFD3F" +
                "\u0610" +
                "\u06F1" +
                "\u06F2" +
                "\u06F3" +
                "\u06F4" +
                "\u06F5" +
                "\u06F6" +
                "\u06F7" +
                "\u06F8" +
                "\u06F9" +
                "\u06F0" +
                "\uFD3E" +
                "\u08FE]+\u0614*");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()){
            try {
                builder.setSpan(SpanCopier.copySpan(new CustomTypefaceSpan(ArabicFontManager.getFontC())), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder;
    }

    /**
     * Formatting used with the Arabic typeface.
     */
    public static SpannableStringBuilder formatVariantA(String text) {
        text = normalizeForLegacySdk(text);
        // U+06E0 is replaced with U+06E1 before any span is placed.
        text = text.replaceAll("\u06E0", "\u06E1");
        // applyDiacriticSpans runs first and applyPairSpan last. SpannableStringBuilder shifts
        // spans placed before applySuperscriptMarks lengthens the text, and the steps after it
        // search the edited text.
        SpannableStringBuilder builder = applyPairSpan(applyStopSign(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text)))));
        return builder;
    }

    public static SpannableStringBuilder formatVariantB(String text) {
        text = normalizeForLegacySdk(text);
        text = text.replaceAll("\u06E0", "\u06E1");
        // Identical steps to formatVariantA.
        SpannableStringBuilder builder = applyPairSpan(applyStopSign(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text)))));
        return builder;
    }

    public static SpannableStringBuilder formatByLanguage(String text) {
        {
            // Uses the typeface cached for Arabic, or getArabicTypeface when nothing is cached, so
            // with no override this resolves to formatVariantA after failing the getFontD
            // comparison. Each getter in the chain loads its font on first call, so reaching a
            // later branch loads every earlier font.
            Typeface lT = ArabicFontManager.getTypefaceForLanguage(Language.LANGUAGE_ARABIC);
            if (lT.equals(ArabicFontManager.getFontD())){
                return formatVariantB(text);
            } else if (lT.equals(ArabicFontManager.getArabicTypeface())){
                return formatVariantA(text);
            } else if (lT.equals(ArabicFontManager.getFontG())){
                return formatVariantD(text);
            } else if (lT.equals(ArabicFontManager.getFontC())){
                return formatWithoutPrePass(text);
            } else if (lT.equals(ArabicFontManager.getFontI())){
                return formatWithTaMarbutaMapping(text);
            } else if (lT.equals(ArabicFontManager.getFontP())){
                return formatPlain(text);
            } else if (lT.equals(ArabicFontManager.getFontH())){
                return formatVariantC(text);
            } else if (lT.equals(ArabicFontManager.getFontS())){
                return formatSimple(text);
            } else if (lT.equals(ArabicFontManager.getFontO())){
                return formatDefault(text);
            } else if (lT.equals(ArabicFontManager.getFontT())){
                return formatVariantE(text);
            }
        }
        // No branch matched, so the caller receives null; this happens when Arabic is mapped to a
        // typeface that equals none of the listed fonts.
        return null;
    }

    public static SpannableStringBuilder formatDefault(String text) {
        text = normalizeForLegacySdk(text);
        // No code-point remap here; formatSimple and formatPlain run the identical steps.
        SpannableStringBuilder builder = applyPairSpan(applyStopSign(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text)))));
        return builder;
    }

    public static SpannableStringBuilder formatVariantC(String text) {
        text = normalizeForLegacySdk(text);
        // U+06E0 becomes U+06DF here, as in formatVariantD.
        text = text.replaceAll("\u06E0", "\u06DF");
        SpannableStringBuilder builder = applyPairSpan(applyStopSign(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text)))));
        return builder;
    }

    public static SpannableStringBuilder formatVariantE(String text) {
        text = normalizeForLegacySdk(text);
        text = text.replaceAll("\u06E0", "\u06EC");
        // U+06E0 becomes U+06EC first. applyStopSign is left out, so U+06E9 gets no Font T span in
        // this variant.
        SpannableStringBuilder builder = applyPairSpan(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text))));
        return builder;
    }

    public static SpannableStringBuilder formatSimple(String text) {
        text = normalizeForLegacySdk(text);
        SpannableStringBuilder builder = applyPairSpan(applyStopSign(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text)))));
        return builder;
    }

    public static SpannableStringBuilder formatPlain(String text) {
        text = normalizeForLegacySdk(text);
        SpannableStringBuilder builder = applyPairSpan(applyStopSign(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text)))));
        return builder;
    }

    public static SpannableStringBuilder formatVariantD(String text) {
        text = normalizeForLegacySdk(text);
        text = text.replaceAll("\u06E0", "\u06DF");
        SpannableStringBuilder builder = applyPairSpan(applyStopSign(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text)))));
        return builder;
    }

    public static SpannableStringBuilder formatWithTaMarbutaMapping(String text) {
        text = normalizeForLegacySdk(text);
        // Every U+0629 becomes U+06C3 before the usual steps.
        text = text.replaceAll("\u0629", "\u06C3");
        SpannableStringBuilder builder = applyPairSpan(applyStopSign(applySuperscriptMarks(applyDiacriticSpans(new SpannableStringBuilder(text)))));
        return builder;
    }

    public static SpannableStringBuilder formatWithoutPrePass(String text) {
        // Skips the legacy-SDK normalization, the diacritic spans and the pair span, and places
        // the stop-sign span before the superscript edit. SpannableStringBuilder shifts that span
        // when a replacement comes before it.
        SpannableStringBuilder builder = applySuperscriptMarks(applyStopSign(new SpannableStringBuilder(text)));
        return builder;
    }

    public static SpannableStringBuilder applyStopSign(SpannableStringBuilder builder){
        String input = builder.toString();
        // Only the first U+06E9 in the text gets the Font T span; later ones keep the surrounding
        // typeface.
        int index = input.indexOf("\u06e9");
        if (index != -1) {
            builder.setSpan(new CustomTypefaceSpan(ArabicFontManager.getFontT()), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public static SpannableStringBuilder applyPairSpan(SpannableStringBuilder builder){
        String input = builder.toString();

        // Only the first U+06E6 U+064E pair is spanned, across both of its characters.
        int index = input.indexOf("\u06E6\u064E");
        if (index != -1) {
            builder.setSpan(new CustomTypefaceSpan(ArabicFontManager.getFontC()), index, index+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public static SpannableStringBuilder applySuperscriptMarks(SpannableStringBuilder builder) {
        // Matches U+06E8 only when a space directly follows it.
        Pattern pattern = Pattern.compile("\u06E8 ");
        Matcher matcher = pattern.matcher(builder);
        // each replacement is one character longer than the match it replaces
        int offset = 0;
        while (matcher.find()){
            try {
                // Each two-character match is replaced by U+0646, U+0650 and a space, and offset
                // adds one for every earlier replacement. Example: matches reported at 4 and 9 are
                // written at 4..7 and 10..13.
                builder.replace(matcher.start()+offset, matcher.end()+offset, "\u0646\u0650 ");
                // The superscript, 0.4 relative size and Arabic typeface spans all cover the three
                // inserted characters, including the space.
                builder.setSpan(new SuperscriptSpan(), matcher.start()+offset, matcher.start()+offset + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new RelativeSizeSpan(0.4f), matcher.start()+offset, matcher.start()+offset + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface()), matcher.start()+offset, matcher.start()+offset + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                offset++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each U+06E3 gets Font C. This runs after the replacements, so its positions refer to the
        // edited text.
        Pattern pattern1 = Pattern.compile("\u06e3");
        Matcher matcher1 = pattern1.matcher(builder);
        while (matcher1.find()){
            try {
                int s = matcher1.start();
                int e = matcher1.end();
                builder.setSpan(new CustomTypefaceSpan(ArabicFontManager.getFontC()), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder;
    }
}
