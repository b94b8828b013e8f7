package com.hl.deeniyat.prayertimes.util;

import com.hl.deeniyat.prayertimes.R;

import com.hl.deeniyat.prayertimes.model.Country;
import app.mosque.GeocodeResult;
import app.mosque.Mosque;
import app.mosque.MosqueSearchRequest;
import com.hl.deeniyat.prayertimes.model.Place;
import app.mosque.PrayerTime;
import com.hl.deeniyat.prayertimes.model.Vicinity;

import app.prayer.CalculationMethod;
import app.prayer.CalendarUtils;
import prayer.CountryCalculationMethods;
import app.prayer.PrayerCalculator;
import app.prayer.PreferenceMigrator;

import entities.LanguageItem;

import modules.AppModules;

import text.arabic.ArabicFontManager;
import text.arabic.Language;

import app.AppContext;
import com.hl.deeniyat.prayertimes.model.Prayer;
import databinding.NumberPickerDialogBinding;
import prayer.PrayerTimeCalculator;
import app.net.ApiClientFactory;
import api.NominatimService;

import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.location.LocationServices;
import com.google.gson.reflect.TypeToken;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.JsonSyntaxException;
import com.hl.deeniyat.prayertimes.alarm.AlarmNotificationWorker;
import com.hl.deeniyat.prayertimes.alarm.JamaatTimeChangeNotificationReceiver;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import android.widget.NumberPicker;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonArray;
import com.hl.deeniyat.prayertimes.model.Fiqh;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.model.Sect;
import com.hl.deeniyat.prayertimes.model.User;
import utils.LoadingDialog;
import org.json.JSONObject;

/**
 * Shared helpers for the prayer times app: preferences, location, prayer time formatting,
 * notification channels, notifications and alarm scheduling.
 */

public class Common extends AppContext {
    /**
     * One shared formatter that pads hour and minute fields to two digits, so 5 becomes "05";
     * addMinutesToTime and the interval rounding helpers use it so every time they build has the
     * "HH:mm" shape.
     */
    public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * A raw list that onCreate fills with a single built AppModules.Module; it is null until
     * onCreate has run.
     */
    public static List appModules;

    /**
     * A shared instance in the device's default locale with the "aa" AM/PM marker, unlike the
     * getters below, which return a new English-locale formatter on each call.
     */
    public static SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm aa");
    public static boolean isLoaded = false;

    /**
     * A fresh instance per call, since SimpleDateFormat keeps parse state; the English locale
     * keeps digits and marker Latin whatever the device language, so 19:05 formats as "07:05 PM".
     */
    public static SimpleDateFormat get12HourAmPmFormat() {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    }

    /**
     * A twelve-hour clock with no marker: 19:05 formats as "07:05" and 00:30 as "12:30", so
     * morning and evening times read alike.
     */
    public static SimpleDateFormat get12HourTimeFormat() {
        return new SimpleDateFormat("hh:mm", Locale.ENGLISH);
    }

