/*
 * Shows a BookItem from the launching Intent as pages in a ViewPager2, with a page label,
 * pinch-to-zoom text scaling, optional search and download or delete of an MP3 for the book.
 * currentPage starts at the item's start page and is turned into a pager position by
 * scrollToCurrentPage. That position comes from the item's page-number list when it has one, or
 * else from a 1-based page plus the page offset. The font scale is loaded from shared preferences
 * in onResume, changed by ZoomListener, pushed to the pager adapter on each pinch step and saved
 * when the pinch ends. The audio path, storage dir plus unicode_audios/<fileCode>.mp3, is rebuilt
 * in three methods and decides which audio menu item is visible.
 */
package com.belteza.unicodeviewer.ui.activities;

import com.hl.deeniyat.prayertimes.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import utils.AppUtils;
import utils.PagePicker;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;

import search.SearchMenuHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import adapters.ViewerPagerAdapter;

import viewmodels.ViewerViewModel;

import reader.AudioPlayer;
import reader.BookItem;

import base.BaseActivity;

import text.arabic.ArabicFontManager;

import download.DownloadDialogs;
import download.DownloadProgressListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UnicodeViewerActivity extends BaseActivity {
    private static DecimalFormat decimalFormat = new DecimalFormat("00.00");
    private Toolbar toolbar;
    private TextView pageLabel;
    private int currentPage;
    private ScaleGestureDetector gestureDetector;
    private float fontScale;
    private BookItem viewerItem;
    private ViewerViewModel viewModel;
    private ViewerPagerAdapter pagerAdapter;
    private ViewPager2 pager;

    public BookItem getViewerItem() {
        return viewerItem;
    }

    private void applyFontScale() {
        pagerAdapter.setFontScale(fontScale);
    }

    /**
     * Every touch goes to the scale detector before normal dispatch, so a pinch is seen even over
     * the pages, and super still delivers the event to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * With page numbers {5, 6, 7}, offset 0 and currentPage 6, the position is 1, and a page not
     * in the list, such as 9, falls back to position 0. Without page numbers, currentPage 3 with
     * offset 2 gives position 4. The false argument jumps without a scroll animation.
     */
    private void scrollToCurrentPage() {
        if (viewerItem.getPageNumbers().length > 0) {
            List<Integer> pages = new ArrayList<>();
            for (int i : viewerItem.getPageNumbers()) {
                pages.add(i);
            }

            int pos = pages.indexOf(currentPage + viewerItem.getPageOffset()) == -1 ? 0 : pages.indexOf(currentPage + viewerItem.getPageOffset());
            pager.setCurrentItem(pos, false);
        } else {
            pager.setCurrentItem(currentPage - 1 + viewerItem.getPageOffset(), false);
        }
    }

    /**
     * The label shows "page|total", with both reduced by the page offset and the digits localized.
     * For example, offset 2, selected page 5 and 10 adapter items give "3|8". A page at or below
     * the offset, or a disabled label, shows the placeholder text. In that case visibility is left
     * unchanged.
     */
    private void updatePageLabel(int selectedPage) {
        if (viewerItem.isPageLabelEnabled() && (selectedPage - viewerItem.getPageOffset()) > 0) {
            pageLabel.setVisibility(View.VISIBLE);
            int totalPages = pagerAdapter.getItemCount();
            pageLabel.setText(ArabicFontManager.localizeDigits(this,
                    (selectedPage - viewerItem.getPageOffset()) + "|" + (totalPages - viewerItem.getPageOffset())));
        } else {
            pageLabel.setText(R.string.page_label_placeholder);
        }
    }

    private void setupPager() {
        pager = findViewById(R.id.view_pager);
        // Keeps one page on each side of the current one built.
        pager.setOffscreenPageLimit(1);
        pagerAdapter = new ViewerPagerAdapter(getSupportFragmentManager(), getLifecycle(), this, viewModel);
        pager.setAdapter(pagerAdapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Turns the pager position back into a page number, using the item's list when
                // present or position + 1 otherwise, the reverse of scrollToCurrentPage.
                if (viewerItem.getPageNumbers().length > 0) {
                    updatePageLabel(viewerItem.getPageNumbers()[position]);
                } else {
                    updatePageLabel(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs after the adapter is attached, so the pager opens on the start page.
        scrollToCurrentPage();
    }

    /**
     * Called by the page picker with a page number, which goes through the same page-to-position
     * mapping as the start page. Returning true reports the choice as handled.
     */
    private boolean onPageSelected(int page) {
        currentPage = page;
        scrollToCurrentPage();
        return true;
    }

    private void showPageMenu(View view) {
        PagePicker.with(this).setOnPageSelectedListener(this::onPageSelected).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicode_viewer);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.status_bar));
        // The view model is created before setupPager because the pager adapter takes it.
        viewModel = new ViewModelProvider(this).get(ViewerViewModel.class);
        // The rest of the activity expects this extra to be present; viewerItem is used without a
        // null check everywhere.
        viewerItem = getIntent().getParcelableExtra("UNICODE_VIEWER");
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(viewerItem.getTitle());

        pageLabel = findViewById(R.id.page_label);
        pageLabel.setOnClickListener(this::showPageMenu);
        // Must be set before setupPager, which scrolls to it.
        currentPage = viewerItem.getStartPage();
        setupPager();

        gestureDetector = new ScaleGestureDetector(this, new ZoomListener());
    }

    /**
     * Passes the query and file code under the two keys SearchResultActivity reads. Returning true
     * marks the submit as handled.
     */
    private boolean openSearch(String query) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("SEARCH_QUERY", query);
        intent.putExtra("FILE_CODE", viewerItem.getFileCode());
        AppUtils.launch(this, intent, false);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_unicode_viewer, menu);
        // The search action is wired up only for items with search enabled. Query text changes
        // return false; expand and collapse return true.
        if (viewerItem.isSearchEnabled()) {
            SearchMenuHelper.setup(this, menu, toolbar)
                    .onQueryChange(query -> false)
                    .onQuerySubmit(this::openSearch)
                    .onExpand(query -> true)
                    .onCollapse(query -> true)
                    .apply();
        }
        return true;
    }

    /**
     * Called from the delete dialog's Yes button. invalidateOptionsMenu makes onPrepareOptionsMenu
     * check the file again, so the download item shows once the file is gone.
     */
    private void deleteAudio(DialogInterface dialog, int which) {
        String audioName = viewerItem.getFileCode() + ".mp3";
        new File(AppUtils.getStorageDir(), "unicode_audios/" + audioName).delete();

        Toast.makeText(this, "Book audio deleted successfully", Toast.LENGTH_SHORT).show();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_download_audio) {
            String audioName = viewerItem.getFileCode() + ".mp3";
            File audioFile = new File(AppUtils.getStorageDir(), "unicode_audios/" + audioName);
            DownloadTask downloadTask = new DownloadTask.Builder(viewerItem.getAudioUrl(),
                    audioFile.getParent(), audioName)
                    .setMinIntervalMillisCallbackProcess(30)
                    .build();
            // The task's status is read from OkDownload's records for this URL, folder and file
            // name.
            StatusUtil.Status status = StatusUtil.getStatus(downloadTask);
            // A download starts only when the file is missing or the task is not recorded as
            // completed. Otherwise the click falls through to the superclass.
            if (!audioFile.exists() || !status.equals(StatusUtil.Status.COMPLETED)) {
                DownloadListener listener = DownloadDialogs.createProgressListener(this, "Downloading Book Audio", true,
                        new DownloadProgressListener() {
                            @Override
                            public void onStart(int id) {

                            }

                            @Override
                            public void onRetry(int id) {

                            }

                            @Override
                            public void onComplete(int id) {
                                Toast.makeText(UnicodeViewerActivity.this, "Book audio downloaded successfully", Toast.LENGTH_SHORT).show();
                                // Rebuilds the menu so that the delete item replaces the download
                                // item.
                                invalidateOptionsMenu();
                            }

                            @Override
                            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                            }
                        });

                // A running task for the same download is cancelled before the new one is queued
                // with the progress dialog listener.
                if (status.equals(StatusUtil.Status.RUNNING)) {
                    OkDownload.with().downloadDispatcher().cancel(downloadTask.getId());
                }

                downloadTask.enqueue(listener);

                return true;
            }
        } else if (id == R.id.action_delete_audio) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // The dialog cannot be dismissed by tapping outside it or pressing back, so the user
            // must answer Yes or No.
            View content = inflater.inflate(R.layout.dialog_delete_audio, null);
            new MaterialAlertDialogBuilder(this)
                    .setView(content)
                    .setPositiveButton("Yes", this::deleteAudio)
                    .setNegativeButton("No", null)
                    .setCancelable(false)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Stops the shared audio player whenever the activity leaves the foreground.
        AudioPlayer.getInstance(this).stop();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility is set only when the item has an audio URL; otherwise both items keep their
        // visibility from the menu resource.
        if (!TextUtils.isEmpty(viewerItem.getAudioUrl())) {
            String audioName = viewerItem.getFileCode() + ".mp3";
            File audioFile = new File(AppUtils.getStorageDir(), "unicode_audios/" + audioName);
            if (audioFile.exists()) {
                menu.findItem(R.id.action_download_audio).setVisible(false);
                menu.findItem(R.id.action_delete_audio).setVisible(true);
            } else {
                menu.findItem(R.id.action_download_audio).setVisible(true);
                menu.findItem(R.id.action_delete_audio).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page shown, as onPageSelected labels it.
        int position = pager.getCurrentItem();
        updatePageLabel(viewerItem.getPageNumbers().length > 0 ? viewerItem.getPageNumbers()[position] : position + 1);
        // The saved scale, 1.0 if none is stored, is reloaded on each resume and becomes the base
        // that the next pinch multiplies.
        fontScale = PreferenceManager.getDefaultSharedPreferences(this).getFloat("PREF_FONT_SCALE_FACTOR", 1.0f);
    }

    /**
     * Each pinch step multiplies the scale and clamps it to the range 0.6 to 5.0, so 4.0 times a
     * factor of 1.5 gives 6.0, which is clamped to 5.0. The new scale goes to the pager adapter on
     * every step but is stored only when the gesture ends.
     */
    private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float minScale = 0.6f;
        float maxScale = 5.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            fontScale *= detector.getScaleFactor();
            fontScale = Math.max(minScale, Math.min(fontScale, maxScale));
            applyFontScale();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // commit writes synchronously under the same key that onResume and BulletListView
            // read.
            PreferenceManager.getDefaultSharedPreferences(UnicodeViewerActivity.this).edit()
                    .putFloat("PREF_FONT_SCALE_FACTOR", fontScale).commit();
        }
    }
}
