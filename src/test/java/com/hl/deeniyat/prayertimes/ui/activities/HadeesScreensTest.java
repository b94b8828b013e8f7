package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.hl.deeniyat.prayertimes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import database.AppDataHelper;

/** The hadees screens: the share card and its share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HadeesScreensTest {

    // FileProvider keeps each authority's roots in a static map; each test has its own data folder.
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static String hadeesRow(String language, String text) {
        return "INSERT INTO HADEES_" + language + " (_id, MONTH, DAY_OF_MONTH, HADEES_NUMBER, HADEES, REFERENCE_FROM, REFERENCE) "
                + "VALUES (7, 9, 1, 2, '" + text + "', 'H', 'Bukhari 1')";
    }

    @Test
    public void shareCardImageGoesToTheShareSheet() throws Exception {
        new AppDataHelper().importData(hadeesRow("AR", "إنما الأعمال بالنيات") + "#~#" + hadeesRow("UR", "اعمال کا دارومدار نیتوں پر ہے")
                + "#~#" + hadeesRow("EN", "Actions are judged by intentions"), "#~#");
        ShareHadeesActivity activity = Robolectric.buildActivity(ShareHadeesActivity.class, new Intent()
                .putExtra("hadeesId", 7).putExtra("hadeesHeading", R.string.hadees_header_text_zohar)).setup().get();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(activity.getString(R.string.hadees_share_message), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] png = Files.readAllBytes(new File(activity.getCacheDir(), image.getLastPathSegment()).toPath());
        Bitmap card = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(1400, card.getWidth());
        assertTrue(card.getHeight() > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
