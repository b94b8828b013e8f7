/*
 * Posts a daily hadith notification, fetched from a Dart function through a background Flutter
 * engine and chosen by Hijri date, current prayer and app language. doWork requests a location and
 * waits on two latches: one released by the location callbacks, and fetchLatch, released when the
 * fetch and notification finish or fail. With a location, fetchHadees builds the query and moves
 * to the main looper, where a cached or newly started engine is called over a method channel.
 * FetchCallback hands the reply to notifyIfAvailable, which renders an image and builds collapsed
 * and expanded custom views. Without a location, a notification asking for location access is
 * shown instead.
 */
package com.hl.deeniyat.prayertimes.alarm;

import com.hl.deeniyat.prayertimes.R;

import layoutbindings.PrayerTimeHadeesNotificationLayoutBinding;

import app.mosque.Hadith;
import app.mosque.PrayerTime;

import app.prayer.CustomTypefaceSpan;
import app.prayer.PreferenceMigrator;
import app.prayer.PrayerCalculator;
import app.prayer.TypefaceLoader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.databinding.DataBindingUtil;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.blankj.utilcode.util.ScreenUtils;

import com.hl.deeniyat.prayertimes.MainActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;

import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import text.arabic.ArabicFontManager;
import text.arabic.ArabicTextSpans;
import text.arabic.Language;

import app.AppContext;

public class HadeesNotificationWorker extends Worker {

    /**
     * Created lazily by getLocalizedContext. doWork fetches it once and passes it through every
     * later step.
     */
    public Context localizedContext;

    /**
     * Its single count is shared by all fetch paths. Extra countDown calls after it reaches zero
     * have no effect, so a path that counts down twice is harmless.
     */
    private final CountDownLatch fetchLatch = new CountDownLatch(1);

    public HadeesNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        PreferenceMigrator.migrate(getApplicationContext());
        Log.i("HadeesNotificationWorker", "HadeesNotificationWorker started");

        CountDownLatch latch = new CountDownLatch(1);
        // Resolved on the worker thread before any callback runs, so every step works with the
        // same localized context.
        Context context = getLocalizedContext();

