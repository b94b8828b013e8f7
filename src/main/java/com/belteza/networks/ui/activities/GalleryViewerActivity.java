/*
 * Shows the media list passed in the launching Intent as a swipeable ViewPager2, with a
 * horizontal, snapping thumbnail strip that follows the pager whenever a page is selected. Intent
 * extras choose the start position, the pager orientation, whether the strip and its toggle appear
 * at all, and whether the toolbar is pinned. The toolbar and bottom bar hide three seconds after
 * creation. Showing and hiding each cancel the other's pending delayed step on one shared Handler,
 * and onDestroy clears that Handler. With TOOLBAR_VISIBILITY true, toggleControls and hideControls
 * do nothing, so the bars stay on screen.
 */
package com.belteza.networks.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import adapters.GalleryPagerAdapter;
import adapters.ThumbnailAdapter;
import base.BaseActivity;
import bindings.ActivityGalleryViewerBinding;
import com.hl.deeniyat.prayertimes.R;
import app.AppContext;

public class GalleryViewerActivity<T> extends BaseActivity {

    /**
     * Bound to the looper of the thread that builds the activity and shared by every delayed
     * runnable below, so one removeCallbacksAndMessages call in onDestroy cancels them all.
     */
    private final Handler uiHandler = new Handler();
    private ActivityGalleryViewerBinding binding;
    private View bottomBar;
    /**
     * Holds the intended state rather than what is on screen: showControls sets it true at once,
     * although the bars appear only 300 ms later.
     */
    private boolean controlsVisible;
    /**
     * When true, toggleControls and hideControls return without acting, so the bars stay shown; it
     * is read once from the TOOLBAR_VISIBILITY extra and defaults to false.
     */
    private boolean toolbarVisibility;
    //================= variables===================
    private int orientation, adapterPosition;
    private boolean imagePreview;
    private List mediaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (ActivityGalleryViewerBinding) DataBindingUtil.setContentView(this, R.layout.activity_gallery_viewer);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        binding.toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        AppContext.setStatusBarColor(GalleryViewerActivity.this, ContextCompat.getColor(GalleryViewerActivity.this, android.R.color.transparent));
        controlsVisible = true;
        bottomBar = binding.bottomBar;

        // Every extra has a default except the media list, which is null when GALLERY_MEDIA is
        // absent; the same list object is handed to both adapters.
        mediaList = getIntent().getParcelableArrayListExtra("GALLERY_MEDIA");
        adapterPosition = getIntent().getIntExtra("ADAPTER_POSITION", 0);
        orientation = getIntent().getIntExtra("ORIENTATION", ViewPager2.ORIENTATION_HORIZONTAL);
        imagePreview = getIntent().getBooleanExtra("IMAGE_PREVIEW", false);

        toolbarVisibility = getIntent().getBooleanExtra("TOOLBAR_VISIBILITY", false);

        // Preview mode sets both the strip and its toggle to GONE, so the user has no control that
        // brings the strip back.
        if (imagePreview) {
            binding.content.thumbnails.setVisibility(View.GONE);
            binding.content.thumbnailToggle.setVisibility(View.GONE);
        } else {
            binding.content.thumbnails.setVisibility(View.VISIBLE);
            binding.content.thumbnailToggle.setVisibility(View.VISIBLE);
        }

        // With a cache size of 0, thumbnails scrolled off screen go straight to the recycled pool
        // and are rebound by ThumbnailAdapter when they scroll back in.
        binding.content.thumbnails.setItemViewCacheSize(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.content.thumbnails.setLayoutManager(layoutManager);

        final ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(this, mediaList, binding);
        binding.content.thumbnails.setAdapter(thumbnailAdapter);
        // Scrolls the strip to the starting item; the pager is set to the same index below, so
        // both start in step.
        binding.content.thumbnails.smoothScrollToPosition(adapterPosition);

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(binding.content.thumbnails);

        final GalleryPagerAdapter pagerAdapter = new GalleryPagerAdapter(this, mediaList);
        binding.content.viewPager.setAdapter(pagerAdapter);
        // Keeps one page built on each side of the current one, so a swipe to a neighbour shows a
        // page that already exists.
        binding.content.viewPager.setOffscreenPageLimit(1);
        binding.content.viewPager.setOrientation(orientation);
        binding.content.viewPager.setCurrentItem(adapterPosition);

        // The callback is registered after setCurrentItem, so the initial jump is not reported
        // here. Only onPageSelected adds behaviour: swiping from page 3 to page 4 smooth-scrolls
        // the strip to thumbnail 4.
        binding.content.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                binding.content.thumbnails.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        binding.content.thumbnailToggle.setOnClickListener(v -> toggleThumbnails(v));
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Starts the first auto-hide countdown once setup is done; 3000 ms later autoHideRunnable
        // calls hideControls.
        scheduleAutoHide(3000);
    }

    public void toggleControls() {
        if (toolbarVisibility)
            return;
        if (controlsVisible)
            hideControls();
        else
            showControls();
    }

    /**
     * Each touch event pushes the auto-hide deadline to 3000 ms after that touch; returning false
     * leaves the event unconsumed, so the touched view still handles it.
     */
    private final View.OnTouchListener userInteractionListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scheduleAutoHide(3000);
            return false;
        }
    };

    private void showControls() {
        // Cancels any pending hideSystemUiRunnable at once but shows the bars only after 300 ms.
        // For example, a hide at 0 ms queues the system-UI step for 300 ms; a show at 100 ms
        // removes that step and shows the bars at 400 ms.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        controlsVisible = true;
        uiHandler.removeCallbacks(hideSystemUiRunnable);
        uiHandler.postDelayed(showControlsRunnable, 300);
    }

    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.show();
            bottomBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The bars go at once and the system-UI flags follow 300 ms later; removing
     * showControlsRunnable first stops a show queued just before from bringing the bars back.
     */
    private void hideControls() {
        if (!toolbarVisibility) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
            bottomBar.setVisibility(View.GONE);
            controlsVisible = false;
            uiHandler.removeCallbacks(showControlsRunnable);
            uiHandler.postDelayed(hideSystemUiRunnable, 300);
        }
    }

    private final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            bottomBar.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };


    private final Runnable autoHideRunnable = new Runnable() {
        public void run() {
            hideControls();
        }
    };

    /**
     * Removing before posting keeps at most one auto-hide pending, so every call restarts the
     * countdown instead of adding a second hide.
     */
    private void scheduleAutoHide(int delayMillis) {
        uiHandler.removeCallbacks(autoHideRunnable);
        uiHandler.postDelayed(autoHideRunnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message on this Handler, so no delayed
        // step touches the views after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void toggleThumbnails(View view) {
        // Decides from the strip's current visibility and sets the arrow to match: a hidden strip
        // gets the up arrow and a shown strip the down arrow.
        if (binding.content.thumbnails.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            binding.content.thumbnails.setVisibility(View.GONE);
            binding.content.thumbnails.startAnimation(fadeOut);
            binding.content.thumbnailToggle.setImageDrawable(getResources().getDrawable(R.drawable.uparrow));
        } else {
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            binding.content.thumbnails.setVisibility(View.VISIBLE);
            binding.content.thumbnails.startAnimation(fadeIn);
            binding.content.thumbnailToggle.setImageDrawable(getResources().getDrawable(R.drawable.downwardarrow));

        }
    }
}
