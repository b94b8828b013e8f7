/*
 * Plays one clip chosen from a VideoManager passed in the launch intent, honouring the clip's
 * optional start and end bounds, and in portrait lists every clip as an expandable tree. onCreate
 * resolves the current Video, points the intent data and a MediaItem at its link, sets up the
 * download button and starts a background check that redownloads a stored copy when the server
 * reports a newer Last-Modified time. playVideo swaps in another clip and repeats that setup.
 * onResume and onConfigurationChanged rebuild the orientation-dependent views, and the
 * accelerometer listener and the 500 ms end watcher run only between onResume and onPause.
 */
package com.belteza.mediaplayer.ui;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.belteza.mediaplayer.model.Video;
import com.belteza.mediaplayer.util.ExoPlayerDownloadService;
import com.hl.deeniyat.prayertimes.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import items.VideoGroupItem;
import items.VideoItem;

import utils.AppUtils;

import tree.TreeAdapter;
import tree.TreeNode;

import reader.ReaderFragment;

import reader.BookItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import media.VideoManager;

import playback.DownloadTracker;
import playback.DownloadUtils;

import okhttp3.Request;
import okhttp3.Response;

import app.net.ApiClientFactory;

/**
 * The player field, releasePlayer, prepareForNewVideo and the base initializePlayer are not
 * declared here, so they come from BaseActivity; this class adds clip bounds, downloads, the info
 * sheet and sensor-driven rotation on top of them.
 */
public class VideoPlayerActivity extends BaseActivity implements SensorEventListener {

    private static DecimalFormat durationFormat = new DecimalFormat("00.00");

    private CircularProgressBar progressBar;

    private MediaMetadata mediaMetadata;
    private MediaItem mediaItem;
    private SensorManager sensorManager;
    private BottomSheetBehavior bottomSheetBehavior;
    private Fragment contentFragment;
    protected Video currentVideo;
    /**
     * The no-argument constructor binds to the looper of the thread that constructs the activity,
     * so posted end checks run on that thread, next to the player calls.
     */
    private Handler handler = new Handler();
    private TreeAdapter adapter;
    /**
     * Working reference that buildVideoNodes and collapseOtherGroups both overwrite; it holds
     * whichever group node was touched last, not a selected group.
     */
    private TreeNode currentGroup;
    /**
     * Every group node of the current adapter, filled in post-order by buildVideoNodes (a nested
     * group is added before its parent) and cleared on each rebuild so that nodes of an old
     * adapter are not left behind.
     */
    private List<TreeNode> groupNodes = new ArrayList<>();
    private VideoManager videoManager;

    boolean contentPanelExpanded = false;

    /**
     * Last orientation reported by the accelerometer (1 or 0, -1 before the first reading),
     * so that an orientation request is made only when it changes.
     */
    int lastSensorOrientation = -1;

    public VideoPlayerActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below reads this manager, so the intent must carry it under this key.
        this.videoManager = getIntent().getParcelableExtra("VIDEO_MANAGER");

        this.progressBar = (CircularProgressBar) this.findViewById(R.id.progressBar);

        // A child index of -1 selects the top-level entry itself; for example, group 2 with child
        // -1 plays videos[2], and group 2 with child 0 plays the first child of videos[2].
        final int groupIndex = videoManager.getGroupIndex();
        final int videoIndex = videoManager.getChildIndex();
        if(videoIndex > -1){
            currentVideo = videoManager.getVideos().get(groupIndex).getChildVideos().get(videoIndex);
        }else{
            currentVideo = videoManager.getVideos().get(groupIndex);
        }
        // The player plays the intent's data, so it carries the current video's link.
        getIntent().setData(Uri.parse(currentVideo.getVideoLink()));
        updateVideoInfo();