        try {
            Common.requestCurrentLocation()
                    .addOnSuccessListener(location -> onLocationResult(context, latch, location))
                    .addOnFailureListener(e -> onLocationFailure(context, latch, e));

            // Wait up to 10 seconds max for location
            if (latch.await(10, TimeUnit.SECONDS)) {
                // The Flutter fetch and the notification run on the main looper; wait up to 30
                // seconds for them to finish before reporting the result.
                fetchLatch.await(30, TimeUnit.SECONDS);
            }
            // Success is returned even if a wait timed out. When the location wait times out, the
            // fetch wait is skipped entirely.
            return Result.success();
        } catch (Exception e) {
            Log.e("HadeesNotificationWorker", "doWork error", e);
            return Result.failure();
        }
    }

    public Context getLocalizedContext() {
        if (localizedContext == null) {
            localizedContext = ArabicFontManager.createLanguageContext(getApplicationContext(), Common.getLanguage());
        }
        return localizedContext;
    }

    public final void onLocationResult(Context context, CountDownLatch latch, Location location) {
        try {
            if (location != null) {
                prepareNotification(context, location);
            } else {
                showLocationErrorNotification(context);
            }
        } finally {
            // fetchLatch is counted down here only for a null location; with a location, the
            // consumer built in prepareNotification releases it after the notification attempt.
            if (location == null) fetchLatch.countDown();
            latch.countDown();
        }
    }

    public final void onLocationFailure(Context context, CountDownLatch latch, Exception e) {
        Log.e("HadeesNotificationWorker", "Failed to get location", e);
        showLocationErrorNotification(context);
        // Both latches are released, so doWork stops waiting as soon as the error notification is
        // shown.
        fetchLatch.countDown();
        latch.countDown();
    }

    public final void prepareNotification(Context context, Location location) {
        try {
            // The consumer may run much later on the main looper. Its finally releases fetchLatch
            // whether or not notifying throws.
            Consumer<Hadith> onReceive = hadith -> {
                try {
                    notifyIfAvailable(context, location, hadith);
                } finally {
                    fetchLatch.countDown();
                }
            };

            fetchHadees(context, location, onReceive);
        } catch (Exception e) {
            Log.e("HadeesNotificationWorker", "prepareNotification error", e);
            // Counts down in case the failure came before the consumer ran; a second count after
            // the consumer's own is harmless.
            fetchLatch.countDown();
        }
    }

    public final void notifyIfAvailable(Context context, Location location, Hadith hadees){
        // A null hadith or empty text means the fetch failed or found nothing, and nothing is
        // posted.
        if (hadees != null && !TextUtils.isEmpty(hadees.getText())) {
            Log.i("HadeesNotificationWorker", "Hadees available — preparing notification: " + hadees.getText());
            // Generate bitmap for right content image
            Bitmap pictureBitmap = renderHadeesImage(context, location, hadees);
            // The expanded view needs this image, so a rendering failure suppresses the whole
            // notification.
            if (pictureBitmap != null) {
                showHadeesNotification(context, pictureBitmap, hadees, location);
            } else {
                Log.w("HadeesNotificationWorker", "Failed to generate hadees image");
            }
            Log.d("HadeesNotificationWorker", "Bitmap generated? " + (pictureBitmap != null));
        } else {
            Log.w("HadeesNotificationWorker", "No hadees available — skipping notification");
        }
    }

    public final void showHadeesNotification(Context context, Bitmap pictureBitmap, Hadith hadees, Location location) {
        if (hadees == null || TextUtils.isEmpty(hadees.getText())) return;
        int hadeesId = hadees.getHadithId();
        String hadeesText = hadees.getText().trim();
        int hadeesNo = hadees.getHadithNumber();
        // This runs only after renderHadeesImage has evaluated the same expression on the same
        // hadith, so referenceFrom is known to be non-null here.
        String hadeesFrom = context.getString(hadees.getReferenceFrom().equals("Q")
                ? R.string.quran
                : R.string.hadees_collection);
        String hadeesFromText = String.valueOf(hadeesFrom);
        String hadeesReference = String.valueOf(hadees.getReference());
        // The heading is derived from the hadith number through getPrayerNameResId, not from the
        // current prayer.
        int hadeesHeading =  getPrayerNameResId(hadees.getHadithNumber());

        String build_share_message = context.getString(
                R.string.shareHadees,
                context.getString(hadeesHeading),
                hadeesText,
                hadeesFromText,
                hadeesReference,
                context.getString(R.string.share_hadees_footer));
        // The current prayer is used here only to date the share message.
        PrayerTime currentPrayer = PrayerCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());

        TypefaceLoader fn = new TypefaceLoader(context);
        // Collapsed layout and expanded layout
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                (Common.isRtlLanguage())? R.layout.notification_layout :R.layout.notification_layout_ltr);
        // The collapsed and expanded layouts are each picked by text direction, RTL or LTR.
        RemoteViews bigView = new RemoteViews(context.getPackageName(),
                (Common.isRtlLanguage())? R.layout.notification_expanded_layout :R.layout.notification_expanded_layout_ltr);
        // From API 31 the start_action view is hidden; earlier versions show it with a background
        // drawable.
        if (Build.VERSION.SDK_INT >= 31) {
            contentView.setViewVisibility(R.id.start_action, View.GONE);
        }else{
            // fallback icon or another background on Android < 12 for collapsed view
            contentView.setImageViewResource(R.id.start_action, R.drawable.notification_icon_background);
        }

        // main language text
        SpannableStringBuilder spannedText = null;
        // Arabic text has its own formatter. Every other language goes through honorific spans,
        // Arabic-typeface spans and blessing spans, in that order.
        if (Common.getLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
            spannedText = ArabicTextSpans.formatByLanguage(hadeesText);
        } else {
            // Only the plain text of the honorific result is kept before the Arabic-typeface spans
            // are applied.
            String honorifics_bolded_urdu_text = ArabicFontManager.applyHonorificSpans(hadeesText).toString();
            spannedText = ArabicFontManager.formatSpannedText(honorifics_bolded_urdu_text, new CustomTypefaceSpan(fn.arabicTypeface()));
            spannedText = applyBlessingSpans(spannedText, fn.urduTypeface());
        }

        // Example: a 150-character hadith is over 80 but not over 240, so the size passed on is 2.
        int hadithSize = 1;
        if (hadeesText.length() > 240) hadithSize = 3;
        else if (hadeesText.length() > 80) hadithSize = 2;

        try {
            // Rendered at twice the screen width. If rendering fails, the collapsed view has no
            // text image, but the notification is still posted.
            Bitmap textBitmap = AppContext.createTextBitmap(
                    ScreenUtils.getScreenWidth() * 2,  // content width
                    0,
                    hadithSize,
                    true,
                    true,
                    context.getResources().getDimension(R.dimen.font_size_normal),
                    -16777216,
                    Layout.Alignment.ALIGN_NORMAL,
                    fn.typefaceForLanguage(),
                    spannedText
            );
            contentView.setImageViewBitmap(R.id.content_text, textBitmap);
        } catch (Exception e) {
            Log.e("HadeesNotificationWorker", "Error rendering collapsed hadees text", e);
        }

        // Deep link PendingIntent
        Intent intent = new Intent(context, MainActivity.class);
        // These extras tell MainActivity which route and hadith to open.
        intent.putExtra("notification_route", "hadeesList");
        intent.putExtra("hadeesId", hadeesId);
        intent.putExtra("hadeesNo", hadeesNo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 59 and no data, this matches the location-error intent, so both
        // resolve to one PendingIntent, and FLAG_UPDATE_CURRENT keeps the extras of whichever was
        // built last.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                59,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Set image on right of expanded notification
        bigView.setImageViewBitmap(R.id.right_image, pictureBitmap);
        // Share button in expanded notification menu
        bigView.setOnClickPendingIntent(
                R.id.share_button,
                buildSharePendingIntent(
                        context, hadeesId, build_share_message, hadeesHeading,
                        ArabicFontManager.formatDate(context, currentPrayer.getCalendar()),
                        hadeesText, hadeesFromText, hadeesReference));

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "NOTIFICATION_CHANNEL_HADEES")
                .setCustomContentView(contentView)
                .setCustomBigContentView(bigView)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_small_icon_hadees)
                .setAutoCancel(true)
                .setColor(0xFF98A632)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{250, 1000, 400, 1000});

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // With the fixed id 59, each new hadith notification replaces the previous one instead
            // of stacking.
            notificationManager.notify(59, builder.build());
        }
    }

    /**
     * Inflates the data-binding layout with no parent, fills it, and draws it into a bitmap 1080
     * pixels wide. Any exception, including a null referenceFrom, returns null.
     */
    public final Bitmap renderHadeesImage(Context context, Location location, Hadith hadees) {
        try {
            PrayerTimeHadeesNotificationLayoutBinding binding =
                    DataBindingUtil.inflate(
                            LayoutInflater.from(context), R.layout.prayer_time_hadees_notification_layout, null, false);
            Log.i("HadeesNotificationWorker", "HadeesNotificationLayoutBinding not null: " + (binding != null));

            int hadeesId = hadees.getHadithId();
            String hadeesText = hadees.getText();
            String hadeesFrom = context.getString(hadees.getReferenceFrom().equals("Q")
                    ? R.string.quran
                    : R.string.hadees_collection);
            String hadeesFromText = String.valueOf(hadeesFrom);
            String hadeesReference = String.valueOf(hadees.getReference());
            int hadeesHeading = getPrayerNameResId(hadees.getHadithNumber());

            String build_share_message = context.getString(
                    R.string.shareHadees,
                    context.getString(hadeesHeading),
                    hadeesText,
                    hadeesFromText,
                    hadeesReference,
                    context.getString(R.string.share_hadees_footer));
            PrayerTime currentPrayer = PrayerCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());
            Log.i("HadeesNotificationWorker", "Prayer: "+ currentPrayer.getName());

            TypefaceLoader fn = new TypefaceLoader(context);

            // The heading joins the prayer name derived from the hadith number, the Time_header
            // string and the current prayer's display time.
            binding.heading.setText(context.getString(hadeesHeading) + " | " + context.getString(R.string.Time_header)
                    + " " + currentPrayer.getDisplayTime());

            if (Common.getLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
                binding.body.setText(ArabicTextSpans.formatByLanguage(hadees.getText()));
            } else {
                String honorifics_bolded_urdu_text = ArabicFontManager
                        .applyHonorificSpans(hadees.getText()).toString();
                SpannableStringBuilder spannedText = ArabicFontManager
                        .formatSpannedText(
                            honorifics_bolded_urdu_text, new CustomTypefaceSpan(fn.arabicTypeface()));
                spannedText = applyBlessingSpans(spannedText, fn.urduTypeface());
                binding.body.setText(spannedText);
            }

            // The reference and source texts get honorific and blessing spans but no
            // Arabic-typeface pass.
            SpannableStringBuilder spannedText2 = applyBlessingSpans(
                    ArabicFontManager.applyHonorificSpans(hadeesReference), fn.urduTypeface());
            binding.referenceView.setText(spannedText2);

            SpannableStringBuilder spannedText3 = applyBlessingSpans(
                    ArabicFontManager.applyHonorificSpans(hadeesFromText), fn.urduTypeface());
            binding.sourceView.setText(spannedText3);

            binding.heading.setTypeface(fn.typefaceForLanguage());
            binding.body.setTypeface(fn.typefaceForLanguage());
            // Only the reference view uses the Urdu typeface; the others follow the app language.
            binding.referenceView.setTypeface(fn.urduTypeface());
            binding.sourceView.setTypeface(fn.typefaceForLanguage());

            // Render to Bitmap with fixed width 1080
            return AppContext.toBitmap(binding.getRoot(), 1080, 0);
        } catch (Exception e) {
            Log.e("HadeesNotificationWorker", "Error generating hadees picture", e);
            return null;
        }
    }

    /**
     * Maps 1 to 5 to prayer-name strings; any other number, including 0 or a negative one, falls
     * back to the Fajr string.
     */
    public final int getPrayerNameResId(int hadeesId) {
        return switch (hadeesId) {
            case 1 -> R.string.fajr_name;
            case 2 -> R.string.zohar_name;
            case 3 -> R.string.asr_name;
            case 4 -> R.string.maghrib_name;
            case 5 -> R.string.isha_name;
            default -> R.string.fajr_name;
        };
    }

    /**
     * The inverse of getPrayerNameResId over uppercase names. Matching is exact and
     * case-sensitive, so FAJR, a lowercase name or any unknown name gives 1. A null name throws,
     * because switching on a null String raises NullPointerException.
     */
    public final int prayerIdFromName(String currentPrayer) {
        return switch (currentPrayer) {
            case "ASR" -> 3;
            case "ISHA" -> 5;
            case "ZOHAR" -> 2;
            case "MAGHRIB" -> 4;
            default -> 1;
        };
    }

    public final void showLocationErrorNotification(Context context) {
        Log.w("HadeesNotificationWorker", "Showing location error notification");

        Intent deepLinkIntent = new Intent(context, MainActivity.class);
        // Routes to the home screen rather than the hadith list.
        deepLinkIntent.putExtra("notification_route", "home");
        deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent deepLinkPendingIntent = PendingIntent.getActivity(
                context,
                59,
                deepLinkIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Common.showNotification(
                59,
                "NOTIFICATION_CHANNEL_HADEES",
                "Hadees Notification",
                new SpannableStringBuilder("Location access required for Daily hadees notification"),
                deepLinkPendingIntent
        );
    }

    /**
     * The custom data URI and request code 1 keep this PendingIntent apart from the
     * notification-tap intent, so tapping share opens a separate intent. Every share field travels
     * as an extra, and FLAG_UPDATE_CURRENT refreshes them with each new hadith.
     */
    public final PendingIntent buildSharePendingIntent(Context context, int hadeesId,
                                                  String shareHadeesMessage, int hadeesHeading,
                                                  String messageDate, String hadeesText,
                                                  String hadeesFrom, String hadeesReference) {
        Intent localIntent = new Intent(context, MainActivity.class);
        localIntent.setData(Uri.parse("prayertimes://shareHadees"));
        localIntent.putExtra("hadeesId", hadeesId);
        localIntent.putExtra("shareHadeesMessage", shareHadeesMessage);
        localIntent.putExtra("hadeesHeading", hadeesHeading);
        localIntent.putExtra("messageDate", messageDate);
        localIntent.putExtra("hadeesText", hadeesText);
        localIntent.putExtra("hadeesFrom", hadeesFrom);
        localIntent.putExtra("hadeesReference", hadeesReference);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 1, localIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Adds an Urdu typeface span over every occurrence of each listed phrase. It changes the given
     * builder in place and returns that same builder; if the text or the typeface is null, the
     * input comes back unchanged.
     */
    public final SpannableStringBuilder applyBlessingSpans(SpannableStringBuilder spannable, Typeface urduTypeface) {
        if (spannable == null || urduTypeface == null) return spannable;
        // A single snapshot works because spans never change the text, so indices found in it stay
        // valid for the builder.
        String text = spannable.toString();
        String[] phrases = {
                "\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0644\u06cc\u06c1 \u0648\u0633\u0644\u0645",    // Durood Sharif
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645\u0627",               // Sahaba Pair
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0645\u0627",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645",               // Sahaba Group
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0645",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0627",               // Sahabiyah
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0627",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1",                // Sahabi
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1",
                "\u0631\u062d\u0645\u062a \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1",               // Scholar
                "\u0639\u0644\u06cc\u06c1 \u0627\u0644\u0633\u0644\u0627\u0645",                   // Prophets
                "\u0639\u0644\u06cc\u06c1\u0645 \u0627\u0644\u0633\u0644\u0627\u0645",
                "\ufdfa", "\ufddf", "\ufde0", "\ufde1", "\ufde2", "\ufddd", "\ufdde", "\ufddb", "\ufddc",
                "\ufdeb", "\ufdec", "\ufde3", "\ufde4", "\ufde6", "\ufde7", "\ufde8",
        };
        for (String phrase : phrases) {
            int start = 0;
            int index;
            // The scan does not overlap itself: a 5-character phrase found at 10 gets a span over
            // 10 to 15, and the search resumes at 15. Each phrase is scanned separately, so spans
            // from different phrases may overlap.
            while ((index = text.indexOf(phrase, start)) != -1) {
                spannable.setSpan(new CustomTypefaceSpan(urduTypeface), index, index + phrase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = index + phrase.length();
            }
        }
        return spannable;
    }

    // Calls Flutter for hadees fetch. Calls onReceive.accept(Hadith) with data or null on failure.
    public final void fetchHadees(Context context, Location location, Consumer<Hadith> onReceive) {
        try {
            PrayerTime currentPrayer = PrayerCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());
            // The Hijri month and day come from today's date. Together with the current prayer's
            // id and the language, they form the query arguments.
            TemporalAccessor c = Common.getHijriDate(context, LocalDate.now(), false);
            Map<String, Object> args = new HashMap<>();
            args.put("hijrahMonth", c.get(ChronoField.MONTH_OF_YEAR));
            args.put("hijrahDayOfMonth", c.get(ChronoField.DAY_OF_MONTH));
            args.put("prayerOfTheDay", prayerIdFromName(currentPrayer.getName()));
            args.put("language", Common.getLanguage());

            // Flutter engines and channels are used on the main thread, so the rest of the fetch
            // is queued on the main looper and this method returns at once.
            new Handler(Looper.getMainLooper()).post(() ->
                    ensureFlutterEngineAndFetch(context, args, onReceive)
            );
        } catch (Exception e) {
            Log.e("HadeesNotificationWorker", "getHadeesViaFlutterAsync error", e);
            // A failure before the post still calls onReceive, so fetchLatch is released.
            onReceive.accept(null);
        }
    }

    public final void ensureFlutterEngineAndFetch(Context context, Map<String, Object> args,
                                             Consumer<Hadith> onReceive) {
        try {
            FlutterEngineCache cache = FlutterEngineCache.getInstance();
            // The engine is cached process-wide under this key, so only the first call in a
            // process starts Dart; later workers reuse it.
            FlutterEngine engine = cache.get("hadees_engine");
            if (engine == null) {
                FlutterLoader loader = new FlutterLoader();
                // Initialization errors are logged and ignored, and engine creation below goes
                // ahead either way.
                try {
                    loader.startInitialization(context.getApplicationContext());
                    loader.ensureInitializationComplete(context.getApplicationContext(), null);
                } catch (Exception e) {
                    Log.w("HadeesNotificationWorker", "FlutterLoader initialization already completed or failed: " + e.getMessage());
                }

                // Try resolving Flutter app bundle path
                String bundlePath;
                try {
                    bundlePath = loader.findAppBundlePath();
                } catch (Exception e) {
                    Log.w("HadeesNotificationWorker", "Using fallback appBundlePath", e);
                    bundlePath = "flutter_assets"; // safe default
                }
                Log.i("HadeesNotificationWorker", "App bundle path resolved: " + bundlePath);

                // Create a new FlutterEngine
                engine = new FlutterEngine(context.getApplicationContext());
                // Runs the Dart function backgroundMain from the resolved bundle instead of the
                // app's usual entry point.
                engine.getDartExecutor().executeDartEntrypoint(
                        new DartExecutor.DartEntrypoint(bundlePath, "backgroundMain")
                );
                FlutterEngineCache.getInstance().put("hadees_engine", engine);
                Log.i("HadeesNotificationWorker", "FlutterEngine initialized and cached successfully");
            } else {
                Log.i("HadeesNotificationWorker", "Using cached FlutterEngine");
            }

            // This channel name must match the one the Dart side registers.
            MethodChannel channel = new MethodChannel(
                    engine.getDartExecutor().getBinaryMessenger(),
                    "com.hl.deeniyat.prayertimes/native"
            );

            // Wait for Dart isolate ready + invoke method
            new Handler(Looper.getMainLooper()).postDelayed(() -> invokeFlutterMethod(channel, args, onReceive), 500);

        } catch (Exception e) {
            Log.e("HadeesNotificationWorker", "FlutterEngine error", e);
            // Any failure here resolves the consumer with null, so the waiting worker is released.
            onReceive.accept(null);
        }
    }
    public final void invokeFlutterMethod(MethodChannel channel, Map<String, Object> args,
                                     Consumer<Hadith> onReceive) {
        // Runs on the main looper after the delay. FetchCallback passes the reply, or null on
        // error or a missing method, to onReceive.
        channel.invokeMethod("getHadeesByHijriMonthDayAndPrayer", args, new FetchCallback(this, onReceive));
        // Flutter engine is cached and reused for future background calls.
    }
}
