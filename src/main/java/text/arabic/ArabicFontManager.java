/*
 * Loads bundled font resources on first use and keeps them in static fields, picks the typeface
 * for the app's stored language, and builds spannable text for Arabic-script content. The stored
 * language code is read from Common.getFlutterPrefs under PREF_LANGUAGE. That code drives locale
 * contexts, typeface choice, month names and digit localization. getTypefaceForLanguage remembers
 * each language's choice in languageTypefaces. ArabicTextSpans picks its formatting by comparing
 * the Arabic entry with these getters, so calling cacheTypeface for LANGUAGE_ARABIC changes which
 * formatting path runs. formatSpannedText applies honorific spans first and then pattern spans
 * through applySpans.
 */
package text.arabic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.LocaleList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.TextUtilsCompat;

import app.AppContext;
import app.prayer.CustomTypefaceSpan;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

/**
 * Provides access to Arabic and Urdu typefaces and helps build spannable text
 * where RTL scripts should use the correct font.
 */
public abstract class ArabicFontManager {

    // ===== Typefaces, loaded on first use =====
    public static Typeface arabicTypeface;
    public static Typeface urduTypeface;
    public static Typeface fontC;
    public static Typeface fontD;
    public static Typeface fontF;
    public static Typeface fontG;
    public static Typeface fontH;
    public static Typeface fontI;
    public static Typeface fontJ;
    public static Typeface fontK;
    public static Typeface fontL;
    public static Typeface fontM;
    public static Typeface fontN;
    public static Typeface fontO;
    public static Typeface fontP;
    public static Typeface fontQ;
    public static Typeface fontR;

    public static Typeface fontS;
    public static Typeface fontT;

    /**
     * Per-language typeface memo, filled by getTypefaceForLanguage or set directly through
     * cacheTypeface. Being a ConcurrentHashMap, it rejects null keys, so every lookup needs a
     * non-null Language.
     */
    public static final Map<Language, Typeface> languageTypefaces = new ConcurrentHashMap<>();

    // ===== Getters (font resources, cached) =====

    public static Typeface getArabicTypeface() {
        // The first call loads the resource and later calls reuse the static field, and every
        // getter below works the same way. loadFontResource returns Typeface.DEFAULT on failure,
        // and that non-null fallback stays in the field, so a failed resource is not loaded again.
        if (arabicTypeface == null) {
            arabicTypeface = loadFontResource(R.font.font_arabic);
        }
        return arabicTypeface;
    }

    public static Typeface getFontC() {
        if (fontC == null) {
            fontC = loadFontResource(R.font.font_c);
        }
        return fontC;
    }

    public static Typeface getFontD() {
        if (fontD == null) {
            fontD = loadFontResource(R.font.font_d);
        }
        return fontD;
    }

    public static Typeface getFontF() {
        if (fontF == null) {
            fontF = loadFontResource(R.font.font_f);
        }
        return fontF;
    }

    public static Typeface getFontG() {
        if (fontG == null) {
            fontG = loadFontResource(R.font.font_g);
        }
        return fontG;
    }

    public static Typeface getFontH() {
        if (fontH == null) {
            fontH = loadFontResource(R.font.font_h);
        }
        return fontH;
    }

    public static Typeface getFontI() {
        if (fontI == null) {
            fontI = loadFontResource(R.font.font_i);
        }
        return fontI;
    }

    public static Typeface getFontJ() {
        if (fontJ == null) {
            fontJ = loadFontResource(R.font.font_j);
        }
        return fontJ;
    }

    public static Typeface getFontK() {
        if (fontK == null) {
            fontK = loadFontResource(R.font.font_k);
        }
        return fontK;
    }

    public static Typeface getFontL() {
        if (fontL == null) {
            fontL = loadFontResource(R.font.font_l);
        }
        return fontL;
    }

    public static Typeface getFontM() {
        if (fontM == null) {
            fontM = loadFontResource(R.font.font_m);
        }
        return fontM;
    }

    public static Typeface getFontN() {
        if (fontN == null) {
            fontN = loadFontResource(R.font.font_n);
        }
        return fontN;
    }

    public static Typeface getFontO() {
        if (fontO == null) {
            fontO = loadFontResource(R.font.font_o);
        }
        return fontO;
    }

    public static Typeface getFontP() {
        if (fontP == null) {
            fontP = loadFontResource(R.font.font_p);
        }
        return fontP;
    }

    public static Typeface getFontQ() {
        if (fontQ == null) {
            fontQ = loadFontResource(R.font.font_q);
        }
        return fontQ;
    }

    public static Typeface getFontR() {
        if (fontR == null) {
            fontR = loadFontResource(R.font.font_r);
        }
        return fontR;
    }

    public static Typeface getFontS() {
        if (fontS == null) {
            fontS = loadFontResource(R.font.font_s);
        }
        return fontS;
    }

    public static Typeface getFontT() {
        if (fontT == null) {
            fontT = loadFontResource(R.font.font_t);
        }
        return fontT;
    }

    public static Typeface getUrduTypeface() {
        if (urduTypeface == null) {
            urduTypeface = loadFontResource(R.font.font_urdu);
        }
        return urduTypeface;
    }

