/*
 * Both constructors call applyTypeface after super, so any typeface set by the inherited text
 * appearance is overwritten. applyTypeface reads the integer localeFontStyle attribute and walks
 * an if-else chain that maps each value from 1 to 19 to one ArabicFontManager getter. Any other
 * value, including the default 0 when the attribute is absent, falls back to applyCurrentTypeface,
 * the same call LocaleRadioButton uses.
 */
package com.belteza.localemanager.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hl.deeniyat.prayertimes.R;

import text.arabic.ArabicFontManager;

/**
 * Text view whose typeface is chosen once, at construction, from its localeFontStyle attribute.
 */
public class LocaleTextView extends AppCompatTextView {

    /**
     * These are compared with the integer read from the localeFontStyle attribute, so they must stay
     * equal to the values used in layout XML.
     */
    public static int FONT_STYLE_1 = 1;
    /**
     * Each constant is matched in exactly one branch of applyTypeface; a new style needs both a
     * constant and a branch.
     */
    public static int FONT_STYLE_2 = 2;
    public static int FONT_STYLE_3 = 3;
    public static int FONT_STYLE_4 = 4;
    public static int FONT_STYLE_5 = 5;
    public static int FONT_STYLE_6 = 6;
    public static int FONT_STYLE_7 = 7;
    public static int FONT_STYLE_8 = 8;
    public static int FONT_STYLE_9 = 9;
    public static int FONT_STYLE_10 = 10;
    public static int FONT_STYLE_11 = 11;
    public static int FONT_STYLE_12 = 12;
    public static int FONT_STYLE_13 = 13;
    public static int FONT_STYLE_14 = 14;
    public static int FONT_STYLE_15 = 15;
    public static int FONT_STYLE_16 = 16;
    public static int FONT_STYLE_17 = 17;
    public static int FONT_STYLE_18 = 18;
    public static int FONT_STYLE_19 = 19;

    /**
     * Two-argument constructor used when the view is inflated from XML.
     */
    public LocaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    // Uses the typeface for the font style attribute, otherwise the current locale's typeface.
    public final void applyTypeface(Context context, AttributeSet attrs) {
        // defStyleAttr and defStyleRes are 0 here. A default style passed to the three-argument
        // constructor is therefore not consulted for localeFontStyle.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LocaleTextView, 0, 0);
        // With no localeFontStyle in the layout this is 0, which matches no constant and reaches
        // the fallback branch. For example, localeFontStyle 4 selects getArabicTypeface and 1
        // selects getUrduTypeface.
        final int fontStyle = typedArray.getInt(R.styleable.LocaleTextView_localeFontStyle, 0);
        // Each branch sets one typeface and the chain stops there, so a value never applies more
        // than one font.
        if(fontStyle == FONT_STYLE_1) {
            setTypeface(ArabicFontManager.getUrduTypeface());
        }
        else if(fontStyle == FONT_STYLE_2) {
            setTypeface(ArabicFontManager.getFontC());
        }
        else if(fontStyle == FONT_STYLE_3) {
            setTypeface(ArabicFontManager.getFontD());
        }
        else if(fontStyle == FONT_STYLE_4) {
            setTypeface(ArabicFontManager.getArabicTypeface());
        }
        else if(fontStyle == FONT_STYLE_5) {
            setTypeface(ArabicFontManager.getFontF());
        }
        else if(fontStyle == FONT_STYLE_6) {
            setTypeface(ArabicFontManager.getFontG());
        }
        else if(fontStyle == FONT_STYLE_7) {
            setTypeface(ArabicFontManager.getFontH());
        }
        else if(fontStyle == FONT_STYLE_13) {
            setTypeface(ArabicFontManager.getFontN());
        }
        else if(fontStyle == FONT_STYLE_8) {
            setTypeface(ArabicFontManager.getFontI());
        }
        else if(fontStyle == FONT_STYLE_9) {
            setTypeface(ArabicFontManager.getFontJ());
        }
        else if(fontStyle == FONT_STYLE_10) {
            setTypeface(ArabicFontManager.getFontK());
        }
        else if(fontStyle == FONT_STYLE_11) {
            setTypeface(ArabicFontManager.getFontL());
        }
        else if(fontStyle == FONT_STYLE_12) {
            setTypeface(ArabicFontManager.getFontM());
        }
        else if(fontStyle == FONT_STYLE_14) {
            setTypeface(ArabicFontManager.getFontO());
        }
        else if(fontStyle == FONT_STYLE_15) {
            setTypeface(ArabicFontManager.getFontP());
        }
        else if(fontStyle == FONT_STYLE_16) {
            setTypeface(ArabicFontManager.getFontQ());
        }
        else if(fontStyle == FONT_STYLE_17) {
            setTypeface(ArabicFontManager.getFontR());
        }
        else if(fontStyle == FONT_STYLE_18) {
            setTypeface(ArabicFontManager.getFontS());
        }
        else if(fontStyle == FONT_STYLE_19) {
            setTypeface(ArabicFontManager.getFontT());
        }
        else {
            // Unlike the branches above, this asks ArabicFontManager to apply its current typeface
            // to the view itself.
            ArabicFontManager.applyCurrentTypeface(this);
        }
    }

    /**
     * defStyleAttr goes to the superclass only; applyTypeface still passes 0, as its inner comment
     * notes.
     */
    public LocaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }
}
