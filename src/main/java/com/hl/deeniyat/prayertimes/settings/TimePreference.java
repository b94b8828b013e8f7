/*
 * Holds a time of day as a persisted long of epoch milliseconds and shows it as the summary in the
 * device's 12- or 24-hour time format, using the shared clock dialog layout. getCalendar loads the
 * persisted value once, or the current time when none is stored, and caches it for later calls. No
 * default is applied, since onSetInitialValue is empty.
 */
package com.hl.deeniyat.prayertimes.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;

import com.hl.deeniyat.prayertimes.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePreference extends DialogPreference {

    private Calendar calendar;

    public TimePreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.dialogPreferenceStyle);
    }

    public TimePreference(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public TimePreference(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.setPositiveButtonText(R.string.ok);
        this.setNegativeButtonText(R.string.cancel);
    }

    @Override
    public CharSequence getSummary() {
        return DateFormat.getTimeFormat(getContext()).format(new Date(getCalendar().getTimeInMillis()));
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.pref_dialog_clock;
    }

    /**
     * After the first call the cached Calendar is returned, so a value persisted later shows up
     * here only if that same instance is updated.
     */
    public Calendar getCalendar() {
        if (calendar == null) {
            calendar = new GregorianCalendar();
            calendar.setTimeInMillis(getPersistedLong(System.currentTimeMillis()));
        }
        return calendar;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {

    }
}