    /**
     * The "HH:mm" form in which jamaat values, alarm times and picker results are stored and
     * parsed throughout this class.
     */
    public static SimpleDateFormat get24HourFormat() {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

    /**
     * Kept as text with "1" as the default; a stored value that is not an integer makes parseInt
     * throw NumberFormatException to the caller.
     */
    public static int getHighLatitudeAdjustment() {
        return Integer.parseInt(getFlutterPrefs(AppContext.getContext()).getString("perf_high_lattitude_adjustments", String.valueOf(1)));
    }

    /**
     * Resolves a place and calculation method, checks whether the time now lies between today's
     * ishaStart (entry 8 of the calculated list) and 23:59, and shifts the Hijri date of
     * gregorianDate by the stored adjustment minus one plus that day step. The Isha check always
     * uses today's times, whatever gregorianDate is.
     */
    public static HijrahDate getHijriDate(Context context, LocalDate gregorianDate, boolean isCurrentLocationSelected) {
        SharedPreferences prefs = getFlutterPrefs(context);
        // Read through getIntPref, so the adjustment may be stored as an int, a long or numeric
        // text; any other type counts as 0.
        int offset = getIntPref(prefs, "pref_islamic_date_adjustment", 0);
        int methodId = 0;
        int dayIncrease = 0;
        // A temporary place (SELECTED_TEMP_*) is used when the current location is not selected;
        // it is null when both coordinates are zero or unset.
        Location location = getTempLocation();
        if (isCurrentLocationSelected) {
            // With the current location selected, the saved or selected place and the user's
            // calculation method are used, and the temporary place is ignored.
            location = getLastSavedLocation();
            methodId = getCalculationMethod();
        } else {
            // The method follows TAQWEEM_COUNTRY, with "IN" when it is unset.
            String countryCode = prefs.getString("TAQWEEM_COUNTRY", "IN");
            methodId = CountryCalculationMethods.getMethodForCountry(countryCode);
            // Without a temporary place the method follows the saved country instead ("IN" when
            // none), and the place comes from the saved fix in auto mode or the manually selected
            // one otherwise; the place can still end up null.
            if (location == null) {
                methodId = CountryCalculationMethods.getMethodForCountry(getSavedCountry() != null ? getSavedCountry().getCountryCode() : "IN");
                if (getLocationMode().equals("LOCATION_AUTO_MODE")) {
                    location = getLastSavedLocation();
                } else {
                    location = getSelectedLocation();
                }
            }
        }

        // No place means no Isha check, so dayIncrease stays 0.
        if (location != null) {
            Calendar currentDate = Calendar.getInstance(Locale.US);
            Calendar ishaStart = Calendar.getInstance(Locale.US);
            Calendar dayEnd = Calendar.getInstance(Locale.US);
            // Only hour and minute are set; seconds and milliseconds keep their current values, so
            // the window closes at about 23:59 today.
            dayEnd.set(Calendar.HOUR_OF_DAY, 23);
            dayEnd.set(Calendar.MINUTE, 59);

            ArrayList<PrayerTime> prayerTimes = PrayerCalculator.getPrayerTimesForCalendar(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0, methodId);

            // "-----" marks a time the calculation could not give, and then no day step is added;
            // a non-empty list must hold at least nine entries for get(8).
            if (prayerTimes.size() > 0 && prayerTimes.get(8) != null && !"-----".equals(prayerTimes.get(8).getTime())) {
                // The time text is "H:mm", possibly with spaces after the minutes, hence the trim
                // before parsing; "19:42 " sets ishaStart to 19:42 today.
                String[] time = prayerTimes.get(8).getTime().split(":");
                String hour = time[0];
                String min = time[1].trim();
                ishaStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                ishaStart.set(Calendar.MINUTE, Integer.parseInt(min));

                // With ishaStart at 19:42, the step is 1 at 21:00 and 0 at 18:00.
                if (currentDate.getTime().after(ishaStart.getTime()) && currentDate.getTime().before(dayEnd.getTime())) {
                    dayIncrease = 1;
                }

            }
        }
        // Worked: adjustment 0 before Isha gives plus(-1) days, so a day HijrahDate.from maps to
        // Hijri day N shows as day N - 1; adjustment 1 after Isha gives plus(1), so day N + 1.
        HijrahDate hijrahDate = HijrahDate.from(gregorianDate).plus(offset - 1 + dayIncrease, ChronoUnit.DAYS);
        return hijrahDate;
    }

    /**
     * The Gregorian day this year on which the app shows the hadees's Hijri day: its date
     * (LanguageItem.getDate()) moved by the Hijri adjustment as getHijriDate applies it.
     */
    public static LocalDate getGregorianDate(Context context, LanguageItem hadeesItem) {
        // The inverse of getHijriDate's shift, without its day step: adjustment 0 gives
        // minusDays(-1), one day later, and adjustment 2 gives minusDays(1), one day earlier.
        int offset = getIntPref(getFlutterPrefs(context), "pref_islamic_date_adjustment", 0);
        return hadeesItem.getDate().minusDays(offset - 1);
    }

    /** The Hijri day of hadees hadeesId, from its date (LanguageItem.getDate()). */
    public static HijrahDate toHijriDate(LocalDate hadeesDate, int hadeesId) {
        // Converts the date as it stands, with none of the adjustment that getHijriDate and
        // getGregorianDate apply.
        return HijrahDate.from(hadeesDate);
    }

    /**
     * Fetched from the application context on every call rather than cached.
     */
    public static AlarmManager getAlarmManager() {
        return (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Same storage rules as the high-latitude setting: text, "1" by default, and non-numeric text
     * throws.
     */
    public static int getAsrJuristicMethod() {
        return Integer.parseInt(getFlutterPrefs(AppContext.getContext()).getString("perf_asr_juristic_calc_methods", String.valueOf(1)));
    }

    public static int getCalculationMethod() {
        // Passing null makes resolveCalculationMethod read the saved country itself.
        return resolveCalculationMethod(null);
    }

    public static int resolveCalculationMethod(Country savedCountry) {
        // "0" stands for the automatic choice; any other text must be a method number, or parseInt
        // throws NumberFormatException.
        String method = getFlutterPrefs(AppContext.getContext()).getString("perfcalc_method", String.valueOf(0));
        // Automatic: the country's method, with a country passed by the caller taking precedence
        // over the saved one, so a country not yet saved can be used.
        if (method.equals("0")) {
            if (savedCountry == null) {
                savedCountry = getSavedCountry();
            }
            // The round trip through CalculationMethod.fromNumber(...).getNumber() maps the
            // country's number onto a known method; with no country at all, "0" gives the Karachi
            // method's number, while a setting of "3" gives fromNumber(3).getNumber().
            return savedCountry != null
                    ? CalculationMethod.fromNumber(savedCountry.getCalculationMethodNumber()).getNumber()
                    : CalculationMethod.KARACHI.getNumber();
        }
        return CalculationMethod.fromNumber(Integer.parseInt(method)).getNumber();
    }

    public static String getAppName() {
        return AppContext.getContext().getResources().getString(R.string.app_name);
    }

    public static Country getSavedCountry() {
        // PREF_COUNTRY holds the Country as JSON; the result is null when the key is absent, holds
        // "null" or holds malformed JSON.
        return (Country) getObjectPref("PREF_COUNTRY", Country.class);
    }

    public static String getCurrentCityCountry() {
        // "" when unset.
        return getFlutterPrefs(AppContext.getContext()).getString("CURRENT_CITY_COUNTRY", "");
    }

    /**
     * Returns the first value that is neither null nor blank, or an empty string.
     */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            // The matching value comes back untrimmed, so "  A" returns "  A"; calling with no
            // arguments also gives "".
            if (value != null && !value.trim().isEmpty()) {
                return value;
            }
        }
        return "";
    }

    public static SharedPreferences getFlutterPrefs(Context context) {
        // Opened from whichever context is passed; MODE_PRIVATE keeps the file readable by this
        // app only.
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns a Calendar for today at the latest Isha jamaat among the saved favourite mosques, or
     * at 21:00:00 when none has an Isha value; milliseconds keep their current value. On any
     * exception the calendar is returned as first created, holding the current moment, which
     * scheduleJamaatAlarm then treats as already passed.
     */
    public static Calendar getJamaatNotificationCalendar() {
        Log.d("Calendar", "getJamaatTimeNoficationCalender called ");
        Calendar jamaatAlarmCalendar = Calendar.getInstance(Locale.US);
        try {
            // A parameterized TypeToken so Gson builds Mosque objects; with a plain List type the
            // elements would be maps and the loop's reads as Mosque would fail.
            Type type = TypeToken.getParameterized(
                    List.class, Mosque.class).getType();
            List<Mosque> selectedList = (List<Mosque>) getObjectPref("SELECTED_MOSQUES", type);
            // Parsing "HH:mm" yields dates on one fixed day, so comparing them compares the time
            // of day only.
            SimpleDateFormat s = Common.get24HourFormat();

            // Find highest ISHA time from selected mosques
            Date highestIshaTime = null;

            // Mosques with an empty Isha are skipped. The Isha value is either a minute offset or a
            // fixed time, and the latest resulting time across the selected mosques wins.
            if (selectedList != null && selectedList.size() > 0) {
                for (Mosque location : selectedList) {
                    if (TextUtils.isEmpty(location.getIsha())) continue;
                    // Times are calculated at each mosque's own coordinates, for today.
                    ArrayList<PrayerTime> prayerTimes = PrayerCalculator.getPrayerTimesForDate(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0);
                    if (highestIshaTime == null) {
                        // An offset value such as "15" becomes entry 11 rounded up plus 15
                        // minutes; a fixed value is used as written and must be "HH:mm", or parse
                        // throws and the whole search ends in the catch below.
                        highestIshaTime = s.parse(getAdjustedPrayerTime("ISHA", prayerTimes, location.getIsha()));
                    } else {
                        Date currentTime = s.parse(getAdjustedPrayerTime("ISHA", prayerTimes, location.getIsha()));
                        // Isha values giving 20:15, 20:40 and 20:30 leave 20:40.
                        if (currentTime.after(highestIshaTime)) {
                            highestIshaTime = currentTime;
                        }
                    }
                }
            }

            // If no ISHA found, use default 9:00 PM; otherwise the highest ISHA time
            if (highestIshaTime == null) {
                // Used when no selected mosque yields an Isha time, including when the list is
                // missing or empty.
                jamaatAlarmCalendar.set(Calendar.HOUR_OF_DAY, 21);
                jamaatAlarmCalendar.set(Calendar.MINUTE, 0);
                jamaatAlarmCalendar.set(Calendar.SECOND, 0);
                Log.d("Calendar", "Using default trigger time 21:00");
            } else {
                Calendar ishaCal = Calendar.getInstance(Locale.US);
                ishaCal.setTime(highestIshaTime);

                // Only hour and minute are copied, so the date stays today and the caller decides
                // whether to move it to tomorrow.
                jamaatAlarmCalendar.set(Calendar.HOUR_OF_DAY, ishaCal.get(Calendar.HOUR_OF_DAY));
                jamaatAlarmCalendar.set(Calendar.MINUTE, ishaCal.get(Calendar.MINUTE));
                jamaatAlarmCalendar.set(Calendar.SECOND, 0);

                Log.d("Calendar", "Computed ISHA-based trigger time: " + s.format(highestIshaTime));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Nothing is rethrown; the caller receives the calendar in whatever state it had
            // reached.
            Log.e("highestIshaTimeCalender", "Error in getJamaatTimeNoficationCalender " + ex.getMessage());
        }
        return jamaatAlarmCalendar;
    }

    public static String getLanguage() {
        // Falls back to the default_language resource when unset.
        return getFlutterPrefs(AppContext.getContext()).getString("PREF_LANGUAGE", AppContext.getContext().getString(R.string.default_language));
    }

    /**
     * Gets the last known location from the fused location client, falling back to the last saved location.
     * <p>
     * Saves the obtained location in auto mode; the resulting task holds null when no location is available.
     */
    public static Task<Location> getLastKnownLocationTask() {
        // Chains two continuations: the first swaps a failed or null fused fix for
        // getLastSavedLocation(), and the second saves whichever location it got when the mode is
        // LOCATION_AUTO_MODE, so a fallback taken from the stored or selected place is also
        // written back as LATITUDE/LONGITUDE then. A failed fix does not fail the returned task.
        return LocationServices.getFusedLocationProviderClient(AppContext.getContext()).getLastLocation().continueWithTask(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                return task; // If the primary task was successful and has a result, return it.
            } else {
                // The primary task failed or returned null. Now, try to get the last saved location.
                Location lastSavedLocation = getLastSavedLocation();
                // Tasks.forResult gives an already-completed task, so the next continuation runs
                // without waiting.
                return com.google.android.gms.tasks.Tasks.forResult(lastSavedLocation);
            }

        }).continueWithTask(task -> {
            // At this point, the 'task' contains either the fresh FLP fix or the result from getLastSavedLocation()

            Location finalLocation = task.getResult();

            if (finalLocation != null) {
                // We have a location (either fresh or saved)
                if (getLocationMode().equals("LOCATION_AUTO_MODE")) {
                    // Written as text, so later reads take the String branch of
                    // getLastSavedLocation.
                    saveLocation(finalLocation);
                }
                Log.d("Location", "[getLastLocation] Location obtained successfully: " +
                        finalLocation.getLatitude() + ", " + finalLocation.getLongitude());
                return task;
            }

            Log.w("Location", "[getLastLocation] No location available - returning null for graceful handling");
            // A null result rather than a failed task, so callers must check getResult() for null
            // instead of relying on failure listeners.
            return com.google.android.gms.tasks.Tasks.forResult(null);
        });
    }

    /**
     * Retrieves the last cached location from SharedPreferences, falling back to the selected location.
     */
    public static Location getLastSavedLocation() {
        // Coordinates may have been stored as text, as a long holding the double's bits, as a
        // double or as a float; both must share one type, otherwise they are treated as corrupt
        // and removed.
        SharedPreferences prefs = getFlutterPrefs(AppContext.getContext());
        try {
            Object latObj = prefs.getAll().get("LATITUDE");
            Object lonObj = prefs.getAll().get("LONGITUDE");
            if (latObj != null && lonObj != null) {
                double lat, lon;
                if (latObj instanceof String && lonObj instanceof String) {
                    lat = Double.parseDouble((String) latObj);
                    lon = Double.parseDouble((String) lonObj);
                } else if (latObj instanceof Long && lonObj instanceof Long) {
                    // The long is the raw IEEE 754 bit pattern of the double, decoded bit for bit
                    // rather than converted numerically.
                    lat = Double.longBitsToDouble((Long) latObj);
                    lon = Double.longBitsToDouble((Long) lonObj);
                } else if (latObj instanceof Double && lonObj instanceof Double) {
                    lat = (Double) latObj;
                    lon = (Double) lonObj;
                } else if (latObj instanceof Float && lonObj instanceof Float) {
                    lat = ((Float) latObj).doubleValue();
                    lon = ((Float) lonObj).doubleValue();
                } else {
                    // Log the actual types for debugging
                    Log.w("Location", "[WARNING] Unknown format for lat/lon - latObj: " + latObj.getClass().getSimpleName() + " = " + latObj + ", lonObj: " + lonObj.getClass().getSimpleName() + " = " + lonObj);

                    // If we have corrupted data (incompatible types), clear it from SharedPreferences
                    try {
                        // Removing both keys stops every later call from hitting the same
                        // mismatch; the next saveLocation writes them again as text.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("LATITUDE");
                        editor.remove("LONGITUDE");
                        editor.apply();
                        Log.w("Location", "[RECOVERY] Cleared corrupted location data from SharedPreferences");
                    } catch (Exception cleanupEx) {
                        Log.e("Location", "[ERROR] Failed to clear corrupted location data", cleanupEx);
                    }

                    // Fallback to selected location
                    return getSelectedLocation();
                }

                // Both coordinates zero is treated as no saved fix; a single zero coordinate is
                // accepted.
                if (lat == 0 && lon == 0) {
                    // Saved location exists but is zero - try selected location
                    Log.w("Location", "[WARNING] Saved location is 0,0 - trying SELECTED_*");
                    return getSelectedLocation();
                }

                Log.d("Location", "latitude in getLastSavedLocation native " + lat);
                Log.d("Location", "longitude in getLastSavedLocation native " + lon);
                // The provider string "fused" is only a label on the Location object.
                Location location = new Location("fused");
                location.setLatitude(lat);
                location.setLongitude(lon);
                return location;
            }

            // No saved LATITUDE/LONGITUDE - try selected location
            Log.w("Location", "[getLastSavedLocation] Missing LATITUDE/LONGITUDE; trying SELECTED_*");
            return getSelectedLocation();
        } catch (Exception e) {
            // Any failure, such as non-numeric text raising NumberFormatException, falls back to
            // the selected place, which may itself be null.
            Log.e("Location", "[ERROR] Exception in getLastSavedLocation: " + e.getMessage(), e);
            e.printStackTrace();
            // On any exception, try selected location
            return getSelectedLocation();
        }
    }

    /**
     * Each coordinate is taken from text when getString finds some, otherwise from a long bit
     * pattern with 0 as default; a cast or parse failure returns null.
     */
    public static Location getSelectedLocation() {
        SharedPreferences prefs = getFlutterPrefs(AppContext.getContext());
        String latStr = prefs.getString("SELECTED_LATITUDE", null);
        String lonStr = prefs.getString("SELECTED_LONGITUDE", null);
        double latitude, longitude;
        try {
            if (latStr != null) {
                latitude = Double.parseDouble(latStr);
            } else {
                latitude = Double.longBitsToDouble(prefs.getLong("SELECTED_LATITUDE", 0));
            }
            if (lonStr != null) {
                longitude = Double.parseDouble(lonStr);
            } else {
                longitude = Double.longBitsToDouble(prefs.getLong("SELECTED_LONGITUDE", 0));
            }
        } catch (ClassCastException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

        // Both coordinates zero means nothing is selected, so null is returned; callers such as
        // getHijriDate check for it.
        if (latitude != 0 || longitude != 0) {
            Location location = new Location("fused");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;
        }
        return null;
    }

    /**
     * Maps the ten prayer keys to their localized labels; any other key, such as SUNRISE or
     * JUMA_1, gives "", and a null name throws NullPointerException.
     */
    public static String getPrayerName(Context context, String prayerName) {
        if (prayerName.equals("SEHRI_END")) {
            return context.getString(R.string.sehri_end);
        } else if (prayerName.equals("FAJR")) {
            return context.getString(R.string.fajr);
        } else if (prayerName.equals("ISHRAAQ")) {
            return context.getString(R.string.ishraaq);
        } else if (prayerName.equals("CHAASHT")) {
            return context.getString(R.string.chaasht);
        } else if (prayerName.equals("ZAWAAL")) {
            return context.getString(R.string.zawaal);
        } else if (prayerName.equals("ZOHAR")) {
            return context.getString(R.string.zohar);
        } else if (prayerName.equals("ASR")) {
            return context.getString(R.string.asr);
        } else if (prayerName.equals("IFTAAR")) {
            return context.getString(R.string.iftaar);
        } else if (prayerName.equals("MAGHRIB")) {
            return context.getString(R.string.maghrib);
        } else if (prayerName.equals("ISHA")) {
            return context.getString(R.string.isha);
        } else {
            return "";
        }
    }

    /**
     * Requests the current location with priority 104, falling back to getLastKnownLocationTask().
     */
    public static Task<Location> requestCurrentLocation() {
        return requestCurrentLocationWithPriority(104);
    }

    /**
     * Requests the current location with the given priority; saves it in auto mode and falls back to
     * getLastKnownLocationTask() when the request fails or returns null.
     */
    public static Task<Location> requestCurrentLocationWithPriority(int priority) {
        // On success with a fix the original task is returned unchanged; otherwise
        // getLastKnownLocationTask runs, which itself falls back to the stored place, so the chain
        // tries a fresh fix, then the provider's last fix, then the preferences. The cancellation
        // token is null, so the request cannot be cancelled from here.
        return LocationServices.getFusedLocationProviderClient(AppContext.getContext()).getCurrentLocation(priority, null).continueWithTask(task -> {
            if (task.isSuccessful()) {
                Location currentLocation = task.getResult();
                if (currentLocation != null) {
                    if (getLocationMode().equals("LOCATION_AUTO_MODE")) {
                        saveLocation(currentLocation);
                    }
                    return task;
                }
            }

            // If getCurrentLocation fails or returns null, fall back to getLastKnownLocationTask
            return getLastKnownLocationTask();
        });
    }

    public static String getLocationMode() {
        // "" when unset, so the auto-mode checks are false until a mode has been stored.
        return getFlutterPrefs(AppContext.getContext()).getString("PREFERRED_LOCATION_MODE", "");
    }

    /**
     * Joins house number, suburb, neighbourhood, road, country, hamlet, city and state in that
     * order, skipping blanks and repeats: road "A", city "B" and state "B" give "A, B". A null
     * vicinity throws NullPointerException.
     */
    public static String formatAddress(Vicinity vicinity) {
        if (vicinity.getPlace() != null) {
            return Common.joinNonEmpty(", ", vicinity.getPlace().getHouseNumber(), vicinity.getPlace().getSuburb(), vicinity.getPlace().getNeighbourhood(), vicinity.getPlace().getRoad(), vicinity.getPlace().getCountry(), vicinity.getPlace().getHamlet(), vicinity.getPlace().getCity(), vicinity.getPlace().getState());

        }

        // "NA" when there is no Place, the same marker formatDetailedAddress returns.
        return "NA";
    }

    public static String getGoogleToken() {
        // "" when no token was saved, since getFlutterStringPref never returns null.
        return getStringPref(AppContext.getContext(), "PREF_GOOGLE_TOKEN");
    }

    /**
     * Retrieves and deserializes a Java object from Flutter SharedPreferences using JSON parsing
     */
    public static Object getObjectPref(String key, Type type) {
        // Reads through getFlutterStringPref, so a "flutter."-prefixed copy of the key wins over
        // the bare key.
        String jsonString = getFlutterStringPref(getFlutterPrefs(AppContext.getContext()), key);
        // Missing, empty and the literal "null", which Gson writes for a null object, all yield
        // null without parsing.
        if (jsonString != null && !jsonString.isEmpty() && !"null".equals(jsonString.trim())) {
            try {
                return AppContext.getGson().fromJson(jsonString, type);
            } catch (JsonSyntaxException e) {
                android.util.Log.w("Common", "getObjectFromFlutterPreference parse failed for key " + key + ": " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    public static int getIntPref(SharedPreferences prefs, String key, int defaultValue) {
        // A null preferences object, a null or missing key, a null value and unexpected types all
        // give defaultValue.
        try {
            if (prefs != null && key != null && prefs.contains(key)) {
                Object value = prefs.getAll().get(key);
                if (value == null) {
                    return defaultValue;
                }
                // Integer, Long and numeric String are accepted; a Float, Boolean or any other
                // type falls through to the default.
                if (value instanceof Integer) {
                    return (Integer) value;
                } else if (value instanceof Long) {
                    // intValue keeps only the low 32 bits, so a long beyond the int range wraps
                    // rather than saturating.
                    return ((Long) value).intValue();
                } else if (value instanceof String) {
                    try {
                        // "3" gives 3, while " 3" and "abc" give defaultValue, because parseInt
                        // does not trim.
                        return Integer.parseInt((String) value);
                    } catch (NumberFormatException ignored) { /* fall-through to default */ }
                }
            }
        } catch (Exception ignored) { /* fall-through to default */ }
        return defaultValue;
    }

    public static String formatDetailedAddress(Vicinity vicinity) {
        // The time table passes the saved vicinity, which is null until a place has been looked up.
        if (vicinity != null && vicinity.getPlace() != null) {
            // Builds up to three parts, each the first non-blank of its group: road, suburb,
            // neighbourhood, country or hamlet; then city or town; then state or county. Road
            // blank, suburb "A", city null, town "B" and state "C" give "A, B, C"; equal parts
            // collapse through joinNonEmpty, and all blank gives "".
            return Common.joinNonEmpty(", ",
                    firstNonEmpty(vicinity.getPlace().getRoad(),
                            vicinity.getPlace().getSuburb(),
                            vicinity.getPlace().getNeighbourhood(),
                            vicinity.getPlace().getCountry(),
                            vicinity.getPlace().getHamlet()),
                    firstNonEmpty(vicinity.getPlace().getCity(),
                            vicinity.getPlace().getTown()),
                    firstNonEmpty(vicinity.getPlace().getState(),
                            vicinity.getPlace().getCounty()));
        }
        return "NA";
    }

    /**
     * Retrieves a string preference from Flutter SharedPreferences
     */
    public static String getStringPref(Context context, String key) {
        // The context-taking form of getFlutterStringPref, on the Flutter file.
        return getFlutterStringPref(getFlutterPrefs(context), key);
    }

    public static String getFlutterStringPref(SharedPreferences prefs, String key) {
        // Looks for "flutter." + key first and then the bare key, so the result is never null and
        // "" means unset; a non-text value under either key makes getString throw
        // ClassCastException.
        String value = prefs.getString("flutter." + key, null);
        return value != null ? value : prefs.getString(key, "");
    }

    public static Location getTempLocation() {
        SharedPreferences prefs = getFlutterPrefs(AppContext.getContext());
        // Stored only as long bit patterns; 00 is simply the literal zero, so a missing key
        // decodes to 0.0, and a coordinate kept in another type makes getLong throw
        // ClassCastException.
        double latitude = Double.longBitsToDouble(prefs.getLong("SELECTED_TEMP_LATITUDE", 00));
        double longitude = Double.longBitsToDouble(prefs.getLong("SELECTED_TEMP_LONGITUDE", 00));

        Location location = null;

        // Both zero means no temporary place, and null is returned.
        if (latitude != 0 || longitude != 0) {
            location = new Location("fused");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }
        return location;
    }

    public static int getTimeFormat() {
        // Kept as text with "2" as default; callers treat 0 as the 24-hour clock and any other
        // value as 12-hour.
        return Integer.parseInt(getFlutterPrefs(AppContext.getContext()).getString("perf_time_format", String.valueOf(2)));
    }


    public static void createAdminNotificationChannel() {
        // Channels exist only from Android 8 (API 26); on older versions nothing is registered and
        // each notification carries its own settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(AppContext.getContext().NOTIFICATION_SERVICE);
            String name = "Admin";
            String desc = "Admin action items";
            // Low importance with secret lockscreen visibility keeps admin items quiet and off the
            // lock screen.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ADMIN", name, importance);
            channel.setDescription(desc);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{250, 1000, 400, 1000});
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setGroup("NOTIFICATION_GROUP_ADMIN");

            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("NOTIFICATION_GROUP_ADMIN", "Payer Times Admin");

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.

            notificationManager.createNotificationChannelGroup(notificationChannelGroup);

            // Created after its group, which the channel names through setGroup.
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Registers one group and, except on a TV, five channels in it; a leanback device gets only
     * the data update channel.
     */
    public static void createPrayerNotificationChannels() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(AppContext.getContext().NOTIFICATION_SERVICE);

            // All five channels below join this group.
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("NOTIFICATION_GROUP_PRAYER_TIME", "Payer Times");

            String name = "Prayer Time Reminder";
            String desc = "Notification for upcoming prayer time";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_PRAYER_TIMES", name, importance);
            channel.setDescription(desc);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{250, 1000, 400, 1000});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setGroup("NOTIFICATION_GROUP_PRAYER_TIME");

            String jamaatChangeNotificationName = "Jamaat Time Changed Reminder";
            String jamaatchangeNotificationDesc = "Notifications when Jamaat times changes for your selected mosques";
            int jamaatchangeNotificationImportance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel jamaatDetailsChannel = new NotificationChannel("NOTIFICATION_CHANNEL_JAMAAT_TIMES", jamaatChangeNotificationName, jamaatchangeNotificationImportance);
            jamaatDetailsChannel.setDescription(jamaatchangeNotificationDesc);
            jamaatDetailsChannel.enableLights(true);
            jamaatDetailsChannel.enableVibration(true);
            jamaatDetailsChannel.setVibrationPattern(new long[]{250, 1000, 400, 1000});
            jamaatDetailsChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            jamaatDetailsChannel.setGroup("NOTIFICATION_GROUP_PRAYER_TIME");

            String hadeesName = "Hadees Notifications";
            String hadeesDesc = "Hadees notifications messages with every prayer";
            int hadeesImportance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel hadeesChannel = new NotificationChannel("NOTIFICATION_CHANNEL_HADEES", hadeesName, hadeesImportance);
            hadeesChannel.setDescription(hadeesDesc);
            hadeesChannel.enableLights(true);
            hadeesChannel.enableVibration(true);
            hadeesChannel.setVibrationPattern(new long[]{250, 1000, 400, 1000});
            hadeesChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            hadeesChannel.setGroup("NOTIFICATION_GROUP_PRAYER_TIME");

            String prayerTimesUpdateName = "Widget Updated";
            String prayerTimesUpdateDesc = "Widget updated messages with every prayer";
            int prayerTimesUpdateImportance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel prayerTimesUpdateChannel = new NotificationChannel("NOTIFICATION_CHANNEL_PRAYER_TIMES_WIDGET", prayerTimesUpdateName, prayerTimesUpdateImportance);
            prayerTimesUpdateChannel.setDescription(prayerTimesUpdateDesc);
            prayerTimesUpdateChannel.enableLights(false);
            prayerTimesUpdateChannel.enableVibration(false);
            prayerTimesUpdateChannel.setVibrationPattern(new long[]{250, 1000, 400, 1000});
            prayerTimesUpdateChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            prayerTimesUpdateChannel.setGroup("NOTIFICATION_GROUP_PRAYER_TIME");

            String dbUpdation = "Data Update";
            String dbUpdatedDesc = "Prayer Times Data Update";
            int dbUpdateImportance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel dbChannel = new NotificationChannel("NOTIFICATION_CHANNEL_DB_UPDATE", dbUpdation, dbUpdateImportance);
            dbChannel.setDescription(dbUpdatedDesc);
            dbChannel.enableLights(false);
            dbChannel.enableVibration(false);
            dbChannel.setVibrationPattern(new long[]{250, 1000, 400, 1000});
            dbChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            dbChannel.setGroup("NOTIFICATION_GROUP_PRAYER_TIME");

            // The group is created first, so the channels registered below can refer to it.
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            PackageManager pm = AppContext.getContext().getPackageManager();
            // FEATURE_LEANBACK marks a TV; there only dbChannel is created.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                notificationManager.createNotificationChannels(Arrays.asList(channel, jamaatDetailsChannel, hadeesChannel, prayerTimesUpdateChannel, dbChannel));
            } else {
                notificationManager.createNotificationChannels(Arrays.asList(dbChannel));
            }
        }
    }

    public static boolean isRtlLanguage() {
        // Uppercased first, so "ar" and "ur" match as well; every other language counts as
        // left-to-right.
        String lang = getFlutterPrefs(AppContext.getContext()).getString("PREF_LANGUAGE", AppContext.getContext().getString(R.string.default_language)).toUpperCase();
        return (lang.equals("AR") || lang.equals("UR"));
    }

    public static String joinNonEmpty(String delimiter, String... input) {
        // Drops null and blank parts, keeps the first of exact repeats and joins the rest in
        // order: (", ", "A", " ", null, "A", "B") gives "A, B". The repeat check is
        // case-sensitive, so "a" and "A" both stay.
        return Arrays.stream(input).filter(s -> s != null && !s.trim().isEmpty()).distinct().collect(Collectors.joining(delimiter));
    }

    public static MosqueSearchRequest getPrayerFilter() {
        // Built from the stored FILTER_SECT and FILTER_FIQH id lists; a missing or malformed list
        // becomes an empty list, never null, and the women's space flag defaults to false.
        MosqueSearchRequest request = new MosqueSearchRequest();
        Type listOfLongsType = TypeToken.getParameterized(List.class, Long.class).getType();
        List<Long> sects = (List<Long>) getObjectPref("FILTER_SECT", listOfLongsType);
        List<Long> fiqhs = (List<Long>) getObjectPref("FILTER_FIQH", listOfLongsType);
        request.setSects(sects == null ? Collections.emptyList() : sects);
        request.setFiqhs(fiqhs == null ? Collections.emptyList() : fiqhs);
        request.setWomenPrayerSpaceAvailable(isSpaceAvailableForWomen());
        return request;
    }

    public static void deleteAdminNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(AppContext.getContext().NOTIFICATION_SERVICE);

            // Removes the channel that createAdminNotificationChannel registers; Android 8 and
            // later only.
            notificationManager.deleteNotificationChannel("NOTIFICATION_CHANNEL_ADMIN");
        }
    }

