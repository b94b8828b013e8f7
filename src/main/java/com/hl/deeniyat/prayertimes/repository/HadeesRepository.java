package com.hl.deeniyat.prayertimes.repository;

import androidx.paging.DataSource;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.hl.deeniyat.prayertimes.dao.AppDatabase;
import com.hl.deeniyat.prayertimes.model.Hadees;
import com.hl.deeniyat.prayertimes.util.Common;

import entities.DayTimesRecord;
import entities.LanguageItem;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import times.TimesDao;

/**
 * The hadees of the content database. Each language has its own table, HADEES_<code> (DUAIN_<code>
 * for the duas), and one hadees has the same id in every language; the app's language picks the
 * table, and a language without tables reads English.
 */
public class HadeesRepository {
    /** The language codes (text.arabic.Language values) that have tables. */
    public static final List<String> LANGUAGES = Arrays.asList("AR", "UR", "EN", "EN_IN", "HI", "GU", "MR", "AS", "BN", "TA", "ML", "MNI");

    private final TimesDao timesDao = AppDatabase.getDatabase().getTimesDao();

    /** The table of prefix ("HADEES_" or "DUAIN_") for the app's language. */
    public static String table(String prefix) {
        String language = Common.getLanguage();
        return prefix + (LANGUAGES.contains(language) ? language : "EN");
    }

    /** The hadees with this id in the app's language, or null. */
    public Hadees getHadees(int id) {
        return query(table("HADEES_"), "_id = ?", id);
    }

    /** The hadees numbered number (1 to 5, one per prayer) of a Hijri month and day, or null. */
    public Hadees findHadees(int month, int dayOfMonth, int number) {
        return query(table("HADEES_"), "MONTH = ? AND DAY_OF_MONTH = ? AND HADEES_NUMBER = ?", month, dayOfMonth, number);
    }

    /** Every hadees of the app's language, in id order. */
    public DataSource.Factory<Integer, Hadees> getHadeesList() {
        return timesDao.getHadeesList(new SimpleSQLiteQuery("SELECT * FROM " + table("HADEES_") + " ORDER BY _id"));
    }

    /** The hadees with this id in every language that has it. */
    public DayTimesRecord getDayTimes(int id) {
        Map<String, Hadees> rows = new HashMap<>();
        for (String language : LANGUAGES) {
            Hadees hadees = query("HADEES_" + language, "_id = ?", id);
            if (hadees != null) {
                rows.put(language, hadees);
            }
        }
        return new DayTimesRecord(rows);
    }

    public LanguageItem getHadeesItem(int id) {
        return toLanguageItem(getHadees(id));
    }

    public LanguageItem getHadeesItem(int month, int dayOfMonth, int number) {
        return toLanguageItem(findHadees(month, dayOfMonth, number));
    }

    private Hadees query(String table, String where, Object... args) {
        Hadees hadees = timesDao.getHadees(new SimpleSQLiteQuery("SELECT * FROM " + table + " WHERE " + where, args));
        if (hadees != null) {
            hadees.setLanguage(table.substring(table.indexOf('_') + 1));
        }
        return hadees;
    }

    /** The screens' item of a hadees, dated on the day its Hijri month and day fall this year. */
    private static LanguageItem toLanguageItem(Hadees hadees) {
        if (hadees == null) {
            return null;
        }
        LanguageItem item = new LanguageItem();
        item.setId(hadees.getId());
        item.setText(hadees.getHadees());
        item.setType(hadees.getReferenceFrom());
        item.setReference(hadees.getReference());
        item.setLanguage(hadees.getLanguage());
        if (hadees.getMonth() >= 1 && hadees.getMonth() <= 12 && hadees.getDayOfMonth() >= 1) {
            HijrahDate month = HijrahDate.now().with(ChronoField.MONTH_OF_YEAR, hadees.getMonth());
            item.setDate(LocalDate.from(month.with(ChronoField.DAY_OF_MONTH, Math.min(hadees.getDayOfMonth(), month.lengthOfMonth()))));
        }
        return item;
    }
}
