/*
 * Turns the reply of the Flutter method-channel call for a hadith into a Hadith object and
 * completes the future that PrayerTimesWidgetWorker.getHadeesViaFlutter is blocked on. Each of the
 * three outcomes completes the future: with the hadith, or with null on not-implemented, on error
 * or on a null reply. Each then destroys the Flutter engine that was started for this one call, so
 * every engine serves a single request.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import app.mosque.Hadith;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Callback implementation for Flutter method channel results.
 * Completes the future with the hadith and destroys the Flutter engine.
 */
public class HadeesResultCallback implements MethodChannel.Result {
    private final CompletableFuture<Hadith> future;
    private final FlutterEngine flutterEngine;
    private final PrayerTimesWidgetWorker widgetWorker;

    public HadeesResultCallback(PrayerTimesWidgetWorker widgetWorker, CompletableFuture<Hadith> future, FlutterEngine flutterEngine) {
        this.widgetWorker = widgetWorker;
        this.future = future;
        this.flutterEngine = flutterEngine;
    }

    @Override
    public void notImplemented() {
        Log.e("PrayerTimesWidgetWorker", "Method not implemented");
        future.complete(null);
        flutterEngine.destroy();
    }

    @Override
    public void success(Object result) {
        if (result != null) {
            // The reply is read as a map keyed hadeesId, month, dayOfMonth and hadeesNumber with
            // Integer values, and hadees, referenceFrom, reference and language with String
            // values; these keys must match what the Dart side returns.
            Map<String, Object> hadithMap = (Map<String, Object>) result;
            Hadith hadith = new Hadith();
            hadith.setHadithId((Integer) hadithMap.get("hadeesId"));
            hadith.setMonth((Integer) hadithMap.get("month"));
            hadith.setDayOfMonth((Integer) hadithMap.get("dayOfMonth"));
            hadith.setHadithNumber((Integer) hadithMap.get("hadeesNumber"));
            hadith.setText((String) hadithMap.get("hadees"));
            hadith.setReferenceFrom((String) hadithMap.get("referenceFrom"));
            hadith.setReference((String) hadithMap.get("reference"));
            hadith.setLanguage((String) hadithMap.get("language"));
            future.complete(hadith);
        } else {
            future.complete(null);
        }
        flutterEngine.destroy();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Log.e("PrayerTimesWidgetWorker", "Error getting hadees: " + errorMessage);
        future.complete(null);
        flutterEngine.destroy();
    }
}
