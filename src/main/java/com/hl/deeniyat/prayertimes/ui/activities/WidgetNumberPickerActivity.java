/*
 * Lets the user pick the Islamic date adjustment in a number-picker dialog, saves it to
 * preferences and refreshes both widget kinds. The picker works on zero-based indices; the
 * minOffset resource shifts them so displayed labels and the stored value are real offsets.
 * Confirming saves, refreshes and finishes; cancelling or dismissing just finishes.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import base.BaseActivity;

import databinding.NumberPickerDialogBinding;
import databinding.NumberPickerLayoutBinding;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hl.deeniyat.prayertimes.R;

import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

public class WidgetNumberPickerActivity extends BaseActivity {

    /**
     * Stored value is picker index plus offset: with offset -2, index 3 is saved as 1.
     */
    public final void onAdjustmentConfirmed(SharedPreferences sharedPreferences, NumberPickerDialogBinding binding, int offset, DialogInterface dialog, int which) {
        sharedPreferences.edit().putInt("pref_islamic_date_adjustment", binding.numberPicker.getValue() + offset).apply();
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(this);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(NumberPickerLayoutBinding.inflate(getLayoutInflater()).getRoot());

        final SharedPreferences settings = Common.getFlutterPrefs(this);
        final int currentAdjustment = Common.getIntPref(settings, "pref_islamic_date_adjustment", 0);

        // offset is the minimum allowed adjustment; the picker range is maxOffset minus offset.
        final int maxOffset = getResources().getInteger(R.integer.maxOffset);
        final int offset = getResources().getInteger(R.integer.minOffset);

        NumberPickerDialogBinding numberPickerDialogBinding = NumberPickerDialogBinding.inflate(getLayoutInflater());
        numberPickerDialogBinding.label.setText(getResources().getString(R.string.label));
        numberPickerDialogBinding.numberPicker.setMinValue(0);
        numberPickerDialogBinding.numberPicker.setMaxValue(maxOffset - offset);
        numberPickerDialogBinding.numberPicker.setWrapSelectorWheel(true);
        // Maps the saved adjustment to an index: saved 0 with offset -2 selects index 2.
        numberPickerDialogBinding.numberPicker.setValue(currentAdjustment - offset);

        // One label per index, showing the real adjustment, so -2..2 gives five labels "-2" to
        // "2".
        String[] displayedValues = new String[(maxOffset - offset) + 1];
        for (int i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = String.valueOf(i + offset);
        }
        numberPickerDialogBinding.numberPicker.setDisplayedValues(displayedValues);

        // The dismiss listener finishes the activity however the dialog closes, so no path leaves
        // the empty layout showing.
        new MaterialAlertDialogBuilder(this, R.style.dialogTheme)
                .setView(numberPickerDialogBinding.getRoot())
                .setTitle(R.string.dialogTitle)
                .setPositiveButton(R.string.dialogOk, (dialog1, which) -> onAdjustmentConfirmed(settings, numberPickerDialogBinding, offset, dialog1, which))
                .setNegativeButton(R.string.dialogCancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
