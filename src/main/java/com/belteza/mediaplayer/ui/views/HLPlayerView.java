/*
 * A FrameLayout that inflates a player layout, binds a Video to an ExoPlayer instance, and manages
 * a cover image, a loading spinner, a download toggle and a layout that changes with orientation.
 * bindVideo is the entry point: it releases any current player, builds a VIEW intent from the
 * video link, resets the resume state and calls preparePlayer. preparePlayer turns that intent
 * into media items, using stored download requests where they exist, then builds the track
 * selector, load control and player and attaches a PlayerEventListener. That listener updates the
 * spinner, overlay, controls and remove button from player callbacks. Track selector parameters
 * and resume state are saved on release and read back by the next preparePlayer. The hosting
 * Context is cast to Activity, and to AppCompatActivity for the dialog and download flows.
 */
package com.belteza.mediaplayer.ui.views;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import com.google.android.exoplayer2.audio.AudioAttributes;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.DebugTextViewHelper;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.belteza.mediaplayer.model.Video;
import com.belteza.mediaplayer.util.ExoPlayerDownloadService;
import com.hl.deeniyat.prayertimes.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.net.ApiClientFactory;

import playback.DialogHelper;
import playback.DownloadTracker;
import playback.DownloadUtils;
import playback.IntentMediaItems;


/**
 * Also acts as the controller visibility listener of the inner StyledPlayerView, so the custom
 * controls layout can follow the player controller's visibility.
 */
public class HLPlayerView extends FrameLayout implements StyledPlayerControlView.VisibilityListener {

    public Context context;
    public Video video;
    protected TextView titleView;
    protected LinearLayout controlsLayout;
    protected StyledPlayerView playerView;
    protected SimpleExoPlayer player;
    private ImageView downloadButton;
    private ImageView thumbnailView;
    private View rootView;
    private LinearLayout overlayContainer;
    private ImageView removeButton;
    private CircularProgressBar loadingIndicator;
    /**
     * Set while the track selection dialog is open, so repeated taps on the remove button cannot
     * stack dialogs; cleared in onDialogDismissed.
     */
    private boolean dialogShowing;
    private DataSource.Factory dataSourceFactory;
    private List<MediaItem> mediaItems;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DebugTextViewHelper playerHelper;
    private MediaItem mediaItem;
    private MediaMetadata mediaMetadata;
    /**
     * Synthetic intent rebuilt by bindVideo for each video; its data URI is the key for download
     * lookups and its action is checked in getMediaItemsFromIntent.
     */
    private Intent intent;
    private boolean playWhenReady;
    /**
     * -1 means no saved position, which makes preparePlayer let setMediaItems reset the position
     * instead of seeking.
     */
    private int resumeWindow;
    private long resumePosition;
    private AdsLoader adsLoader;
    /**
     * Last Tracks object seen by onTracksChanged, compared by identity so the unsupported-track
     * toasts run once per new Tracks.
     */
    private Tracks trackGroups;
    /**
     * Cached portrait layout params for the controls and content views, restored when returning
     * from landscape.
     */
    private ViewGroup.LayoutParams controlsLayoutParams = null;
    private ViewGroup.LayoutParams contentLayoutParams = null;

    // Listeners
    public interface PauseListener {
    }

    public interface PlaybackListener {
    }

    public interface StopListener {
    }

    /**
     * Both constructors run the same inflation and view setup, so the view works whether created
     * from XML with or without a default style.
     */
    public HLPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public HLPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void onPlayClick(View v) {
        play();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        dialogShowing = false;
    }

