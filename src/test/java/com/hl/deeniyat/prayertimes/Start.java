package com.hl.deeniyat.prayertimes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * The start: opens a declared activity under Robolectric (-Dactivity=class name, the launcher when
 * none is named), saves a PNG of its screen (-Dpng, default target/screen.png) and prints the text
 * shown. -Dextras (a JSON object) puts the intent's extras: strings, booleans, whole numbers as int
 * (a key "name:long" or "name:double" names another type). With -Dchannel and -Dmethod (and
 * -Darguments as JSON), it plays the Dart side and calls the activity's method channel, printing the
 * reply. Not a test: run it with the README command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            name = launchers.get(0).activityInfo.name;
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        putExtras(intent, System.getProperty("extras", "{}"));
        Activity activity = Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + name);

        String channel = System.getProperty("channel", "");
        if (!channel.isEmpty()) {
            Object arguments = new Gson().fromJson(System.getProperty("arguments", "null"), Object.class);
            ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().invokeFromDart(channel,
                    System.getProperty("method"), arguments, new MethodChannel.Result() {
                        public void success(Object result) {
                            System.out.println("Reply: " + new Gson().toJson(result));
                        }
                        public void error(String code, String message, Object details) {
                            System.out.println("Error: " + code + " " + message);
                        }
                        public void notImplemented() {
                            System.out.println("Not implemented");
                        }
                    });
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
        printText(root);
    }

    private static void putExtras(Intent intent, String json) {
        for (Map.Entry<String, JsonElement> extra : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            String[] key = extra.getKey().split(":");
            JsonPrimitive value = extra.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) intent.putExtra(key[0], value.getAsBoolean());
            else if (value.isString()) intent.putExtra(key[0], value.getAsString());
            else if (key.length > 1 && key[1].equals("long")) intent.putExtra(key[0], value.getAsLong());
            else if (key.length > 1 && key[1].equals("double")) intent.putExtra(key[0], value.getAsDouble());
            else intent.putExtra(key[0], value.getAsInt());
        }
    }

    private static void printText(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