        if(videoManager.isLandscapeOnly()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The metadata and item are built before checkRemoteUpdate, which captures mediaItem when
        // it starts.
        this.mediaMetadata = new MediaMetadata.Builder()
                .setTitle(currentVideo.getVideoTitle())
                .build();
        this.mediaItem = new MediaItem.Builder()
                .setMediaMetadata(mediaMetadata)
                .setUri(Uri.parse(currentVideo.getVideoLink())).build();

        // The download button is made visible only on this path; otherwise it keeps whatever
        // visibility the layout gives it.
        boolean isMediaOnline = videoManager.isDownloadEnabled();
        ImageView downloadBtn = findViewById(R.id.downloadButton);
        if(isMediaOnline){
            DownloadUtils.initialize(this);
            DownloadTracker downloadTracker = DownloadUtils.getDownloadTracker(this);
            downloadBtn.setVisibility(View.VISIBLE);
            Download downloadItem = downloadTracker.getDownload(getIntent().getData());
            // The icon shows the state already stored for this link: the plain download icon when
            // a download can start, the done icon when one is queued, running or complete.
            if(canStartDownload(downloadItem)){
                downloadBtn.setImageResource(R.drawable.ic_download);
            }else{
                downloadBtn.setImageResource(R.drawable.ic_download_done);
            }
            downloadTracker.addListener(new Runnable() {
                @Override
                public void run() {
                }
            });
            downloadBtn.setOnClickListener(view -> toggleDownload(downloadTracker, downloadBtn, view));
        }

        if(videoManager.isRestricted()){
            AppUtils.applyRestrictions(this);
        }

        // Runs last, because the check reads currentVideo and mediaItem, both set above.
        checkRemoteUpdate();
    }

