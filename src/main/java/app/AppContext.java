package app;

import android.app.Application;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * The application: holds its context for code that has none at hand (the code also calls it
 * core.AppContext, ui.AppContext and utils.AppContext).
 */
public class AppContext extends Application {
    private static Context context;
    private static final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Gson getGson() {
        return gson;
    }

    /** A setting of the native settings screens, which keep them in the default preferences. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
