package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's common activity base: an AppCompatActivity (action bar support, activity results,
 * lifecycle) that its screens extend.
 */
public class BaseActivity extends AppCompatActivity {
}
