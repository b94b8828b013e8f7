/*
 * Hands the viewer's PDF to the Android print framework without rendering it. onLayout names the
 * job after the title and reports it as a document. onWrite then copies the bytes from
 * openDocument into the print destination.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.TextUtils;

import com.belteza.pdfviewer.model.PDFViewer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints the viewer's PDF: the print service gets the document's own bytes, read from the same
 * sources in the same order as the viewer (raw resource, asset, content URI, file path).
 */
public class PrintAdapter extends PrintDocumentAdapter {
    private final Context context;
    private final PDFViewer pdfViewer;

    public PrintAdapter(Context context, PDFViewer pdfViewer) {
        this.context = context;
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // A layout that is already cancelled is reported as such, and nothing else is done.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // No page count is given, so it stays unknown. true marks the layout as changed.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(pdfViewer.getTitle() + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try (InputStream in = openDocument(); OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The whole document is written whatever ranges were asked for, so all pages are
            // reported.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // Any read or write failure ends the job with the exception's message. The try closes
            // both streams first.
            callback.onWriteFailed(e.getMessage());
        }
    }

    private InputStream openDocument() throws IOException {
        // A raw resource id of zero means none is set. The first source present is the one used.
        if (pdfViewer.getRawResourceId() != 0) {
            return context.getResources().openRawResource(pdfViewer.getRawResourceId());
        } else if (!TextUtils.isEmpty(pdfViewer.getAssetName())) {
            return context.getAssets().open(pdfViewer.getAssetName());
        } else if (pdfViewer.getFileUri() != null) {
            return context.getContentResolver().openInputStream(pdfViewer.getFileUri());
        }
        // When no other source is set, the file path is used. A missing file throws
        // FileNotFoundException, which onWrite reports as a failure.
        return new FileInputStream(pdfViewer.getFilePath());
    }
}
