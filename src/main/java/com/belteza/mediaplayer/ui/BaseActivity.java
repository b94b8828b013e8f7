package com.belteza.mediaplayer.ui;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.hl.deeniyat.prayertimes.R;

import playback.DownloadUtils;

/**
 * The video screen's player: it plays the intent's data URI (from the download cache when the item
 * is downloaded) in the layout's player view while the screen is started, and keeps the position
 * across a new player.
 */
public class BaseActivity extends AppCompatActivity implements StyledPlayerControlView.VisibilityListener {
    protected StyledPlayerView playerView;
    protected ExoPlayer player;
    private boolean startAutoPlay = true;
    private int startItemIndex = C.INDEX_UNSET;
    private long startPosition = C.TIME_UNSET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        playerView = findViewById(R.id.playerView);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
        playerView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerView.onPause();
        releasePlayer();
    }

    /** Builds the player if there is none and loads the intent's item into it. */
    public boolean initializePlayer() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return false;
        }
        if (player == null) {
            player = new ExoPlayer.Builder(this)
                    .setRenderersFactory(DownloadUtils.getDataSourceFactory(this, false))
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(DownloadUtils.getCacheDataSourceFactory(this)))
                    .build();
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    handlePlaybackState(playbackState);
                }
            });
            playerView.setPlayer(player);
        }
        DownloadRequest download = DownloadUtils.getDownloadTracker(this).getDownloadRequest(uri);
        MediaItem mediaItem = download != null ? download.toMediaItem() : MediaItem.fromUri(uri);
        boolean haveStartPosition = startItemIndex != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(startItemIndex, startPosition);
        }
        player.setMediaItem(mediaItem, !haveStartPosition);
        player.setPlayWhenReady(startAutoPlay);
        player.prepare();
        return true;
    }

    protected void releasePlayer() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startItemIndex = player.getCurrentMediaItemIndex();
            startPosition = Math.max(0, player.getContentPosition());
            player.release();
            player = null;
            playerView.setPlayer(null);
        }
    }

    /** The next item starts from its beginning, playing at once when autoPlay is set. */
    protected void prepareForNewVideo(boolean autoPlay) {
        startAutoPlay = autoPlay;
        startItemIndex = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }

    /** Told each playback state; false when the screen closes on it. */
    public boolean handlePlaybackState(int playbackState) {
        return true;
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }
}