    /**
     * Sends a HEAD request for the clip and compares its Last-Modified time with the value stored
     * under the link-derived preference key. When the server time is newer and a downloaded copy
     * exists, the copy is fetched again. The new time is then stored either way, so a later check
     * redownloads only after another server change.
     */
    private void checkRemoteUpdate() {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String videoLink = currentVideo.getVideoLink();
        // Copied into a final local so that a playVideo call that replaces mediaItem while the
        // task is running does not change which item this check works on.
        final MediaItem checkedItem = mediaItem;
        AsyncTask<Object, Object, Object> checkUpdateTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                try{
                    Request headRequest = new Request.Builder()
                            .url(videoLink + "?random=" + Calendar.getInstance().getTimeInMillis()).head().build();
                    try (Response response = ApiClientFactory.createOkHttpClient().newCall(headRequest).execute()) {
                    // The pattern matches the HTTP date form, for example "Wed, 21 Oct 2015
                    // 07:28:00 GMT"; Locale.US makes the English day and month names parse
                    // whatever the device language is.
                    Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(response.header("Last-Modified"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    long newModifiedValue = calendar.getTimeInMillis();
                    // The default of 0 makes the first check of a link count as newer, so a copy
                    // that is already downloaded but has no stored time is fetched again once.
                    if(newModifiedValue > defaultPreferences.getLong(AppUtils.toKey(videoLink) + "-Last-Modified", 0)){
                        DownloadUtils.initialize(VideoPlayerActivity.this);
                        RenderersFactory dataSourceFactory = DownloadUtils.getDataSourceFactory(VideoPlayerActivity.this, true);
                        DownloadUtils.initialize(VideoPlayerActivity.this);
                        DownloadTracker downloadTracker = DownloadUtils.getDownloadTracker(VideoPlayerActivity.this);
                        if(downloadTracker.isDownloaded(checkedItem)){
                            downloadTracker.redownload(getSupportFragmentManager(), checkedItem, dataSourceFactory);
                        }
                    }
                    defaultPreferences.edit().putLong(AppUtils.toKey(videoLink) + "-Last-Modified", newModifiedValue).commit();
                    response.body().close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        };
        checkUpdateTask.execute(null, null, null);
    }

    /**
     * The same button both starts and removes a download, based on the state stored for the
     * current intent link. A start needs the network and flips the icon to done right away, before
     * the download has finished. A removal goes through the download service by request id and
     * restores the plain download icon.
     */
    private void toggleDownload(DownloadTracker downloadTracker, ImageView downloadBtn, View view) {
        DownloadUtils.initialize(VideoPlayerActivity.this);
        RenderersFactory dataSourceFactory = DownloadUtils.getDataSourceFactory(VideoPlayerActivity.this, true);
        Download downloadItem = downloadTracker.getDownload(getIntent().getData());
        if(canStartDownload(downloadItem)){
            if(ApiClientFactory.isNetworkAvailable()){
                downloadTracker.startDownload(getSupportFragmentManager(), mediaItem, dataSourceFactory);
                downloadBtn.setImageResource(R.drawable.ic_download_done);
            }else{
                Toast.makeText(VideoPlayerActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        }else{
            if(downloadItem != null) {
                DownloadService.sendRemoveDownload(VideoPlayerActivity.this, ExoPlayerDownloadService.class, downloadItem.request.id, false);
                downloadBtn.setImageResource(R.drawable.ic_download);
            }
        }
    }

    // True when there is no download, or one that is not queued (0), downloading (2) or completed (3)
    private boolean canStartDownload(Download downloadItem) {
        // A missing download maps to 4, which is none of the three blocking states, so null input
        // yields true.
        int state = downloadItem != null ? downloadItem.state : 4;
        return state != 3 && state != 2 && state != 0;
    }

    private void switchToPortrait(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }

    private void switchToLandscape(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    }

    private void showVideoInfo(View view) {
        showVideo(currentVideo, false);
    }

    private void showAlternateContent(View view) {
        showVideo(currentVideo, true);
    }

    /**
     * Hides the sheet only from the expanded state and drops any reader fragment with it, so the
     * fragment never stays attached behind a hidden sheet.
     */
    private void collapseSheet(View view){
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            removeContentFragment();
        }
    }

    /**
     * Held in a field so that the same instance can be passed to removeCallbacks, which stops a
     * pending check only when given that instance.
     */
    private final Runnable playbackEndChecker = () -> checkPlaybackEnd();

    /**
     * This polls every 500 ms until player.getCurrentPosition() reaches videoEnd, then calls l0() and optionally
     * finishes. A videoEnd of 0 means no end bound and stops the polling. While player is null, 0
     * is compared, so polling continues.
     */
    private void checkPlaybackEnd(){
        long videoEnd = currentVideo.getVideoEnd();
        if(videoEnd != 0){
            if(videoEnd <= (player != null ? player.getCurrentPosition() : 0)){
                player.pause();
                if(videoManager.shouldFinishOnEnd()) VideoPlayerActivity.this.finish();
            }else{
                handler.postDelayed(this.playbackEndChecker, 500);
            }
        }
    }

    /**
     * Walks the videos recursively. An entry with children becomes a group node holding its
     * children's nodes, and any other entry becomes a leaf; a null root means top level, where
     * nodes go straight into the adapter. For example, [A(a1, a2), B] gives the adapter a node for
     * A with two leaves, then leaf B, and groupNodes = [node A].
     */
    private void buildVideoNodes(TreeNode root, ArrayList<Video> videos) {
        for (Video v : videos) {
            if(v.getChildVideos().size() > 0){
                VideoGroupItem videoGroupItem = new VideoGroupItem(this, v, videoManager);
                currentGroup = new TreeNode(videoGroupItem);
                if(root != null){
                    root.add(currentGroup);
                }else{
                    adapter.add(currentGroup);
                }
                buildVideoNodes(currentGroup, v.getChildVideos());
                groupNodes.add(currentGroup);
            }else{
                VideoItem videoItem = new VideoItem(this, v, videoManager);
                if(root != null){
                    root.add(videoItem);
                }else{
                    adapter.add(videoItem);
                }
            }
        }
    }

    /**
     * Hides the settings and subtitle controls and rewires the fullscreen button to the opposite
     * orientation. The bottom margin is edited on the existing layout params and written back at
     * the end, which is what makes the change take effect; the cast needs the controls to sit in a
     * FrameLayout.
     */
    private void updateFullscreenButton() {
        LinearLayout exoControls = this.findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls);
        ImageButton fullscreenButton = exoControls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_fullscreen);
        ImageButton settingsBtn = exoControls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_settings);
        ImageButton audioVideoBtn = exoControls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_subtitle);
        settingsBtn.setVisibility(View.GONE);
        audioVideoBtn.setVisibility(View.GONE);
        fullscreenButton.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams lp = (FrameLayout.LayoutParams) exoControls.getLayoutParams();
        int totalVideos = this.videoManager.getVideos().size();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().getDecorView().setSystemUiVisibility(
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                // Hide the nav bar and status bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // In landscape the controls are lifted 20 dp above the bottom edge, unless the
            // single-video case below resets the margin.
            lp.setMargins(0, 0, 0 , AppUtils.dpToPx(20));
            fullscreenButton.setImageResource(com.google.android.exoplayer2.ui.R.drawable.exo_ic_fullscreen_exit);
            // The fullscreen button asks for user portrait or user landscape, which stays in place
            // until onSensorChanged or onBackPressed requests another orientation.
            fullscreenButton.setOnClickListener(this::switchToPortrait);
        }else{
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            lp.setMargins(0, 0, 0 , 0);
            fullscreenButton.setImageResource(com.google.android.exoplayer2.ui.R.drawable.exo_ic_fullscreen_enter);
            fullscreenButton.setOnClickListener(this::switchToLandscape);
        }
        // With one video there is no list to share the screen with, so the frame and container
        // fill the parent and the margin goes back to 0 in either orientation.
        if(totalVideos == 1){
            findViewById(R.id.videoFrame).setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            findViewById(R.id.playerContainer).setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            lp.setMargins(0, 0, 0, 0);
        }
        exoControls.setLayoutParams(lp);
    }

