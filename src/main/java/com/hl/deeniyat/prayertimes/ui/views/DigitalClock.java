package com.hl.deeniyat.prayertimes.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hl.deeniyat.prayertimes.util.Common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The boards' running clock: the time of day, redrawn every second once started. */
public class DigitalClock extends AppCompatTextView {
    private final Runnable tick = this::tick;

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(tick);
        tick();
    }

    private void tick() {
        // 0 selects the 24-hour clock, as everywhere in the app.
        String pattern = Common.getTimeFormat() == 0 ? "HH:mm:ss" : "hh:mm:ss";
        setText(new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date()));
        postDelayed(tick, 1000 - System.currentTimeMillis() % 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
