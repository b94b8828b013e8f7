/*
 * A LinearLayout that adds one row for each delimiter-separated token of its content. Each row has
 * a bullet, which is a drawable, a fixed text, a label from one of two string arrays or a
 * localized number, and the token itself as its text. The XML attributes set the style, colours,
 * sizes, content and delimiter, and the first build runs during construction. setBulletListContent
 * replaces the rows using a BulletContent, whose text takes the place of the XML content. When
 * that source is zoomable, the row texts are scaled by the saved font scale and tagged with their
 * unscaled size and "ZOOMABLE".
 */
package com.belteza.unicodeviewer.views;

import com.hl.deeniyat.prayertimes.R;

import model.BulletContent;

import reader.TextFormatter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import text.arabic.ArabicFontManager;

import java.util.StringTokenizer;

public class BulletListView extends LinearLayout {

    private int style;
    private Drawable bulletDrawable;
    private int textColor;
    private String text;
    private float textSize;
    private Context context;

    private int subTextColor;
    private float subTextSize;
    private String delimiter;
    private String content;

    private BulletContent contentSource;

    private String[] primaryItems;
    private String[] secondaryItems;

    /**
     * Both constructors keep the context for inflating rows and then read the attributes, which
     * also builds the first rows.
     */
    public BulletListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
    }

    public BulletListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
    }

    /**
     * Defaults are style 1, black for both colours and the default_text_size dimension for both
     * sizes. The finally block recycles the TypedArray even if building the rows throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BulletListView, 0, 0);

        try {
            style = a.getInt(R.styleable.BulletListView_bulletStyle, 1);
            text = a.getString(R.styleable.BulletListView_bulletText);
            bulletDrawable = a.getDrawable(R.styleable.BulletListView_bulletDrawable);
            textColor = a.getColor(R.styleable.BulletListView_bulletColor, ContextCompat.getColor(getContext(), android.R.color.black));
            Resources resources = getResources();
            textSize = a.getDimension(R.styleable.BulletListView_bulletSize, resources.getDimension(R.dimen.default_text_size));
            content = a.getString(R.styleable.BulletListView_content);
            delimiter = a.getString(R.styleable.BulletListView_delimiter);
            subTextColor = a.getColor(R.styleable.BulletListView_textColor, ContextCompat.getColor(getContext(), android.R.color.black));
            subTextSize = a.getDimension(R.styleable.BulletListView_textSize, getResources().getDimension(R.dimen.default_text_size));

            // The label arrays for styles 3, 4, 6 and 7 are read once here, before the first
            // build.
            primaryItems = context.getResources().getStringArray(R.array.primary_bullets);
            secondaryItems = context.getResources().getStringArray(R.array.secondary_bullets);

            // No BulletContent is set yet, so this first build uses only the XML content.
            populateItems();

        } finally {
            invalidate();
            requestLayout();
            a.recycle();
        }
    }

    /**
     * Rows are only added here, never removed, so callers that rebuild must clear the old rows
     * first. A null or empty content adds nothing. StringTokenizer treats each character of the
     * delimiter as a separator and skips empty tokens, so "a;b;;c" with ";" gives three rows: a, b
     * and c.
     */
    private void populateItems() {
        if (contentSource != null) {
            content = contentSource.getText();
        }

        if (!TextUtils.isEmpty(content)) {
            StringTokenizer tokenizer = new StringTokenizer(content, delimiter);
            int index = 0;
            while (tokenizer.hasMoreTokens()) {
                // Each token is one row's text.
                String token = tokenizer.nextToken();
                View item = LayoutInflater.from(context).inflate(R.layout.item_bullet_list, this, false);

                // Style 2 draws the bullet drawable; the other styles use a text bullet.
                if (style == 2) {
                    ImageView icon = item.findViewById(R.id.bullet_image);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(bulletDrawable);
                } else {
                    TextView itemText = item.findViewById(R.id.bullet_text);
                    itemText.setTextColor(textColor);
                    itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    itemText.setVisibility(View.VISIBLE);
                    // 1: fixed text, 3/4 and 6/7: labels from the string arrays (4 and 7 in lower case),
                    // 5: formatted item number.
                    switch (style) {
                        case 1:
                            break;
                        case 6:
                        case 7:
                            // Token index n takes the nth array label, so the content must not
                            // have more tokens than the array has entries. The chosen label also
                            // overwrites the text field.
                            text = primaryItems[index];
                            if (style == 7) {
                                text = text.toLowerCase();
                            }
                            break;
                        case 3:
                        case 4:
                            text = secondaryItems[index];
                            if (style == 4) {
                                text = text.toLowerCase();
                            }
                            break;
                        case 5:
                            // Numbering starts at 1 for the first token.
                            text = ArabicFontManager.localizedNumber(context, index + 1);
                            ArabicFontManager.applyCurrentTypeface(itemText);
                            break;
                    }

                    if (contentSource != null && contentSource.isZoomable()) {
                        float factor = PreferenceManager.getDefaultSharedPreferences(context)
                                .getFloat("PREF_FONT_SCALE_FACTOR", 1.0f);
                        // Reads the size set just above, so with 40px and a factor of 1.5 the text
                        // becomes 60px and the tag stores 40.
                        float baseSize = itemText.getTextSize();
                        itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                factor * baseSize);
                        itemText.setTag(R.id.original_text_size, baseSize);
                        itemText.setTag("ZOOMABLE");
                    }

                    itemText.setText(text);
                }

                TextView itemSubText = item.findViewById(R.id.item_text);
                itemSubText.setTextColor(subTextColor);
                itemSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
                itemSubText.setText(token);
                // The formatter gets the content source, which is null for rows built from XML
                // content.
                TextFormatter.apply(itemSubText, contentSource);

                if (contentSource != null && contentSource.isZoomable()) {
                    float factor = PreferenceManager.getDefaultSharedPreferences(context)
                            .getFloat("PREF_FONT_SCALE_FACTOR", 1.0f);
                    // The base size is read after the formatter runs, so any size the formatter
                    // sets becomes the unscaled size.
                    float baseSize = itemSubText.getTextSize();
                    itemSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            factor * baseSize);
                    itemSubText.setTag(R.id.original_text_size, baseSize);
                    itemSubText.setTag("ZOOMABLE");
                }

                addView(item);
                index += 1;
            }
        }
    }

    @Override
    public Drawable getDividerDrawable() {
        return super.getDividerDrawable();
    }

    /**
     * The stored source stays in use for every later rebuild, and its text also replaces the
     * content field.
     */
    public void setBulletListContent(BulletContent content) {
        this.contentSource = content;
        // Rows are built from the new content, in place of the old rows, before the layout is refreshed.
        removeAllViews();
        populateItems();
        invalidate();
        requestLayout();
    }
}
