package com.belteza.pdfviewer.ui.views.pagecurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import curl.CurlPage;

/**
 * STAND-IN for the page-curl renderer (an OpenGL view that curls pages as they turn): it is not
 * rebuilt here. This plain view shows the current page flat, asking its page source for the page
 * as the real view does, and a swipe turns to the next or previous page without the curl. View
 * mode and margins are kept, and one page is shown in both modes.
 */
public class AbstractCurlView extends View {

    /** Gives the pages: their number, and each page's texture for the view's size. */
    public interface PageSource {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    private PageSource pageSource;
    private SizeChangedObserver sizeChangedObserver;
    private int currentIndex;
    private CurlPage currentPage;
    private int viewMode = SHOW_ONE_PAGE;
    private final float[] margins = new float[4];
    private final GestureDetector gestureDetector;

    public AbstractCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setCurrentIndex(currentIndex + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setPageProvider(PageSource pageSource) {
        this.pageSource = pageSource;
        setCurrentIndex(currentIndex);
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        sizeChangedObserver = observer;
    }

    /** Kept within the pages. */
    public void setCurrentIndex(int index) {
        int last = pageSource == null ? 0 : pageSource.getPageCount() - 1;
        currentIndex = Math.max(0, Math.min(index, last));
        currentPage = null;
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setMargins(float left, float top, float right, float bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
    }

    /** The OpenGL view resumes its render thread here; this view has none. */
    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onSizeChanged(w, h);
        }
        currentPage = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** The page's front texture, or its back one seen from behind (mirrored), fitted and centred. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageSource == null || pageSource.getPageCount() == 0 || getWidth() == 0) {
            return;
        }
        if (currentPage == null) {
            currentPage = new CurlPage();
            pageSource.updatePage(currentPage, getWidth(), getHeight(), currentIndex);
        }
        boolean front = currentPage.getTexture(CurlPage.SIDE_FRONT) != null;
        Bitmap texture = currentPage.getTexture(front ? CurlPage.SIDE_FRONT : CurlPage.SIDE_BACK);
        if (texture == null) {
            canvas.drawColor(currentPage.getColor(CurlPage.SIDE_FRONT));
            return;
        }
        float scale = Math.min((float) getWidth() / texture.getWidth(), (float) getHeight() / texture.getHeight());
        Matrix matrix = new Matrix();
        if (!front) {
            matrix.postScale(-1, 1, texture.getWidth() / 2f, 0);
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - texture.getWidth() * scale) / 2, (getHeight() - texture.getHeight() * scale) / 2);
        canvas.drawBitmap(texture, matrix, null);
    }
}
