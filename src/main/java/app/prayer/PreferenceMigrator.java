/*
 * Copies legacy preference entries into the Flutter preference store once per install. migrate
 * checks the completion marker, counts entries in both legacy files and, if there are enough,
 * passes each file to copyMissingPreferences, which hands every key not already present to
 * putMigratedValue for a type-specific write. All of these writes go into one shared editor. On
 * the copy path the copied values and the marker land in a single commit, so an exception before
 * that commit leaves the marker unset and the next call tries again.
 */
package app.prayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Set;

/**
 * Migrates legacy SharedPreferences from "spUtils" and from the default preferences file
 * {packageName}_preferences into FlutterSharedPreferences.
 * Migration runs once, using a marker in FlutterSharedPreferences.
 */
public abstract class PreferenceMigrator {

    /**
     * Presence is checked against destination as stored, so keys put into editor earlier in the
     * same batch are not visible here.
     */
    public static void copyMissingPreferences(SharedPreferences source,
                                              SharedPreferences destination,
                                              SharedPreferences.Editor editor) {
        Map<String, ?> all = source.getAll();
        if (all == null || all.isEmpty()) return;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (key == null) continue;
            if (destination.contains(key)) continue; // Don't overwrite existing values

            Object value = entry.getValue();
            try {
                putMigratedValue(editor, key, value);
            } catch (Exception e) {
                Log.w(PreferenceMigrator.class.getSimpleName(), "Skip key " + key + ": " + e.getMessage());
            }
        }
    }

    /**
     * Null values are dropped. Coordinate keys always end up as strings; other values go to the
     * matching editor call, with Float and Set turned into strings and any other type ignored.
     */
    public static void putMigratedValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) return;
        if ("LATITUDE".equals(key) || "LONGITUDE".equals(key)
                || "SELECTED_LATITUDE".equals(key) || "SELECTED_LONGITUDE".equals(key)
                || "VICINITY_LAT".equals(key) || "VICINITY_LON".equals(key)) {
            if (value instanceof Long) {
                // A Long coordinate is read as raw double bits; for example, a Long holding
                // Double.doubleToLongBits(12.5) is stored as "12.5".
                double d = Double.longBitsToDouble((Long) value);
                if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                    editor.putString(key, String.valueOf(d));
                    return;
                }
                // Bits that decode to NaN or infinity are kept as the long's decimal text instead.
                editor.putString(key, String.valueOf((Long) value));
                return;
            }
            // Coordinate values that are neither Long nor String are dropped.
            if (value instanceof String) {
                editor.putString(key, (String) value);
            }
            return;
        }
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            // Floats are stored as decimal text, so 1.5f becomes "1.5" rather than a float entry.
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            // Store as newline-delimited string
            @SuppressWarnings("unchecked") Set<?> set = (Set<?>) value;
            StringBuilder sb = new StringBuilder();
            for (Object o : set) {
                // Elements are joined with newlines in the set's iteration order, and null
                // elements become empty strings; e.g. {"a", null} can give "a\n", and an empty set
                // gives "".
                if (sb.length() > 0) sb.append('\n');
                sb.append(o != null ? o.toString() : "");
            }
            editor.putString(key, sb.toString());
        }
    }

    /**
     * The method is static synchronized, so it locks the class; two callers in one process cannot
     * both pass the marker check and copy twice.
     */
    public static synchronized void migrate(Context context) {
        if (context == null) return;
        try {
            SharedPreferences flutterPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            final String MARKER = "migration_completed";
            if (flutterPrefs.getBoolean(MARKER, false)) {
                return; // Already migrated
            }

            // Legacy preferences - try multiple sources
            String defaultPreferencesName = context.getPackageName() + "_preferences";
            Log.i(PreferenceMigrator.class.getSimpleName(), "Default prefs file: " + defaultPreferencesName);
            SharedPreferences legacyDefault = context.getSharedPreferences(defaultPreferencesName, Context.MODE_PRIVATE);
            SharedPreferences legacySPUtils = context.getSharedPreferences("spUtils", Context.MODE_PRIVATE);

            // Check if we have data in either source
            Map<String, ?> defaultAll = legacyDefault.getAll();
            Map<String, ?> spUtilsAll = legacySPUtils.getAll();
            int defaultCount = (defaultAll != null ? defaultAll.size() : 0);
            int spUtilsCount = (spUtilsAll != null ? spUtilsAll.size() : 0);

            // The default file needs at least two entries while spUtils needs only one; e.g.
            // default=1 and spUtils=0 count as no data.
            boolean hasData = defaultCount >= 2 || spUtilsCount >= 1;
            if (!hasData) {
                Log.i(PreferenceMigrator.class.getSimpleName(), "Migration skipped: not enough source data " +
                        " default=" + defaultCount + " spUtils=" + spUtilsCount);
                // The marker is set even when skipping, so later launches do not repeat this
                // check; commit blocks until the write finishes.
                flutterPrefs.edit().putBoolean(MARKER, true).commit();
                return;
            }

            SharedPreferences.Editor editor = flutterPrefs.edit();

            // The default file is copied first, then spUtils. A key that is new to flutterPrefs
            // and exists in both files is put twice, and the later spUtils put wins in the editor.
            copyMissingPreferences(legacyDefault, flutterPrefs, editor);
            copyMissingPreferences(legacySPUtils, flutterPrefs, editor);

            editor.putBoolean(MARKER, true);
            // The marker is committed together with the copied values, so it is stored only when
            // this commit runs.
            editor.commit(); // Blocking write

            Log.i(PreferenceMigrator.class.getSimpleName(), "Preferences migration completed");
        } catch (Exception e) {
            Log.e(PreferenceMigrator.class.getSimpleName(), "Preferences migration failed", e);
        }
    }
}
