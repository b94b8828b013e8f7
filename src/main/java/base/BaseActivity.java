package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base class of the app's native screens: an AppCompatActivity (action bar support, data
 * binding, lifecycle, activity-result APIs).
 */
public class BaseActivity extends AppCompatActivity {
}
