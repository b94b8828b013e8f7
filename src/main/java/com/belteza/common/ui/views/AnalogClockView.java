/*
 * Draws an analog clock face on a Canvas and redraws it about every 500 ms. The constructor copies
 * styled XML attributes into public fields. The first onDraw calls initialize, which works out the
 * center, radius, ring radius, hand lengths and marker arrays from the view's size at that moment
 * and creates the Paint, Path and Rect that every draw method shares. Each frame then paints the
 * optional shadow, rings, dots, numbers and ticks from back to front, then the hands and the
 * center cap, taking the time from the clock or from the fixed hour, minute and second fields.
 */
package com.belteza.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

import p0.a_2;

import resources.Colors;
import resources.Styleable;

/**
 * A neat analog clock view implementation with some options
 */
public class AnalogClockView extends View {

    /**
     * Pixel values: padding is subtracted from half the smaller side to get the radius, and
     * tailLength is how far each hand extends behind the center.
     */
    public int padding;
    public int tailLength = 50;
    public int fixedHour = 10;
    public int fixedMinute = 10;
    public int fixedSecond = 30;

    /**
     * blurRadius sets both the shadow blur and the shadow's offset, and shadowColor is never read
     * from attributes.
     */
    public float blurRadius = 4;
    public int shadowColor = Color.GRAY;
    public int outerRingColor = Color.DKGRAY;
    public int innerRingColor = Color.DKGRAY;
    public int hourTickColor = Color.GRAY;
    public int minuteTickColor = Color.GRAY;
    public int hourHandColor = Color.BLACK;
    public int minuteHandColor = Color.BLUE;
    public int secondHandColor = Color.GRAY;
    public int dotColor = Color.GREEN;
    public int highlightDotColor = Color.GREEN;
    public int textColor = Color.BLACK;

    public float textSize;
    /**
     * Hand lengths and the text circle as fractions of radius, applied once in initialize.
     */
    public float hourHandRatio = 0.5F;
    public float minuteHandRatio = 0.7F;
    public float secondHandRatio = 0.9F;
    public float textRadiusRatio = 0.8F;

    public boolean fixedTimeMode;

    /**
     * Geometry derived in initialize. It is computed once, at the first draw, and not recomputed
     * if the view is later resized.
     */
    public int hourHandLength;
    public int minuteHandLength;
    public int secondHandLength;
    /**
     * Time parts last read by drawHands, with the hour already folded into 0..12.
     */
    public float hourValue;
    public float minuteValue;
    public float secondValue;
    public int centerX;
    public int centerY;

    public int viewHeight;
    public int viewWidth;
    public int radius;
    public int size;

    public boolean initialized;
    /**
     * Filled in by initialize: hours 1..12 for the hour ticks and numbers, and minutes 0..59 for
     * the minute ticks.
     */
    public int[] hourMarkers;
    public int[] minuteMarkers;
    public Rect textBounds;
    public Path path;
    public Paint paint;
    public int ringRadius;
    /**
     * Scratch angle overwritten by each hand in turn, so its value after a frame belongs to the
     * last hand drawn.
     */
    public double handAngle;

    public boolean showSecondHand;

