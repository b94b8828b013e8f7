/*
 * Builds a BulletListView from attributes for its bullet style and a ';' delimiter, sets the same
 * content twice, and checks that it shows one row per non-empty item, numbered from 1.
 */
package com.belteza.unicodeviewer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.belteza.unicodeviewer.views.BulletListView;
import com.hl.deeniyat.prayertimes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.BulletContent;

@RunWith(RobolectricTestRunner.class)
public class BulletListViewTest {

    @Test
    public void drawsANumberedRowForEachItemOfItsContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // bulletStyle 5 and delimiter ';' come in as attributes, as a layout would supply them.
        BulletListView list = new BulletListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bulletStyle, "5")
                .addAttribute(R.attr.delimiter, ";")
                .build());
        list.setBulletListContent(new BulletContent("Wudu;;Salah;Zakah", false));
        // Setting the content a second time must replace the rows rather than add to them, leaving
        // three rows and not six.
        list.setBulletListContent(new BulletContent("Wudu;;Salah;Zakah", false));

        // The empty item between ";;" is skipped, so four segments give three rows.
        assertEquals(3, list.getChildCount());
        String[] items = {"Wudu", "Salah", "Zakah"};
        for (int i = 0; i < 3; i++) {
            // Each row's bullet shows its one-based number, and its text shows the item.
            assertEquals(String.valueOf(i + 1), ((TextView) list.getChildAt(i).findViewById(R.id.bullet_text)).getText().toString());
            assertEquals(items[i], ((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
    }
}
