package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.time.ZonedDateTime;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds its context for code that has none at hand, and the helpers that such
 * code shares (the code also calls it core.AppContext, ui.AppContext and utils.AppContext).
 */
public class AppContext extends Application {
    private static Context context;
    /** Dates travel as ISO-8601 text, the backend's form. */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ZonedDateTime.class, (JsonSerializer<ZonedDateTime>) (date, type, context) -> new JsonPrimitive(date.toString()))
            .registerTypeAdapter(ZonedDateTime.class, (JsonDeserializer<ZonedDateTime>) (json, type, context) -> ZonedDateTime.parse(json.getAsString()))
            .create();
    /** Runs the work that must stay off the main thread (dates, page bitmaps, network checks). */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Gson getGson() {
        return gson;
    }

    /** A setting of the native settings screens, which keep them in the default preferences. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Draws text into a bitmap, for RemoteViews, which cannot give a TextView a custom typeface.
     * A height of 0 fits the text; maxLines 0 means no limit, and with ellipsize the last line
     * kept ends in an ellipsis.
     */
    public static Bitmap createTextBitmap(int width, int height, int maxLines, boolean ellipsize, boolean antiAlias,
                                          float textSize, int color, Layout.Alignment alignment, Typeface typeface, CharSequence text) {
        TextPaint paint = new TextPaint(antiAlias ? TextPaint.ANTI_ALIAS_FLAG : 0);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(typeface);
        CharSequence content = text == null ? "" : text;
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(content, 0, content.length(), paint, Math.max(width, 1))
                .setAlignment(alignment);
        if (maxLines > 0) {
            builder.setMaxLines(maxLines);
            if (ellipsize) builder.setEllipsize(TextUtils.TruncateAt.END);
        }
        StaticLayout layout = builder.build();
        int bitmapHeight = height > 0 ? height : Math.max(layout.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), bitmapHeight, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lays out a view that is not on screen at the given width (a height of 0 fits its content) and draws it. */
    public static Bitmap toBitmap(View view, int width, int height) {
        int heightSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getMeasuredWidth(), 1), Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
