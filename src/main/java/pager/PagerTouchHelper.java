package pager;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Touch handling of a pager of zoomable pages (attached to the pager's own RecyclerView): a drag
 * on a page that is zoomed in pans that page instead of turning it, and once the pager settles,
 * the pages out of sight go back to their fit.
 */
public class PagerTouchHelper extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View page = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (page instanceof SubsamplingScaleImageView && isZoomed((SubsamplingScaleImageView) page)) {
                recyclerView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View page = recyclerView.getChildAt(i);
            if (page instanceof SubsamplingScaleImageView && page.getLeft() != 0 && isZoomed((SubsamplingScaleImageView) page)) {
                ((SubsamplingScaleImageView) page).resetScaleAndCenter();
            }
        }
    }

    private static boolean isZoomed(SubsamplingScaleImageView page) {
        return page.isReady() && page.getScale() > page.getMinScale();
    }
}
