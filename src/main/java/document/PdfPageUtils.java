package document;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;

/**
 * The kinds of document the PDF viewer shows, where its page number stands, and drawing a page.
 */
public class PdfPageUtils {

    /** PDF_NATIVE pages are drawn by Android's PdfRenderer, PDF_VIEWER by the PDF view; JPG and PNG are folders of page images. */
    public enum DocumentType {
        PDF_NATIVE, PDF_VIEWER, JPG, PNG
    }

    /** In the toolbar, or at a corner or edge of the page. */
    public enum ToolbarPosition {
        POSITION_TOOLBAR,
        POSITION_TOP_LEFT, POSITION_TOP_CENTER, POSITION_TOP_RIGHT, POSITION_TOP_START, POSITION_TOP_END,
        POSITION_BOTTOM_LEFT, POSITION_BOTTOM_CENTER, POSITION_BOTTOM_RIGHT, POSITION_BOTTOM_START, POSITION_BOTTOM_END
    }

    /**
     * One page as a bitmap of the page's size on white. The renderer opens one page at a time, so
     * callers on other threads take turns.
     */
    public static Bitmap renderPage(PdfRenderer renderer, int pageIndex) {
        synchronized (renderer) {
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            try {
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } finally {
                page.close();
            }
        }
    }
}
