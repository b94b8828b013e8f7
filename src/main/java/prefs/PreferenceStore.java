/*
 * Writes string and boolean settings into the preferences file that Common returns for the
 * application context, through one process-wide instance. Each put opens its own editor and
 * applies it asynchronously, so the value is readable in memory at once and reaches disk later.
 */
package prefs;

import android.content.SharedPreferences;

import com.hl.deeniyat.prayertimes.util.Common;

import app.AppContext;

/** The app's settings file, the one Common reads them from (FlutterSharedPreferences). */
public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return Common.getFlutterPrefs(AppContext.getContext());
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
