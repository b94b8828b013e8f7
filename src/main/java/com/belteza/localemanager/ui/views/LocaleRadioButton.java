/*
 * Radio button that, in both constructors, replaces its typeface with ArabicFontManager's current
 * one once the superclass has finished setting up.
 */
package com.belteza.localemanager.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import text.arabic.ArabicFontManager;

public class LocaleRadioButton extends AppCompatRadioButton {

    public LocaleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLocaleFont(context);
    }

    /**
     * The context argument is not used here; the typeface is chosen by ArabicFontManager alone.
     */
    public final void applyLocaleFont(Context context) {
        ArabicFontManager.applyCurrentTypeface(this);
    }

    public LocaleRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLocaleFont(context);
    }
}
