package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the PDF view's native renderer (pdfium-android's PdfiumCore, whose Android-only
 * native libraries cannot load on this host), replacing that class of the served AAR: the members
 * the PDF view calls, handing each document on to Android's own PdfRenderer. Pages are measured
 * at the screen's density; documents have no outline or links.
 */
public class PdfiumCore {
    private static final Map<Long, PdfRenderer> renderers = new ConcurrentHashMap<>();
    private static long nextDocument = 1;

    private final Context context;
    private final int dpi;

    public PdfiumCore(Context context) {
        this.context = context;
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        synchronized (renderers) {
            document.mNativeDocPtr = nextDocument++;
        }
        renderers.put(document.mNativeDocPtr, new PdfRenderer(fd));
        return document;
    }

    /** PdfRenderer reads a seekable file, so the bytes are written to one first. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        File file = File.createTempFile("document", ".pdf", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        PdfDocument document = newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), password);
        file.delete();
        return document;
    }

    public int getPageCount(PdfDocument document) {
        return renderers.get(document.mNativeDocPtr).getPageCount();
    }

    public long openPage(PdfDocument document, int pageIndex) {
        document.mNativePagesPtr.put(pageIndex, (long) pageIndex);
        return pageIndex;
    }

    /** In pixels at the screen's density (a page's size is in points, 72 to the inch). */
    public Size getPageSize(PdfDocument document, int index) {
        PdfRenderer renderer = renderers.get(document.mNativeDocPtr);
        synchronized (renderer) {
            PdfRenderer.Page page = renderer.openPage(index);
            Size size = new Size(page.getWidth() * dpi / 72, page.getHeight() * dpi / 72);
            page.close();
            return size;
        }
    }

    /** Draws the page scaled to sizeX by sizeY at startX, startY of the bitmap. */
    public void renderPageBitmap(PdfDocument document, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        PdfRenderer renderer = renderers.get(document.mNativeDocPtr);
        Bitmap pageBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        pageBitmap.eraseColor(Color.WHITE);
        synchronized (renderer) {
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            Matrix matrix = new Matrix();
            matrix.setScale((float) drawSizeX / page.getWidth(), (float) drawSizeY / page.getHeight());
            matrix.postTranslate(startX, startY);
            page.render(pageBitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
        }
        new Canvas(bitmap).drawBitmap(pageBitmap, 0, 0, null);
    }

    public void closeDocument(PdfDocument document) {
        PdfRenderer renderer = renderers.remove(document.mNativeDocPtr);
        if (renderer != null) {
            renderer.close();
        }
        document.mNativePagesPtr.clear();
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument document) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument document) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument document, int pageIndex) {
        return new ArrayList<>();
    }

    /** A rectangle in page points (origin bottom left) to the device pixels of the drawn page. */
    public RectF mapRectToDevice(PdfDocument document, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        Size size = getPageSize(document, pageIndex);
        float scaleX = (float) sizeX * dpi / 72 / size.getWidth();
        float scaleY = (float) sizeY * dpi / 72 / size.getHeight();
        float pageHeight = size.getHeight() * 72f / dpi;
        return new RectF(startX + coords.left * scaleX, startY + (pageHeight - coords.top) * scaleY,
                startX + coords.right * scaleX, startY + (pageHeight - coords.bottom) * scaleY);
    }
}