    public static String getAdjustedPrayerTime(String prayerName, ArrayList<PrayerTime> prayerTimes, String adjustmentValue) {
        // An adjustmentValue that is not all digits, such as "19:45" or "-5", is returned as
        // written; digits are minutes applied to a calculated entry of prayerTimes after rounding
        // it to the configured interval. An empty value passes the digit test and then makes
        // parseInt throw, which is why the time picker passes "0" for none.
        if (!TextUtils.isDigitsOnly(adjustmentValue)) {//indicates its a time not minute offset
            return adjustmentValue;
        }
        // Fajr counts back from entry 2 rounded down: with a 5-minute interval, "05:23" and "10"
        // give "05:20" minus 10, that is "05:10".
        if (prayerName.equals("FAJR")) {
            return addMinutesToTime(floorTimeToConfiguredInterval(prayerTimes.get(2).getTime()), -Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("ZOHAR")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(6).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("ASR")) {
            // Asr counts back from entry 10 rounded down.
            return addMinutesToTime(floorTimeToConfiguredInterval(prayerTimes.get(10).getTime()), -Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("MAGHRIB")) {
            // Maghrib adds the minutes to entry 10 as calculated, without rounding: "18:12" and
            // "3" give "18:15".
            return addMinutesToTime(prayerTimes.get(10).getTime(), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("ISHA")) {
            // Isha, like each Taraweeh below, adds the minutes to entry 11 rounded up.
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(11).getTime()), Integer.parseInt(adjustmentValue));

        } else if (prayerName.equals("JUMA_1")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(6).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("JUMA_2")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(6).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("JUMA_3")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(6).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("JUMA_4")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(6).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("TARAWEEH_1")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(11).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("TARAWEEH_2")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(11).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("TARAWEEH_3")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(11).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("EID_1")) {
            // Each Eid adds the minutes to entry 3 rounded up.
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(3).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("EID_2")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(3).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("EID_3")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(3).getTime()), Integer.parseInt(adjustmentValue));
        } else if (prayerName.equals("EID_4")) {
            return addMinutesToTime(ceilTimeToConfiguredInterval(prayerTimes.get(3).getTime()), Integer.parseInt(adjustmentValue));
        }
        // Any other prayer name yields "", which no "HH:mm" parser accepts.
        return "";
    }

    public static void saveLocation(Location location) {
        // Stored as text through apply, so readers in this process see the values at once while
        // the write reaches disk in the background.
        SharedPreferences.Editor editor = getFlutterPrefs(AppContext.getContext()).edit();
        editor.putString("LATITUDE", String.valueOf(location.getLatitude()));
        editor.putString("LONGITUDE", String.valueOf(location.getLongitude()));
        editor.apply();
    }

    public static void saveGoogleToken(Context context, String namespace) {

        // A null context or an empty token is ignored, leaving any earlier token in place.
        if (context != null && namespace != null && !namespace.isEmpty())
            getFlutterPrefs(context).edit().putString("PREF_GOOGLE_TOKEN", namespace).apply();
    }

    /**
     * Stores the language preference in Flutter SharedPreferences
     */
    public static void saveLanguage(String language) {
        // commit writes synchronously and blocks until the file is written, unlike the apply calls
        // elsewhere.
        getFlutterPrefs(AppContext.getContext()).edit().putString("PREF_LANGUAGE", language).commit();
    }

    /**
     * Stores a Java object as JSON string in Flutter SharedPreferences for persistent app data
     */
    public static void saveObjectPref(String key, Object value) {
        SharedPreferences prefs = getFlutterPrefs(AppContext.getContext());
        // Written under the bare key; because getObjectPref checks the "flutter."-prefixed key
        // first, a value already under that key is what reads return. A null value is stored as
        // "null", which getObjectPref reads back as null.
        String toJson = AppContext.getGson().toJson(value);
        prefs.edit().putString(key, toJson).apply();
    }

    /**
     * Shows an Android notification on the given channel with title, message, sound and pending intent
     */
    public static void showNotification(int id, String channelId, String titleOfNotification, SpannableStringBuilder messageOfNotification, PendingIntent pendingIntent) {
        // The message serves as both the collapsed text and the expanded BigTextStyle text;
        // posting with an id already showing replaces that notification. From Android 8 the
        // channel's settings decide sound, lights and vibration, and the builder's values below
        // take effect on older versions.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(messageOfNotification);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppContext.getContext(), channelId);
        mBuilder.setContentTitle(titleOfNotification);
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setContentText(messageOfNotification);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.smallIcon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.largeIcon));
        // A fully opaque ARGB value used as the notification's accent colour.
        mBuilder.setColor(0xFF98A632);
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        long vibrationPattern[] = {250, 1000, 400, 1000};
        mBuilder.setVibrate(vibrationPattern);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Notification note = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, note);
    }

    public static String addMinutesToTime(String time, int minutes) {
        // CalendarUtils.parseCalendar reads the time, which is shifted and rebuilt as two-digit
        // 24-hour "HH:mm" from the calendar's hour and minute.
        Calendar calendar = CalendarUtils.parseCalendar(time);
        // Calendar carries the change over into hour and day, so the result wraps at midnight:
        // "23:50" plus 20 gives "00:10", and "00:05" minus 10 gives "23:55".
        calendar.add(Calendar.MINUTE, minutes);
        return twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigitFormat.format(calendar.get(Calendar.MINUTE));
    }

    /**
     * Shows an Android notification with id 0 with title, message, sound and pending intent
     */
    public static void showDefaultNotification(String channelId, String titleOfNotification, SpannableStringBuilder messageOfNotification, PendingIntent pendingIntent) {
        // Id 0 is shared, so each default notification replaces the previous one still showing.
        Common.showNotification(0, channelId, titleOfNotification, messageOfNotification, pendingIntent);
    }

    /**
     * Calculates today's prayer time at index 10 with minute offset adjustment and returns formatted time string
     */
    public static String getFormattedPrayerTime(double latitude, double longitude, int minutes) {
        // Takes entry 10 of today's times at the coordinates and shifts it by minutes; "-----"
        // gives "N/A".
        ArrayList<PrayerTime> prayerTimesWithOffset = PrayerCalculator.getPrayerTimes(latitude, longitude);
        String currentPrayerTime = prayerTimesWithOffset.get(10).getFormattedTime();
        if (currentPrayerTime.equals("-----")) {
            return "N/A";
        }
        int hour = Integer.parseInt(currentPrayerTime.split(":")[0]);
        int minute = Integer.parseInt(currentPrayerTime.split(":")[1].trim());
        Calendar prayerTimeCalendar = Calendar.getInstance(Locale.US);
        // With the 12-hour setting the hour goes into Calendar.HOUR, which keeps the calendar's
        // current AM/PM half; with 0 it goes into HOUR_OF_DAY.
        prayerTimeCalendar.set(Common.getTimeFormat() == 0 ? Calendar.HOUR_OF_DAY : Calendar.HOUR, hour);
        prayerTimeCalendar.set(Calendar.MINUTE, minute);
        prayerTimeCalendar.add(Calendar.MINUTE, minutes);
        // With the 24-hour setting "18:12" and 5 give "18:17"; with the 12-hour setting the same
        // time formats as "06:17".
        return Common.getTimeFormat() == 0 ? Common.get24HourFormat().format(prayerTimeCalendar.getTimeInMillis()) : Common.get12HourTimeFormat().format(prayerTimeCalendar.getTimeInMillis());
    }

    /**
     * Schedules exact alarm using AlarmManager with Android version compatibility for Android 12+ exact alarm permissions
     */
    public static void scheduleExactAlarm(int requestCode, long timeInMiliseconds, PendingIntent pendingIntent) {

        // requestCode is handed to AlarmManager as the alarm type; the only call here passes 0,
        // AlarmManager.RTC_WAKEUP, so timeInMiliseconds is wall-clock milliseconds and the alarm
        // wakes the device.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) { // Android 12+
            // From Android 12, exact alarms need the user's permission; without it
            // setAndAllowWhileIdle is used, whose delivery time the system may defer.
            if (getAlarmManager().canScheduleExactAlarms()) {
                getAlarmManager().setExactAndAllowWhileIdle(requestCode, timeInMiliseconds, pendingIntent);
            } else {
                getAlarmManager().setAndAllowWhileIdle(requestCode, timeInMiliseconds, pendingIntent); // fallback
            }
        } else {
            getAlarmManager().setExactAndAllowWhileIdle(requestCode, timeInMiliseconds, pendingIntent);
        }
    }


    /**
     * Rounds time up to user's preferred interval (5 or 1 min) based on settings
     */
    public static String ceilTimeToConfiguredInterval(String inputTime) {
        // Defaults to 5-minute rounding when the switch was never set; switched off, the interval
        // is 1, which leaves times unchanged.
        int interval = AppContext.getBoolean("pref_ceil_floor_switch", true) ? 5 : 1;
        return ceilTimeToInterval(inputTime, interval);
    }

    public static void scheduleJamaatAlarm(Context context, boolean setForNextDayIfFajrPassed) {

        // Nothing is scheduled on a TV or when no Firebase user is signed in.
        PackageManager pm = AppContext.getContext().getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) && FirebaseAuth.getInstance().getCurrentUser() != null) {

            // Today at the latest Isha jamaat of the favourites, 21:00 without one, or the current
            // moment if reading them failed.
            Calendar jamaatTriggerCalendar = getJamaatNotificationCalendar();
            Calendar tempCalendar = Calendar.getInstance(Locale.US);

            // Handle next-day scheduling logic
            if (setForNextDayIfFajrPassed && tempCalendar.after(jamaatTriggerCalendar)) {
                // The past check uses the Isha time before the 15 minutes are added: with Isha at
                // 20:30 and the time now 21:00, the flag moves the alarm to 20:45 tomorrow.
                jamaatTriggerCalendar.add(Calendar.DATE, 1);
            } else if (tempCalendar.after(jamaatTriggerCalendar)) {
                // Without the flag a passed time schedules nothing, even at 20:40 when 20:45 is
                // still ahead.
                return;
            }

            // The alarm fires 15 minutes after the latest Isha jamaat.
            jamaatTriggerCalendar.add(Calendar.MINUTE, 15);

            // Create alarm intent
            Intent alarmIntent = new Intent(AppContext.getContext(), JamaatTimeChangeNotificationReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on every call,
            // so AlarmManager replaces the previous jamaat alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            android.util.Log.d("JamaatTimeChange","Scheduling alarm for " + get24HourFormat().format(jamaatTriggerCalendar.getTime()) + " (" + jamaatTriggerCalendar.getTimeInMillis() + ")");
            scheduleExactAlarm(0, jamaatTriggerCalendar.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * Rounds time up to nearest interval boundary (e.g., 5:23 becomes 5:25 with 5-min interval)
     */
    public static String ceilTimeToInterval(String time, int intervalMinutes) {
        // "-----" passes through, so a missing calculated time stays missing.
        if (time.equals("-----")) {
            return "-----";
        }
        // Minutes are parsed from the text after the colon; an intervalMinutes of 0 makes the
        // remainder throw ArithmeticException.
        int minutes = Integer.parseInt(time.split(":")[1]);
        int remainder = minutes % intervalMinutes;
        if (remainder == 0) {
            return time;
        }
        // Drops to the lower boundary and adds one interval through addMinutesToTime so the hour
        // rolls over: "05:58" gives "05:55" plus 5, that is "06:00", and "23:58" gives "00:00".
        String baseTime = time.split(":")[0] + ":" + twoDigitFormat.format(minutes - remainder);
        return addMinutesToTime(baseTime, intervalMinutes);
    }

    /**
     * Returns true for the auxiliary time keys (sehri end, sunrise, sunset, night portions and similar).
     */
    public static boolean isSpecialTimeKey(String id) {
        // Exact, case-sensitive matches against ten keys; anything else, FAJR for one, is false,
        // and a null id throws NullPointerException.
        return id.equals("SEHRI_END") || id.equals("SUNRISE") || id.equals("ISHRAAQ") || id.equals("CHAASHT") || id.equals("ZAWAAL") || id.equals("SUNSET") || id.equals("IFTAAR") || id.equals("MID_NIGHT") || id.equals("TWO_THIRDS_NIGHT") || id.equals("FIVE_SIXTHS_NIGHT");
    }

    /**
     * Builds a Vicinity holding the place details of the geocode result; coordinates are set only for a valid result
     */
    public static Vicinity buildPrayerData(double latitude, double longitude, GeocodeResult geocodeResult) {
        // Place and Vicinity are always created; a result lacking the OSM id, OSM type, address or
        // country code leaves the Place empty and the Vicinity without coordinates.
        Place currentLocationPrayerDto = new Place();
        Vicinity currentLocationCandidate = new Vicinity();
        // An unusable geocode result still yields a Vicinity with an empty Place, but without
        // coordinates. Callers can tell the two cases apart by the unset latitude and longitude.
        if (geocodeResult == null || geocodeResult.getOsmId() == null || geocodeResult.getOsmType() == null || geocodeResult.getAddress() == null || geocodeResult.getAddress().getCountryCode() == null) {
            //invalid current location candidate
            //doesn't contain current location
        } else {
            currentLocationPrayerDto.setOsmType(geocodeResult.getOsmType());
            currentLocationPrayerDto.setOsmId(geocodeResult.getOsmId());
            currentLocationPrayerDto.setCategory(geocodeResult.getCategory());
            currentLocationPrayerDto.setType(geocodeResult.getType());
            currentLocationPrayerDto.setDisplayName(geocodeResult.getDisplayName());
            currentLocationPrayerDto.setRoad(geocodeResult.getAddress().getRoad());
            currentLocationPrayerDto.setState(geocodeResult.getAddress().getState());
            currentLocationPrayerDto.setCounty(geocodeResult.getAddress().getCounty());
            currentLocationPrayerDto.setCityDistrict(geocodeResult.getAddress().getCityDistrict());
            currentLocationPrayerDto.setPostcode(geocodeResult.getAddress().getPostcode());
            currentLocationPrayerDto.setDistrict(geocodeResult.getAddress().getDistrict());
            currentLocationPrayerDto.setCity(geocodeResult.getAddress().getCity());
            currentLocationPrayerDto.setHouseNumber(geocodeResult.getAddress().getHouseNumber());
            currentLocationPrayerDto.setVillage(geocodeResult.getAddress().getVillage());
            currentLocationPrayerDto.setSuburb(geocodeResult.getAddress().getSuburb());
            currentLocationPrayerDto.setHamlet(geocodeResult.getAddress().getHamlet());
            currentLocationPrayerDto.setNeighbourhood(geocodeResult.getAddress().getNeighbourhood());
            currentLocationPrayerDto.setCountry(geocodeResult.getAddress().getCountry());
            // Country codes are stored in upper case, so "in" becomes "IN", the same form as the
            // "IN" default passed to CountryCalculationMethods.
            currentLocationPrayerDto.setCountryCode(geocodeResult.getAddress().getCountryCode().toUpperCase());
            currentLocationPrayerDto.setTown(geocodeResult.getAddress().getTown());
            // The result's own coordinates arrive as text and are parsed here; non-numeric text
            // throws NumberFormatException.
            currentLocationPrayerDto.setLat(Double.valueOf(geocodeResult.getLat()));
            currentLocationPrayerDto.setLon(Double.valueOf(geocodeResult.getLon()));


            // The Vicinity keeps the coordinates that were looked up, not the geocoded ones stored
            // in the Place.
            currentLocationCandidate.setLat(latitude);
            currentLocationCandidate.setLon(longitude);
        }
        currentLocationCandidate.setPlace(currentLocationPrayerDto);

        return currentLocationCandidate;
    }

    /**
     * True when the prayer (FAJR ... ISHA) is in the user's skip list, a JSON list of names kept
     * under PREF_SKIPPED_PRAYERS in the Flutter preferences.
     */
    public static boolean isPrayerSkipped(String prayerName) {
        // The list is read and parsed on every call; matching is exact and case-sensitive, and a
        // missing or malformed list means nothing is skipped.
        List<String> skipped = (List<String>) getObjectPref("PREF_SKIPPED_PRAYERS", TypeToken.getParameterized(List.class, String.class).getType());
        return skipped != null && skipped.contains(prayerName);
    }

    public static boolean isSpaceAvailableForWomen() {
        // False until the user has turned the option on.
        return getFlutterPrefs(AppContext.getContext()).getBoolean("pref_space_available_for_women", false);
    }

    public static String convertTo12Hour(String time) {
        // Converts only with the 12-hour setting; empty text and the 24-hour setting return the
        // input unchanged. "18:05" gives "06:05", without a marker.
        if (!TextUtils.isEmpty(time) && getTimeFormat() != 0) {
            try {
                SimpleDateFormat fmt24 = get24HourFormat();
                SimpleDateFormat fmt12 = get12HourTimeFormat();
                Date date = fmt24.parse(time);
                time = fmt12.format(date);
            } catch (ParseException e) {
                // Unparseable text becomes "--:--", except "N/A", which is kept so a missing time
                // still reads as such.
                time = time.equals("N/A") ? "N/A" : "--:--";
            }
        }
        return time;
    }

    public static void enqueuePrayerAlarmWork(Context context, int max) {
        // The worker starts after max seconds.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AlarmNotificationWorker.class).setInitialDelay(max, TimeUnit.SECONDS).build();

        // With KEEP under the unique name, a request made while earlier work is still enqueued or
        // running is dropped, so repeated calls do not stack.
        WorkManager.getInstance(context).enqueueUniqueWork("PrayerAlarmScheduler", ExistingWorkPolicy.KEEP, request);
    }

    // Truncate string and append ellipsis
    public static String truncateWithEllipsis(String text) {
        // Null or empty text throws IllegalArgumentException.
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Input String must not be empty");
        } else {
            // Text at least maxTitleLength long is cut so the result, ellipsis included, is
            // exactly maxTitleLength characters; with a length of 10, a 12-character title keeps 7
            // characters plus "...". Text of exactly that length is cut as well.
            return (text.length() >= AppContext.getContext().getResources().getInteger(R.integer.maxTitleLength)) ? text.substring(0, AppContext.getContext().getResources().getInteger(R.integer.maxTitleLength) - "...".length()) + "..." : text;
        }
    }

    public static Bitmap drawableToTintedBitmap(Context context, int drawableResId, int tintColor) {
        // mutate gives this drawable its own state, so the tint does not change other users of the
        // same resource; a missing resource makes getDrawable return null and this line throw.
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId).mutate();

        // Set the tint color
        drawable.setTint(tintColor);

        // Convert drawable to bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap takes the drawable's intrinsic size, which must be positive for createBitmap,
        // and the drawable is drawn to fill it.
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Rounds time down to nearest interval boundary (e.g., 5:23 becomes 5:20 with 5-min interval)
     */
    public static String floorTimeToInterval(String time, int intervalMinutes) {
        // "-----" passes through unchanged.
        if (time.equals("-----")) {
            return "-----";
        }
        int minutes = Integer.parseInt(time.split(":")[1]);
        int remainder = minutes % intervalMinutes;
        if (remainder == 0) {
            return time; // already aligned
        }
        // The hour text stays as given and only the minutes drop to the boundary: "05:23" with 5
        // gives "05:20", so no hour rollover can occur.
        return time.split(":")[0] + ":" + twoDigitFormat.format(minutes - remainder);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are migrated before anything else in onCreate reads them.
        PreferenceMigrator.migrate(this);
        // Caches a typeface for English from ArabicFontManager.getFontF().
        ArabicFontManager.cacheTypeface(Language.LANGUAGE_ENGLISH, ArabicFontManager.getFontF());
        // Channels are registered at start-up, so notifications posted later on Android 8 and
        // above find them.
        createPrayerNotificationChannels();

        // Replaced on each onCreate with a one-element list.
        appModules = Arrays.asList(
                new AppModules.Module.Builder()
                        .build());
    }

    public static String defaultIfBlank(String input, String defaultString) {
        // Null, empty and the text "null" give the default; whitespace-only input such as " " is
        // returned as is.
        return (TextUtils.isEmpty(input) || input.equals(null) || input.equals("null")) ? defaultString : input;
    }

    /**
     * Rounds time down to user's preferred interval (5 or 1 min) based on settings
     */
    public static String floorTimeToConfiguredInterval(String inputTime) {
        int interval = AppContext.getBoolean("pref_ceil_floor_switch", true) ? 5 : 1;
        // Reads the same switch as ceilTimeToConfiguredInterval, so both directions round to the
        // same interval.
        return floorTimeToInterval(inputTime, interval);
    }

    // ---------------------------------------------------------------- the native phone screens

    /** The text that the home screen sets for sharing. */
    public static String shareText;

    public static void setShareText(String text) {
        shareText = text;
    }

    /** The method that the automatic choice resolves to: the saved country's, else Karachi. */
    public static int getAutoCalcMethod() {
        // Gives the number resolveCalculationMethod returns for the automatic setting "0",
        // whatever the user chose.
        Country country = getSavedCountry();
        return country != null
                ? CalculationMethod.fromNumber(country.getCalculationMethodNumber()).getNumber()
                : CalculationMethod.KARACHI.getNumber();
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // True only for PERMISSION_GRANTED; denied and unknown permissions both give false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the screens look up the name of the place they show times for. */
    public static boolean isVicinityEnabled() {
        // A build resource, so it is fixed per build rather than set by the user.
        return AppContext.getContext().getResources().getBoolean(R.bool.vicinity_enabled);
    }

    /** Arms the prayer alarms and the jamaat-change alarm again, as the app's start does. */
    public static void refreshSchedules() {
        // The worker starts after 30 seconds, and since the flag is false the jamaat alarm is set
        // only when today's trigger has not passed.
        enqueuePrayerAlarmWork(AppContext.getContext(), 30);
        scheduleJamaatAlarm(AppContext.getContext(), false);
    }

    /**
     * The native screens keep the calculation method, the Asr juristic method and the Islamic date
     * adjustment in the default preferences; the calculations read them here.
     */
    public static void applyPrayerSettings() {
        // Copies the three keys from the default preferences into the Flutter file, where
        // getCalculationMethod, getAsrJuristicMethod and getHijriDate read them; a key absent from
        // the defaults leaves the Flutter value untouched.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        SharedPreferences.Editor editor = getFlutterPrefs(AppContext.getContext()).edit();
        for (String key : new String[]{"perfcalc_method", "perf_asr_juristic_calc_methods", "pref_islamic_date_adjustment"}) {
            if (settings.contains(key)) {
                // PreferenceMigrator.putMigratedValue decides how each value is written, and the
                // copies are applied together once the loop ends.
                PreferenceMigrator.putMigratedValue(editor, key, settings.getAll().get(key));
            }
        }
        editor.apply();
    }

    /** The name of the place at the location (Nominatim through the app's geocoding service), or null. */
    public static String getAddress(Location location) {
        // Runs the request synchronously with execute(), so it must be called off the main thread.
        // A failed reply or an IOException gives null, an unusable geocode result gives "" (an
        // empty Place formats to nothing), and other exceptions, such as a Gson parse error, reach
        // the caller.
        try {
            retrofit2.Response<com.google.gson.JsonObject> response = NominatimService.getInstance()
                    .reverseGeocode(location.getLatitude(), location.getLongitude(), "jsonv2", "en").execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            GeocodeResult result = AppContext.getGson().fromJson(response.body(), GeocodeResult.class);
            // Coordinates go in as given, and formatDetailedAddress reduces the place to at most
            // three parts.
            return formatDetailedAddress(buildPrayerData(location.getLatitude(), location.getLongitude(), result));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static void setLoggedIn(boolean loggedIn) {
        // Through apply, so the flag is visible in this process at once and written in the
        // background.
        getFlutterPrefs(AppContext.getContext()).edit().putBoolean("IS_LOGGED_IN", loggedIn).apply();
    }

    /** Forgets the signed-in user's favourite mosques (and with them the jamaat-change alarm's times). */
    public static void clearUserData() {
        // Without SELECTED_MOSQUES, getJamaatNotificationCalendar falls back to 21:00.
        getFlutterPrefs(AppContext.getContext()).edit().remove("SELECTED_MOSQUES").apply();
    }

    /**
     * Fetches the signed-in user's favourite mosques into SELECTED_MOSQUES, which the jamaat-change
     * alarm reads, then arms that alarm; nothing without a signed-in user.
     */
    public static void syncFavourites(Context context, boolean setForNextDayIfFajrPassed) {
        Task<com.google.firebase.auth.GetTokenResult> token = ApiClientFactory.getIdToken();
        // getIdToken gives null without a signed-in account, and then nothing happens.
        if (token == null) {
            return;
        }
        // The request runs only once the token arrives; a failed token task sends nothing and the
        // stored favourites stay as they were.
        token.addOnSuccessListener(result -> AndroidNetworking.get(context.getString(R.string.api_url)
                        + context.getString(R.string.end_point_api_get_mosque_list))
                .addHeaders("x-client-token", getAppName())
                .addHeaders("x-firebase-messaging-token", getGoogleToken())
                .addHeaders("x-firebase-auth-token", result.getToken())
                .build()
                .getAsObject(com.belteza.networks.models.Response.class, new ParsedRequestListener<com.belteza.networks.models.Response>() {
                    @Override
                    public void onResponse(com.belteza.networks.models.Response response) {
                        // Only a successful reply carrying mosqueList replaces SELECTED_MOSQUES,
                        // stored as the list's JSON text, which getJamaatNotificationCalendar
                        // reads as a list of Mosque; the alarm is then armed again from the new
                        // list.
                        if (response.isSuccessful() && response.getResult() != null && response.getResult().has("mosqueList")) {
                            getFlutterPrefs(context).edit().putString("SELECTED_MOSQUES", response.getResult().get("mosqueList").toString()).apply();
                            scheduleJamaatAlarm(context, setForNextDayIfFajrPassed);
                        }
                    }

                    // Errors are dropped: the stored list and any armed alarm stay unchanged.
                    @Override
                    public void onError(ANError anError) {
                    }
                }));
    }

    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Reflects the device's location setting, not whether this app holds a location
        // permission.
        return locationManager.isLocationEnabled();
    }

    /** A message for the user; long stays on screen longer. */
    public static void showMessage(Activity activity, String message, boolean longMessage) {
        Toast.makeText(activity, message, longMessage ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Opens the sign-in screen (Google or email); the screen hears the result under requestCode. */
    public static void startSignIn(Activity activity, int requestCode) {
        // Offers Google and email sign-in; the result arrives in the activity's onActivityResult
        // under requestCode.
        Intent signIn = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build(), new AuthUI.IdpConfig.EmailBuilder().build()))
                .build();
        activity.startActivityForResult(signIn, requestCode);
    }

    public static void showJamaatTimePicker(Activity activity, double latitude, double longitude, String prayerName, TextView view) {
        // The same picker without saving to a preference.
        showJamaatTimePicker(activity, latitude, longitude, prayerName, view, null);
    }

    /**
     * Picks the jamaat time of the named prayer (FAJR ... EID_4) for a row. The picker starts at the
     * row's time (its tag), an offset being resolved against the prayer's time at the place. The time
     * chosen, "HH:mm", becomes the row's tag and, in the settings' format, its text; with a preference
     * key it is also saved there in the default preferences.
     */
    public static void showJamaatTimePicker(Activity activity, double latitude, double longitude, String prayerName, TextView view,
                                            String preferenceKey) {
        // A tag that is not a String counts as empty, and empty becomes "0", so the picker then
        // starts at the prayer's calculated time rounded to the interval.
        String current = view.getTag() instanceof String ? (String) view.getTag() : "";
        // For ISHA a tag of "10" starts the picker at entry 11 rounded up plus 10 minutes, while a
        // tag of "19:45" starts it at 19:45.
        current = getAdjustedPrayerTime(prayerName, PrayerCalculator.getPrayerTimes(latitude, longitude), TextUtils.isEmpty(current) ? "0" : current);
        Calendar start = Calendar.getInstance(Locale.US);
        try {
            // Only hour and minute of the parsed time are read below, so the fixed date it carries
            // does not matter; an unknown prayer name gives "" and the picker starts at the
            // current time.
            start.setTime(get24HourFormat().parse(current));
        } catch (ParseException ignored) {
            // Not a time: the picker starts at the time of day now.
        }
        new TimePickerDialog(activity, (picker, hour, minute) -> {
            // The choice is stored as zero-padded 24-hour text whichever clock the dialog showed.
            String time = String.format(Locale.US, "%02d:%02d", hour, minute);
            view.setTag(time);
            view.setText(convertTo12Hour(time));
            if (preferenceKey != null) {
                // commit writes synchronously, so the value is on disk before the callback
                // returns.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(preferenceKey, time).commit();
            }
        }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), getTimeFormat() == 0).show();
    }

    // ---------------------------------------------------------------- TV settings and boards

    /** The signed-in account's Firebase ID token for the backend, or null with no account (a TV has none). */
    public static String getAuthToken() {
        Task<GetTokenResult> task = ApiClientFactory.getIdToken();
        // Gives a token only when the task has already completed successfully; a task still
        // running is not successful, so the result is null then too.
        return task != null && task.isSuccessful() ? task.getResult().getToken() : null;
    }

    /**
     * Saves the country of the TV's place (the picked city's or the synced mosque's), which the
     * automatic calculation method follows.
     */
    public static void setCountryIso(String countryIso) {
        // The Country holds only the code and the method number CountryCalculationMethods gives
        // for it; getSavedCountry returns it, and with the method setting on automatic it decides
        // the method.
        Country country = new Country();
        country.setCountryCode(countryIso);
        country.setCalculationMethodNumber(CountryCalculationMethods.getMethodForCountry(countryIso));
        saveObjectPref("PREF_COUNTRY", country);
    }

    /** The summary of the TV's sync setting: when the jamaat times were last synced. */
    public static String formatSyncTime(String time) {
        // English text, not a resource, so it is not translated.
        return "Last synced: " + time;
    }

    /**
     * A portrait board, and the settings screen opened from one, is shown upright: the activity
     * holding the view takes the portrait orientation.
     */
    public static void setupTvLayout(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity is found; a view whose context chain
        // holds no Activity makes the cast below throw ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** A jamaat setting of the boards (an "HH:mm" time or a minute offset), "" when unset. */
    public static String getStringPreference(String key) {
        // "" when unset; the value may be a time or an offset, both of which getAdjustedPrayerTime
        // accepts.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString(key, "");
    }

    /** The boards' Maghrib jamaat: minutes after sunset as text, "-1" when there is none. */
    public static String getLongPreferenceAsString(String key) {
        // Read as text, with "-1" meaning no Maghrib jamaat, matching what showMaghribJamaatDialog
        // saves for none.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString(key, "-1");
    }

    /** getAdjustedPrayerTime over the day's model.Prayer rows (the boards' calculator). */
    public static String resolveOffsetTime(String prayerName, ArrayList<Prayer> prayers, String adjustmentValue) {
        // Each Prayer fills all three time fields of a PrayerTime with its one time, and the list
        // keeps the rows' order, so each prayer must sit at the index getAdjustedPrayerTime reads
        // (2, 3, 6, 10 or 11).
        ArrayList<PrayerTime> prayerTimes = new ArrayList<>();
        for (Prayer prayer : prayers) {
            prayerTimes.add(new PrayerTime(prayer.getPrayerName(), prayer.getPrayerTime(), prayer.getPrayerTime(), prayer.getPrayerTime(), prayer.getDate()));
        }
        return getAdjustedPrayerTime(prayerName, prayerTimes, adjustmentValue);
    }

    /** How long a jamaat stays the current one on the boards after its time. */
    public static int getJamaatDelayMinutes() {
        // Fixed at 10 minutes rather than read from settings.
        return 10;
    }

    /** The azan of a jamaat ("HH:mm"): the minutes set in the TV's azan settings before it. */
    public static String getAzanTime(String jamaatTime, String azanPreference) {
        try {
            // A jamaat time that is null or not "HH:mm" comes back unchanged, without a shift.
            get24HourFormat().parse(jamaatTime);
        } catch (ParseException | NullPointerException e) {
            return jamaatTime;
        }
        // Minutes come from an int preference, 15 by default: "13:30" gives "13:15", and the shift
        // wraps at midnight through addMinutesToTime.
        int minutes = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getInt(azanPreference, 15);
        return addMinutesToTime(jamaatTime, -minutes);
    }

    /** Keeps the next azan the board shows. */
    public static void setNextAzanTime(String azanTime) {
        // Kept in the default preferences, replacing the previous value.
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putString("NEXT_AZAN_TIME", azanTime).apply();
    }

    /**
     * Marks a board's next jamaat: its view shows, under the time, the time left until the jamaat
     * ("HH:mm", today's or else tomorrow's), every second until it starts. A later call on the same
     * view replaces the running countdown.
     */
    public static void startCountdown(String jamaatTime, TextView view) {
        Calendar jamaat = Calendar.getInstance(Locale.US);
        try {
            Calendar time = Calendar.getInstance(Locale.US);
            // A null or non-"HH:mm" time returns without touching the view.
            time.setTime(get24HourFormat().parse(jamaatTime));
            jamaat.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            jamaat.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            jamaat.set(Calendar.SECOND, 0);
            jamaat.set(Calendar.MILLISECOND, 0);
        } catch (ParseException | NullPointerException e) {
            return;
        }
        // A time already reached today counts for tomorrow: at 21:00, "20:30" counts down to 20:30
        // the next day.
        if (jamaat.getTimeInMillis() <= System.currentTimeMillis()) jamaat.add(Calendar.DAY_OF_MONTH, 1);
        // The running tick is the view's tag under R.id.jamaat_countdown, which lets this call
        // stop it before starting its own.
        Runnable running = (Runnable) view.getTag(R.id.jamaat_countdown);
        if (running != null) view.removeCallbacks(running);
        CharSequence text = view.getText();
        // The last line is cut only when a countdown was running and that line has the countdown
        // form "\n-H:MM:SS"; otherwise the whole text is the base, so a countdown that already
        // finished and restored its base is not cut again.
        int cut = running != null ? TextUtils.lastIndexOf(text, '\n') : -1;
        CharSequence shown = cut >= 0 && text.toString().substring(cut).matches("\n-\\d+:\\d{2}:\\d{2}") ? text.subSequence(0, cut) : text;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Whole seconds left; 3909 shows as "-01:05:09" on a line under the base text.
                long left = (jamaat.getTimeInMillis() - System.currentTimeMillis()) / 1000;
                // At zero the base text returns and the tag is cleared, so no tick remains for a
                // later call to cancel.
                if (left <= 0) {
                    view.setText(shown);
                    view.setTag(R.id.jamaat_countdown, null);
                    return;
                }
                view.setText(String.format(Locale.ENGLISH, "%s\n-%02d:%02d:%02d", shown, left / 3600, left / 60 % 60, left % 60));
                // Runs again after a second on the view's handler; the time left is recomputed
                // from the clock each time, so a late tick does not accumulate drift.
                view.postDelayed(this, 1000);
            }
        };
        view.setTag(R.id.jamaat_countdown, tick);
        // The first tick runs at once, so the countdown shows without a one-second delay.
        tick.run();
    }

    /** Where the TV shows the synced mosque: its coordinates, stored as the doubles' bits. */
    public static Location getSyncLocation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        // Both keys must exist; a missing one gives null rather than a 0,0 place.
        if (!prefs.contains("PREF_SYNC_LATITUDE") || !prefs.contains("PREF_SYNC_LONGITUDE")) return null;
        Location location = new Location("sync");
        // Each coordinate is the long bit pattern of its double.
        location.setLatitude(Double.longBitsToDouble(prefs.getLong("PREF_SYNC_LATITUDE", 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong("PREF_SYNC_LONGITUDE", 0)));
        return location;
    }

    /** The place of the synced mosque, as the sync saved it. */
    public static String getSyncLocationName() {
        // "" until a sync has saved a place.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString("SYNC_CITY_COUNTRY", "");
    }

    /** The name of the board on screen. */
    public static String currentScreen;

    public static void setCurrentScreen(String screenName) {
        currentScreen = screenName;
    }

    /** An "HH:mm" form of a time given as "HH:mm" or "hh:mm a". */
    public static String to24HourTime(String time) {
        // "hh:mm a" is tried first: "07:05 PM" gives "19:05", while "19:05" fails it for lack of a
        // marker and parses as "HH:mm"; text neither accepts is returned unchanged.
        for (String pattern : new String[]{"hh:mm a", "HH:mm"}) {
            try {
                return get24HourFormat().format(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time));
            } catch (ParseException ignored) {
                // Try the next form.
            }
        }
        return time;
    }

    /** The boards' editor of a text setting (the masjid name): saved and shown on OK. */
    public static void showTextEditDialog(Activity activity, TextView textView, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        EditText input = new EditText(activity);
        // The field starts with the stored value, "" when unset.
        input.setText(prefs.getString(key, ""));
        new MaterialAlertDialogBuilder(activity)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Saved only on OK, and the row shows the same text; Cancel leaves both as
                    // they were.
                    prefs.edit().putString(key, input.getText().toString()).apply();
                    textView.setText(input.getText());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The boards' editor of the Maghrib jamaat: minutes after sunset, or none. The choice is saved
     * as text and the row shows the jamaat time it gives today.
     */
    public static void showMaghribJamaatDialog(Activity activity, double latitude, double longitude, TextView textView, long offset) {
        NumberPickerDialogBinding binding = NumberPickerDialogBinding.inflate(activity.getLayoutInflater());
        // Index 0 stands for no jamaat ("--") and index i for i - 1 minutes, giving 0 to 60
        // minutes in 62 slots.
        String[] values = new String[62];
        values[0] = "--";
        for (int i = 1; i < values.length; i++) values[i] = String.valueOf(i - 1);
        binding.label.setText(R.string.maghrib_jamaat_minutes);
        binding.numberPicker.setMinValue(0);
        binding.numberPicker.setMaxValue(values.length - 1);
        binding.numberPicker.setDisplayedValues(values);
        // The stored offset maps to index offset + 1, clamped to 0..61: -1 selects "--", 15
        // selects "15" and 100 selects "60".
        binding.numberPicker.setValue((int) Math.max(0, Math.min(offset + 1, values.length - 1)));
        new MaterialAlertDialogBuilder(activity)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Back from index to minutes: index 0 gives "-1", which is saved as text like
                    // every other choice.
                    String minutes = String.valueOf(binding.numberPicker.getValue() - 1);
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_maghrib_jamaat_time", minutes).apply();
                    // With minutes chosen, the time is entry 10 of today's rows plus the minutes
                    // through resolveOffsetTime; convertTo12Hour keeps "--:--", since parsing it
                    // fails.
                    String time = minutes.equals("-1") ? "--:--" : resolveOffsetTime("MAGHRIB", PrayerTimeCalculator.getTodayPrayerTimes(latitude, longitude, 0), minutes);
                    textView.setText(convertTo12Hour(time));
                    // The tag keeps the minutes as text, "-1" for none, for later reads of the
                    // row.
                    textView.setTag(minutes);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ---------------------------------------------------------------- masjid finder and admin screens

    /** The mosques of the location picker's last search. */
    public static List<MasjidDetails> mosqueList;
    /** The mosques the finder lists, and the signed-in user's favourites; MosqueDetailsActivity opens one by position. */
    public static List<MasjidDetails> masjids;
    /**
     * Null until set; processMosqueList compares search results against it.
     */
    public static List<MasjidDetails> favoriteMasjids;

    /**
     * Keys under which the sect and fiqh lists from the mosque finder and the signed-in admin's
     * record are kept as JSON.
     */
    private static final String PREF_SECTS = "SECT_LIST";
    private static final String PREF_FIQHS = "FIQH_LIST";
    private static final String PREF_USER = "LOGGED_IN_USER";

    /** The sects of the mosque forms, as the mosque finder's reply lists them; empty until one came. */
    @SuppressWarnings("unchecked")
    public static List<Sect> getSects() {
        // A new empty list when nothing is stored or the JSON is malformed, so callers never get
        // null.
        List<Sect> sects = (List<Sect>) getObjectPref(PREF_SECTS, TypeToken.getParameterized(List.class, Sect.class).getType());
        return sects == null ? new ArrayList<>() : sects;
    }

    public static void setSects(JsonArray sects) {
        // Gson writes a JsonArray as its JSON text, which getSects later parses as a list of Sect.
        saveObjectPref(PREF_SECTS, sects);
    }

    @SuppressWarnings("unchecked")
    public static List<Fiqh> getFiqhs() {
        List<Fiqh> fiqhs = (List<Fiqh>) getObjectPref(PREF_FIQHS, TypeToken.getParameterized(List.class, Fiqh.class).getType());
        return fiqhs == null ? new ArrayList<>() : fiqhs;
    }

    public static void setFiqhs(JsonArray fiqhs) {
        // Stored like the sects; getFiqhs parses it as a list of Fiqh.
        saveObjectPref(PREF_FIQHS, fiqhs);
    }

    /** The backend's record of the signed-in admin (null for anyone else). */
    public static User getCurrentUser() {
        // Null when nothing was stored or the JSON is malformed.
        return (User) getObjectPref(PREF_USER, User.class);
    }

    public static void setUser(User user) {
        // Passing null stores "null", which reads back as no user.
        saveObjectPref(PREF_USER, user);
    }

    /** Adding a masjid needs a signed-in account (the submission carries its ID token). */
    public static boolean canAddMasjid() {
        // Checks only for a Firebase account, not for any role on the backend.
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /** Registers the account that just signed in with the backend, with this device's messaging token. */
    public static void updateSignInState(Activity activity, boolean showReply) {
        Task<GetTokenResult> token = ApiClientFactory.getIdToken();
        // Null without a signed-in account, and then nothing is sent.
        if (token == null) {
            return;
        }
        // The listener is bound to the activity, so it is removed when the activity stops and a
        // token arriving later sends nothing; the request posts the ID token with the messaging
        // token saved by saveGoogleToken as deviceId.
        token.addOnSuccessListener(activity, result -> AndroidNetworking
                .post(activity.getString(R.string.base_url) + activity.getString(R.string.register_user))
                .addBodyParameter("idToken", result.getToken())
                .addBodyParameter("deviceId", getGoogleToken())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (showReply) {
                            // With showReply the server's "message" field is shown, or "" when the
                            // reply lacks it.
                            Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Failures are only logged; nothing is retried.
                        Log.w("Common", "Registering the signed-in account failed: " + error.getErrorDetail());
                    }
                }));
    }

    public static LoadingDialog showLoading(Activity activity, String message) {
        // Built with setCancelable(false); the caller keeps the returned dialog to pass to
        // dismissLoading.
        return LoadingDialog.with(activity).setMessage(message).setCancelable(false).build();
    }

    public static void dismissLoading(LoadingDialog dialog) {
        dialog.dismiss();
    }

    /** Lists form errors, each after the error prefix. */
    public static void showErrorList(Activity activity, List<String> errors) {
        // Each error goes on its own line after the error_prefix text, and the trailing newline is
        // trimmed; an empty list still shows a dialog with an empty message.
        StringBuilder message = new StringBuilder();
        for (String error : errors) {
            message.append(activity.getString(R.string.error_prefix)).append(error).append("\n");
        }
        new MaterialAlertDialogBuilder(activity).setMessage(message.toString().trim()).setPositiveButton(R.string.ok, null).show();
    }

    /** A phone number without its spaces, dashes, dots and brackets: "+91 22-2640 1234" gives "+912226401234". */
    public static String normalizePhone(String phone) {
        // Only whitespace, parentheses, dots and dashes are removed; a leading "+" and any letters
        // stay, and null stays null.
        return phone == null ? null : phone.replaceAll("[\\s().-]", "");
    }

    /** Adds the message when the number is not 7 to 15 digits, with an optional leading +. */
    public static List<String> validateMobileNumber(String number, List<String> errors, String message) {
        // The check runs on the normalized number: "12-34 567" becomes "1234567", seven digits,
        // and passes, while six digits or any letter fail. The same list is returned so checks can
        // be chained.
        if (number == null || !normalizePhone(number).matches("\\+?\\d{7,15}")) {
            errors.add(message);
        }
        return errors;
    }

    /** A counter of the admin dashboard, 0 when the server sent none. */
    public static void setCount(Context context, Long count, TextView view) {
        // A null count shows 0; the long is narrowed to int, keeping only its low 32 bits.
        view.setText(ArabicFontManager.localizedNumber(context, count == null ? 0 : count.intValue()));
    }

    /** The throttle keys a super admin sets from the dashboard: this app's monthly and daily limits. */
    public static String getMonthlyKey() {
        return "deeniyat_CLIENT_THROTTLE_LIMIT_PER_MONTH";
    }

    public static String getDailyKey() {
        return "deeniyat_CLIENT_THROTTLE_LIMIT_PER_DAY";
    }

    /** Minutes a jamaat still counts as the next one after its time. */
    public static int getJamaatOffsetMinutes() {
        // The same 10 minutes as getJamaatDelayMinutes, kept as a separate constant.
        return 10;
    }

    /** A jamaat time as "HH:mm" (from "H:mm", "HH:mm:ss" or "h:mm a"); null when there is none. */
    public static String parseTimeTag(String time) {
        if (TextUtils.isEmpty(time)) {
            // Null or empty text gives null without parsing.
            return null;
        }
        // Patterns are tried in order and the first that parses wins: "7:05 PM", "19:05:30" and
        // "19:05" all give "19:05". The formats are lenient by default, so "25:10" parses as
        // "01:10".
        for (String pattern : new String[]{"h:mm a", "H:mm:ss", "H:mm"}) {
            try {
                return get24HourFormat().format(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time.trim()));
            } catch (ParseException ignored) {
                // Try the next pattern.
            }
        }
        return null;
    }

    /**
     * A mosque's jamaat time of a prayer as "HH:mm": for MAGHRIB the value is the delay in minutes
     * after today's sunset at the mosque, for the others the time itself. Null when there is none.
     */
    public static String getJamaatTime(MasjidDetails mosque, String value, String prayer) {
        if ("MAGHRIB".equals(prayer)) {
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            // For Maghrib the value is minutes after entry 8 of today's times at the mosque:
            // "18:12" and "5" give "18:17". Empty gives null, "-----" gives null, and non-numeric
            // text makes parseInt throw NumberFormatException.
            String sunset = PrayerCalculator.getPrayerTimes(mosque.getLatitude(), mosque.getLongitude()).get(8).getTime();
            return sunset.equals("-----") ? null : addMinutesToTime(sunset, Integer.parseInt(value));
        }
        // Every other prayer goes through parseTimeTag.
        return parseTimeTag(value);
    }

    public static void highlightPrayer(Context context, TextView label, TextView time) {
        for (TextView view : new TextView[]{label, time}) {
            // Label and time both get the primary colour in bold; resetPrayerHighlight undoes
            // this.
            view.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            view.setTypeface(null, android.graphics.Typeface.BOLD);
        }
    }

    public static void resetPrayerHighlight(Context context, TextView label, TextView time) {
        for (TextView view : new TextView[]{label, time}) {
            // Resets to dark grey and normal weight, not to whatever style the views had before.
            view.setTextColor(Color.DKGRAY);
            view.setTypeface(null, android.graphics.Typeface.NORMAL);
        }
    }

    /** Marks the mosques of a search that are among the signed-in user's favourites. */
    public static List<MasjidDetails> processMosqueList(List<MasjidDetails> mosques) {
        // Flags are set through MasjidDetails.equals, in place on the same list that is returned;
        // with no favourites loaded the flags are left as they were.
        if (favoriteMasjids != null) {
            for (MasjidDetails mosque : mosques) {
                mosque.setFavorite(favoriteMasjids.contains(mosque));
            }
        }
        return mosques;
    }

    /**
     * Lets the user pick a Maghrib jamaat as minutes after sunset; the view shows the time and keeps
     * the minutes (a Long) as its tag.
     */
    public static void showMaghribDelayPicker(Activity activity, double latitude, double longitude, TextView view, long delay) {
        // The picker offers 0 to 60 minutes with no "none" choice, unlike showMaghribJamaatDialog.
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(60);
        picker.setValue((int) delay);
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.maghrib)
                .setView(picker)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The tag is a Long, whereas showMaghribJamaatDialog tags its row with text.
                    view.setTag((long) picker.getValue());
                    // Sunset here is entry 8 of today's times; "-----" shows only the minutes,
                    // otherwise "18:12" and 5 show "06:17 (5 min)" with the 12-hour setting.
                    String sunset = PrayerCalculator.getPrayerTimes(latitude, longitude).get(8).getTime();
                    view.setText(sunset.equals("-----") ? picker.getValue() + " min"
                            : convertTo12Hour(addMinutesToTime(sunset, picker.getValue())) + " (" + picker.getValue() + " min)");
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