    /**
     * Builds the list only in portrait, using a fresh adapter each time, so repeated calls from
     * onResume and onConfigurationChanged show the tree collapsed again. With one video the list
     * container is hidden, although the single node is still built.
     */
    private void setupVideoList() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            RecyclerView videoListRV = this.findViewById(R.id.videoList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            videoListRV.setLayoutManager(mLayoutManager);
            videoListRV.setNestedScrollingEnabled(false);
            this.adapter = new TreeAdapter<>();
            videoListRV.setAdapter(this.adapter);
            groupNodes.clear();
            buildVideoNodes(null, videoManager.getVideos());
            if(videoManager.getVideos().size() == 1){
                findViewById(R.id.videoListContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Commits only when a fragment is attached, and clears the field so that a second call, from a
     * sheet callback or the back key, does nothing.
     */
    private void removeContentFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(contentFragment != null){
            fragmentTransaction.remove(contentFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.commit();
            contentFragment = null;
        }

    }

    /**
     * Fills the bottom sheet and expands it. Plain mode shows the title and description; alternate
     * mode either attaches a reader fragment at the video's page ("UNICODE_FILE_CODE") or puts the
     * text resource into the description ("TEXT"). Any other type leaves the views as they were
     * but still expands the sheet. The alternate path is reached from a button that
     * updateVideoInfo shows only when the type is non-empty.
     */
    private void showVideo(Video video, boolean isAlternate) {
        final ConstraintLayout sheetLayout = this.findViewById(R.id.bottomSheet);
        TextView title = this.findViewById(R.id.sheetTitle);
        TextView desc = this.findViewById(R.id.sheetDescription);
        View separator = this.findViewById(R.id.sheetSeparator);
        ImageView contentViewerBtn = this.findViewById(R.id.sheetCloseButton);
        FrameLayout contentFrame = this.findViewById(R.id.contentFrame);
        BookItem alternateResourceHandler;
        if(isAlternate){
            if(video.getAlternateResourceType().equals("UNICODE_FILE_CODE")){
                alternateResourceHandler = BookItem.with(this)
                        .resource(video.getAlternateResource())
                        .page(video.getPageNo())
                        .build();
                this.contentFragment = ReaderFragment.newInstance(video.getPageNo(), alternateResourceHandler);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if(fragmentTransaction.isEmpty()){
                    fragmentTransaction.add(R.id.contentFrame, this.contentFragment);
                    fragmentTransaction.commit();
                }
                contentFrame.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
            }else if(video.getAlternateResourceType().equals("TEXT")){
                desc.setVisibility(View.VISIBLE);
                desc.setText(video.getAlternateResource());
                contentFrame.setVisibility(View.GONE);
            }
        }else{
            title.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.GONE);
            title.setText(video.getVideoTitle());
            desc.setText(video.getVideoDescription());
        }
        // Hideable is needed because the code parks the sheet in STATE_HIDDEN rather than
        // collapsed.
        bottomSheetBehavior = BottomSheetBehavior.from(sheetLayout);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            private void collapseIfExpanded(View view) {
                if(getBottomSheet(VideoPlayerActivity.this).getState() == BottomSheetBehavior.STATE_EXPANDED){
                    getBottomSheet(VideoPlayerActivity.this).setState(BottomSheetBehavior.STATE_HIDDEN);
                    hideContent(VideoPlayerActivity.this);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Once the sheet starts moving, the close button is rebound to this callback's
                // helper, which hides the sheet and removes the content just as collapseSheet
                // does.
                contentViewerBtn.setOnClickListener(view -> collapseIfExpanded(view));
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState){
                    case BottomSheetBehavior.STATE_HIDDEN:
                        hideContent(VideoPlayerActivity.this);
                        break;
                    // A collapsed sheet is pushed on to hidden, so the sheet rests only expanded
                    // or hidden, and the content is dropped in both cases.
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        hideContent(VideoPlayerActivity.this);
                        getBottomSheet(VideoPlayerActivity.this).setState(BottomSheetBehavior.STATE_HIDDEN);
                        break;
                }
            }
        });
        // Set after the callback is registered, so the close button uses collapseSheet until the
        // first slide rebinds it.
        contentViewerBtn.setOnClickListener(view -> collapseSheet(view));
    }

