/*
 * Mirrors the download manager's downloads in a map keyed by media URI. The constructor loads the
 * stored download index, and a manager listener keeps the map current as downloads change or go
 * away, running every registered Runnable after each change. Lookups answer whether an item is
 * downloaded or has a request playback can use. Starting a download prepares the item with a
 * DownloadHelper and, once it is ready, sends the request to ExoPlayerDownloadService.
 */
package playback;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.belteza.mediaplayer.util.ExoPlayerDownloadService;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the state of the media downloads by their URI and starts or restarts a download through
 * the download service.
 */
public class DownloadTracker {
    private final Context context;
    private final DataSource.Factory httpDataSourceFactory;
    private final HashMap<Uri, Download> downloads = new HashMap<>();
    /**
     * A copy-on-write list, so a listener that adds another listener while being notified does not
     * break the iteration.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    DownloadTracker(Context context, DataSource.Factory httpDataSourceFactory, DownloadManager downloadManager) {
        // Keeps the application context, so the tracker does not hold a screen that created it.
        this.context = context.getApplicationContext();
        this.httpDataSourceFactory = httpDataSourceFactory;
        // The listener is registered before the stored index is read. Each change replaces the map
        // entry for its URI, since one URI maps to one download.
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
                downloads.put(download.request.uri, download);
                notifyListeners();
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                downloads.remove(download.request.uri);
                notifyListeners();
            }
        });
        // Fills the map with every download already stored in the index, so states are known
        // before the manager reports any change. The cursor is closed by try-with-resources; if
        // reading fails, the error is printed and the map keeps what it has.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.uri, download);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    public Download getDownload(Uri uri) {
        // Returns null when the URI has never been downloaded or has been removed.
        return downloads.get(uri);
    }

    /** The request of a download that has not failed, so that playback reads it from the cache. */
    public DownloadRequest getDownloadRequest(Uri uri) {
        Download download = downloads.get(uri);
        // Any state except failed returns the request. For example, a queued, downloading, stopped
        // or completed download all give a request, and a failed one gives null.
        return download != null && download.state != Download.STATE_FAILED ? download.request : null;
    }

    public boolean isDownloaded(MediaItem mediaItem) {
        // The item must have a local configuration (a URI); only a completed download counts as
        // downloaded.
        Download download = downloads.get(mediaItem.localConfiguration.uri);
        return download != null && download.state == Download.STATE_COMPLETED;
    }

    public DownloadHelper getDownloadHelper(MediaItem mediaItem) {
        // The helper is built with the renderers factory from DownloadUtils.getDataSourceFactory,
        // with extension decoders not preferred.
        return DownloadHelper.forMediaItem(context, mediaItem, DownloadUtils.getDataSourceFactory(context, false), httpDataSourceFactory);
    }

    /** Prepares the item and hands its request, with the title as its data, to the download service. */
    public void startDownload(FragmentManager fragmentManager, MediaItem mediaItem, RenderersFactory renderersFactory) {
        // Preparation is asynchronous: the request is sent only from onPrepared, and either
        // outcome releases the helper.
        DownloadHelper downloadHelper = DownloadHelper.forMediaItem(context, mediaItem, renderersFactory, httpDataSourceFactory);
        downloadHelper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                // The title is stored as UTF-8 bytes in the request's data. When the item has no
                // title, String.valueOf gives the text "null", and those bytes are stored.
                byte[] title = Util.getUtf8Bytes(String.valueOf(mediaItem.mediaMetadata.title));
                DownloadService.sendAddDownload(context, ExoPlayerDownloadService.class, helper.getDownloadRequest(title), false);
                helper.release();
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                Toast.makeText(context, "Failed to start download", Toast.LENGTH_LONG).show();
                helper.release();
            }
        });
    }

    /** Removes what was downloaded and downloads the item again. */
    public void redownload(FragmentManager fragmentManager, MediaItem mediaItem, RenderersFactory renderersFactory) {
        // The download is removed by its ID, the URI string, and then started again through the
        // same path as startDownload.
        DownloadService.sendRemoveDownload(context, ExoPlayerDownloadService.class, mediaItem.localConfiguration.uri.toString(), false);
        startDownload(fragmentManager, mediaItem, renderersFactory);
    }
}
