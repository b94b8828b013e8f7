/*
 * Gives the PDF viewer's list one full-size zoomable image view per page. The image itself is left
 * to PDFViewerActivity.loadImage, which is called with the zero-based page position.
 */
package adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.pdfviewer.ui.activities.PDFViewerActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import document.PdfPageUtils;

/**
 * The PDF viewer's pages, one zoomable image each as tall as the list; the viewer loads each
 * page's image into it.
 */
public class ImagePageAdapter extends RecyclerView.Adapter<ImagePageAdapter.PageHolder> {
    private final PDFViewerActivity activity;
    private final int pageCount;

    public ImagePageAdapter(PDFViewerActivity activity, int pageCount, PdfPageUtils.DocumentType documentType) {
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each page fill the list.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // The item view is the SubsamplingScaleImageView built in onCreateViewHolder, so the cast
        // always holds.
        activity.loadImage((SubsamplingScaleImageView) holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at construction, since the field is final.
        return pageCount;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(SubsamplingScaleImageView imageView) {
            super(imageView);
        }
    }
}
