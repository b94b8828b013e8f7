package adapters;

import com.belteza.pdfviewer.ui.activities.PDFViewerActivity;

import document.PdfPageUtils;

/** The PDF viewer's pages in its view pager: the same full-size page images. */
public class ViewPagerAdapter extends ImagePageAdapter {

    public ViewPagerAdapter(PdfPageUtils.DocumentType documentType, int pageCount, PDFViewerActivity activity) {
        super(activity, pageCount, documentType);
    }
}
