package utils;

import android.content.Context;

import app.AppContext;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * The app's helpers, one class for the several names the code calls them by (utils.AppUtils,
 * util.AppUtils, helper(s).AppUtils).
 */
public class AppUtils {

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static long toEpochDay(LocalDate date) {
        return date.toEpochDay();
    }

    public static LocalDate fromEpochDay(long epochDay) {
        return LocalDate.ofEpochDay(epochDay);
    }

    public static long toEpochMillis(ZonedDateTime dateTime) {
        return dateTime.toInstant().toEpochMilli();
    }

    public static ZonedDateTime fromEpochMillis(long epochMillis) {
        return Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault());
    }
}
