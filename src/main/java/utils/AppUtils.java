package utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.hl.deeniyat.prayertimes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.AppContext;

/**
 * The app's helpers, one class for the several names the code calls them by (utils.AppUtils,
 * util.AppUtils, helper(s).AppUtils, common.AppUtils). It extends AppContext, so the context,
 * Gson, settings, size, bitmap and executor helpers that it holds are called through this name too.
 */
public class AppUtils extends AppContext {

    public static long toEpochDay(LocalDate date) {
        return date.toEpochDay();
    }

    public static LocalDate fromEpochDay(long epochDay) {
        return LocalDate.ofEpochDay(epochDay);
    }

    public static long toEpochMillis(ZonedDateTime dateTime) {
        return dateTime.toInstant().toEpochMilli();
    }

    public static ZonedDateTime fromEpochMillis(long epochMillis) {
        return Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault());
    }

    /** Opens the screen of the intent; with finish the calling screen closes. */
    public static void launch(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) activity.finish();
    }

    public static void launch(Activity activity, Class<?> screen, boolean finish) {
        launch(activity, new Intent(activity, screen), finish);
    }

    public static void launchForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchForResult(Activity activity, Class<?> screen, int requestCode) {
        launchForResult(activity, new Intent(activity, screen), requestCode);
    }

    /** The failure dialog: the general error message with the two buttons the caller names. */
    public static void showAlertDialog(Context context, String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.dialog_error_message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(false)
                .show();
    }

    /** The label in bold, followed by the value. */
    public static void setLabeledText(TextView view, String label, String value) {
        SpannableStringBuilder text = new SpannableStringBuilder(label).append(value);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** Where the jamaat times are exported: the shared storage's root, where the folder chooser starts. */
    public static File getExportDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /** The app's own files on external storage (downloaded book audio), or its internal files. */
    public static File getStorageDir() {
        File dir = getContext().getExternalFilesDir(null);
        return dir != null ? dir : getContext().getFilesDir();
    }

    public static void unzip(File zipFile, File targetDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            String target = targetDir.getCanonicalPath();
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(targetDir, entry.getName());
                String path = out.getCanonicalPath();
                if (!path.equals(target) && !path.startsWith(target + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream stream = new FileOutputStream(out)) {
                    copy(zip, stream, buffer);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    public static int countFilesWithExtensions(File dir, String... extensions) {
        int count = 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        for (File file : files) {
            for (String extension : extensions) {
                if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    public static void logElapsedTime(String message, long startMillis) {
        Log.d("AppUtils", message + ": " + (System.currentTimeMillis() - startMillis) + " ms");
    }

    /** A preference key made from a link: its letters and digits, the rest as underscores. */
    public static String toKey(String link) {
        return link.replaceAll("[^A-Za-z0-9]", "_");
    }

    /** Keeps a restricted screen out of screenshots and recordings. */
    public static void applyRestrictions(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** Lets the layout extend under the status bar. */
    public static void applyWindowOptions(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static int getStatusBarHeight() {
        Resources resources = getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Pages render in the view pager's own RecyclerView: no overscroll glow at the ends. */
    public static void configureViewPager(ViewPager2 pager) {
        pager.getChildAt(0).setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
    }
}
