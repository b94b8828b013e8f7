/*
 * Draws a 5 px red rounded outline around the rectangle given to setRect. The rectangle starts
 * empty, so nothing shows until setRect is called.
 */
package com.hl.deeniyat.prayertimes.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BarcodeBoxView extends View {
    private RectF rect = new RectF();
    private Paint paint = new Paint();

    public BarcodeBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupPaint();
    }

    public BarcodeBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupPaint();
    }

    private void setupPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(rect, 10, 10, paint);
    }

    public void setRect(RectF rect) {
        // Copies the values into this view's own RectF, so later changes to the caller's object do
        // not move the box until setRect is called again.
        this.rect.set(rect);
        invalidate();
        requestLayout();
    }
}
