/*
 * Stores an integer between bounds set in XML and edits it in a NumberPicker dialog. The
 * preference reads max, min and an optional message from its styleable attributes and keeps the
 * current value in a field. setValue both persists that value and refreshes the summary. The
 * dialog fragment works in picker indices from 0 to max minus min and converts them to real values
 * by adding min. It seeds its own value from the preference or from saved instance state, and only
 * a change accepted after the positive button reaches setValue.
 */
package com.hl.deeniyat.prayertimes.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.hl.deeniyat.prayertimes.R;

public class NumberPickerPreference extends DialogPreference {

    private int value;
    private int maxValue, minValue;
    private String message;

    public NumberPickerPreference(Context context) {
        this(context, null);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.dialogPreferenceStyle);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        //Get XML attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerPreference);

        try {
            // The styleable entries are read by position: 0 is the maximum, 1 the minimum and 2
            // the message, and a missing bound reads as 0.
            maxValue = ta.getInt(0, 0);
            minValue = ta.getInt(1, 0);
            message = ta.getString(2);
        } finally {
            ta.recycle(); // ensure this is always called
        }

        this.setPositiveButtonText(R.string.ok);
        this.setNegativeButtonText(R.string.cancel);
    }

    // Summary shows the current value.
    @Override
    public CharSequence getSummary() {
        return String.valueOf(value);
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.pref_dialog_number_picker;
    }

    //Value get and set

    public int getValue() {
        return value;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Besides returning the default, this sets value, which onSetInitialValue then uses as the
        // fallback when nothing is persisted yet.
        value = a.getInt(index, 0);
        return a.getString(index);
    }

    public void setValue(int value) {
        this.value = value;

        persistInt(this.value);

        setSummary(getSummary());
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {
        // setValue persists the result too, so on first attach the default is written into
        // storage.
        setValue(this.getPersistedInt(value));
    }

    public static class NumberPickerDialogFragment extends PreferenceDialogFragmentCompat {

        private NumberPicker picker;
        /**
         * Held in real units, not picker indices; onCreate fills it before the view is bound.
         */
        private int value = 0;

        private NumberPickerPreference getNumberPickerPreference() {
            return (NumberPickerPreference) getPreference();
        }

        public static NumberPickerDialogFragment newInstance(String key) {
            final NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
            final Bundle b = new Bundle(1);
            b.putString(ARG_KEY, key);
            fragment.setArguments(b);

            return fragment;
        }

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
            picker = (NumberPicker) view.findViewById(R.id.number_picker);
            picker.setMinValue(0);
            // Indices run from 0 to max minus min: with min 5 and max 10 the picker has six
            // positions, and a stored 7 maps to index 2.
            picker.setMaxValue(getNumberPickerPreference().maxValue - getNumberPickerPreference().minValue);
            picker.setWrapSelectorWheel(true);
            picker.setValue(value - getNumberPickerPreference().minValue);
            int length = getNumberPickerPreference().maxValue - getNumberPickerPreference().minValue + 1;
            String[] numbers = new String[length];
            for (int i = 0; i < numbers.length; i++) {
                // Labels show real numbers, index i showing min plus i, so "5" to "10" for the
                // bounds above.
                numbers[i] = String.valueOf(getNumberPickerPreference().minValue + i);
            }
            picker.setDisplayedValues(numbers);
            if (!TextUtils.isEmpty(getNumberPickerPreference().message)) {
                TextView myTextView = (TextView) view.findViewById(R.id.number_picker_message);
                myTextView.setText(getNumberPickerPreference().message);
            }
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            if (positiveResult) {
                int value = picker.getValue();
                // Adding min converts the index back, so index 2 with min 5 offers 7 to the
                // listener.
                if (getNumberPickerPreference().callChangeListener(value + getNumberPickerPreference().minValue)) {
                    getNumberPickerPreference().setValue(value + getNumberPickerPreference().minValue);
                    getNumberPickerPreference().notifyChanged();
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fresh dialog takes the preference's value; after recreation the value from
            // onSaveInstanceState wins, so an unconfirmed scroll survives a configuration change.
            if (savedInstanceState == null) {
                value = getNumberPickerPreference().getValue();
            } else {
                value = savedInstanceState.getInt("NumberPickerPreferenceDialogFragment.value");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("NumberPickerPreferenceDialogFragment.value",
                    picker != null ? picker.getValue() + getNumberPickerPreference().minValue : value);
        }

    }
}
