package com.hl.deeniyat.prayertimes;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the device's PDF engine (the native pdfium behind Android's PdfRenderer, which
 * Robolectric does not have), for the tests that open a PDF (their @Config names it).
 * It reads a document's pages and their sizes (MediaBox, in points) from its page objects, as an
 * uncompressed PDF writes them, refuses what is not a PDF, and draws each page blank white. Like
 * the device's engine (detachFd), it takes the document's descriptor over and closes it with the
 * document, so that the renderer's own close of the ParcelFileDescriptor leaves it.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class PdfEngine {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    private final List<int[]> pageSizes = new ArrayList<>();
    private RandomAccessFile file;

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        Object descriptor = Shadow.extract(input);
        file = ReflectionHelpers.getField(descriptor, "file");
        ReflectionHelpers.setField(descriptor, "closed", true);
        byte[] bytes = new byte[(int) file.length()];
        file.seek(0);
        file.readFully(bytes);
        String document = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!document.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        for (String object : document.split("endobj")) {
            if (PAGE.matcher(object).find()) {
                Matcher box = MEDIA_BOX.matcher(object);
                pageSizes.add(box.find()
                        ? new int[]{(int) (Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                                (int) (Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))}
                        : new int[]{612, 792});
            }
        }
    }

    @Implementation
    protected int getNumPages() {
        return pageSizes.size();
    }

    @Implementation
    protected int getPageWidth(int pageNum) {
        return pageSizes.get(pageNum)[0];
    }

    @Implementation
    protected int getPageHeight(int pageNum) {
        return pageSizes.get(pageNum)[1];
    }

    @Implementation
    protected void renderPage(int pageNum, Bitmap output, Rect destClip, Matrix transform, RenderParams params, boolean renderFormFields) {
        output.eraseColor(Color.WHITE);
    }

    @Implementation
    protected void retainPage(int pageNum) {
    }

    @Implementation
    protected void releasePage(int pageNum) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        pageSizes.clear();
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
            // the document is gone either way
        }
        file = null;
    }
}
