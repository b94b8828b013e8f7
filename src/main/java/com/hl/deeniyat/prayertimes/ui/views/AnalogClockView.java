/*
 * Draws an analog clock that redraws itself. On its first draw it sizes the face from the view's
 * current width and height. Each draw then paints the face ring, a hub ring and any
 * caller-supplied coloured dots on that hub ring. After those come twelve hour ticks and the hour,
 * minute and optional second hands, set from the current time. Angles run clockwise from 12
 * o'clock. Every draw schedules the next one 500 ms later, so the hands move with no outside
 * calls.
 */
package com.hl.deeniyat.prayertimes.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

public class AnalogClockView extends View {
    /**
     * Scratch value overwritten by each hand before it is drawn.
     */
    private double angle;
    private Path path;
    private Rect bounds;
    private Paint paint;
    /**
     * Hour positions on a 12-hour scale; each gets a dot on the hub ring.
     */
    private float[] innerDots;
    private float[] innerDotsAlt;
    private float hours, minutes, seconds;
    private int[] hourMarks;

    private int width, height;
    private int centerX, centerY;

    private int minDimension;
    private int padding;
    private int faceRadius;
    private int innerRadius;
    private int strokeWidth = 4;
    private float tickStrokeWidth = 4;
    private int frameColor = Color.GRAY;
    private int faceColor = Color.DKGRAY;
    private int hubColor = Color.DKGRAY;
    private int tickColor = Color.GRAY;
    private int hourHandColor = Color.GRAY;
    private int minuteHandColor = Color.GRAY;
    private int secondHandColor = Color.GRAY;
    private int dotColor = Color.GREEN;
    private int dotColorAlt = Color.GREEN;
    private int textSize = 0;
    /**
     * Set once, so radii and hand lengths keep the size from the first draw even if the view is
     * later resized.
     */
    private boolean initialized;
    private boolean showSeconds;

