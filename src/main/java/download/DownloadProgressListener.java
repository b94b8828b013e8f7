package download;

import com.liulishuo.okdownload.DownloadTask;

/** Told the steps of a download that DownloadDialogs shows. */
public interface DownloadProgressListener {
    void onStart(int id);

    void onRetry(int id);

    void onComplete(int id);

    void progress(DownloadTask task, long currentOffset, long totalLength);
}
