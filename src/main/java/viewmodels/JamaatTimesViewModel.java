package viewmodels;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.hl.deeniyat.prayertimes.dao.AppDatabase;
import com.hl.deeniyat.prayertimes.model.EidTaqweem;
import com.hl.deeniyat.prayertimes.model.TaraweehJamaatTime;
import com.hl.deeniyat.prayertimes.repository.HadeesRepository;

import app.AppContext;
import database.AppDataHelper;
import entities.DayTimesRecord;
import entities.JamaatTimes;
import entities.LanguageItem;
import entity.Duain;

import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.util.List;

import times.TimesDao;

/**
 * The content database for the mosque boards and the home screen: the jamaat times of the day
 * (imported, or those of the synced mosque, PREF_MASJID_UNIQUE_NO, from its TAQWEEM tables), the
 * hadees of the day and the duas. The boards call it on the main thread.
 */
public class JamaatTimesViewModel extends ViewModel {
    private final TimesDao timesDao = AppDatabase.getDatabase().getTimesDao();
    private final HadeesRepository hadeesRepository = new HadeesRepository();

    /** The imported times of a day: day of month and upper-case English month ("MAR"), or null. */
    public JamaatTimes getJamaatTimes(int day, String month) {
        return timesDao.getJamaatTimes(day, month);
    }

    /** The synced mosque's times of a day (month 1 to 12), or null when it has none. */
    public JamaatTimes getSyncedJamaatTimes(int day, String month, int monthNumber) {
        int week = LocalDate.now().withMonth(monthNumber).withDayOfMonth(day).get(ChronoField.ALIGNED_WEEK_OF_YEAR);
        String[] times = new String[9];
        String[] tables = {"FAJR_TAQWEEM_" + monthNumber, "ZOHAR_TAQWEEM_" + monthNumber, "ASR_TAQWEEM_" + monthNumber,
                "MAGHRIB_TAQWEEM_" + monthNumber, "ISHA_TAQWEEM_" + monthNumber,
                "JUMA1_TAQWEEM", "JUMA2_TAQWEEM", "JUMA3_TAQWEEM", "JUMA4_TAQWEEM"};
        boolean found = false;
        for (int i = 0; i < tables.length; i++) {
            times[i] = getTaqweemTime(tables[i], i < 5 ? day : week);
            found |= times[i] != null;
        }
        if (!found) {
            return null;
        }
        JamaatTimes jamaatTimes = new JamaatTimes();
        jamaatTimes.setFajrHour(hour(times[0]));
        jamaatTimes.setFajrMinute(minute(times[0]));
        jamaatTimes.setZoharHour(hour(times[1]));
        jamaatTimes.setZoharMinute(minute(times[1]));
        jamaatTimes.setAsrHour(hour(times[2]));
        jamaatTimes.setAsrMinute(minute(times[2]));
        jamaatTimes.setMaghribJamaat(times[3]);
        jamaatTimes.setIshaHour(hour(times[4]));
        jamaatTimes.setIshaMinute(minute(times[4]));
        jamaatTimes.setJuma1Hour(hour(times[5]));
        jamaatTimes.setJuma1Minute(minute(times[5]));
        jamaatTimes.setJuma2Hour(hour(times[6]));
        jamaatTimes.setJuma2Minute(minute(times[6]));
        jamaatTimes.setJuma3Hour(hour(times[7]));
        jamaatTimes.setJuma3Minute(minute(times[7]));
        jamaatTimes.setJuma4Hour(hour(times[8]));
        jamaatTimes.setJuma4Minute(minute(times[8]));
        return jamaatTimes;
    }

    /** The synced mosque's Taraweeh times of a Ramadan day (1 to 30), or null when it has none. */
    public TaraweehJamaatTime getTaraweehJamaatTime(int day) {
        String first = getTaqweemTime("TARAWEEH1_TAQWEEM", day);
        String second = getTaqweemTime("TARAWEEH2_TAQWEEM", day);
        String third = getTaqweemTime("TARAWEEH3_TAQWEEM", day);
        if (first == null && second == null && third == null) {
            return null;
        }
        TaraweehJamaatTime taraweehJamaatTime = new TaraweehJamaatTime();
        taraweehJamaatTime.setTaraweehJamaat1(first);
        taraweehJamaatTime.setTaraweehJamaat2(second);
        taraweehJamaatTime.setTaraweehJamaat3(third);
        return taraweehJamaatTime;
    }

    /** The synced mosque's Eid times, or null. */
    public EidTaqweem getEidTaqweem() {
        return timesDao.getEidTaqweem(new SimpleSQLiteQuery("SELECT * FROM EID_TAQWEEM WHERE MOSQUE_ID = ?",
                new Object[]{getSyncedMosqueId()}));
    }

    /** Runs the synced mosque's statements (joined by "#~#") into its TAQWEEM tables, all or none. */
    public void insertQueries(String queries) {
        new AppDataHelper().importData(queries, "#~#");
    }

    /** The hadees numbered number (one per prayer) of a Hijri month and day, or null. */
    public LanguageItem getHadees(int month, int dayOfMonth, int number) {
        return hadeesRepository.getHadeesItem(month, dayOfMonth, number);
    }

    /** The hadees with this id in every language. */
    public DayTimesRecord getDayTimes(int id) {
        return hadeesRepository.getDayTimes(id);
    }

    /** The duas in the app's language. */
    public List<Duain> getDuainList() {
        return AppDatabase.getDatabase().getPrayerTimesDao()
                .getDuainList(new SimpleSQLiteQuery("SELECT * FROM " + HadeesRepository.table("DUAIN_") + " ORDER BY id"));
    }

    private String getTaqweemTime(String table, int day) {
        return timesDao.getTaqweemTime(new SimpleSQLiteQuery("SELECT D" + day + " FROM " + table + " WHERE MOSQUE_ID = ?",
                new Object[]{getSyncedMosqueId()}));
    }

    private static long getSyncedMosqueId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        return preferences.getLong("PREF_MASJID_UNIQUE_NO", -1);
    }

    /** The hour of an "H:mm" time; 0 (with minute 0: no time) for none. */
    private static int hour(String time) {
        return part(time, 0);
    }

    private static int minute(String time) {
        return part(time, 1);
    }

    private static int part(String time, int index) {
        try {
            return Integer.parseInt(time.split(":")[index].replaceAll("\\D", ""));
        } catch (RuntimeException noTime) {
            return 0;
        }
    }
}