    /**
     * Only the neutral button removes the download; any other button leaves it in place. A missing
     * download record is ignored, so the icon changes only when a removal is actually sent.
     */
    private void onRemoveDownloadConfirmed(DownloadTracker downloadTracker, DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_NEUTRAL == which) {
            Download download = downloadTracker.getDownload(intent.getData());
            if (download != null) {
                DownloadService.sendRemoveDownload(
                        context, ExoPlayerDownloadService.class, download.request.id, /* foreground= */ false);
                downloadButton.setImageResource(R.drawable.ic_download);
            }
        }
    }

    private void onRemoveClick(View v) {
        // Returns early if a dialog is already open or the current track selector has nothing
        // selectable; the selector is null after releasePlayer.
        if (dialogShowing || !DialogHelper.canSelectTracks(trackSelector)) {
            return;
        }
        DownloadUtils.initialize(context);
        DownloadTracker downloadTracker = DownloadUtils.getDownloadTracker(context);
        dialogShowing = true;
        HLPlayerView self = this;
        // The dialog's dismiss callback clears dialogShowing, and its button callback may remove
        // the stored download for the current intent URI.
        DialogHelper.newTrackSelectionDialog(
                trackSelector,
                (dialog_) -> self.onDialogDismissed(dialog_),
                (dialog_, which) -> self.onRemoveDownloadConfirmed(downloadTracker, dialog_, which),
                downloadTracker.getDownloadHelper(MediaItem.fromUri(intent.getData())))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), /* tag= */ null);
    }

    /**
     * Toggles the download for the current video based on its stored state. No record is mapped to
     * STATE_FAILED, so it falls into the start branch; downloading, queued or completed items are
     * removed instead.
     */
    private void onDownloadClick(DownloadTracker downloadTracker, View v) {
        DownloadUtils.initialize(context);
        RenderersFactory dataSourceFactory = DownloadUtils.getDataSourceFactory(context, true);
        Download download = downloadTracker.getDownload(intent.getData());
        int state = download != null ? download.state : Download.STATE_FAILED;
        if (state == Download.STATE_DOWNLOADING || state == Download.STATE_COMPLETED || state == Download.STATE_QUEUED) {
            if (download != null) {
                DownloadService.sendRemoveDownload(
                        context, ExoPlayerDownloadService.class, download.request.id, /* foreground= */ false);
                downloadButton.setImageResource(R.drawable.ic_download);
            }
        } else {
            if (ApiClientFactory.isNetworkAvailable()) {
                // The icon switches to the remove form as soon as the download is requested,
                // before the tracker reports any progress.
                downloadTracker.startDownload(((AppCompatActivity) context).getSupportFragmentManager(), mediaItem, dataSourceFactory);
                downloadButton.setImageResource(R.drawable.ic_remove);
            } else {
                // Without a network no download is started and the icon stays unchanged.
                Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onFullscreenClick(View v) {
        toggleOrientation();
    }

    /**
     * Applies the layout for the current orientation and is called at startup and on every
     * configuration change. The buttons with the exo_settings and exo_subtitle ids are always
     * hidden and the fullscreen button is always shown.
     */
    private void updateLayoutForOrientation() {
        LinearLayout controllerLayout = this.findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls);

        ImageButton fullscreenButton = controllerLayout.findViewById(com.google.android.exoplayer2.ui.R.id.exo_fullscreen);
        ImageButton ffwd_btn = controllerLayout.findViewById(com.google.android.exoplayer2.ui.R.id.exo_settings);
        ImageButton replay_btn = controllerLayout.findViewById(com.google.android.exoplayer2.ui.R.id.exo_subtitle);
        replay_btn.setVisibility(View.GONE);
        ffwd_btn.setVisibility(View.GONE);
        fullscreenButton.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams controllerLayoutParam = (LayoutParams) controllerLayout.getLayoutParams();

        // Portrait params are captured the first time a layout is applied, before landscape can
        // replace them with MATCH_PARENT, and reused after that.
        if (controlsLayoutParams == null) {
            controlsLayoutParams = findViewById(R.id.controlsLayoutId).getLayoutParams();
        }
        if (contentLayoutParams == null) {
            contentLayoutParams = findViewById(R.id.contentLayoutId).getLayoutParams();
        }

        // Landscape stretches the controls and content views to fill the parent and shows the exit
        // icon; portrait restores the cached params and shows the enter icon.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controllerLayoutParam.setMargins(0, 0, 0, 0);
            findViewById(R.id.controlsLayoutId).setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
            findViewById(R.id.contentLayoutId).setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
            fullscreenButton.setImageResource(com.google.android.exoplayer2.ui.R.drawable.exo_ic_fullscreen_exit);
        } else {
            findViewById(R.id.controlsLayoutId).setLayoutParams(controlsLayoutParams);
            findViewById(R.id.contentLayoutId).setLayoutParams(contentLayoutParams);
            controllerLayoutParam.setMargins(0, 0, 0, 0);
            fullscreenButton.setImageResource(com.google.android.exoplayer2.ui.R.drawable.exo_ic_fullscreen_enter);
        }
        HLPlayerView self = this;
        // The click listener is set again on every call; it only asks for an orientation change,
        // and the resulting configuration change calls this method back.
        fullscreenButton.setOnClickListener((view) -> self.onFullscreenClick(view));
        controllerLayout.setLayoutParams(controllerLayoutParam);
    }

    /**
     * Releases the IMA loader and clears the ad overlay; getAdsLoader builds a new loader if a
     * later item needs ads.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    /**
     * Track selection and position are saved before the player is released, because both reads
     * need the live selector and player. Safe to call when no player exists.
     */
    public void releasePlayer() {
        if (player != null) {
            saveTrackSelection();
            savePlayerState();
            playerHelper.stop();
            playerHelper = null;
            player.release();
            player = null;
            mediaItems = Collections.EMPTY_LIST;
            trackSelector = null;
        }
        if (adsLoader != null) {
            // The ads loader is kept but detached from the old player; getAdsLoader attaches it to
            // the next player.
            adsLoader.setPlayer(null);
        }
    }

    private void showControls() {
        controlsLayout.setVisibility(VISIBLE);
    }

    private void showToast(int messageId) {
        showToast(context.getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Enables the remove button only while a player exists and its track selector offers
     * selectable tracks.
     */
    private void updateDownloadButton() {
        removeButton.setEnabled(player != null && DialogHelper.canSelectTracks(trackSelector));
    }

    private void savePlayerState() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            resumeWindow = player.getCurrentMediaItemIndex();
            // Negative positions are clamped to 0 so a later seekTo gets a valid start.
            resumePosition = Math.max(0, player.getCurrentPosition());
        }
    }

    private void saveTrackSelection() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    /**
     * Clears the resume state so the next preparePlayer starts at the default position and does
     * not autoplay until play is called.
     */
    private void resetPlaybackState() {
        playWhenReady = false;
        // unset index and unset time
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    /**
     * Converts the intent into playable items, or returns an empty list, which makes preparePlayer
     * give up without building a player. Every rejection finishes the hosting activity, except the
     * storage permission request, which only returns empty.
     */
    private List<MediaItem> getMediaItemsFromIntent(Intent intent) {
        String action = intent.getAction();
        if (!"com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)
                && !"com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
            showToast(context.getString(R.string.unrecognized_action, action));
            ((Activity)context).finish();
            return Collections.emptyList();
        }
        // Items with a stored download request are rewritten to play from the download, see
        // resolveDownloadedItems.
        DownloadTracker downloadTracker = DownloadUtils.getDownloadTracker(context);
        List<MediaItem> mediaItems = resolveDownloadedItems(intent, downloadTracker);

        // ORed over all items; if none carries an ads configuration, any existing ads loader is
        // released.
        boolean needsAdsLoader = false;
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.invalid_media_item);
                ((Activity)context).finish();
                return Collections.emptyList();
            }
            // If a read storage permission request was started, the list is abandoned and nothing
            // is prepared on this call.
            if (Util.maybeRequestReadExternalStoragePermission(((Activity)context), mediaItem)) {
                return Collections.emptyList();
            } else {
                MediaItem.DrmConfiguration drmConfiguration = Assertions.checkNotNull(mediaItem.localConfiguration).drmConfiguration;
                if (drmConfiguration != null) {
                    // DRM items are refused below API 18, and on newer devices when the framework
                    // does not support the item's DRM scheme.
                    if (Util.SDK_INT < 18) {
                        showToast(R.string.drm_requires_api);
                        ((Activity)context).finish();
                        return Collections.emptyList();
                    } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                        showToast(R.string.drm_not_supported);
                        ((Activity)context).finish();
                        return Collections.emptyList();
                    }
                }
                needsAdsLoader |= mediaItem.localConfiguration.adsConfiguration != null;
            }
        }

        if (!needsAdsLoader) {
            releaseAdsLoader();
        }
        return mediaItems;
    }

    /**
     * For each intent item with a stored download request, copies the request's id, URI, cache
     * key, MIME type, stream keys and key set id onto the item, so playback uses the downloaded
     * data. The license headers come from the original item's DRM configuration, or null if it has
     * none.
     */
    private static List<MediaItem> resolveDownloadedItems(Intent intent, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : IntentMediaItems.getItems(intent)) {
            DownloadRequest request = downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.localConfiguration).uri);
            if (request != null) {
                MediaItem.Builder builder = item.buildUpon();
                builder
                        .setMediaId(request.id)
                        .setUri(request.uri)
                        .setCustomCacheKey(request.customCacheKey)
                        .setMimeType(request.mimeType)
                        .setStreamKeys(request.streamKeys)
                        .setDrmKeySetId(request.keySetId)
                        .setDrmLicenseRequestHeaders(getLicenseRequestHeaders(item));
                mediaItems.add(builder.build());
            } else {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }

    /**
     * The configuration argument is not used: one IMA loader is created lazily, reused for all
     * items, and attached to the current player on every call.
     */
    private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        if (adsLoader == null) {
            adsLoader = new ImaAdsLoader.Builder(context).build();
        }
        adsLoader.setPlayer(player);
        return adsLoader;
    }

    private static Map<String, String> getLicenseRequestHeaders(MediaItem item) {
        MediaItem.DrmConfiguration drmConfiguration = item.localConfiguration.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.licenseRequestHeaders : null;
    }

    /**
     * The layout is inflated without a parent and then added, so findViewById on this view can
     * find its children. initViews must run before updateLayoutForOrientation, which looks up
     * views inside the inflated tree.
     */
    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;

        rootView = inflate(context, R.layout.hl_player_view, null);
        addView(rootView);
        overlayContainer = (LinearLayout) findViewById(com.google.android.exoplayer2.ui.R.id.exo_minimal_controls);

        initViews();
        updateLayoutForOrientation();
    }

    /**
     * Maps playback errors to a user message, always with code 0. Only decoder initialization
     * failures get specific text; any other cause gets the default message.
     */
    private class ErrorMessageFormatter implements ErrorMessageProvider<PlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException e) {
            String errorString = context.getString(R.string.default_error_message);
            Throwable cause = e.getCause();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                MediaCodecInfo codecInfo = decoderInitializationException.codecInfo;

                // Without codec info, the message depends on whether the decoder query failed,
                // then on whether a secure decoder was required for the MIME type. With codec
                // info, the codec name is reported.
                if (codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = context.getString(R.string.decoder_query_failed);
                    } else {
                        errorString = decoderInitializationException.secureDecoderRequired ? context.getString(R.string.secure_decoder_required, decoderInitializationException.mimeType) : context.getString(R.string.decoder_failed_for_mime, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = context.getString(R.string.decoder_failed_for_codec, codecInfo.name);
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * Looks up the child views, wires the cover and remove button clicks, and gives the player
     * view its listener and error formatter. Also resets track parameters and resume state, so
     * calling it again drops saved selections.
     */
    public void initViews() {
        // Cache-backed factory used later as the data source for DefaultMediaSourceFactory in
        // preparePlayer.
        dataSourceFactory = DownloadUtils.getCacheDataSourceFactory(context);
        controlsLayout = rootView.findViewById(R.id.controlsViewId);
        titleView = rootView.findViewById(R.id.titleViewId);
        removeButton = rootView.findViewById(R.id.removeButtonId);
        downloadButton = rootView.findViewById(R.id.downloadButtonId);
        thumbnailView = rootView.findViewById(R.id.thumbnailViewId);
        loadingIndicator = rootView.findViewById(R.id.loadingIndicatorId);

        HLPlayerView self = this;
        thumbnailView.setOnClickListener((view) -> self.onPlayClick(view));
        removeButton.setOnClickListener((view) -> self.onRemoveClick(view));

        playerView = rootView.findViewById(R.id.playerViewId);
        playerView.setControllerVisibilityListener(this);
        playerView.setErrorMessageProvider(new ErrorMessageFormatter());
        playerView.requestFocus();

        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(context).build();
        resetPlaybackState();
    }

    /**
     * Reads and writes the outer view's fields, so it must only be attached to the player created
     * in preparePlayer.
     */
    public class PlayerEventListener implements Player.Listener {
        @Override
        public void onPlayerError(PlaybackException e) {
            // Falling behind a live window is recovered by jumping to the live default position
            // and preparing again. Other errors only refresh the remove button and show the
            // controls.
            if (e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                player.seekToDefaultPosition();
                player.prepare();
            } else {
                updateDownloadButton();
                showControls();
            }
        }

        @Override
        public void onTracksChanged(Tracks trackGroups) {
            updateDownloadButton();
            // This compares identity, so the unsupported-track toasts show once per new
            // Tracks. preparePlayer sets the stored tracks to null, so a new player always
            // checks its first tracks.
            if (trackGroups != HLPlayerView.this.trackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // track type 2 is video, 1 is audio; support 1 means unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        showToast(R.string.video_not_supported);
                    }
                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        showToast(R.string.audio_not_supported);
                    }
                }
                HLPlayerView.this.trackGroups = trackGroups;
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // The cover image is hidden as soon as playback is requested. bindVideo shows it again
            // for the next video.
            if (playWhenReady) {
                thumbnailView.setVisibility(GONE);
            }
        }

        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // Spinner and overlay are exclusive: buffering shows the spinner and hides the
            // overlay, and every other reported state does the reverse. Reaching READY saves the
            // selector parameters, so a later player starts with them.
            if (shouldReportState(playbackState)) {
                if (playbackState == Player.STATE_ENDED) {
                    showControls();
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    loadingIndicator.setVisibility(VISIBLE);
                    findViewById(R.id.playbackOverlayId).setVisibility(GONE);
                } else {
                    loadingIndicator.setVisibility(GONE);
                    findViewById(R.id.playbackOverlayId).setVisibility(VISIBLE);
                }
                if (playbackState == Player.STATE_READY) {
                    saveTrackSelection();
                }
            }
            // Runs even when a state is not reported, so the remove button always follows the
            // player.
            updateDownloadButton();
        }
    }

    /**
     * Returns true for every state here; a subclass can override it to skip the UI updates for
     * chosen states.
     */
    public boolean shouldReportState(@Player.State int playbackState) {
        return true;
    }

    /**
     * Builds a player only when none exists; with an existing player it reuses the current items
     * and only seeks and prepares again. Returns false when the intent yields no items, leaving
     * player null.
     */
    public boolean preparePlayer() {
        if (player == null) {
            mediaItems = getMediaItemsFromIntent(intent);
            if (mediaItems.isEmpty()) {
                return false;
            }

            boolean preferExtensionDecoders =
                    intent.getBooleanExtra("prefer_extension_decoders", false);
            DownloadUtils.initialize(context);
            // Despite its name, this helper returns the RenderersFactory passed to the player
            // builder, with the intent's extension decoder preference.
            RenderersFactory renderersFactory = DownloadUtils.getDataSourceFactory(
                context, preferExtensionDecoders);
            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory)
                            .setAdsLoaderProvider(config -> HLPlayerView.this.getAdsLoader(config))
                            .setAdViewProvider(playerView);

            trackSelector = new DefaultTrackSelector(context);
            // Restores the parameters saved from the previous selector, so selections carry over
            // from one video to the next.
            trackSelector.setParameters(trackSelectorParameters);
            // Cleared so the new player's first onTracksChanged always runs the unsupported-track
            // check.
            trackGroups = null;

            // Trims allocated memory on reset and hands out 65536-byte segments.
            DefaultAllocator allocator = new DefaultAllocator(
                    /* trimOnReset= */ true,
                    65536
            );
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(allocator)
                    .setBufferDurationsMs(
                            15 * 1000,
                            30 * 1000,
                            2000,
                            5000
                    )
                    .setTargetBufferBytes(0)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build();

            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(3).setUsage(1).build();
            player = new SimpleExoPlayer.Builder(context, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .setSeekBackIncrementMs(10000)
                    .setSeekForwardIncrementMs(10000)
                    .setAudioAttributes(audioAttributes, true)
                    .build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Replaces the audio attributes given to the builder with the library defaults, still
            // with audio focus handling on.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // False after resetPlaybackState, so a freshly bound video waits for play or the
            // player controls.
            player.setPlayWhenReady(playWhenReady);
            playerView.setPlayer(player);

            // Writes the player's debug text into the title view while the helper runs;
            // releasePlayer stops it.
            playerHelper = new DebugTextViewHelper(player, titleView);
            playerHelper.start();
        }

        // Seeking before setMediaItems with resetPosition false keeps the saved position. For
        // example, resumeWindow 0 and resumePosition 42000 seek to 42 s of the first item, while
        // -1 skips the seek and the items start at their default position.
        boolean haveResumePosition = resumeWindow != -1;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        player.setMediaItems(mediaItems, /* resetPosition= */ !haveResumePosition);
        player.prepare();
        updateDownloadButton();
        return true;
    }

    public void setOnPlaybackListener(PlaybackListener playbackListener) {
    }

    public void setOnPauseListener(PauseListener listener) {
    }

    public void setOnStopListener(StopListener listener) {
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    @Override
    public void onVisibilityChange(int i) {
        // Passes the controller's visibility value straight to the custom controls layout, so both
        // show and hide together.
        controlsLayout.setVisibility(i);
    }

    public void bindVideo(Video video) {
        // The old player's state is saved on release but then discarded by resetPlaybackState, so
        // each bound video starts from its beginning; only track selector parameters carry over.
        releasePlayer();
        this.video = video;

        mediaMetadata = new MediaMetadata.Builder().setTitle(video.getVideoTitle()).build();
        mediaItem = new MediaItem.Builder().setMediaMetadata(mediaMetadata).setUri(Uri.parse(video.getVideoLink())).build();

        // The video link is wrapped in an intent with the VIEW action that getMediaItemsFromIntent
        // accepts, and its data URI keys the download lookups below.
        intent = new Intent();
        intent.setData(Uri.parse(video.getVideoLink()));
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");

        resetPlaybackState();

        // The boolean result is ignored: if the intent is rejected, the cover and download button
        // are still set up, but without a player.
        preparePlayer();

        // The cover is shown again for every new video; onPlayWhenReadyChanged hides it once
        // playback is requested.
        Glide.with(context).load(video.getVideoCoverLink()).into(thumbnailView);
        thumbnailView.setVisibility(VISIBLE);

        DownloadUtils.initialize(context);
        DownloadTracker downloadTracker = DownloadUtils.getDownloadTracker(context);
        Download download = downloadTracker.getDownload(intent.getData());
        // As in onDownloadClick, a missing record counts as failed, so the icon offers a download;
        // downloading, queued or completed items show the remove icon.
        int state = download != null ? download.state : Download.STATE_FAILED;

        if (state == Download.STATE_DOWNLOADING || state == Download.STATE_COMPLETED || state == Download.STATE_QUEUED) {
            downloadButton.setImageResource(R.drawable.ic_remove);
        } else {
            downloadButton.setImageResource(R.drawable.ic_download);
        }
        HLPlayerView self = this;
        downloadButton.setOnClickListener((view) -> self.onDownloadClick(downloadTracker, view));
    }

    /**
     * Only requests the opposite orientation from the hosting activity; the layout update happens
     * when the configuration change arrives.
     */
    public void toggleOrientation() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else {
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    /**
     * Does nothing before a player exists; otherwise requesting playback also hides the cover
     * through the listener.
     */
    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }
}
