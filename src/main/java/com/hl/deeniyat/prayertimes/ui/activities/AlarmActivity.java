/*
 * Shows a full-screen alarm for one prayer, taking the prayer name and time from the launching
 * intent, and loops a bundled sound until the user acts or a one-minute timeout fires. onCreate
 * wakes the screen over the lock screen, fills the name, time and AM/PM labels, picks a background
 * per prayer, then starts the player and posts the delayed stop message. Taps, key presses, back,
 * leaving via Home and the timeout all go through stopAlarmIfPlaying, which stops playback,
 * cancels the pending message and closes the screen. onDestroy cancels the message and releases
 * the player.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import base.BaseActivity;

import text.arabic.ArabicFontManager;
import text.arabic.Language;

import com.hl.deeniyat.prayertimes.R;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.util.Common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity that launched on Alarm time.
 * 
 * This is an Alarm which rings at given time.
 * 
 */

public class AlarmActivity extends BaseActivity {

    /**
     * Created in onCreate; stopAlarmIfPlaying dereferences it without a null check, so every stop
     * path relies on onCreate having run first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Built in the constructor so it exists before onCreate posts message 0 to it; every message
     * it receives stops the alarm.
     */
    public Handler autoStopHandler;
    public final Map getAlarmUriMap(String prayerName) {
        Map alarmUriMap = new ConcurrentHashMap(2);
        if (!prayerName.equals("FAJR")) {
            alarmUriMap.put(ALARM_URI, Uri.parse((((((("android.resource://" + getPackageName()) + "/") + R.raw.alarm_sound))))));
        } else {
            alarmUriMap.put(ALARM_URI,Uri.parse((((((("android.resource://" + getPackageName()) + "/") + R.raw.alarm_sound))))));
        }
        return alarmUriMap;
    }

    /**
     * Returning true tells the Handler the message was consumed.
     */
    public final boolean onAutoStopMessage(Message message) {
        stopAlarmIfPlaying();
        return true;
    }

    public final void onAlarmLayoutClick(View v) {
        stopAlarmIfPlaying();
    }

    public AlarmActivity() {
        this.autoStopHandler = new Handler(message -> onAutoStopMessage(message));
    }

    /**
     * When the player is not playing nothing happens, so later calls after the first stop have no
     * effect; removing message 0 keeps the timeout from firing after the activity has finished.
     */
    public final void stopAlarmIfPlaying() {
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.autoStopHandler.removeMessages(0);
            finish();
        }
    }

    private static final String ALARM_URI = "ALARM_URI";
    /**
     * Milliseconds, so the alarm stops itself after 60 seconds.
     */
    private static final int STOP_TIMEOUT = 60000;

    public Handler runnableHandler = new Handler();
    public Runnable stopRunnable;


    @Override
    public void onBackPressed() {
        stopAlarmIfPlaying();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the activity appear over the keyguard and switch the display on when launched while
        // the device sleeps.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Falls back to English when no language is stored; languageContext is used only to
        // localise the prayer name.
        String language = Common.getFlutterPrefs(this).getString("PREF_LANGUAGE", Language.LANGUAGE_ENGLISH.getValue());
        Context languageContext = ArabicFontManager.createLanguageContext(this, language);
        setContentView(R.layout.activity_alarm);
        String prayerName = getIntent().getStringExtra("PRAYER_NAME");
        String time = getIntent().getStringExtra("PRAYER_TIME");

        TextView amPm = ((TextView) findViewById(R.id.amPmText));

        // Only "am"/"AM" and "pm"/"PM" are matched: "5:30 am" becomes "5:30" with label AM, while
        // "17:30" matches neither and leaves the label blank.
        if (time.contains("am") || time.contains("AM")){
            time = time.replace("am", "").replace("AM", "").trim();
            amPm.setText("AM");
        }
        else if (time.contains("pm") || time.contains("PM")) {
            time = time.replace("pm", "").replace("PM", "").trim();
            amPm.setText("PM");
        }
        else{
            amPm.setText("");
        }

        TextView prayerNameText = ((TextView) findViewById(R.id.prayerNameText));
        TextView prayerTimeText = ((TextView) findViewById(R.id.prayerTimeText));

        prayerNameText.setText(Common.getPrayerName(languageContext, prayerName));
        prayerTimeText.setText(time);

        prayerTimeText.setTypeface(ArabicFontManager.getFontF());

        RelativeLayout mainView = ((RelativeLayout) findViewById(R.id.alarmLayout));


        // ASR and MAGHRIB also switch all three labels to black; a name matching no branch keeps
        // the layout's default background.
        if (prayerName.equals("FAJR"))
            mainView.setBackgroundResource(R.drawable.bg_fajr);
        else if (prayerName.equals("ZOHAR"))
            mainView.setBackgroundResource(R.drawable.bg_zohar);
        else if (prayerName.equals("ASR")) {
            mainView.setBackgroundResource(R.drawable.bg_asr);
            prayerNameText.setTextColor(Color.BLACK);
            prayerTimeText.setTextColor(Color.BLACK);
            amPm.setTextColor(Color.BLACK);
        } else if (prayerName.equals("MAGHRIB")) {
            mainView.setBackgroundResource(R.drawable.bg_maghrib);
            prayerNameText.setTextColor(Color.BLACK);
            prayerTimeText.setTextColor(Color.BLACK);
            amPm.setTextColor(Color.BLACK);
        } else if (prayerName.equals("ISHA"))
            mainView.setBackgroundResource(R.drawable.bg_isha);

        Map alarmUriMap = getAlarmUriMap(prayerName);

        mediaPlayer = MediaPlayer.create(AlarmActivity.this, (Uri) alarmUriMap.get(ALARM_URI));
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        // Looping keeps the sound going until stopAlarmIfPlaying or the timeout stops it.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        // Stop the alarm automatically after the timeout
        autoStopHandler.sendEmptyMessageDelayed(0, STOP_TIMEOUT);
        mainView.setOnClickListener(v -> onAlarmLayoutClick(v));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        stopAlarmIfPlaying();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        runnableHandler.removeCallbacks(stopRunnable);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps the timeout from calling stopAlarmIfPlaying on a player that has
        // already been released.
        autoStopHandler.removeMessages(0);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint() {
        stopAlarmIfPlaying();
    }
}
