/*
 * Builds a download listener that ties one ProgressDialog to one task. The dialog is made at once,
 * shown when the task starts, given a percentage as bytes arrive, and dismissed when the task
 * ends. Start, retry and progress are also passed on to the caller's DownloadProgressListener. At
 * the end, only a completed download reaches the caller; a cancel stays silent, and any other
 * cause shows a toast instead.
 */
package download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

/** A download's progress dialog: shown from its start, filled as it runs, closed at its end. */
public final class DownloadDialogs {

    private DownloadDialogs() {
    }

    public static DownloadListener createProgressListener(Activity activity, String title, boolean cancelable,
                                                          DownloadProgressListener listener) {
        // Each call creates its own dialog, so one returned listener drives one dialog.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(cancelable);
        return new DownloadListener1() {
            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                dialog.show();
                listener.onStart(task.getId());
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
                listener.onRetry(task.getId());
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                // When the length is unknown (0 or less), the bar keeps its last value, but the
                // caller still gets the raw offsets. For example, 2,500,000 of 10,000,000 bytes
                // sets 25. The product is taken as a long before the cast, so large files don't
                // overflow.
                if (totalLength > 0) {
                    dialog.setProgress((int) (currentOffset * 100 / totalLength));
                }
                listener.progress(task, currentOffset, totalLength);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                dialog.dismiss();
                if (cause == EndCause.COMPLETED) {
                    listener.onComplete(task.getId());
                } else if (cause != EndCause.CANCELED) {
                    Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