    public static boolean isRtlLayout(Context context) {
        // Reads the locale from the context's own resources, so a context built by
        // createLocaleContext reports the overridden locale, for example ur or ar giving
        // right-to-left.
        Locale locale = context.getResources().getConfiguration().locale;
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void cacheTypeface(Language language, Typeface typeface) {
        // Overrides or pre-seeds what getTypefaceForLanguage returns for a language. For
        // LANGUAGE_ARABIC this also decides which ArabicTextSpans.formatByLanguage variant runs.
        languageTypefaces.put(language, typeface);
    }

    public static SpannableStringBuilder applyHonorificSpans(String input) {
        // TextUtils.isEmpty also covers null, so null input gives an empty builder as well.
        if (TextUtils.isEmpty(input)) {
            return new SpannableStringBuilder("");
        }

        // Map these characters to the glyph code points matched below
        input = input.replace('\u0606', '\uFDDF')
                .replace('\u0607', '\uFDE1')
                .replace('\u0605', '\uFDDD')
                .replace('\u0604', '\uFDDB')
                .replace('\u0608', '\uFDE3')
                .replace('\uE001', '\uFDE4');

        // The builder and the searches below both use the remapped string, so indices found in
        // input line up with the builder's characters. The six remapped characters land on code
        // points that are in the single-glyph list, so they get the span too.
        SpannableStringBuilder builder = new SpannableStringBuilder(input);
        List<String> targets = new ArrayList<>();

        // Honorific phrases
        targets.add("\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1 \u0648\u0633\u0644\u0645");
        targets.add("\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0644\u06cc\u06c1 \u0648\u0633\u0644\u0645");
        targets.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645\u0627");
        targets.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0645\u0627");
        targets.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645");
        targets.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0645");
        targets.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0627");
        targets.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0627");
        targets.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1");
        targets.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1");
        targets.add("\u0631\u062d\u0645\u062a \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1");
        targets.add("\u0639\u0644\u06cc\u06c1 \u0627\u0644\u0633\u0644\u0627\u0645");
        targets.add("\u0639\u0644\u06cc\u06c1\u0645 \u0627\u0644\u0633\u0644\u0627\u0645");


        // Single-character honorific glyphs
        targets.add("\uFDFA");
        targets.add("\uFDDF");
        targets.add("\uFDE0");
        targets.add("\uFDE1");
        targets.add("\uFDE2");
        targets.add("\uFDDD");
        targets.add("\uFDDE");
        targets.add("\uFDDB");
        targets.add("\uFDDC");
        targets.add("\uFDEB");
        targets.add("\uFDEC");
        targets.add("\uFDE3");
        targets.add("\uFDE4");
        targets.add("\uFDE6");
        targets.add("\uFDE7");
        targets.add("\uFDE8");

        // Each target is searched again from the end of its previous hit, so repeats of one target
        // never overlap. Different targets can overlap, because some phrases are prefixes of
        // longer ones in the list and both get spans over the shared text. This renders the same
        // because every span carries the Urdu typeface.
        for (String target : targets) {
            int start = input.indexOf(target);
            while (start >= 0) {
                int end = start + target.length();
                builder.setSpan(new CustomTypefaceSpan(getUrduTypeface()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = input.indexOf(target, end);
            }
        }
        return builder;
    }
    public static Context createLanguageContext(Context context, String language) {
        // Transliteration (value TR) and English-India (EN_IN) both become English with country
        // IN, and this check comes first, so TR never reaches the Turkish branch. Turkish's stored
        // value TRK becomes the code TR. Any other value is used as the language code with no
        // country; for example UR gives a Locale with language ur, since Locale lowercases it.
        // language must be non-null.
        Context normalized = language.equals(Language.LANGUAGE_TRANSLITERATION.getValue()) || language.equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())
                ? createLocaleContext(context, Language.LANGUAGE_ENGLISH.getValue(), "IN")
                : createLocaleContext(context, language.equals(Language.LANGUAGE_TURKISH.getValue()) ? "TR" : language, "");

        return normalized;
    }

    public static Context createLocaleContext(Context context, String languageCode, String countryCode) {
        Locale locale = new Locale(languageCode, countryCode);
        Resources res = context.getResources();
        // Copying the configuration leaves the passed context's own resources unchanged.
        Configuration config = new Configuration(res.getConfiguration());
        // Besides returning a context, this replaces the process-wide default Locale and
        // LocaleList, so later locale-sensitive formatting anywhere in the process uses this
        // locale too.
        Locale.setDefault(locale);

        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        config.setLocale(locale);
        config.setLocales(localeList);
        return context.createConfigurationContext(config);
    }

    public static Context localizeContext(Context context) {
        String language = getStoredLanguage(context);
        return createLanguageContext(context, language);
    }

    public static void applyCurrentTypeface(TextView view){
        // The typeface follows the stored app language, not the view's own context or locale.
        view.setTypeface(getCurrentTypeface());
    }

    /** A menu item's title drawn with the typeface of the app's language. */
    public static void applyCurrentTypeface(MenuItem item) {
        SpannableStringBuilder title = new SpannableStringBuilder(item.getTitle());
        // The span covers the whole title, from index 0 to its full length.
        title.setSpan(new CustomTypefaceSpan(getCurrentTypeface()), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(title);
    }

    public static String localizedNumber(Context context, int number) {
        return localizeDigits(context, String.valueOf(number));
    }

    public static String getAppLanguage () {
        // Same lookup as getStoredLanguage, but against the application context from AppContext,
        // so callers with no Context, such as getCurrentTypeface, can use it.
        return Common.getFlutterPrefs(AppContext.getContext()).getString("PREF_LANGUAGE", AppContext.getContext().getString(R.string.default_language));
    }

    public static String getStoredLanguage(Context context) {
        return Common.getFlutterPrefs(context).getString("PREF_LANGUAGE", context.getString(R.string.default_language));
    }

    public static Typeface getCurrentTypeface() {
        String stored = getAppLanguage();
        // fromValue is an exact, case-sensitive match on the stored code, such as UR.
        Language language = Language.fromValue(stored);
        return getTypefaceForLanguage(language);
    }

    public static Typeface getTypefaceForLanguage(Language language) {
        Typeface cached = languageTypefaces.get(language);
        if (cached != null) {
            return cached;
        }

        Typeface typeface;
        if (language == Language.LANGUAGE_URDU) {
            typeface = getUrduTypeface();
        } else if (language == Language.LANGUAGE_ARABIC) {
            typeface = getArabicTypeface();
        } else {
            // Every language other than Urdu and Arabic gets the platform default typeface, unless
            // cacheTypeface put something else in the map first.
            typeface = Typeface.DEFAULT;
        }
        cacheTypeface(language, typeface);
        return typeface;
    }

    public static String localizeDigits(Context context, String input) {
        StringBuilder builder = new StringBuilder();
        // R.array.digits is indexed by digit value, so it needs entries for 0 through 9. Example:
        // "12:05" becomes digits[1], digits[2], ":", digits[0], digits[5].
        String[] digits = context.getResources().getStringArray(R.array.digits);
        for (int i = 0; i < input.length(); i++) {
            String chunk = input.substring(i, i + 1);
            // Works one character at a time, so each digit is looked up on its own and any
            // non-digit is copied unchanged.
            if (TextUtils.isDigitsOnly(chunk)) {
                int value = Integer.valueOf(chunk);
                builder.append(digits[value]);
            } else {
                builder.append(chunk);
            }
        }
        return builder.toString();
    }

    public static Typeface loadFontResource(int fontResId) {
        try {
            // Always resolves through the application context from AppContext, whatever context
            // the caller holds.
            return ResourcesCompat.getFont(AppContext.getContext(), fontResId);
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static String formatDate(Context context, Calendar calendar) {
        String language = getStoredLanguage(context);
        String[] months;
        // Every language other than English, Transliteration and English-India uses the
        // months_arabic array.
        if (language.equals(Language.LANGUAGE_ENGLISH.getValue()) || language.equals(Language.LANGUAGE_TRANSLITERATION.getValue()) ||
                language.equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
            months = context.getResources().getStringArray(R.array.months_english);
        } else {
            months = context.getResources().getStringArray(R.array.months_arabic);
        }
        // Calendar.MONTH is zero-based with January as 0, so both arrays need twelve names in that
        // order. For example, 5 March 2024 gives localized "5", months[2] and localized "2024",
        // joined by single spaces.
        return localizedNumber(context, calendar.get(Calendar.DAY_OF_MONTH)) + " " + months[calendar.get(Calendar.MONTH)] + " " +
                localizedNumber(context, calendar.get(Calendar.YEAR));
    }

    public static String getDayName(Context context, Calendar calendar) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day_names must hold seven names
        // starting with Sunday.
        return context.getResources().getStringArray(R.array.day_names)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static SpannableStringBuilder formatSpannedText(String input, Object... objects) {
        if (TextUtils.isEmpty(input)) {
            return new SpannableStringBuilder("");
        }

        // Literal backslash-n pairs become real line breaks before any span is placed, since the
        // replacement shortens the text and would shift positions.
        String textLine = input.replace("\\n", "\n");
        // Honorific typeface spans are added first. The delimiter pattern that follows is
        // non-greedy and its dot stops at line breaks, so each marked section on a line is spanned
        // separately, with the markers included in the span.
        SpannableStringBuilder sb = applyHonorificSpans(textLine);

        // spans text enclosed between doubled closing and doubled opening quotation marks
        return applySpans(sb, ("\u2019\u2019")+ "(.*?)"+("\u2018\u2018"), objects);
    }

    public static SpannableStringBuilder applySpans(SpannableStringBuilder builder, String pattern, Object... objects) {
        Pattern pattern1 = Pattern.compile(pattern);
        Matcher matcher = pattern1.matcher(builder);
        while (matcher.find()) {
            for (Object obj : objects) {
                try {
                    // A span instance marks only one range, and setting it again moves it, so each
                    // match gets its own copy. An exception from one copy is printed and the
                    // remaining spans are still applied.
                    builder.setSpan(SpanCopier.copySpan(obj), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return builder;
    }

}
