/*
 * Collects a chooser title, subject, text and bitmaps through chained setters. share() then writes
 * each bitmap to a PNG in the cache folder and turns each file into a content URI under the
 * authority packageName + ".fileprovider". It starts the system chooser with an intent built from
 * those URIs and the text fields.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shares text and images through the share sheet (the code also calls it helper.ShareHelper,
 * helpers.ShareHelper and ShareImageHelper). Images go as PNG files of the cache folder, which the
 * app's file provider serves.
 */
public class ShareHelper {
    private final Activity activity;
    /**
     * Images build up across calls to addImages and setImage, and nothing clears them, so calling
     * share a second time sends them again.
     */
    private final ArrayList<Bitmap> images = new ArrayList<>();
    private String chooserTitle;
    private String subject;
    private String text;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareHelper with(Activity activity) {
        return new ShareHelper(activity);
    }

    public ShareHelper setChooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }

    public ShareHelper setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareHelper setText(String text) {
        this.text = text;
        return this;
    }

    public ShareHelper addImages(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            images.add(bitmap);
        }
        return this;
    }

    /** An image of the app's resources. */
    public ShareHelper setImage(int drawableId) {
        return addImages(BitmapFactory.decodeResource(activity.getResources(), drawableId));
    }

    /** Opens the share sheet: one image as ACTION_SEND, several as ACTION_SEND_MULTIPLE, else text. */
    public void share() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            // Files are named by their index, so each share overwrites the earlier files of the
            // same index. For example, three bitmaps give share_0.png, share_1.png and
            // share_2.png.
            uris.add(save(images.get(i), "share_" + i + ".png"));
        }
        // Two or more images need ACTION_SEND_MULTIPLE with a URI list; zero or one image uses
        // ACTION_SEND.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // With no images the type is text/plain, and only the subject and text are sent.
        intent.setType(uris.isEmpty() ? "text/plain" : "image/png");
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Grants the receiving app read access to the content URIs; without this flag the target
        // could not open the cached files.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    private Uri save(Bitmap bitmap, String name) {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write stops share with an unchecked exception instead of sending a URI to
            // an incomplete file.
            throw new IllegalStateException("Could not write the image to share", e);
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}
