/*
 * Resolves display typefaces for the app's current language from fonts bundled as Flutter assets.
 * Each language method first loads its font through the Flutter loader's lookup key. If that
 * returns null, it tries a flutter_assets/ path and then a bare assets/ path through a
 * language-aware context, and ends at Typeface.DEFAULT. typefaceForLanguage chooses one of these
 * methods from the language code in Common. The localized context is built lazily and cached per
 * instance.
 */
package app.prayer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.hl.deeniyat.prayertimes.util.Common;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterLoader;

import text.arabic.Language;
import text.arabic.ArabicFontManager;

public class TypefaceLoader {
    public final Context appContext;
    /**
     * Set by getLocalizedContext on first use and not rebuilt by this class afterwards, so a later
     * language change does not reach this instance.
     */
    public Context localizedContext;

    public TypefaceLoader(Context ctx) {
        // Keeps the application context rather than ctx itself, so the loader never retains a
        // shorter-lived context such as an activity.
        this.appContext = ctx.getApplicationContext();
    }

    public Typeface arabicTypeface() {
        Typeface tf = loadFlutterAsset("assets/fonts/alqalam_quran_majeed2.ttf");
        if (tf != null) return tf;
        
        // The fallback loads read assets through the localized context, while the first attempt
        // used appContext.
        Context localCtx = getLocalizedContext();
        try {
            // Try with flutter_assets prefix
            return Typeface.createFromAsset(localCtx.getAssets(), "flutter_assets/assets/fonts/alqalam_quran_majeed2.ttf");
        } catch (Exception e) {
            try {
                // Try without prefix
                return Typeface.createFromAsset(localCtx.getAssets(), "assets/fonts/alqalam_quran_majeed2.ttf");
            } catch (Exception e2) {
                // Reached only when both fallback paths throw, for example when the font exists
                // under neither path.
                return Typeface.DEFAULT;
            }
        }
    }

    public Typeface urduTypeface() {
        Typeface tf = loadFlutterAsset("assets/fonts/jameel_noori_nastaleeq.ttf");
        if (tf != null) return tf;
        
        Context localCtx = getLocalizedContext();
        try {
            // Try with flutter_assets prefix
            return Typeface.createFromAsset(localCtx.getAssets(), "flutter_assets/assets/fonts/jameel_noori_nastaleeq.ttf");
        } catch (Exception e) {
            try {
                // Try without prefix
                return Typeface.createFromAsset(localCtx.getAssets(), "assets/fonts/jameel_noori_nastaleeq.ttf");
            } catch (Exception e2) {
                return Typeface.DEFAULT;
            }
        }
    }

    public Typeface englishTypeface() {
        Typeface tf = loadFlutterAsset("assets/fonts/din_regular.ttf");
        if (tf != null) return tf;
        
        Context localCtx = getLocalizedContext();
        try {
            // Try with flutter_assets prefix
            return Typeface.createFromAsset(localCtx.getAssets(), "flutter_assets/assets/fonts/din_regular.ttf");
        } catch (Exception e) {
            try {
                // Try without prefix
                return Typeface.createFromAsset(localCtx.getAssets(), "assets/fonts/din_regular.ttf");
            } catch (Exception e2) {
                return Typeface.DEFAULT;
            }
        }
    }

    /**
     * Gets a Context that respects the current language setting for Android resources.
     */
    public final Context getLocalizedContext() {
        // The context is built on the first call only. A failure caches appContext in its place,
        // so creation is not retried.
        if (localizedContext == null) {
            try {
                String currentLanguage = Common.getLanguage();
                localizedContext = ArabicFontManager.createLanguageContext(appContext, currentLanguage);
            } catch (Exception e) {
                android.util.Log.w("TypefaceUtil", "Locale context creation failed, using baseContext: " + e.getMessage());
                localizedContext = appContext;
            }
        }
        return localizedContext;
    }

    /**
     * Gets the appropriate typeface based on the current app language setting.
     */
    public Typeface typefaceForLanguage() {
        // Codes are matched exactly with equals. A null language throws NullPointerException here,
        // and any code other than the four listed yields Typeface.DEFAULT.
        String currentLanguage = Common.getLanguage();

        if (currentLanguage.equals(Language.LANGUAGE_ENGLISH.getValue())
                || currentLanguage.equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
            return englishTypeface();
        } else if (currentLanguage.equals(Language.LANGUAGE_URDU.getValue())) {
            return urduTypeface();
        } else if (currentLanguage.equals(Language.LANGUAGE_ARABIC.getValue())) {
            return arabicTypeface();
        }

        return Typeface.DEFAULT;
    }


    /**
     * Returns null rather than a default on failure, so callers can try other paths.
     * Initialization errors are ignored; only an exception from the lookup or the font load leads
     * to null.
     */
    public final Typeface loadFlutterAsset(String assetPath) {
        try {
            Context base = appContext;
            FlutterLoader assets = FlutterInjector.instance().flutterLoader();
            
            try {
                // startInitialization must come before ensureInitializationComplete. Each call has
                // its own catch, so an error in the first still lets the second run.
                assets.startInitialization(base);
            } catch (Throwable ignored) {
            }
            try {
                assets.ensureInitializationComplete(base, null);
            } catch (Throwable ignored) {
            }
            
            // Maps the Flutter asset name to the path under which the Flutter build packaged it in
            // the app's assets.
            String key = assets.getLookupKeyForAsset(assetPath);
            Typeface tf = Typeface.createFromAsset(appContext.getAssets(), key);
            return tf;
        } catch (Exception e) {
            android.util.Log.w("TypefaceUtil", "Failed to load from Flutter asset: " + assetPath);
            return null;
        }
    }
}
