/*
 * Turns the Flutter method-channel reply to a hadith lookup into a Hadith and hands it to the
 * consumer given at construction. Each of the three callbacks ends by calling that consumer. An
 * error, a missing implementation or a non-map reply passes null, so the waiting side hears back
 * on those paths too.
 */
package com.hl.deeniyat.prayertimes.alarm;

import app.mosque.Hadith;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.function.Consumer;

public class FetchCallback implements MethodChannel.Result {
    private final HadeesNotificationWorker worker;
    private final Consumer<Hadith> onReceive;

    public FetchCallback(HadeesNotificationWorker worker, Consumer<Hadith> onReceive) {
        this.worker = worker;
        this.onReceive = onReceive;
    }
    @Override
    public void success(@Nullable Object result) {
        Hadith hadeesObj = null;
        // Any reply that is not a Map, including null, produces a null Hadith. Inside a map, each
        // value is cast to Integer or String, so a value of another type throws before the
        // consumer is called.
        if (result instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) result;
            hadeesObj = new Hadith();
            hadeesObj.setHadithId(((Integer)map.get("hadeesId")));
            hadeesObj.setMonth(((Integer)map.get("month")));
            hadeesObj.setDayOfMonth(((Integer)map.get("dayOfMonth")));
            hadeesObj.setHadithNumber(((Integer)map.get("hadeesNumber")));
            hadeesObj.setText(((String)map.get("hadees")));
            hadeesObj.setReferenceFrom(((String)map.get("referenceFrom")));
            hadeesObj.setReference(((String)map.get("reference")));
            hadeesObj.setLanguage(((String)map.get("language")));
        }
        onReceive.accept(hadeesObj);
    }

    @Override
    public void error(@NonNull String code, @Nullable String message, @Nullable Object details) {
        android.util.Log.e("HadeesNotificationWorker", "Hadees channel error: " + message);
        onReceive.accept(null);
    }

    @Override
    public void notImplemented() {
        android.util.Log.e("HadeesNotificationWorker", "Hadees method not implemented in Flutter");
        onReceive.accept(null);
    }
}
