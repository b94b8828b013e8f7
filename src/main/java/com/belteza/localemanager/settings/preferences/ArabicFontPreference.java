/*
 * Shows a dialog preference whose font choices come from an array resource named by the
 * arabicFontPreferenceFonts XML attribute. The shorter constructors chain down to the
 * four-argument one, which loads that array into fontValues and removes the positive button. The
 * default value declared in XML is read as a string.
 */
package com.belteza.localemanager.settings.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.hl.deeniyat.prayertimes.R;

public class ArabicFontPreference extends DialogPreference {

    public TypedArray fontValues;


    public ArabicFontPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.dialogPreferenceStyle);
    }

    @Override
    public CharSequence getDialogTitle() {
        return "Select Arabic Font";
    }

    @Override
    public Object onGetDefaultValue(TypedArray typedArray, int index) {
        // The XML default is taken as text, so a numeric default arrives as its string form.
        return typedArray.getString(index);
    }


    public ArabicFontPreference(Context context, AttributeSet attrs, int defStyleAttrs) {
        this(context, attrs, defStyleAttrs, defStyleAttrs);
    }

    public ArabicFontPreference(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ArabicFontPreference, defStyleAttrs, 0);
        try {
            // The attribute is required: without it entryResId is -1, which obtainTypedArray
            // cannot resolve to a resource.
            final int entryResId = attributes.getResourceId(R.styleable.ArabicFontPreference_arabicFontPreferenceFonts, -1);
            fontValues = getContext().getResources().obtainTypedArray(entryResId);
        } finally {
            attributes.recycle();
        }
        // Null button text leaves the dialog with no positive button.
        setPositiveButtonText(null);
    }
}