    public int strokeWidth = 4;
    /**
     * Dot positions in hour units (3 is right, 12 is up), drawn on the inner ring. Null or empty
     * means no dots. Floats allow positions between hours.
     */
    public float[] innerDots;
    public float[] innerDotsAlt;
    public boolean showOuterRing;
    public boolean showInnerRing;
    public boolean showHourTicks;
    public boolean showMinuteTicks;
    public boolean showNumbers;
    public boolean showShadow;

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read with no default style, so only values set in XML or the theme
        // override the fallbacks below.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                Styleable.AnalogClockView,
                0, 0
        );
        // Recycling in finally returns the TypedArray even if a lookup throws.
        try {
            fixedTimeMode = a.getBoolean(Styleable.AnalogClockView_fixedTimeMode, false);
            fixedHour = a.getInteger(Styleable.AnalogClockView_fixedHour, 10);
            fixedMinute = a.getInteger(Styleable.AnalogClockView_fixedMinute, 10);
            fixedSecond = a.getInteger(Styleable.AnalogClockView_fixedSecond, 30);
            tailLength = a.getInteger(Styleable.AnalogClockView_tailLength, 50);
            // Read as a raw integer, so the value is used as pixels and is not converted from dp.
            padding = a.getInteger(Styleable.AnalogClockView_padding, 50);
            outerRingColor = a.getColor(Styleable.AnalogClockView_outerRingColor, Color.GRAY);
            innerRingColor = a.getColor(Styleable.AnalogClockView_innerRingColor, Color.GRAY);
            hourTickColor = a.getColor(Styleable.AnalogClockView_hourTickColor, Color.GRAY);
            minuteTickColor = a.getColor(Styleable.AnalogClockView_minuteTickColor, Color.GRAY);
            hourHandColor = a.getColor(Styleable.AnalogClockView_hourHandColor, Color.GRAY);
            minuteHandColor = a.getColor(Styleable.AnalogClockView_minuteHandColor, Color.GRAY);
            secondHandColor = a.getColor(Styleable.AnalogClockView_secondHandColor, Color.GRAY);
            dotColor = a.getColor(Styleable.AnalogClockView_dotColor, Color.GREEN);
            highlightDotColor = a.getColor(Styleable.AnalogClockView_highlightDotColor, 0xffe0696c);
            showSecondHand = a.getBoolean(Styleable.AnalogClockView_showSecondHand, true);
            textColor = a.getColor(Styleable.AnalogClockView_textColor, Color.BLACK);
            // The fallback text size is 12sp converted to pixels with the display metrics.
            textSize = a.getDimension(Styleable.AnalogClockView_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
            // With base and pbase both 1, a "50%" or "50%p" value comes back as 0.5. A missing
            // attribute yields the given default.
            hourHandRatio = a.getFraction(Styleable.AnalogClockView_hourHandRatio, 1, 1, 0.5F);
            minuteHandRatio = a.getFraction(Styleable.AnalogClockView_minuteHandRatio, 1, 1, 0.7F);
            secondHandRatio = a.getFraction(Styleable.AnalogClockView_secondHandRatio, 1, 1, 0.9F);
            showNumbers = a.getBoolean(Styleable.AnalogClockView_showNumbers, false);
            showOuterRing = a.getBoolean(Styleable.AnalogClockView_showOuterRing, false);
            showShadow = a.getBoolean(Styleable.AnalogClockView_showShadow, false);
            showInnerRing = a.getBoolean(Styleable.AnalogClockView_showInnerRing, false);
            showHourTicks = a.getBoolean(Styleable.AnalogClockView_showHourTicks, false);
            showMinuteTicks = a.getBoolean(Styleable.AnalogClockView_showMinuteTicks, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * This constructor reads no attributes, so all fields keep their declared initial values.
     */
    public AnalogClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * In fixed mode the current Calendar keeps today's date and milliseconds and only has hour,
     * minute and second replaced. Otherwise it returns the live time.
     */
    private Calendar getTimeToSet() {
        if (fixedTimeMode) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, fixedHour); // Set hours
            calendar.set(Calendar.MINUTE, fixedMinute); // Set minutes
            calendar.set(Calendar.SECOND, fixedSecond); // Set seconds
            return calendar;
        } else return Calendar.getInstance();
    }

    /**
     * Draws three stacked discs, largest first, at 3.5%, 2.5% and 1.5% of the radius, so each
     * smaller disc leaves a ring of the one beneath visible.
     */
    public final void drawCenter(Canvas canvas) {
        preparePaint(secondHandColor, Paint.Style.FILL, 1);
        canvas.drawCircle(centerX, centerY, radius * 0.035F, paint);
        preparePaint(a_2.getColor(getContext(), Colors.clockCenter), Paint.Style.FILL, 1);
        canvas.drawCircle(centerX, centerY, radius * 0.025F, paint);
        preparePaint(hourHandColor, Paint.Style.FILL, 1);
        canvas.drawCircle(centerX, centerY, radius * 0.015F, paint);
    }

    public final void drawHands(Canvas canvas) {
        Calendar c = getTimeToSet();

        // HOUR_OF_DAY is 0..23. Values over 12 drop by 12, so 13 becomes 1, while 0 stays 0 and 12
        // stays 12. Both 0 and 12 point straight up, because 0 and 60 minute units share an angle.
        hourValue = c.get(Calendar.HOUR_OF_DAY);
        hourValue = hourValue > 12 ? hourValue - 12 : hourValue;
        minuteValue = c.get(Calendar.MINUTE);
        secondValue = c.get(Calendar.SECOND);

        // Hands take positions on a 0..60 scale. The hour moves 5 units per hour plus a share of
        // the minutes, so 10:10 gives (10 + 10/60) * 5 = 50.83.
        drawHourHand(canvas, (hourValue + minuteValue / 60.0) * 5f);
        drawMinuteHand(canvas, minuteValue + secondValue / 60.0f);
        // The second hand gets whole seconds, so it jumps once per second rather than sweeping.
        if (showSecondHand) drawSecondHand(canvas, secondValue);
    }

    /**
     * Fills a tapered quadrilateral from a tail tailLength behind the center to a tip
     * hourHandLength ahead of it. With a hand length of 100, the tip is 6 px wide and the tail end
     * is 16 px wide.
     */
    public final void drawHourHand(Canvas canvas, double location) {
        paint.reset();
        preparePaint(hourHandColor, Paint.Style.STROKE, strokeWidth);
        // The position is mapped so that 0 points up in screen coordinates, where y grows
        // downward. For example, 17.5 (3:30) gives π*17.5/30 − π/2 = π/12, which is slightly below
        // the 3 o'clock direction.
        handAngle = Math.PI * location / 30 - Math.PI / 2;

        // Calculate the points dynamically based on handAngle
        float lineStartX = (float) (centerX - Math.cos(handAngle) * tailLength);
        float lineStartY = (float) (centerY - Math.sin(handAngle) * tailLength);
        float lineEndX = (float) (centerX + Math.cos(handAngle) * hourHandLength);
        float lineEndY = (float) (centerY + Math.sin(handAngle) * hourHandLength);

        // Adding π/2 to the hand angle gives the perpendicular direction, which is used to offset
        // the corners to either side of the tip.
        float point1X = (float) (lineEndX - Math.cos(handAngle + Math.PI / 2) * hourHandLength * 0.03);
        float point1Y = (float) (lineEndY - Math.sin(handAngle + Math.PI / 2) * hourHandLength * 0.03);
        float point3X = (float) (lineEndX + Math.cos(handAngle + Math.PI / 2) * hourHandLength * 0.03);
        float point3Y = (float) (lineEndY + Math.sin(handAngle + Math.PI / 2) * hourHandLength * 0.03);

        float point2X = (float) (lineStartX - Math.cos(handAngle + Math.PI / 2) * hourHandLength * 0.08);
        float point2Y = (float) (lineStartY - Math.sin(handAngle + Math.PI / 2) * hourHandLength * 0.08);
        float point4X = (float) (lineStartX + Math.cos(handAngle + Math.PI / 2) * hourHandLength * 0.08);
        float point4Y = (float) (lineStartY + Math.sin(handAngle + Math.PI / 2) * hourHandLength * 0.08);

        // The STROKE setup above is replaced here, so the hand is drawn as a filled shape.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(hourHandColor);
        path.reset();
        // The corners go tip, tail, tail, tip, tracing the outline without crossing itself.
        path.moveTo(point1X, point1Y);
        path.lineTo(point2X, point2Y);
        path.lineTo(point4X, point4Y);
        path.lineTo(point3X, point3Y);
        path.lineTo(point1X, point1Y);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws twelve radial ticks from 80% to 90% of the radius.
     */
    public final void drawHourTicks(Canvas canvas) {
        paint.reset();
        preparePaint(hourTickColor, Paint.Style.STROKE, strokeWidth);
        for (int value : hourMarkers) {
            // Hour units are rotated so that 3 lies at angle 0 (right) and 12 at 3π/2 (up), which
            // matches the hands' orientation.
            double angle = (value - 3) * (Math.PI / 6);
            float lineStartX = (float) (centerX + Math.cos(angle) * radius * 0.8);
            float lineStartY = (float) (centerY + Math.sin(angle) * radius * 0.8);
            float lineEndX = (float) (centerX + Math.cos(angle) * radius * 0.9);
            float lineEndY = (float) (centerY + Math.sin(angle) * radius * 0.9);
            canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, paint);
        }
    }

    public final void drawInnerRing(Canvas canvas) {
        paint.reset();
        // The ring is a third of the main stroke width, but never less than 1 px.
        preparePaint(innerRingColor, Paint.Style.STROKE, (int) Math.max(1, strokeWidth / 3));
        canvas.drawCircle(centerX, centerY, ringRadius, paint);
    }

    /**
     * Works the same way as drawHourHand, but uses the minute length and a slimmer taper: 2% of
     * the length at the tip and 4% at the tail.
     */
    public final void drawMinuteHand(Canvas canvas, float location) {
        paint.reset();
        preparePaint(minuteHandColor, Paint.Style.STROKE, strokeWidth);
        handAngle = Math.PI * location / 30 - Math.PI / 2;

        // Calculate the points dynamically based on handAngle
        float lineStartX = (float) (centerX - Math.cos(handAngle) * tailLength);
        float lineStartY = (float) (centerY - Math.sin(handAngle) * tailLength);
        float lineEndX = (float) (centerX + Math.cos(handAngle) * minuteHandLength);
        float lineEndY = (float) (centerY + Math.sin(handAngle) * minuteHandLength);

        float point1X = (float) (lineEndX - Math.cos(handAngle + Math.PI / 2) * minuteHandLength * 0.02);
        float point1Y = (float) (lineEndY - Math.sin(handAngle + Math.PI / 2) * minuteHandLength * 0.02);
        float point3X = (float) (lineEndX + Math.cos(handAngle + Math.PI / 2) * minuteHandLength * 0.02);
        float point3Y = (float) (lineEndY + Math.sin(handAngle + Math.PI / 2) * minuteHandLength * 0.02);

        float point2X = (float) (lineStartX - Math.cos(handAngle + Math.PI / 2) * minuteHandLength * 0.04);
        float point2Y = (float) (lineStartY - Math.sin(handAngle + Math.PI / 2) * minuteHandLength * 0.04);
        float point4X = (float) (lineStartX + Math.cos(handAngle + Math.PI / 2) * minuteHandLength * 0.04);
        float point4Y = (float) (lineStartY + Math.sin(handAngle + Math.PI / 2) * minuteHandLength * 0.04);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(minuteHandColor);
        path.reset();
        path.moveTo(point1X, point1Y);
        path.lineTo(point2X, point2Y);
        path.lineTo(point4X, point4Y);
        path.lineTo(point3X, point3Y);
        path.lineTo(point1X, point1Y);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws shorter ticks (85% to 90% of the radius) for minutes that are not multiples of five.
     * That leaves 48 ticks and keeps the hour-tick positions clear.
     */
    public final void drawMinuteTicks(Canvas canvas) {
        paint.reset();
        preparePaint(minuteTickColor, Paint.Style.STROKE, strokeWidth);
        for (int value : minuteMarkers) {
            double angle = Math.PI * value / 30 - Math.PI / 2;
            if (value % 5 != 0) {
                float lineStartX = (float) (centerX + Math.cos(angle) * radius * 0.85);
                float lineStartY = (float) (centerY + Math.sin(angle) * radius * 0.85);
                float lineEndX = (float) (centerX + Math.cos(angle) * radius * 0.9);
                float lineEndY = (float) (centerY + Math.sin(angle) * radius * 0.9);
                canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, paint);
            }
        }
    }

    /**
     * Unlike the other draw methods, this one does not reset the shared paint, so settings left by
     * earlier calls, such as anti-aliasing, carry over.
     */
    public final void drawNumbers(Canvas canvas) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.FILL);
        for (int value : hourMarkers) {
            String tmp = String.valueOf(value);
            paint.getTextBounds(tmp, 0, tmp.length(), textBounds);
            double angle = (value - 3) * (Math.PI / 6);
            // Half the text width is subtracted to center the number horizontally. Half its height
            // is added because drawText positions text by its baseline.
            int x = (int) (centerX + Math.cos(angle) * radius * textRadiusRatio - textBounds.width() / 2);
            int y = (int) (centerY + Math.sin(angle) * radius * textRadiusRatio + textBounds.height() / 2);
            canvas.drawText(tmp, x, y, paint);
        }
    }

    public final void drawOuterRing(Canvas canvas) {
        paint.reset();
        // The outer ring uses twice the normal stroke width and sits exactly on the radius.
        preparePaint(outerRingColor, Paint.Style.STROKE, strokeWidth * 2);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public final void drawShadow(Canvas canvas) {
        paint.reset();
        preparePaint(shadowColor, Paint.Style.STROKE, strokeWidth + 1);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        // The blurred circle is shifted right and down by blurRadius + 1, which is 5 px with the
        // default blur, so it shows as an offset shadow.
        canvas.drawCircle(centerX + blurRadius + 1, centerY + blurRadius + 1, radius, paint);
        // The filter is cleared so that the shared paint does not carry the blur.
        paint.setMaskFilter(null);
    }

    /**
     * Draws the same kind of dot as drawInnerDots, but in highlightDotColor, so it can mark a
     * second set of positions on the ring.
     */
    public final void drawInnerDotsAlt(Canvas canvas) {
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
        for (float dot : innerDotsAlt) {
            paint.setColor(highlightDotColor);
            double angl = (dot - 3) * (Math.PI / 6);
            float y = (float) (centerY + Math.sin(angl) * ringRadius);
            float x = (float) (centerX + Math.cos(angl) * ringRadius);
            // Dot size is 15% of the gap between the ring and the outer radius. With a radius of
            // 200, the ring radius is 140 and the dot radius is 9.
            canvas.drawCircle(x, y, (radius - ringRadius) * 0.15F, paint);
        }
    }

    public final void drawInnerDots(Canvas canvas) {
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
        for (float dot : innerDots) {
            paint.setColor(dotColor);
            double angl = (dot - 3) * (Math.PI / 6);
            float y = (float) (centerY + Math.sin(angl) * ringRadius);
            float x = (float) (centerX + Math.cos(angl) * ringRadius);
            canvas.drawCircle(x, y, (radius - ringRadius) * 0.15F, paint);
        }
    }

    /**
     * The outline follows the other hands, but the half-widths are 1% and 2% of hourHandLength.
     * The four corners are passed to fillQuad in tip, tail, tail, tip order.
     */
    public final void drawSecondHand(Canvas canvas, float location) {
        paint.reset();
        preparePaint(secondHandColor, Paint.Style.STROKE, strokeWidth - 2);
        handAngle = Math.PI * location / 30 - Math.PI / 2;

        // Calculate the points dynamically based on handAngle
        float lineStartX = (float) (centerX - Math.cos(handAngle) * tailLength);
        float lineStartY = (float) (centerY - Math.sin(handAngle) * tailLength);
        float lineEndX = (float) (centerX + Math.cos(handAngle) * secondHandLength);
        float lineEndY = (float) (centerY + Math.sin(handAngle) * secondHandLength);

        float point1X = (float) (lineEndX - Math.cos(handAngle + Math.PI / 2) * (hourHandLength * 0.01));
        float point1Y = (float) (lineEndY - Math.sin(handAngle + Math.PI / 2) * (hourHandLength * 0.01));
        float point3X = (float) (lineEndX + Math.cos(handAngle + Math.PI / 2) * (hourHandLength * 0.01));
        float point3Y = (float) (lineEndY + Math.sin(handAngle + Math.PI / 2) * (hourHandLength * 0.01));

        float point2X = (float) (lineStartX - Math.cos(handAngle + Math.PI / 2) * (hourHandLength * 0.02));
        float point2Y = (float) (lineStartY - Math.sin(handAngle + Math.PI / 2) * (hourHandLength * 0.02));
        float point4X = (float) (lineStartX + Math.cos(handAngle + Math.PI / 2) * (hourHandLength * 0.02));
        float point4Y = (float) (lineStartY + Math.sin(handAngle + Math.PI / 2) * (hourHandLength * 0.02));

        fillQuad(canvas, Paint.Style.FILL, strokeWidth - 2, secondHandColor, point1X, point1Y, point2X, point2Y, point4X, point4Y, point3X, point3Y);
    }

    // Fills the polygon through the four points in the given order
    public final void fillQuad(Canvas canvas, Paint.Style style, int strokeWidth, int color, float point1X, float point1Y, float point2X, float point2Y, float point3X, float point3Y, float point4X, float point4Y) {
        // The style and width reach preparePaint only. The path is always filled in the given
        // color.
        paint.reset();
        preparePaint(color, style, strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        path.reset();
        path.moveTo(point1X, point1Y);
        path.lineTo(point2X, point2Y);
        path.lineTo(point3X, point3Y);
        path.lineTo(point4X, point4Y);
        path.lineTo(point1X, point1Y);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Reads the current size, so it must run once the view has been laid out. onDraw calls it on
     * the first frame. For a 500×400 view with padding 50, the size is 400, the radius is 150, the
     * ring radius is 105, and the hands are 75, 105 and 135 px. The radius goes negative if
     * padding exceeds half the smaller side.
     */
    public final void initialize() {
        viewHeight = getHeight();
        viewWidth = getWidth();

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        size = Math.min(viewHeight, viewWidth);
        radius = (size / 2) - padding;
        ringRadius = (int) (radius * .7f);
        handAngle = -1.4660766124725342;
        paint = new Paint();
        path = new Path();
        textBounds = new Rect();

        hourHandLength = (int) (radius * hourHandRatio);
        minuteHandLength = (int) (radius * minuteHandRatio);
        secondHandLength = (int) (radius * secondHandRatio);

        hourMarkers = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        minuteMarkers = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59};
        // Setting this flag stops later frames from recomputing the geometry or replacing the
        // paint and path.
        initialized = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            initialize();
        }

        // Layers are painted from back to front, so the hands cover the ticks and numbers, and the
        // center cap covers where the hands meet.
        if (showShadow) drawShadow(canvas);
        if (showOuterRing) drawOuterRing(canvas);
        if (showInnerRing) drawInnerRing(canvas);
        if (innerDots != null && innerDots.length > 0) drawInnerDots(canvas);
        if (innerDotsAlt != null && innerDotsAlt.length > 0) drawInnerDotsAlt(canvas);
        if (showNumbers) drawNumbers(canvas);
        if (showMinuteTicks) drawMinuteTicks(canvas);
        if (showHourTicks) drawHourTicks(canvas);

        drawHands(canvas);

        // center point
        drawCenter(canvas);

        // Schedules the next frame, which keeps the clock moving while the view is drawn. A 500 ms
        // period makes each second step appear within half a second.
        postInvalidateDelayed(500);
    }

    /**
     * Resets every paint setting, including any mask filter and text size, before applying the
     * color, style and width with anti-aliasing.
     */
    public final void preparePaint(int color, Paint.Style style, int strokeWidth) {
        paint.reset();
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    /**
     * Takes effect from the next scheduled frame, because getTimeToSet reads the flag on every
     * draw.
     */
    public void setFixedTimeMode(boolean fixedTimeMode) {
        this.fixedTimeMode = fixedTimeMode;
    }

    public void setInnerDots(float[] innerDots) {
        this.innerDots = innerDots;
    }

    public void setInnerDotsAlt(float[] innerDotsAlt) {
        this.innerDotsAlt = innerDotsAlt;
    }
}