    /**
     * Static helpers through which the anonymous sheet callback reaches the activity's sheet
     * behavior and fragment removal.
     */
    static BottomSheetBehavior getBottomSheet(VideoPlayerActivity videoPlayerActivity) {
        return videoPlayerActivity.bottomSheetBehavior;
    }

    static void hideContent(VideoPlayerActivity videoPlayerActivity) {
        videoPlayerActivity.removeContentFragment();
    }

    /**
     * Collapses at most one group: the first expanded group in groupNodes that is not newGroup,
     * notifying its item at child 0 before toggling the node. If newGroup is the only expanded
     * group, nothing changes.
     */
    public void collapseOtherGroups(TreeNode newGroup){
        for(int i=0;i<groupNodes.size();i++){
            this.currentGroup = groupNodes.get(i);
            if(!this.currentGroup.equals(newGroup) && this.currentGroup.isExpanded()){
                ((VideoGroupItem) this.currentGroup.getChild(0)).onCollapse();
                this.currentGroup.toggleExpanded();
                break;
            }
        }
    }

    /**
     * Reloads only when the link, start or end differs, so selecting the clip already playing
     * keeps it running. For example, the same link with start 0 against start 60000 counts as a
     * new clip. The old player is released before currentVideo changes, and the intent data and
     * mediaItem are replaced before checkRemoteUpdate and initializePlayer read them.
     */
    public void playVideo(Video newVideo) {
        if(!this.currentVideo.getVideoLink().equals(newVideo.getVideoLink())
                || this.currentVideo.getVideoStart() != newVideo.getVideoStart()
                || this.currentVideo.getVideoEnd() != newVideo.getVideoEnd()){
            releasePlayer();
            this.currentVideo = newVideo;
            getIntent().setData(Uri.parse(this.currentVideo.getVideoLink()));
            this.mediaMetadata = new MediaMetadata.Builder()
                    .setTitle(this.currentVideo.getVideoTitle())
                    .build();
            this.mediaItem = new MediaItem.Builder()
                    .setMediaMetadata(mediaMetadata)
                    .setUri(Uri.parse(this.currentVideo.getVideoLink())).build();
            checkRemoteUpdate();
            updateVideoInfo();
            prepareForNewVideo(true);
            initializePlayer();
        }
    }

