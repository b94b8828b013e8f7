/*
 * Stores a jamaat time as a long of epoch milliseconds and edits it in a time picker dialog. The
 * preference loads that value once into a cached Calendar, which getSummary formats and the dialog
 * fragment reads to seed the picker. When the positive button closes the dialog, the fragment
 * builds the new time and offers it to the change listener. Only if the listener accepts it does
 * the fragment update the cached Calendar, summary and persisted long. The fragment takes its
 * preference in onCreateDialogView, which runs before onBindDialogView uses it.
 */
package com.hl.deeniyat.prayertimes.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class JamaatTimePreference extends DialogPreference {
    /**
     * Filled lazily by getCalendar and then reused, so every later read and update goes through
     * this one instance.
     */
    private Calendar calendar;

    public JamaatTimePreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.dialogPreferenceStyle);
    }

    public JamaatTimePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public JamaatTimePreference(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.setPositiveButtonText(R.string.ok);
        this.setNegativeButtonText(R.string.cancel);
    }

    @Override
    public CharSequence getSummary() {
        // DateFormat.getTimeFormat follows the device 12/24-hour setting, while the picker's mode
        // follows Common.getTimeFormat.
        return DateFormat.getTimeFormat(getContext()).format(new Date(getCalendar().getTimeInMillis()));
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.pref_dialog_clock;
    }

    /**
     * Falls back to the current time when nothing is persisted; the date part of that value is
     * kept, and the dialog changes only hour and minute.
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

    public static class JamaatTimeDialogFragment extends PreferenceDialogFragmentCompat {
        JamaatTimePreference preference;
        private TimePicker timePicker = null;

        public static JamaatTimeDialogFragment newInstance(String key) {
            final JamaatTimeDialogFragment dialog = new JamaatTimeDialogFragment();
            final Bundle b = new Bundle(1);
            b.putString("key", key);
            dialog.setArguments(b);
            return dialog;
        }

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
            timePicker = view.findViewById(R.id.clock);
            // The shared clock layout also holds date views, which are hidden so only the time
            // picker shows.
            view.findViewById(R.id.date_title).setVisibility(View.GONE);
            view.findViewById(R.id.date).setVisibility(View.GONE);
            timePicker.setHour(preference.getCalendar().get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(preference.getCalendar().get(Calendar.MINUTE));
            // A time format of 0 selects the 24-hour picker, and any other value selects the
            // 12-hour picker.
            if (Common.getTimeFormat() == 0)
                timePicker.setIs24HourView(true);
            else
                timePicker.setIs24HourView(false);
        }

        @Override
        protected View onCreateDialogView(Context context) {
            preference = (JamaatTimePreference) getPreference();
            return super.onCreateDialogView(context);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            if (positiveResult) {
                // The new time is built on a copy. The cached calendar and summary take it only
                // once the change listener accepts it.
                Calendar picked = (Calendar) preference.getCalendar().clone();
                // Only hour and minute are replaced; the date, seconds and milliseconds stay from
                // the cached value, so moving a stored 05:10 to 05:30 keeps its original day.
                picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                picked.set(Calendar.MINUTE, timePicker.getMinute());
                if (preference.callChangeListener(picked.getTimeInMillis())) {
                    preference.getCalendar().setTimeInMillis(picked.getTimeInMillis());
                    preference.setSummary(preference.getSummary());
                    // Persisted after the calendar update so the stored long matches what
                    // getCalendar returns.
                    preference.persistLong(preference.getCalendar().getTimeInMillis());
                    preference.notifyChanged();
                }
            }
        }
    }
}
