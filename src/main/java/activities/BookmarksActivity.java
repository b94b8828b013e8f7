/*
 * Lists a document's bookmarked pages and lets the user add the current page, jump to a page or
 * remove one. showBookmarks rebuilds both pages and the adapter rows from preferences. Row 0 is
 * always the add row, so row n shows pages.get(n - 1). Each change reads the stored set, edits it
 * and saves it through saveBookmarks, which redraws the list.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The bookmarks of the viewer's document: the first row bookmarks the page the viewer shows (its
 * resume page), the others are the bookmarked pages; tapping one returns it as PAGE_NUM, a long
 * press removes it. They are kept in the default preferences under the document's file id.
 */
public class BookmarksActivity extends BaseActivity {
    private SharedPreferences preferences;
    /**
     * Mirrors rows 1 onward of the adapter; only showBookmarks rebuilds it.
     */
    private final List<Integer> pages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: it loads pdfViewer, which the lines below read.
        super.onCreate(savedInstanceState);
        setTitle("Bookmarks");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the document's start page when no resume page was stored.
        currentPage = preferences.getInt(pdfViewer.getFileId() + "_RESUME_PAGE_NUM", pdfViewer.getStartPage());
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                Set<Integer> bookmarks = getBookmarks();
                // The TreeSet ignores a page that is already bookmarked, so tapping again changes
                // nothing.
                bookmarks.add(currentPage);
                saveBookmarks(bookmarks);
            } else {
                setResult(Activity.RESULT_OK, new Intent().putExtra("PAGE_NUM", pages.get(position - 1)));
                finish();
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position > 0) {
                Set<Integer> bookmarks = getBookmarks();
                bookmarks.remove(pages.get(position - 1));
                saveBookmarks(bookmarks);
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
        setContentView(listView);
        showBookmarks();
    }

    private Set<Integer> getBookmarks() {
        Set<Integer> bookmarks = new TreeSet<>();
        for (String page : preferences.getStringSet(pdfViewer.getFileId() + "_BOOKMARKS", new TreeSet<>())) {
            // Pages are stored as strings. Parsing them into an Integer TreeSet sorts them by
            // number, so "12" and "3" come back as 3, 12.
            bookmarks.add(Integer.parseInt(page));
        }
        return bookmarks;
    }

    private void saveBookmarks(Set<Integer> bookmarks) {
        Set<String> saved = new TreeSet<>();
        for (int page : bookmarks) {
            saved.add(String.valueOf(page));
        }
        // apply writes in the background, but the in-memory preferences change at once, so
        // showBookmarks below reads the new set.
        preferences.edit().putStringSet(pdfViewer.getFileId() + "_BOOKMARKS", saved).apply();
        showBookmarks();
    }

    private void showBookmarks() {
        pages.clear();
        pages.addAll(getBookmarks());
        adapter.clear();
        // Example: resume page 5 with bookmarks 3 and 12 gives the rows Bookmark page 5, Page 3,
        // Page 12; tapping the third row returns 12.
        adapter.add("Bookmark page " + currentPage);
        for (int page : pages) {
            adapter.add("Page " + page);
        }
    }
}