    /**
     * Resets the portrait info area for the current video: the description is shrunk to 1 pixel,
     * the sheet is hidden, and the info and alternate buttons are shown only when the video has a
     * description or an alternate type. In landscape nothing is touched.
     */
    protected void updateVideoInfo() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ImageView showVideoInfoButton = this.findViewById(R.id.infoButton);
            ImageView showAlternateContentButton = this.findViewById(R.id.alternateContentButton);
            TextView videoTitle = this.findViewById(R.id.videoTitle);
            TextView videoDescription = this.findViewById(R.id.videoDescription);
            videoDescription.getLayoutParams().height = 1;
            contentPanelExpanded = false;
            showVideoInfoButton.setImageResource(R.drawable.ic_info);
            ConstraintLayout sheetLayout = this.findViewById(R.id.bottomSheet);
            BottomSheetBehavior.from(sheetLayout).setState(BottomSheetBehavior.STATE_HIDDEN);
            showVideoInfoButton.setOnClickListener(this::showVideoInfo);
            videoTitle.setText(currentVideo.getVideoTitle());
            if (!TextUtils.isEmpty(currentVideo.getVideoDescription())) {
                showVideoInfoButton.setVisibility(View.VISIBLE);
                videoDescription.setText(currentVideo.getVideoDescription());
            } else {
                showVideoInfoButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(currentVideo.getAlternateResourceType())) {
                showAlternateContentButton.setVisibility(View.VISIBLE);
                showAlternateContentButton.setOnClickListener(this::showAlternateContent);
            }else{
                showAlternateContentButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the base setup first so that player exists, then applies the clip bounds; the start
     * value goes to seekTo, which takes milliseconds, so a start of 30000 begins 30 s in. A start
     * of 0 skips the seek.
     */
    @Override
    public boolean initializePlayer() {
        super.initializePlayer();
        final long videoStart = currentVideo.getVideoStart();
        if (videoStart != 0) {
            player.seekTo(videoStart);
        }

        // The end watcher runs only when the clip has an end bound, one watcher at a time.
        handler.removeCallbacks(playbackEndChecker);
        if (currentVideo.getVideoEnd() != 0) {
            checkPlaybackEnd();
        }
        return true;
    }

    /**
     * Returning false only when the activity finishes at STATE_ENDED. An ended state without
     * finishOnEnd changes no views; buffering shows the spinner and hides the overlay, and every
     * other state does the reverse.
     */
    @Override
    public boolean handlePlaybackState(int playbackState) {
        if(playbackState == Player.STATE_ENDED){
            if(videoManager.shouldFinishOnEnd()) {
                VideoPlayerActivity.this.finish();
                return false;
            }
        }else if(playbackState == Player.STATE_BUFFERING){
            progressBar.setVisibility(View.VISIBLE);
            this.findViewById(R.id.playerOverlay).setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            this.findViewById(R.id.playerOverlay).setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * In portrait an expanded sheet is closed before back leaves the activity. In landscape, back
     * leaves only when the clip is landscape-only and otherwise rotates to portrait. Any other
     * orientation value makes back do nothing.
     */
    @Override
    public void onBackPressed() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if(bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                removeContentFragment();
            }else{
                super.onBackPressed();
            }
        }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(videoManager.isLandscapeOnly()){
                super.onBackPressed();
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * values[1] is the accelerometer reading along the device y axis. A reading inside ±3.5
     * records 1 and one from ±3.5 up to ±8.3 records 0; for example, 2.0 records 1 and 9.0 matches
     * neither band and changes nothing. When the band changes while the screen shows the other
     * orientation, the request goes back to sensor control, releasing a lock set by the fullscreen
     * button.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if(sensorEvent.values[1] < 3.5 && sensorEvent.values[1] > -3.5) {
            if (lastSensorOrientation != 1 && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            lastSensorOrientation = 1;
        }else if(sensorEvent.values[1] < 8.3 && sensorEvent.values[1] > -8.3){
            if (lastSensorOrientation != 0 && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            lastSensorOrientation = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * The orientation-dependent views are rebuilt in this order: info area, player controls, then
     * the list, which is built only in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVideoInfo();
        updateFullscreenButton();
        setupVideoList();
    }

    /**
     * Stops sensor updates and any pending end check; sensorManager is set in onResume, which
     * always runs before onPause, so it is non-null here.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        handler.removeCallbacks(playbackEndChecker);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFullscreenButton();
        setupVideoList();
        // The manager is fetched again on each resume and the listener registered with a 1,500,000
        // µs sampling period, which onPause undoes.
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, 1500000);
        // Removing first keeps a single end-check loop even when resume follows a player setup
        // that already started one.
        handler.removeCallbacks(playbackEndChecker);
        if (currentVideo.getVideoEnd() != 0) {
            checkPlaybackEnd();
        }
    }

    @Override
    public void onVisibilityChange(int i) {
        super.onVisibilityChange(i);
        // The value received is passed through unchanged as a View visibility, so the overlay
        // appears and disappears together with the controls.
        this.findViewById(R.id.playerOverlay).setVisibility(i);
    }
}
