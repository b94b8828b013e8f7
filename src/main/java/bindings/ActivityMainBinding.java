/*
 * Binds the home layout without LayoutBinding: inflate creates the view tree, and the constructor
 * resolves the drawer, the navigation view and two nested bindings over the app_bar and
 * drawer_panel children.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_home, the home screen MainActivity3 (no annotation processor runs here). */
public class ActivityMainBinding {
    private final View root;
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;
    public final AppBarHomeBinding appBar;
    public final DrawerPanelBinding drawerPanel;

    public ActivityMainBinding(View root) {
        this.root = root;
        this.drawerLayout = root.findViewById(R.id.drawer_layout);
        this.navigationView = root.findViewById(R.id.navigation_view);
        this.appBar = new AppBarHomeBinding(root.findViewById(R.id.app_bar));
        this.drawerPanel = new DrawerPanelBinding(root.findViewById(R.id.drawer_panel));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflates with a null parent and attachToRoot false, so the returned root is attached to
        // nothing and its XML layout_ attributes have no parent to be applied against until the
        // screen adds it.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_home, null, false));
    }

    public View getRoot() {
        return root;
    }
}
