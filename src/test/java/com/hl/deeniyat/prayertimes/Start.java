package com.hl.deeniyat.prayertimes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The start: opens a declared activity under Robolectric (-Dactivity=class name, the launcher when
 * none is named), saves a PNG of its screen (-Dpng, default target/screen.png) and prints the text
 * shown. The device is a phone (1080 by 2400 pixels) on Wi-Fi, with an accelerometer and a compass,
 * lying flat with its top to the north. -Dextras (a JSON object) puts the intent's extras: strings,
 * booleans, whole numbers as int (a key "name:long" or "name:double" names another type;
 * "name:class" with a JSON object, a model that Gson reads into that class, Parcelable or
 * Serializable, or a JSON array of them, a list of Parcelables). -Dclick plays the user (see
 * start()). With -Dchannel and -Dmethod (and
 * -Darguments as JSON), it plays the Dart side and calls the activity's method channel, printing the
 * reply. With -Daction, -Dreceiver, -Dservice or -Dwidget it runs a background job instead (runJob).
 * Either way -Dprefs, -Dsql and -Daccount are applied first (savePrefs). Not a test: run it with the
 * README command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = {HomeScreen.OneWidgetService.class, HomeScreen.QueuedWork.class, PdfEngine.class})
public class Start {

    @Test
    public void start() throws Exception {
        if (!(System.getProperty("receiver", "") + System.getProperty("service", "") + System.getProperty("action", "") + System.getProperty("widget", "")).isEmpty()) {
            runJob(RuntimeEnvironment.getApplication());
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        startProcess(app);
        savePrefs(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            name = launchers.get(0).activityInfo.name;
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        putExtras(intent, System.getProperty("extras", "{}"));
        // The screens the user has gone through, the one shown on top, with the intents that opened them.
        java.util.Deque<ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();
        java.util.Deque<ShadowActivity.IntentForResult> opened = new java.util.ArrayDeque<>();
        screens.push(Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), name)).setup());
        frames(screens.peek().get());
        // The work the screen queues runs, as in a job.
        Set<UUID> run = new HashSet<>(), released = new HashSet<>();
        runWork(app, run, released);
        if (!run.isEmpty()) frames(screens.peek().get());
        System.out.println("Started " + name);
        // -Dclick: the user taps, in turn, the views that show these texts or have these id names
        // (joined by |), in the dialog on top if one shows, or the toolbar menu's item of that title
        // or id name; types into a field ("id name=text") or taps the map shown at a point
        // ("@lat,lon"); and the work that follows runs. When a tap opens one of the app's screens and
        // entries follow, they go on in it; when a screen finishes, its result goes to the screen that
        // asked for it, which shows again.
        String[] clicks = System.getProperty("click", "").split("\\|");
        for (int c = 0; c < clicks.length; c++) {
            String click = clicks[c];
            if (click.isEmpty()) continue;
            Activity activity = screens.peek().get();
            int typed = click.indexOf('=');
            View target = typed > 0 ? shown(activity, named(click.substring(0, typed))) : null;
            if (click.startsWith("@")) {
                String[] point = click.substring(1).split(",");
                View map = shown(activity, view -> view instanceof MapView);
                if (map == null) throw new AssertionError("No map is shown");
                ((MapView) map).getMapAsync(shownMap -> shownMap.click(new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]))));
                System.out.println("Tapped the map at " + click.substring(1));
            } else if (target instanceof android.widget.EditText) {
                target.requestFocus();
                ((android.widget.EditText) target).setText(click.substring(typed + 1));
                System.out.println("Typed " + click);
            } else if ((target = shown(activity, named(click))) == null) {
                if (!pick(activity, click)) throw new AssertionError("Nothing shown is " + click);
                System.out.println("Picked " + click + " from the menu");
            } else {
                while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof android.widget.AdapterView)) target = (View) target.getParent();
                if (target.getParent() instanceof android.widget.AdapterView) {
                    // An item of a list, as a dialog's choices are.
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else target.performClick();
                System.out.println("Clicked " + click);
            }
            frames(activity);
            runWork(app, run, released);
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (c + 1 < clicks.length && next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName()) && app.getPackageManager().resolveActivity(next, 0) != null) {
                shadowOf(app).getNextStartedActivity();
                opened.push(shadowOf(activity).getNextStartedActivityForResult());
                System.out.println("Activity started: " + describe(next));
                screens.peek().pause().stop();
                screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                frames(screens.peek().get());
            } else if (activity.isFinishing() && screens.size() > 1) {
                ActivityController<? extends Activity> done = screens.pop();
                ShadowActivity.IntentForResult request = opened.pop();
                done.pause();
                screens.peek().restart();
                if (request.requestCode >= 0) {
                    shadowOf(screens.peek().get()).receiveResult(request.intent, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                screens.peek().resume();
                done.stop().destroy();
                System.out.println("Back to " + screens.peek().get().getComponentName().getShortClassName());
                frames(screens.peek().get());
            }
            runWork(app, run, released);
        }
        for (UUID id : run) System.out.println("Work " + WorkManager.getInstance(app).getWorkInfoById(id).get().getTags() + ": " + WorkManager.getInstance(app).getWorkInfoById(id).get().getState());
        Activity activity = screens.peek().get();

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
        Bitmap screen = draw(root);
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
        printText(root);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printText(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + toastText());
        printNotificationsActivitiesAlarms(app);
    }

    /** The device's GPS fix (-Dlocation), or null. */
    private static android.location.Location gps;

    /**
     * The app's process as a device starts it: the providers the manifest declares (WorkManager's
     * among them), the manifest's SCHEDULE_EXACT_ALARM, which Android 12 and 13 grant at install, the
     * phone's sensors and Wi-Fi, and the app's sounds for the media player;
     * with -Dgrant=true the user allows every permission the manifest asks for, and -Dlocation=lat,lon
     * turns the device's location on and puts it there (its GPS gives that fix again while a screen is
     * drawn).
     */
    private static void startProcess(Application app) throws Exception {
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA | android.content.pm.PackageManager.GET_PERMISSIONS);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(app, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // A phone's accelerometer and compass, and its Wi-Fi with internet.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_COMPASS, true);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        HomeScreen.onWifi(app);
        // The media player decodes the app's own sounds (its raw resources that are audio) and plays each for its length.
        for (java.lang.reflect.Field raw : R.raw.class.getFields()) {
            int id = raw.getInt(null);
            try (AudioInputStream sound = AudioSystem.getAudioInputStream(new java.io.BufferedInputStream(app.getResources().openRawResource(id)))) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + id)),
                        new ShadowMediaPlayer.MediaInfo((int) (sound.getFrameLength() * 1000 / sound.getFormat().getFrameRate()), 0));
            } catch (UnsupportedAudioFileException notSound) {
                // a raw resource that is no sound
            }
        }
        if (Boolean.getBoolean("grant")) shadowOf(app).grantPermissions(info.requestedPermissions);
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) {
            android.location.LocationManager locations = app.getSystemService(android.location.LocationManager.class);
            gps = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            gps.setLatitude(Double.parseDouble(location.split(",")[0]));
            gps.setLongitude(Double.parseDouble(location.split(",")[1]));
            gps.setTime(System.currentTimeMillis());
            shadowOf(locations).setLocationEnabled(true);
            shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
            shadowOf(locations).simulateLocation(gps);
        }
    }

    /**
     * A job as the host starts it: the broadcast -Daction with -Dextras goes to the receivers the
     * manifest declares for it, or only to -Dreceiver=class, as an alarm sends it; -Dservice=class,
     * the Firebase messaging service, gets a delivered message (-Daction=
     * com.google.android.c2dm.intent.RECEIVE, its data as -Dextras) or a new token
     * (com.google.firebase.messaging.NEW_TOKEN, extra "token"). First -Dprefs (a JSON object, typed
     * as -Dextras) is saved to FlutterSharedPreferences, where the app keeps its settings and
     * location, -Daccount is signed in, and -Dchannel, -Dmethod and -Dreply (JSON) play the Dart
     * app's answer to that call. -Dwidget=provider class places that widget first: the home screen
     * sends the provider APPWIDGET_UPDATE with the new widget's id. The work the job enqueues then
     * runs (its delays and constraints met, but for the ones a day or more away and work waiting to
     * retry; a JobIntentService's too); -Dtap=view id name then taps that view of the widget, and the work that starts runs. The
     * work, the preferences it changed, the notifications, the last toast, started activities and
     * alarms are printed, and the widget's views that show something (its picture saved to -Dpng,
     * default target/widget.png).
     */
    private void runJob(Application app) throws Exception {
        startProcess(app);
        savePrefs(app);
        Map<String, ?> before = new java.util.HashMap<>(app.getSharedPreferences("FlutterSharedPreferences", 0).getAll());
        String channel = System.getProperty("channel", "");
        if (!channel.isEmpty()) {
            // The standard codec's numbers: whole ones as Integer.
            Object reply = new GsonBuilder().setObjectToNumberStrategy(in -> {
                String number = in.nextString();
                return number.matches("-?\\d{1,9}") ? (Number) Integer.valueOf(number) : (Number) Double.valueOf(number);
            }).create().fromJson(System.getProperty("reply", "null"), Object.class);
            DartExecutor.setDartHandler(channel, (call, result) -> {
                System.out.println("Dart app asked: " + call.method + " " + new Gson().toJson(call.arguments));
                if (call.method.equals(System.getProperty("method"))) result.success(reply);
                else result.notImplemented();
            });
        }
        String widget = System.getProperty("widget", "");
        ShadowAppWidgetManager home = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        int widgetId = widget.isEmpty() ? 0 : home.createWidget(Class.forName(widget).asSubclass(android.appwidget.AppWidgetProvider.class), initialLayout(app, widget));
        if (widgetId != 0) System.out.println("Widget " + widgetId + " placed: APPWIDGET_UPDATE to " + widget);
        Intent intent = new Intent(System.getProperty("action"));
        putExtras(intent, System.getProperty("extras", "{}"));
        String service = System.getProperty("service", ""), receiver = System.getProperty("receiver", "");
        if (service.isEmpty() && (intent.getAction() != null || !receiver.isEmpty())) {
            if (receiver.isEmpty()) intent.setPackage(app.getPackageName());
            else intent.setClassName(app, receiver);
            for (android.content.pm.ResolveInfo declared : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                System.out.println("Broadcast to " + declared.activityInfo.name);
            }
            app.sendBroadcast(intent);
        } else if (!service.isEmpty()) {
            app.getPackageManager().getServiceInfo(new android.content.ComponentName(app, service), 0);
            ((FirebaseMessagingService) Robolectric.setupService(Class.forName(service).asSubclass(FirebaseMessagingService.class)))
                    .handleIntent(intent);
        }

        Set<UUID> run = new HashSet<>(), released = new HashSet<>();
        runWork(app, run, released);
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            home.getViewFor(widgetId).findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            System.out.println("Tapped " + tap);
            runWork(app, run, released);
        }
        for (UUID id : run) {
            WorkInfo work = WorkManager.getInstance(app).getWorkInfoById(id).get();
            System.out.println("Work " + work.getTags() + ": " + work.getState());
        }
        for (Map.Entry<String, ?> pref : app.getSharedPreferences("FlutterSharedPreferences", 0).getAll().entrySet()) {
            if (!pref.getValue().equals(before.get(pref.getKey()))) System.out.println("Pref " + pref.getKey() + " = " + pref.getValue());
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + toastText());
        printNotificationsActivitiesAlarms(app);
        if (widgetId != 0) printWidget(home.getViewFor(widgetId));
    }

    /**
     * The queued work until none is left, as WorkManager and the job scheduler run it (off the main
     * thread while the main looper serves the location, token and Dart calls), then what the work
     * left on the main thread (the hadees worker asks the Dart app 500 ms later).
     */
    private static void runWork(Application app, Set<UUID> run, Set<UUID> released) throws Exception {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        for (boolean busy = true; busy; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            List<Intent> jobs = HomeScreen.runQueuedWork();
            for (Intent job : jobs) System.out.println("Job " + job.getComponent().getShortClassName() + " ran: " + job.getAction());
            busy = !jobs.isEmpty();
            for (WorkInfo work : WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(
                    WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).get()) {
                // Work a day or more away, and a periodic or retried one that has had its run, waits.
                if (work.getInitialDelayMillis() >= AlarmManager.INTERVAL_DAY || (work.getPeriodicityInfo() != null || work.getRunAttemptCount() > 0)
                        && released.contains(work.getId()) && work.getState() == WorkInfo.State.ENQUEUED) continue;
                run.add(work.getId());
                busy = true;
                if (work.getState() == WorkInfo.State.ENQUEUED && released.add(work.getId())) {
                    if (work.getInitialDelayMillis() > 0) driver.setInitialDelayMet(work.getId());
                    driver.setAllConstraintsMet(work.getId());
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static void printNotificationsActivitiesAlarms(Application app) {
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            android.app.Notification n = posted.getNotification();
            System.out.println("Notification " + posted.getId() + " on " + n.getChannelId() + ": "
                    + (n.contentView != null ? "(custom view)" : n.extras.getCharSequence("android.title") + " | " + n.extras.getCharSequence("android.text"))
                    + (n.contentIntent == null ? "" : " -> " + describe(shadowOf(n.contentIntent).getSavedIntent())));
        }
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("Activity started: " + describe(started));
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            boolean elapsed = alarm.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP || alarm.getType() == AlarmManager.ELAPSED_REALTIME;
            long at = elapsed ? System.currentTimeMillis() + alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() : alarm.getTriggerAtMs();
            System.out.println("Alarm " + (elapsed ? "elapsed-realtime" : "wall-clock") + " at " + new Date(at)
                    + " -> " + describe(shadowOf(alarm.operation).getSavedIntent()));
        }
    }

    /** The layout the home screen first shows for the provider (its appwidget-provider's initialLayout). */
    private static int initialLayout(Application app, String provider) throws Exception {
        android.content.res.XmlResourceParser info = app.getPackageManager().getReceiverInfo(new android.content.ComponentName(app, provider),
                android.content.pm.PackageManager.GET_META_DATA).loadXmlMetaData(app.getPackageManager(), android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (info.next() != org.xmlpull.v1.XmlPullParser.START_TAG) ;
        return info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
    }

    /** Saves the widget's picture and prints the ids of its views that show a picture or text. */
    private static void printWidget(View widget) throws Exception {
        widget.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        Bitmap picture = Bitmap.createBitmap(widget.getMeasuredWidth(), Math.max(widget.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(picture));
        String png = System.getProperty("png", "target/widget.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder shown = new StringBuilder();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(List.of(widget));
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof ViewGroup) for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) views.push(((ViewGroup) view).getChildAt(i));
            boolean showing = view instanceof android.widget.ImageView ? ((android.widget.ImageView) view).getDrawable() != null
                    : view instanceof TextView && ((TextView) view).length() > 0;
            if (showing && view.getId() > 0) shown.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
        }
        System.out.println("Widget shows:" + shown + " (picture: " + png + ")");
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent() == null ? String.valueOf(intent.getData()) : intent.getComponent().getShortClassName());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return text.toString();
    }

    /**
     * -Dprefs (a JSON object, typed as -Dextras) saved to -Dprefsfile (FlutterSharedPreferences, where
     * the app keeps its settings and location, unless another file is named), -Dsql's statements
     * (joined by #~#, as the database update files hold them) run on the content database, and
     * -Daccount signed in.
     */
    private static void savePrefs(Application app) {
        android.content.SharedPreferences.Editor prefs = app.getSharedPreferences(System.getProperty("prefsfile", "FlutterSharedPreferences"), 0).edit();
        for (Map.Entry<String, JsonElement> pref : JsonParser.parseString(System.getProperty("prefs", "{}")).getAsJsonObject().entrySet()) {
            String[] key = pref.getKey().split(":");
            JsonPrimitive value = pref.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) prefs.putBoolean(key[0], value.getAsBoolean());
            else if (value.isString()) prefs.putString(key[0], value.getAsString());
            else if (key.length > 1 && key[1].equals("long")) prefs.putLong(key[0], value.getAsLong());
            else prefs.putInt(key[0], value.getAsInt());
        }
        prefs.commit();
        String sql = System.getProperty("sql", "");
        if (!sql.isEmpty()) new database.AppDataHelper().importData(sql, "#~#");
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) FirebaseAuth.getInstance().signIn(account, account, account);
    }

    private static void putExtras(Intent intent, String json) throws ClassNotFoundException {
        for (Map.Entry<String, JsonElement> extra : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            String[] key = extra.getKey().split(":");
            if (extra.getValue().isJsonArray()) {
                // A list of models: "name:class" with a JSON array of objects of that Parcelable class.
                java.util.ArrayList<android.os.Parcelable> models = new java.util.ArrayList<>();
                for (JsonElement element : extra.getValue().getAsJsonArray()) {
                    models.add((android.os.Parcelable) new Gson().fromJson(element, Class.forName(key[1])));
                }
                intent.putParcelableArrayListExtra(key[0], models);
                continue;
            }
            if (extra.getValue().isJsonObject()) {
                // A model extra: "name:class" with the object as JSON, read by Gson into that class.
                Object model = new Gson().fromJson(extra.getValue(), Class.forName(key[1]));
                if (model instanceof android.os.Parcelable) intent.putExtra(key[0], (android.os.Parcelable) model);
                else intent.putExtra(key[0], (java.io.Serializable) model);
                continue;
            }
            JsonPrimitive value = extra.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) intent.putExtra(key[0], value.getAsBoolean());
            else if (value.isString()) intent.putExtra(key[0], value.getAsString());
            else if (key.length > 1 && key[1].equals("long")) intent.putExtra(key[0], value.getAsLong());
            else if (key.length > 1 && key[1].equals("double")) intent.putExtra(key[0], value.getAsDouble());
            else intent.putExtra(key[0], value.getAsInt());
        }
    }

    /**
     * The screen as a device's display shows it for three seconds: frame after frame drawn while the
     * clock runs (a drawer slides open as it is drawn), the sensors reporting the device lying flat
     * with its top to the north, its GPS giving its fix about once a second, and the backend's replies,
     * which come on OkHttp's threads and are posted to the main thread, landing.
     */
    private static void frames(Activity activity) throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        for (int i = 0; i < 30; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 0f, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{0f, 30f, -40f}).build());
            if (gps != null && i % 10 == 0) {
                gps.setTime(System.currentTimeMillis());
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(new android.location.Location(gps));
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            draw(activity.getWindow().getDecorView());
            Thread.sleep(100);
        }
    }

    /** The screen drawn, the size of the device's display (1080 by 2400). */
    private static Bitmap draw(View root) {
        android.util.DisplayMetrics display = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
        Bitmap screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return screen;
    }

    /** The view shown that matches, in the dialog on top if one shows, else in the activity. */
    private static View shown(Activity activity, Predicate<View> match) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View target = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), match) : null;
        return target != null ? target : find(activity.getWindow().getDecorView(), match);
    }

    /** A view that shows this text or has this id name. */
    private static Predicate<View> named(String click) {
        return view -> view instanceof TextView && ((TextView) view).getText().toString().equals(click) || idName(view, view.getId()).equals(click);
    }

    private static String idName(View view, int id) {
        try {
            return id > 0 ? view.getResources().getResourceEntryName(id) : "";
        } catch (android.content.res.Resources.NotFoundException ignored) {
            return ""; // an id of no resource
        }
    }

    /** Picks the item of the screen's toolbar menu (its overflow's too) with this title or id name, as a tap on it does. */
    private static boolean pick(Activity activity, String click) {
        View bar = shown(activity, view -> view instanceof androidx.appcompat.widget.Toolbar);
        android.view.Menu menu = bar == null ? null : ((androidx.appcompat.widget.Toolbar) bar).getMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (item.isVisible() && (String.valueOf(item.getTitle()).equals(click) || idName(bar, item.getItemId()).equals(click))) {
                menu.performIdentifierAction(item.getItemId(), 0);
                return true;
            }
        }
        return false;
    }

    private static View find(View view, Predicate<View> match) {
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The last toast's text, or the text its own view shows. */
    private static CharSequence toastText() {
        View view = ShadowToast.getLatestToast().getView();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(view == null ? List.of() : List.of(view));
        while (!views.isEmpty() && !(views.peek() instanceof TextView)) {
            View next = views.pop();
            for (int i = 0; next instanceof ViewGroup && i < ((ViewGroup) next).getChildCount(); i++) views.add(((ViewGroup) next).getChildAt(i));
        }
        return views.isEmpty() ? ShadowToast.getTextOfLatestToast() : ((TextView) views.peek()).getText();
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