    private int hourHandLength;
    private int minuteHandLength;
    private int secondHandLength;

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index from the view's styleable, and recycle runs in finally so
        // the array is released even if a read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, com.hl.deeniyat.prayertimes.R.styleable.AnalogClockView, 0, 0);
        try {
            faceColor = ta.getColor(14, Color.GRAY);
            hubColor = ta.getColor(8, Color.GRAY);
            tickColor = ta.getColor(4, Color.GRAY);
            hourHandColor = ta.getColor(2, Color.GRAY);
            minuteHandColor = ta.getColor(9, Color.GRAY);
            secondHandColor = ta.getColor(18, Color.GRAY);
            dotColor = ta.getColor(17, Color.GREEN);
            dotColorAlt = ta.getColor(16, 0xFFE0696C);
            // Seconds are shown unless the layout turns them off.
            showSeconds = ta.getBoolean(26, true);
        } finally {
            ta.recycle();
        }
    }

    public AnalogClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        // This constructor reads no attributes, so colours keep their field defaults and
        // showSeconds stays false.
        super(context, attrs, defStyleAttr);
    }

    private void drawHands(Canvas canvas) {
        Calendar calendar = Calendar.getInstance(Locale.US);

        // HOUR_OF_DAY runs 0..23 and is folded onto the dial: 13 becomes 1, while 0 and 12 stay
        // and both point up.
        hours = (float) calendar.get(Calendar.HOUR_OF_DAY);
        if (hours > 12) {
            hours -= 12;
        }

        minutes = (float) calendar.get(Calendar.MINUTE);
        seconds = (float) calendar.get(Calendar.SECOND);
        // The hour is scaled onto the 60-step minute dial, with minutes moving it between marks:
        // 3:30 gives (3 + 0.5) * 5 = 17.5.
        drawHourHand(canvas, ((hours + minutes / 60.0) * 5.0));

        drawMinuteHand(canvas, minutes);

        if (showSeconds) {
            drawSecondHand(canvas, seconds);
        }
    }

    private void drawHourHand(Canvas canvas, double location) {
        paint.reset();
        setupPaint(hourHandColor, Paint.Style.STROKE, strokeWidth);
        // Position 0 gives -PI/2, pointing up, and position 15 gives 0, pointing to 3 o'clock.
        angle = (Math.PI * location / 30 - Math.PI / 2);
        // The line starts 20 px behind the centre, giving the hand a short tail.
        canvas.drawLine(
                (float) (centerX - 20 * Math.cos(angle)),
                (float) (centerY - 20 * Math.sin(angle)),
                (float) (centerX + hourHandLength * Math.cos(angle)),
                (float) (centerY + hourHandLength * Math.sin(angle)),
                paint);
    }

    private void drawTicks(Canvas canvas) {
        paint.reset();
        setupPaint(tickColor, Paint.Style.STROKE, strokeWidth);
        for (int tick : hourMarks) {
            // Tick 3 maps to angle 0 and tick 12 to 3*PI/2, which points up on screen; each tick
            // spans 80% to 90% of the face radius.
            double tickAngle = (tick - 3) * (Math.PI / 6);
            canvas.drawLine(
                    (float) (centerX + Math.cos(tickAngle) * faceRadius * 0.8),
                    (float) (centerY + Math.sin(tickAngle) * faceRadius * 0.8),
                    (float) (centerX + Math.cos(tickAngle) * faceRadius * 0.9),
                    (float) (centerY + Math.sin(tickAngle) * faceRadius * 0.9),
                    paint);
        }
    }

    private void drawHub(Canvas canvas) {
        paint.reset();
        // The hub uses a third of the stroke width, at least 1 px: 4 / 3 gives 1.
        setupPaint(hubColor, Paint.Style.STROKE, Math.max(1, (strokeWidth / 3)));
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
    }

    private void drawMinuteHand(Canvas canvas, float location) {
        paint.reset();
        setupPaint(minuteHandColor, Paint.Style.STROKE, strokeWidth);
        angle = (Math.PI * location / 30 - Math.PI / 2);
        canvas.drawLine(
                (float) (centerX - 20 * Math.cos(angle)),
                (float) (centerY - 20 * Math.sin(angle)),
                (float) (centerX + minuteHandLength * Math.cos(angle)),
                (float) (centerY + minuteHandLength * Math.sin(angle)),
                paint);
    }

    private void drawFace(Canvas canvas) {
        paint.reset();
        setupPaint(faceColor, Paint.Style.STROKE, strokeWidth);
        canvas.drawCircle(centerX, centerY, faceRadius, paint);
    }

    private void drawInnerDotsAlt(Canvas canvas) {
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);

        // Same layout as drawInnerDots, but in the alternate colour; dot radius is 15% of the gap
        // between the face and the hub ring.
        for (float currentDot : innerDotsAlt) {
            paint.setColor(dotColorAlt);
            double dotAngle = (currentDot - 3) * (Math.PI / 6);
            canvas.drawCircle(
                    (float) (centerX + innerRadius * Math.cos(dotAngle)),
                    (float) (centerY + innerRadius * Math.sin(dotAngle)),
                    (faceRadius - innerRadius) * .15f,
                    paint
            );
        }
    }

    private void drawInnerDots(Canvas canvas) {
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);

        for (float currentDot : innerDots) {
            paint.setColor(dotColor);
            double dotAngle = (currentDot - 3) * (Math.PI / 6);
            canvas.drawCircle(
                    (float) (centerX + innerRadius * Math.cos(dotAngle)),
                    (float) (centerY + innerRadius * Math.sin(dotAngle)),
                    (faceRadius - innerRadius) * .15f,
                    paint
            );
        }
    }

    private void drawSecondHand(Canvas canvas, float location) {
        paint.reset();
        // Drawn 2 px thinner than the other hands: 4 - 2 gives 2.
        setupPaint(secondHandColor, Paint.Style.STROKE, strokeWidth - 2);
        angle = (Math.PI * location / 30 - Math.PI / 2);

        canvas.drawLine(
                (float) (centerX - 20 * Math.cos(angle)),
                (float) (centerY - 20 * Math.sin(angle)),
                (float) (centerX + secondHandLength * Math.cos(angle)),
                (float) (centerY + secondHandLength * Math.sin(angle)),
                paint);
    }

    private void initialize() {
        height = getHeight();
        width = getWidth();
        padding = 50;
        centerX = width / 2;
        centerY = height / 2;
        minDimension = Math.min(height, width);
        // Example: a 600x800 view gives minDimension 600, faceRadius 600/2 - 50 = 250 and
        // innerRadius 175.
        faceRadius = (minDimension / 2 - padding);
        innerRadius = (int) (faceRadius * 0.7f);
        angle = -1.4660766124725342;
        paint = new Paint();
        path = new Path();
        bounds = new Rect();

        // For faceRadius 250 the lengths come out as hour 250 - 147 = 103, minute 250 - 104 = 146
        // and second 250 - 119 = 131.
        hourHandLength = faceRadius - (int) (faceRadius / 1.7f);
        minuteHandLength = faceRadius - (int) (faceRadius / 2.4f);
        secondHandLength = faceRadius - (int) (faceRadius / 2.1f);

        hourMarks = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        initialized = true;
        // 13 sp converted to pixels for the current display density.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
    }

    private void setupPaint(int color, Paint.Style style, int strokeWidth) {
        // Callers also reset first; either reset clears style left from the previous element.
        paint.reset();
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Done lazily here because getWidth and getHeight return 0 until the view has been laid
        // out.
        if (!initialized) {
            initialize();
        }

        drawFace(canvas);
        drawHub(canvas);

        // Dots are drawn only when a non-empty array has been set, after the hub so they sit on
        // top of its ring.
        if (innerDots != null && innerDots.length > 0) {
            drawInnerDots(canvas);
        }

        if (innerDotsAlt != null && innerDotsAlt.length > 0) {
            drawInnerDotsAlt(canvas);
        }

        drawTicks(canvas);
        drawHands(canvas);

        // Re-queues drawing, so the clock refreshes about twice a second for as long as the view
        // keeps drawing.
        postInvalidateDelayed(500);
    }

    public void setInnerDots(float[] innerDots) {
        // Keeps the caller's array itself; later edits to it show up on the next redraw.
        this.innerDots = innerDots;
    }

    public void setInnerDotsAlt(float[] innerDots) {
        this.innerDotsAlt = innerDots;
    }
}
