/*
 * Connects a menu's search item to caller-supplied listeners through a fluent builder. setup finds
 * the item, the on… methods replace the defaults, and apply makes the item visible and installs
 * forwarding listeners on its SearchView and its expand state. The forwarders read the listener
 * fields at each event, so a listener set after apply still takes effect. By default, queries are
 * reported as unhandled and expanding and collapsing are allowed.
 */
package search;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.hl.deeniyat.prayertimes.R;

/** Wires a screen's search menu item (R.id.action_search, a SearchView) to its listeners. */
public final class SearchMenuHelper {
    private final MenuItem searchItem;
    /**
     * Returning false reports the query as unhandled, leaving the SearchView to its default
     * handling.
     */
    private QueryListener queryChange = query -> false;
    private QueryListener querySubmit = query -> false;
    /**
     * Returning true lets the item expand or collapse; a listener returning false keeps it as it
     * is.
     */
    private ExpandListener expand = item -> true;
    private ExpandListener collapse = item -> true;

    public interface QueryListener {
        boolean onQuery(String query);
    }

    public interface ExpandListener {
        boolean onAction(MenuItem item);
    }

    private SearchMenuHelper(Menu menu) {
        // The menu must contain R.id.action_search; otherwise searchItem is null and apply throws
        // a NullPointerException.
        searchItem = menu.findItem(R.id.action_search);
    }

    public static SearchMenuHelper setup(Activity activity, Menu menu, Toolbar toolbar) {
        return new SearchMenuHelper(menu);
    }

    public SearchMenuHelper onQueryChange(QueryListener listener) {
        queryChange = listener;
        return this;
    }

    public SearchMenuHelper onQuerySubmit(QueryListener listener) {
        querySubmit = listener;
        return this;
    }

    public SearchMenuHelper onExpand(ExpandListener listener) {
        expand = listener;
        return this;
    }

    public SearchMenuHelper onCollapse(ExpandListener listener) {
        collapse = listener;
        return this;
    }

    public void apply() {
        searchItem.setVisible(true);
        // The action view must be the androidx SearchView; any other view makes this cast throw.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return querySubmit.onQuery(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return queryChange.onQuery(query);
            }
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return expand.onAction(item);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return collapse.onAction(item);
            }
        });
    }
}
