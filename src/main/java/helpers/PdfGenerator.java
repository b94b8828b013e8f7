package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as the pages of a PDF in the cache and hands it out through the app's file
 * provider: {@code with(context).addBitmaps(pages).setName(name).generate()}.
 */
public class PdfGenerator {
    private final Context context;
    private Bitmap[] bitmaps = new Bitmap[0];
    private String name = "document";

    private PdfGenerator(Context context) {
        this.context = context;
    }

    public static PdfGenerator with(Context context) {
        return new PdfGenerator(context);
    }

    public PdfGenerator addBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
        return this;
    }

    public PdfGenerator setName(String name) {
        this.name = name;
        return this;
    }

    /** The content Uri of the PDF, one page per bitmap at its own size; null when it could not be written. */
    public Uri generate() {
        PdfDocument document = new PdfDocument();
        for (int i = 0; i < bitmaps.length; i++) {
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(bitmaps[i].getWidth(), bitmaps[i].getHeight(), i + 1).create());
            page.getCanvas().drawBitmap(bitmaps[i], 0, 0, null);
            document.finishPage(page);
        }
        File file = new File(context.getCacheDir(), name + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            return null;
        } finally {
            document.close();
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
