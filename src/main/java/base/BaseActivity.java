package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's common activity base: an AppCompatActivity (action bar support, activity results,
 * lifecycle) that its screens extend.
 */
public class BaseActivity extends AppCompatActivity {

    /** The screen's day/night mode, an AppCompatDelegate MODE_NIGHT_* value (1: always day). */
    protected void setupTheme(int nightMode) {
        getDelegate().setLocalNightMode(nightMode);
    }

    /** Back as the platform handles it (a registered callback, else the screen closes). */
    protected void handleBackPress() {
        super.onBackPressed();
    }
}
