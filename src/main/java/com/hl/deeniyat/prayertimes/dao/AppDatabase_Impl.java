/*
 * Implements the app's Room database over 27 tables: three standalone tables named HADEES,
 * CITIES_COUNTRIES and JAMAAT_TIMES, a set of twelve DUAIN_ tables sharing one 27-column layout,
 * and a set of twelve HADEES_ tables sharing one 7-column layout. createOpenHelper wraps a
 * delegate in RoomOpenHelper at schema version 10; the delegate creates, drops and validates the
 * tables. It also writes an identity hash that RoomOpenHelper checks on every open. When the file
 * opens, onOpen stores the connection and starts the invalidation tracker, which watches the same
 * 27 names listed in createInvalidationTracker. The two DAO getters build one implementation each,
 * lazily and once per database object, and clearAllTables empties every table in one transaction
 * before checkpointing and compacting the file.
 */
package com.hl.deeniyat.prayertimes.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import duain.DuainDao;
import duain.DuainDao_Impl;
import times.TimesDao;
import times.TimesDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete AppDatabase whose table names appear in five lists: create, drop, validate, track and
 * clear. All five hold the same 27 names in the same order. A table added to or removed from one
 * list needs the same change in the other four; otherwise it could, for example, exist on disk yet
 * never be validated, observed by the tracker or emptied by clearAllTables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Cached TimesDao, null until the first getTimesDao call. It is volatile so that a thread
    // reading a non-null value outside the lock also sees the fully constructed object, not a
    // partly initialised one.
    private volatile TimesDao _timesDao;

    // Holds the DuainDao instance despite the field name. getPrayerTimesDao fills it under the
    // same double-checked scheme as _timesDao, and every later caller of that getter shares it.
    private volatile DuainDao _prayerTimesDao;

    // Builds the SQLite open helper that RoomDatabase uses for its connections. The delegate
    // methods below do not run when this method returns; they run from the helper's own create,
    // upgrade and open callbacks, the first time a readable or writable database is requested.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 10 is compared with the file's stored user_version. An older file is routed
        // through the builder's migrations or, where destructive fallback is allowed, through
        // dropAllTables followed by createAllTables. The first string after the delegate is the
        // identity hash that createAllTables also writes into room_master_table. On each open,
        // RoomOpenHelper compares the stored value with it and with the second string, and refuses
        // to open the database if neither matches.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
            // Runs when the file has no schema yet, and again after dropAllTables in a destructive
            // migration. Every statement uses IF NOT EXISTS, so any table that is still present is
            // left as it is. Apart from the room_master_table row, nothing here inserts rows, so
            // every app table starts empty.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // HADEES is the only table whose MONTH and DAY_OF_MONTH carry DEFAULT 1, so an
                // INSERT that omits them stores month 1, day 1. The expected column info in
                // onValidateSchema repeats the default "1", so the two must change together.
                // DUPLICATE, dayOfYear and language are nullable and have no counterpart in the
                // HADEES_ tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES` (`_id` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, `MONTH` INTEGER NOT NULL DEFAULT 1, `DAY_OF_MONTH` INTEGER NOT NULL DEFAULT 1, `DUPLICATE` INTEGER, `dayOfYear` INTEGER, `language` TEXT, PRIMARY KEY(`_id`))");
                // LATITUDE and LONGITUDE are nullable REAL, so a city row may lack a position.
                // ISO2 is plain nullable TEXT with no length check, so nothing at the schema level
                // limits it to two characters. Only _id is required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CITIES_COUNTRIES` (`_id` INTEGER NOT NULL, `CITY` TEXT, `COUNTRY` TEXT, `LATITUDE` REAL, `LONGITUDE` REAL, `ISO2` TEXT, PRIMARY KEY(`_id`))");
                // SR_NO is the primary key but is declared without NOT NULL, matching notNull
                // false in validation. As an INTEGER PRIMARY KEY it aliases SQLite's rowid, so
                // inserting a null SR_NO gets an assigned number rather than storing null. DATE
                // and MONTH are the only other required columns. MONTH is TEXT here, while the
                // hadees tables store MONTH as INTEGER. All nine hour/minute pairs (five prayers,
                // four JUMA slots) may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `JAMAAT_TIMES` (`SR_NO` INTEGER, `DATE` INTEGER NOT NULL, `MONTH` TEXT NOT NULL, `FAJR_HOUR` INTEGER, `FAJR_MINUTES` INTEGER, `ZOHAR_HOUR` INTEGER, `ZOHAR_MINUTES` INTEGER, `ASR_HOUR` INTEGER, `ASR_MINUTES` INTEGER, `MAGHRIB_HOUR` INTEGER, `MAGHRIB_MINUTES` INTEGER, `ISHA_HOUR` INTEGER, `ISHA_MINUTES` INTEGER, `JUMA1_HOUR` INTEGER, `JUMA1_MINUTES` INTEGER, `JUMA2_HOUR` INTEGER, `JUMA2_MINUTES` INTEGER, `JUMA3_HOUR` INTEGER, `JUMA3_MINUTES` INTEGER, `JUMA4_HOUR` INTEGER, `JUMA4_MINUTES` INTEGER, PRIMARY KEY(`SR_NO`))");
                // First of twelve DUAIN_ tables with one identical layout. Each has a required
                // integer id, a COLOR text, and five numbered groups of title, text, reference,
                // translation and FAZEELAT columns, giving 2 + 5 × 5 = 27 columns. A sixth group
                // per row would need five new columns in all twelve statements and all twelve
                // validation maps.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_AR` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_AS` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_BN` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_EN` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_GU` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_HI` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_ML` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_MNI` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_MR` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_TA` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                // DUAIN_EN_IN is a separate table from DUAIN_EN, with its own rows; nothing in the
                // schema links their ids or keeps them in step.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_EN_IN` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                // DUAIN_UR closes the DUAIN_ set. The drop, clear, tracker and validation lists
                // keep this same DUAIN_ order, with DUAIN_EN_IN between DUAIN_TA and DUAIN_UR.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DUAIN_UR` (`id` INTEGER NOT NULL, `COLOR` TEXT, `DUA_TITLE_1` TEXT, `DUA_1` TEXT, `DUA_REFERENCE_1` TEXT, `DUA_TRANSLATION_1` TEXT, `DUA_FAZEELAT_1` TEXT, `DUA_TITLE_2` TEXT, `DUA_2` TEXT, `DUA_REFERENCE_2` TEXT, `DUA_TRANSLATION_2` TEXT, `DUA_FAZEELAT_2` TEXT, `DUA_TITLE_3` TEXT, `DUA_3` TEXT, `DUA_REFERENCE_3` TEXT, `DUA_TRANSLATION_3` TEXT, `DUA_FAZEELAT_3` TEXT, `DUA_TITLE_4` TEXT, `DUA_4` TEXT, `DUA_REFERENCE_4` TEXT, `DUA_TRANSLATION_4` TEXT, `DUA_FAZEELAT_4` TEXT, `DUA_TITLE_5` TEXT, `DUA_5` TEXT, `DUA_REFERENCE_5` TEXT, `DUA_TRANSLATION_5` TEXT, `DUA_FAZEELAT_5` TEXT, PRIMARY KEY(`id`))");
                // First of twelve HADEES_ tables, each with seven columns. All four integers are
                // required and there is no DEFAULT clause, so, unlike HADEES, an insert must
                // supply MONTH and DAY_OF_MONTH. The three text columns are nullable.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_AR` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_AS` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_BN` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_EN` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_GU` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_HI` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_ML` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_MNI` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_MR` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_TA` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_EN_IN` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                // Last app table created. The HADEES_ set uses the same twelve suffixes, in the
                // same order, as the DUAIN_ set, so each DUAIN_ table has a HADEES_ table with the
                // matching suffix.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HADEES_UR` (`_id` INTEGER NOT NULL, `MONTH` INTEGER NOT NULL, `DAY_OF_MONTH` INTEGER NOT NULL, `HADEES_NUMBER` INTEGER NOT NULL, `HADEES` TEXT, `REFERENCE_FROM` TEXT, `REFERENCE` TEXT, PRIMARY KEY(`_id`))");
                // room_master_table holds Room's identity bookkeeping, not app data. It is absent
                // from dropAllTables, clearAllTables and the invalidation tracker, so its row
                // survives both a destructive migration and a clear.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps the table at a single row keyed 42. When createAllTables
                // runs again after dropAllTables, the surviving row is overwritten with the
                // current hash instead of raising a duplicate-key error. This string must equal
                // the first hash passed to RoomOpenHelper at the end of createOpenHelper, or the
                // next open fails the identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '64703f25b154809edaadd509d7a109b9')");
            }

            // Called by RoomOpenHelper during a destructive migration, before createAllTables
            // rebuilds the schema, so every row in the 27 app tables is lost. IF EXISTS lets it
            // run on a file where some of the tables were never created.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // No table declares a foreign key, so the DROP order carries no constraint; it
                // follows the order of createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `HADEES`");
                _db.execSQL("DROP TABLE IF EXISTS `CITIES_COUNTRIES`");
                _db.execSQL("DROP TABLE IF EXISTS `JAMAAT_TIMES`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_AR`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_AS`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_BN`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_EN`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_GU`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_HI`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_ML`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_MNI`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_MR`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_TA`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_EN_IN`");
                _db.execSQL("DROP TABLE IF EXISTS `DUAIN_UR`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_AR`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_AS`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_BN`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_EN`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_GU`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_HI`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_ML`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_MNI`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_MR`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_TA`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_EN_IN`");
                _db.execSQL("DROP TABLE IF EXISTS `HADEES_UR`");
                // Callbacks run only after all 27 drops, so an onDestructiveMigration handler sees
                // a database with the app tables already gone and not yet recreated. mCallbacks is
                // null when the builder registered none, hence the guard. The indexed loop with a
                // cached size calls handlers in registration order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables for a new file, so callbacks receive tables that exist
            // but hold no rows. Any seed data a callback inserts here is the first content the
            // tables get.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on each open, after RoomOpenHelper has accepted the stored identity hash.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection on RoomDatabase for its later use. It is assigned
                // before the tracker setup and the callbacks that follow, since either may work
                // through the database.
                mDatabase = _db;
                // Sets up change tracking on this connection before any callback runs, so writes a
                // callback makes are already visible to observers of the 27 tracked tables.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing has to happen before migrations run, so the hook is empty.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Clears Room's FTS sync triggers after migrations. The shadow-table map in
                // createInvalidationTracker is empty, so no FTS table belongs to the current
                // schema and any such trigger is not needed.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // RoomOpenHelper calls this after migrations to compare each table's live structure
            // with the expected one, in a fixed order. The first mismatch returns false with a
            // message naming the table, the entity class and both structures, and the open then
            // fails with that message. Later tables are not checked once one fails, so only one
            // mismatch is reported per attempt.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Initial capacity equals the column count, 10 here. Each TableInfo.Column takes
                // the name, the SQLite type, notNull, the position in the primary key (0 means not
                // part of it) and the default value as SQL text, or null for no default.
                final HashMap<String, TableInfo.Column> _columnsHadees = new HashMap<String, TableInfo.Column>(10);
                // _id is the whole primary key: position 1 with notNull true, matching `_id`
                // INTEGER NOT NULL with PRIMARY KEY(`_id`) in createAllTables.
                _columnsHadees.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadees.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadees.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadees.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadees.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The default is the SQL text "1", not an integer, because it is compared with the
                // default string read back from the live schema. It mirrors DEFAULT 1 on MONTH and
                // DAY_OF_MONTH in the HADEES CREATE statement.
                _columnsHadees.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                _columnsHadees.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                _columnsHadees.put("DUPLICATE", new TableInfo.Column("DUPLICATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadees.put("dayOfYear", new TableInfo.Column("dayOfYear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadees.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadees = new HashSet<TableInfo.ForeignKey>(0);
                // Empty foreign-key and index sets describe a table with neither. An index or
                // foreign key added to the live HADEES table by other means can make the
                // comparison fail.
                final HashSet<TableInfo.Index> _indicesHadees = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadees = new TableInfo("HADEES", _columnsHadees, _foreignKeysHadees, _indicesHadees);
                final TableInfo _existingHadees = TableInfo.read(_db, "HADEES");
                // Equality covers the table name, columns, foreign keys and indices. Column order
                // does not matter because both sides are keyed by column name.
                if (! _infoHadees.equals(_existingHadees)) {
                    // The message layout is Table(EntityClass), then Expected, then Found. The
                    // entity class named in the parentheses is the one whose layout the expected
                    // side was built from.
                    return new RoomOpenHelper.ValidationResult(false, "HADEES(com.hl.deeniyat.prayertimes.dao.Enities.Hadees).\n"
                            + " Expected:\n" + _infoHadees + "\n"
                            + " Found:\n" + _existingHadees);
                }
                // CITIES_COUNTRIES expects six columns, of which only _id is required; a row
                // holding nothing but its id passes every constraint.
                final HashMap<String, TableInfo.Column> _columnsCitiesCountries = new HashMap<String, TableInfo.Column>(6);
                _columnsCitiesCountries.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCitiesCountries.put("CITY", new TableInfo.Column("CITY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCitiesCountries.put("COUNTRY", new TableInfo.Column("COUNTRY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Column types are compared by SQLite type affinity, not exact spelling, so
                // INTEGER, TEXT and REAL here stand for affinity classes rather than literal
                // declarations.
                _columnsCitiesCountries.put("LATITUDE", new TableInfo.Column("LATITUDE", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCitiesCountries.put("LONGITUDE", new TableInfo.Column("LONGITUDE", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCitiesCountries.put("ISO2", new TableInfo.Column("ISO2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCitiesCountries = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCitiesCountries = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCitiesCountries = new TableInfo("CITIES_COUNTRIES", _columnsCitiesCountries, _foreignKeysCitiesCountries, _indicesCitiesCountries);
                final TableInfo _existingCitiesCountries = TableInfo.read(_db, "CITIES_COUNTRIES");
                if (! _infoCitiesCountries.equals(_existingCitiesCountries)) {
                    return new RoomOpenHelper.ValidationResult(false, "CITIES_COUNTRIES(com.hl.deeniyat.prayertimes.dao.Enities.Countries).\n"
                            + " Expected:\n" + _infoCitiesCountries + "\n"
                            + " Found:\n" + _existingCitiesCountries);
                }
                // JAMAAT_TIMES expects 21 columns: SR_NO, DATE and MONTH, then hour and minute
                // pairs for five daily prayers and four JUMA slots (2 × 9 = 18).
                final HashMap<String, TableInfo.Column> _columnsJamaatTimes = new HashMap<String, TableInfo.Column>(21);
                // notNull false with primary-key position 1 mirrors the CREATE statement, which
                // omits NOT NULL on SR_NO. Adding NOT NULL in only one of the two places would
                // fail validation.
                _columnsJamaatTimes.put("SR_NO", new TableInfo.Column("SR_NO", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("DATE", new TableInfo.Column("DATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // MONTH is required TEXT here, unlike the INTEGER MONTH columns of the hadees
                // tables, so the two kinds of month value are not interchangeable in queries that
                // join them.
                _columnsJamaatTimes.put("MONTH", new TableInfo.Column("MONTH", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("FAJR_HOUR", new TableInfo.Column("FAJR_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("FAJR_MINUTES", new TableInfo.Column("FAJR_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("ZOHAR_HOUR", new TableInfo.Column("ZOHAR_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("ZOHAR_MINUTES", new TableInfo.Column("ZOHAR_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("ASR_HOUR", new TableInfo.Column("ASR_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("ASR_MINUTES", new TableInfo.Column("ASR_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("MAGHRIB_HOUR", new TableInfo.Column("MAGHRIB_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("MAGHRIB_MINUTES", new TableInfo.Column("MAGHRIB_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("ISHA_HOUR", new TableInfo.Column("ISHA_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("ISHA_MINUTES", new TableInfo.Column("ISHA_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("JUMA1_HOUR", new TableInfo.Column("JUMA1_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("JUMA1_MINUTES", new TableInfo.Column("JUMA1_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("JUMA2_HOUR", new TableInfo.Column("JUMA2_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("JUMA2_MINUTES", new TableInfo.Column("JUMA2_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("JUMA3_HOUR", new TableInfo.Column("JUMA3_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("JUMA3_MINUTES", new TableInfo.Column("JUMA3_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("JUMA4_HOUR", new TableInfo.Column("JUMA4_HOUR", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJamaatTimes.put("JUMA4_MINUTES", new TableInfo.Column("JUMA4_MINUTES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysJamaatTimes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesJamaatTimes = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoJamaatTimes = new TableInfo("JAMAAT_TIMES", _columnsJamaatTimes, _foreignKeysJamaatTimes, _indicesJamaatTimes);
                final TableInfo _existingJamaatTimes = TableInfo.read(_db, "JAMAAT_TIMES");
                // A JAMAAT_TIMES mismatch ends validation before any DUAIN_ or HADEES_ table is
                // examined.
                if (! _infoJamaatTimes.equals(_existingJamaatTimes)) {
                    return new RoomOpenHelper.ValidationResult(false, "JAMAAT_TIMES(com.hl.deeniyat.prayertimes.dao.Enities.JamaatTime).\n"
                            + " Expected:\n" + _infoJamaatTimes + "\n"
                            + " Found:\n" + _existingJamaatTimes);
                }
                // The twelve DUAIN_ blocks that follow differ only in table name and entity class;
                // each expects the same 27 columns, so capacity 27 matches the column count.
                final HashMap<String, TableInfo.Column> _columnsDuainAr = new HashMap<String, TableInfo.Column>(27);
                // id, without the leading underscore used by _id in the hadees tables, is the only
                // required column and the single-column primary key of every DUAIN_ table.
                _columnsDuainAr.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // COLOR is nullable TEXT with no default, so the schema enforces no colour format;
                // any string, or none, passes.
                _columnsDuainAr.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Group 1 begins here. The five columns TITLE, DUA, REFERENCE, TRANSLATION and
                // FAZEELAT repeat with suffixes 2 to 5, all nullable TEXT.
                _columnsDuainAr.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAr.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainAr = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainAr = new HashSet<TableInfo.Index>(0);
                // The table name given to the expected TableInfo must match the name passed to
                // TableInfo.read on the next line; if they differ, the names alone make equals
                // fail.
                final TableInfo _infoDuainAr = new TableInfo("DUAIN_AR", _columnsDuainAr, _foreignKeysDuainAr, _indicesDuainAr);
                final TableInfo _existingDuainAr = TableInfo.read(_db, "DUAIN_AR");
                if (! _infoDuainAr.equals(_existingDuainAr)) {
                    // Reached only when the live DUAIN_AR differs, and by then HADEES,
                    // CITIES_COUNTRIES and JAMAAT_TIMES have all passed.
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_AR(com.hl.deeniyat.prayertimes.dao.Enities.DuainArabic).\n"
                            + " Expected:\n" + _infoDuainAr + "\n"
                            + " Found:\n" + _existingDuainAr);
                }
                // DUAIN_AS expects the same 27 columns. Each block builds its own maps, so editing
                // one table's expected columns cannot leak into another's, but a layout change
                // must be repeated in all twelve DUAIN_ blocks.
                final HashMap<String, TableInfo.Column> _columnsDuainAs = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainAs.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainAs.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainAs = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainAs = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainAs = new TableInfo("DUAIN_AS", _columnsDuainAs, _foreignKeysDuainAs, _indicesDuainAs);
                final TableInfo _existingDuainAs = TableInfo.read(_db, "DUAIN_AS");
                if (! _infoDuainAs.equals(_existingDuainAs)) {
                    // Reached only when the live DUAIN_AS differs; DUAIN_AR has passed by then,
                    // since validation stops at the first failure in the fixed order.
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_AS(com.hl.deeniyat.prayertimes.dao.Enities.DuainAssamese).\n"
                            + " Expected:\n" + _infoDuainAs + "\n"
                            + " Found:\n" + _existingDuainAs);
                }
                // Column map for DUAIN_BN. The order of insertion into the HashMap is irrelevant,
                // so a live table whose columns were created in another order still matches as
                // long as names, types, nullability and key positions agree.
                final HashMap<String, TableInfo.Column> _columnsDuainBn = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainBn.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainBn.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainBn = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainBn = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainBn = new TableInfo("DUAIN_BN", _columnsDuainBn, _foreignKeysDuainBn, _indicesDuainBn);
                final TableInfo _existingDuainBn = TableInfo.read(_db, "DUAIN_BN");
                if (! _infoDuainBn.equals(_existingDuainBn)) {
                    // Before the parenthesis is the table name; inside it is the entity class the
                    // table is checked against. Both come from this code, not from the live file.
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_BN(com.hl.deeniyat.prayertimes.dao.Enities.DuainBengali).\n"
                            + " Expected:\n" + _infoDuainBn + "\n"
                            + " Found:\n" + _existingDuainBn);
                }
                // DUAIN_EN is the fourth DUAIN_ table checked. An extra column present only in the
                // live table also counts as a mismatch, because the two column maps must be equal,
                // not merely overlap.
                final HashMap<String, TableInfo.Column> _columnsDuainEn = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainEn.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEn.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainEn = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainEn = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainEn = new TableInfo("DUAIN_EN", _columnsDuainEn, _foreignKeysDuainEn, _indicesDuainEn);
                final TableInfo _existingDuainEn = TableInfo.read(_db, "DUAIN_EN");
                if (! _infoDuainEn.equals(_existingDuainEn)) {
                    // Expected and Found use TableInfo's string form, which lists every column, so
                    // the message shows the whole table layout on both sides.
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_EN(com.hl.deeniyat.prayertimes.dao.Enities.DuainEnglish).\n"
                            + " Expected:\n" + _infoDuainEn + "\n"
                            + " Found:\n" + _existingDuainEn);
                }
                // Every DUAIN_ text column is expected with notNull false and no default, so the
                // live table must also allow NULL in them. Adding NOT NULL to DUA_1 in SQL alone
                // would fail this block.
                final HashMap<String, TableInfo.Column> _columnsDuainGu = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainGu.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainGu.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainGu = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainGu = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainGu = new TableInfo("DUAIN_GU", _columnsDuainGu, _foreignKeysDuainGu, _indicesDuainGu);
                final TableInfo _existingDuainGu = TableInfo.read(_db, "DUAIN_GU");
                if (! _infoDuainGu.equals(_existingDuainGu)) {
                    // A false result carries only this message. The open fails as a whole rather
                    // than skipping the one bad table and continuing.
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_GU(com.hl.deeniyat.prayertimes.dao.Enities.DuainGujarati).\n"
                            + " Expected:\n" + _infoDuainGu + "\n"
                            + " Found:\n" + _existingDuainGu);
                }
                // Changing a DUA_ column's declared type, for example from TEXT to INTEGER,
                // changes its affinity and fails this comparison, even though SQLite itself would
                // still accept text values in that column.
                final HashMap<String, TableInfo.Column> _columnsDuainHi = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainHi.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainHi.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainHi = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainHi = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainHi = new TableInfo("DUAIN_HI", _columnsDuainHi, _foreignKeysDuainHi, _indicesDuainHi);
                final TableInfo _existingDuainHi = TableInfo.read(_db, "DUAIN_HI");
                if (! _infoDuainHi.equals(_existingDuainHi)) {
                    // As in every block, the expected TableInfo is printed before the live one, so
                    // the first half of the message shows what the code wants and the second half
                    // shows what the file holds.
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_HI(com.hl.deeniyat.prayertimes.dao.Enities.DuainHindi).\n"
                            + " Expected:\n" + _infoDuainHi + "\n"
                            + " Found:\n" + _existingDuainHi);
                }
                // HashMap(27) rounds up to 32 buckets with a resize threshold of 24 at the default
                // load factor, so the 27 puts still trigger one resize; the number states the
                // column count rather than preventing growth.
                final HashMap<String, TableInfo.Column> _columnsDuainMl = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainMl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMl.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainMl = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainMl = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainMl = new TableInfo("DUAIN_ML", _columnsDuainMl, _foreignKeysDuainMl, _indicesDuainMl);
                final TableInfo _existingDuainMl = TableInfo.read(_db, "DUAIN_ML");
                if (! _infoDuainMl.equals(_existingDuainMl)) {
                    // When this return is taken, the remaining DUAIN_ tables and all twelve
                    // HADEES_ tables go unchecked in this attempt.
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_ML(com.hl.deeniyat.prayertimes.dao.Enities.DuainMalayalam).\n"
                            + " Expected:\n" + _infoDuainMl + "\n"
                            + " Found:\n" + _existingDuainMl);
                }
                // Position 1 on id marks a single-column key. A composite key would number its
                // columns 1, 2 and so on, while every other column here uses 0 for not in the key.
                final HashMap<String, TableInfo.Column> _columnsDuainMni = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainMni.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMni.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainMni = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainMni = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainMni = new TableInfo("DUAIN_MNI", _columnsDuainMni, _foreignKeysDuainMni, _indicesDuainMni);
                final TableInfo _existingDuainMni = TableInfo.read(_db, "DUAIN_MNI");
                if (! _infoDuainMni.equals(_existingDuainMni)) {
                    // Each failure message uses the same newline-separated layout, so only the
                    // first line identifies which table failed.
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_MNI(com.hl.deeniyat.prayertimes.dao.Enities.DuainManipuri).\n"
                            + " Expected:\n" + _infoDuainMni + "\n"
                            + " Found:\n" + _existingDuainMni);
                }
                // DUA_TITLE_n through DUA_FAZEELAT_n repeat for n = 1 to 5. Removing the fifth
                // group from this map alone would leave 22 expected columns against 27 created
                // ones and fail here unless the CREATE statement and existing files change as
                // well.
                final HashMap<String, TableInfo.Column> _columnsDuainMr = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainMr.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainMr.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainMr = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainMr = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainMr = new TableInfo("DUAIN_MR", _columnsDuainMr, _foreignKeysDuainMr, _indicesDuainMr);
                final TableInfo _existingDuainMr = TableInfo.read(_db, "DUAIN_MR");
                if (! _infoDuainMr.equals(_existingDuainMr)) {
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_MR(com.hl.deeniyat.prayertimes.dao.Enities.DuainMarathi).\n"
                            + " Expected:\n" + _infoDuainMr + "\n"
                            + " Found:\n" + _existingDuainMr);
                }
                // Only structure is read during validation; row contents are never looked at, so a
                // DUAIN_TA table with empty COLOR values or all-null DUA_ columns still passes.
                final HashMap<String, TableInfo.Column> _columnsDuainTa = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainTa.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainTa.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainTa = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainTa = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainTa = new TableInfo("DUAIN_TA", _columnsDuainTa, _foreignKeysDuainTa, _indicesDuainTa);
                final TableInfo _existingDuainTa = TableInfo.read(_db, "DUAIN_TA");
                if (! _infoDuainTa.equals(_existingDuainTa)) {
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_TA(com.hl.deeniyat.prayertimes.dao.Enities.DuainTamil).\n"
                            + " Expected:\n" + _infoDuainTa + "\n"
                            + " Found:\n" + _existingDuainTa);
                }
                // DUAIN_EN_IN has its own full column map even though its layout matches
                // DUAIN_EN's; the two tables are validated separately and can fail independently.
                final HashMap<String, TableInfo.Column> _columnsDuainEnIn = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainEnIn.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainEnIn.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainEnIn = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainEnIn = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainEnIn = new TableInfo("DUAIN_EN_IN", _columnsDuainEnIn, _foreignKeysDuainEnIn, _indicesDuainEnIn);
                final TableInfo _existingDuainEnIn = TableInfo.read(_db, "DUAIN_EN_IN");
                if (! _infoDuainEnIn.equals(_existingDuainEnIn)) {
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_EN_IN(com.hl.deeniyat.prayertimes.dao.Enities.DuainTransliteration).\n"
                            + " Expected:\n" + _infoDuainEnIn + "\n"
                            + " Found:\n" + _existingDuainEnIn);
                }
                // Last of the DUAIN_ checks; after it, validation moves to the seven-column
                // HADEES_ tables.
                final HashMap<String, TableInfo.Column> _columnsDuainUr = new HashMap<String, TableInfo.Column>(27);
                _columnsDuainUr.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TITLE_1", new TableInfo.Column("DUA_TITLE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_1", new TableInfo.Column("DUA_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_REFERENCE_1", new TableInfo.Column("DUA_REFERENCE_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TRANSLATION_1", new TableInfo.Column("DUA_TRANSLATION_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_FAZEELAT_1", new TableInfo.Column("DUA_FAZEELAT_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TITLE_2", new TableInfo.Column("DUA_TITLE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_2", new TableInfo.Column("DUA_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_REFERENCE_2", new TableInfo.Column("DUA_REFERENCE_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TRANSLATION_2", new TableInfo.Column("DUA_TRANSLATION_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_FAZEELAT_2", new TableInfo.Column("DUA_FAZEELAT_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TITLE_3", new TableInfo.Column("DUA_TITLE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_3", new TableInfo.Column("DUA_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_REFERENCE_3", new TableInfo.Column("DUA_REFERENCE_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TRANSLATION_3", new TableInfo.Column("DUA_TRANSLATION_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_FAZEELAT_3", new TableInfo.Column("DUA_FAZEELAT_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TITLE_4", new TableInfo.Column("DUA_TITLE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_4", new TableInfo.Column("DUA_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_REFERENCE_4", new TableInfo.Column("DUA_REFERENCE_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TRANSLATION_4", new TableInfo.Column("DUA_TRANSLATION_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_FAZEELAT_4", new TableInfo.Column("DUA_FAZEELAT_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TITLE_5", new TableInfo.Column("DUA_TITLE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_5", new TableInfo.Column("DUA_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_REFERENCE_5", new TableInfo.Column("DUA_REFERENCE_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_TRANSLATION_5", new TableInfo.Column("DUA_TRANSLATION_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDuainUr.put("DUA_FAZEELAT_5", new TableInfo.Column("DUA_FAZEELAT_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDuainUr = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDuainUr = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDuainUr = new TableInfo("DUAIN_UR", _columnsDuainUr, _foreignKeysDuainUr, _indicesDuainUr);
                final TableInfo _existingDuainUr = TableInfo.read(_db, "DUAIN_UR");
                if (! _infoDuainUr.equals(_existingDuainUr)) {
                    return new RoomOpenHelper.ValidationResult(false, "DUAIN_UR(com.hl.deeniyat.prayertimes.dao.Enities.DuainUrdu).\n"
                            + " Expected:\n" + _infoDuainUr + "\n"
                            + " Found:\n" + _existingDuainUr);
                }
                // HADEES_ tables expect seven columns, not the ten of HADEES. They have no
                // DUPLICATE, dayOfYear or language columns, and MONTH and DAY_OF_MONTH carry no
                // default (null) rather than "1".
                final HashMap<String, TableInfo.Column> _columnsHadeesAr = new HashMap<String, TableInfo.Column>(7);
                // _id again forms the whole primary key, so each HADEES_ table holds at most one
                // row per _id value.
                _columnsHadeesAr.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // MONTH and DAY_OF_MONTH are required integers with no range constraint; a value
                // such as 13 or 0 passes both the schema and this check.
                _columnsHadeesAr.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAr.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // HADEES_NUMBER is required too, which makes four NOT NULL integers per row. Only
                // the three text columns below may be null.
                _columnsHadeesAr.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAr.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAr.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAr.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesAr = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesAr = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesAr = new TableInfo("HADEES_AR", _columnsHadeesAr, _foreignKeysHadeesAr, _indicesHadeesAr);
                final TableInfo _existingHadeesAr = TableInfo.read(_db, "HADEES_AR");
                if (! _infoHadeesAr.equals(_existingHadeesAr)) {
                    // Reached only after every DUAIN_ table has matched, so a HADEES_AR failure
                    // implies the whole DUAIN_ set already agrees with the code.
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_AR(com.hl.deeniyat.prayertimes.dao.Enities.HadeesArabic).\n"
                            + " Expected:\n" + _infoHadeesAr + "\n"
                            + " Found:\n" + _existingHadeesAr);
                }
                // Same seven expected columns as HADEES_AR, built into a separate map. A change to
                // the HADEES_ layout must be applied to all twelve maps and all twelve CREATE
                // statements.
                final HashMap<String, TableInfo.Column> _columnsHadeesAs = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesAs.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAs.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAs.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAs.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAs.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAs.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesAs.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesAs = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesAs = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesAs = new TableInfo("HADEES_AS", _columnsHadeesAs, _foreignKeysHadeesAs, _indicesHadeesAs);
                final TableInfo _existingHadeesAs = TableInfo.read(_db, "HADEES_AS");
                if (! _infoHadeesAs.equals(_existingHadeesAs)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_AS(com.hl.deeniyat.prayertimes.dao.Enities.HadeesAssamese).\n"
                            + " Expected:\n" + _infoHadeesAs + "\n"
                            + " Found:\n" + _existingHadeesAs);
                }
                // Dropping NOT NULL from MONTH in the live table would turn notNull from true to
                // false on the Found side and fail this block, even if every row held a month.
                final HashMap<String, TableInfo.Column> _columnsHadeesBn = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesBn.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesBn.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesBn.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesBn.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesBn.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesBn.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesBn.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesBn = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesBn = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesBn = new TableInfo("HADEES_BN", _columnsHadeesBn, _foreignKeysHadeesBn, _indicesHadeesBn);
                final TableInfo _existingHadeesBn = TableInfo.read(_db, "HADEES_BN");
                if (! _infoHadeesBn.equals(_existingHadeesBn)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_BN(com.hl.deeniyat.prayertimes.dao.Enities.HadeesBengali).\n"
                            + " Expected:\n" + _infoHadeesBn + "\n"
                            + " Found:\n" + _existingHadeesBn);
                }
                // HADEES_EN is distinct from HADEES. The ten-column HADEES table was checked
                // earlier, and each is compared only with its own expected layout.
                final HashMap<String, TableInfo.Column> _columnsHadeesEn = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesEn.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEn.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEn.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEn.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEn.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEn.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEn.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesEn = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesEn = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesEn = new TableInfo("HADEES_EN", _columnsHadeesEn, _foreignKeysHadeesEn, _indicesHadeesEn);
                final TableInfo _existingHadeesEn = TableInfo.read(_db, "HADEES_EN");
                if (! _infoHadeesEn.equals(_existingHadeesEn)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_EN(com.hl.deeniyat.prayertimes.dao.Enities.HadeesEnglish).\n"
                            + " Expected:\n" + _infoHadeesEn + "\n"
                            + " Found:\n" + _existingHadeesEn);
                }
                // No foreign keys tie a HADEES_ table to HADEES or to any DUAIN_ table, and the
                // empty sets below describe a live table with none either.
                final HashMap<String, TableInfo.Column> _columnsHadeesGu = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesGu.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesGu.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesGu.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesGu.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesGu.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesGu.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesGu.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesGu = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesGu = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesGu = new TableInfo("HADEES_GU", _columnsHadeesGu, _foreignKeysHadeesGu, _indicesHadeesGu);
                final TableInfo _existingHadeesGu = TableInfo.read(_db, "HADEES_GU");
                if (! _infoHadeesGu.equals(_existingHadeesGu)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_GU(com.hl.deeniyat.prayertimes.dao.Enities.HadeesGujarati).\n"
                            + " Expected:\n" + _infoHadeesGu + "\n"
                            + " Found:\n" + _existingHadeesGu);
                }
                // A HADEES_HI table missing from the file reads back with no columns and fails
                // here; validation reports the gap and does not create the table.
                final HashMap<String, TableInfo.Column> _columnsHadeesHi = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesHi.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesHi.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesHi.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesHi.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesHi.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesHi.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesHi.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesHi = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesHi = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesHi = new TableInfo("HADEES_HI", _columnsHadeesHi, _foreignKeysHadeesHi, _indicesHadeesHi);
                final TableInfo _existingHadeesHi = TableInfo.read(_db, "HADEES_HI");
                if (! _infoHadeesHi.equals(_existingHadeesHi)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_HI(com.hl.deeniyat.prayertimes.dao.Enities.HadeesHindi).\n"
                            + " Expected:\n" + _infoHadeesHi + "\n"
                            + " Found:\n" + _existingHadeesHi);
                }
                // REFERENCE_FROM and REFERENCE are expected with no default, so a DEFAULT on
                // either in the live table can show up as a difference in the Found output.
                final HashMap<String, TableInfo.Column> _columnsHadeesMl = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesMl.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMl.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMl.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMl.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMl.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMl.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMl.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesMl = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesMl = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesMl = new TableInfo("HADEES_ML", _columnsHadeesMl, _foreignKeysHadeesMl, _indicesHadeesMl);
                final TableInfo _existingHadeesMl = TableInfo.read(_db, "HADEES_ML");
                if (! _infoHadeesMl.equals(_existingHadeesMl)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_ML(com.hl.deeniyat.prayertimes.dao.Enities.HadeesMalayalam).\n"
                            + " Expected:\n" + _infoHadeesMl + "\n"
                            + " Found:\n" + _existingHadeesMl);
                }
                // Validated after HADEES_ML and before HADEES_MR, the same order as the CREATE
                // statements.
                final HashMap<String, TableInfo.Column> _columnsHadeesMni = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesMni.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMni.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMni.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMni.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMni.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMni.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMni.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesMni = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesMni = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesMni = new TableInfo("HADEES_MNI", _columnsHadeesMni, _foreignKeysHadeesMni, _indicesHadeesMni);
                final TableInfo _existingHadeesMni = TableInfo.read(_db, "HADEES_MNI");
                if (! _infoHadeesMni.equals(_existingHadeesMni)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_MNI(com.hl.deeniyat.prayertimes.dao.Enities.HadeesManipuri).\n"
                            + " Expected:\n" + _infoHadeesMni + "\n"
                            + " Found:\n" + _existingHadeesMni);
                }
                final HashMap<String, TableInfo.Column> _columnsHadeesMr = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesMr.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMr.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMr.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMr.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMr.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMr.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesMr.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesMr = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesMr = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesMr = new TableInfo("HADEES_MR", _columnsHadeesMr, _foreignKeysHadeesMr, _indicesHadeesMr);
                final TableInfo _existingHadeesMr = TableInfo.read(_db, "HADEES_MR");
                if (! _infoHadeesMr.equals(_existingHadeesMr)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_MR(com.hl.deeniyat.prayertimes.dao.Enities.HadeesMarathi).\n"
                            + " Expected:\n" + _infoHadeesMr + "\n"
                            + " Found:\n" + _existingHadeesMr);
                }
                // HADEES_TA needs the same seven columns. The check accepts any row count,
                // including an empty table.
                final HashMap<String, TableInfo.Column> _columnsHadeesTa = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesTa.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesTa.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesTa.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesTa.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesTa.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesTa.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesTa.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesTa = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesTa = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesTa = new TableInfo("HADEES_TA", _columnsHadeesTa, _foreignKeysHadeesTa, _indicesHadeesTa);
                final TableInfo _existingHadeesTa = TableInfo.read(_db, "HADEES_TA");
                if (! _infoHadeesTa.equals(_existingHadeesTa)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_TA(com.hl.deeniyat.prayertimes.dao.Enities.HadeesTamil).\n"
                            + " Expected:\n" + _infoHadeesTa + "\n"
                            + " Found:\n" + _existingHadeesTa);
                }
                // HADEES_EN_IN is checked as its own table, with no key relation to HADEES_EN.
                final HashMap<String, TableInfo.Column> _columnsHadeesEnIn = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesEnIn.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEnIn.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEnIn.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEnIn.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEnIn.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEnIn.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesEnIn.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesEnIn = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesEnIn = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesEnIn = new TableInfo("HADEES_EN_IN", _columnsHadeesEnIn, _foreignKeysHadeesEnIn, _indicesHadeesEnIn);
                final TableInfo _existingHadeesEnIn = TableInfo.read(_db, "HADEES_EN_IN");
                if (! _infoHadeesEnIn.equals(_existingHadeesEnIn)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_EN_IN(com.hl.deeniyat.prayertimes.dao.Enities.HadeesTransliteration).\n"
                            + " Expected:\n" + _infoHadeesEnIn + "\n"
                            + " Found:\n" + _existingHadeesEnIn);
                }
                // Final block: if HADEES_UR matches, all 27 tables have matched.
                final HashMap<String, TableInfo.Column> _columnsHadeesUr = new HashMap<String, TableInfo.Column>(7);
                _columnsHadeesUr.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesUr.put("MONTH", new TableInfo.Column("MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesUr.put("DAY_OF_MONTH", new TableInfo.Column("DAY_OF_MONTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesUr.put("HADEES_NUMBER", new TableInfo.Column("HADEES_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesUr.put("HADEES", new TableInfo.Column("HADEES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesUr.put("REFERENCE_FROM", new TableInfo.Column("REFERENCE_FROM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHadeesUr.put("REFERENCE", new TableInfo.Column("REFERENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHadeesUr = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHadeesUr = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHadeesUr = new TableInfo("HADEES_UR", _columnsHadeesUr, _foreignKeysHadeesUr, _indicesHadeesUr);
                final TableInfo _existingHadeesUr = TableInfo.read(_db, "HADEES_UR");
                if (! _infoHadeesUr.equals(_existingHadeesUr)) {
                    return new RoomOpenHelper.ValidationResult(false, "HADEES_UR(com.hl.deeniyat.prayertimes.dao.Enities.HadeesUrdu).\n"
                            + " Expected:\n" + _infoHadeesUr + "\n"
                            + " Found:\n" + _existingHadeesUr);
                }
                // A valid result with a null message; RoomOpenHelper continues the open after
                // this.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "64703f25b154809edaadd509d7a109b9", "b7a70733de7f34875a031bbeb32530e9");
        // The callback is the RoomOpenHelper built above, so every create, upgrade and open on
        // this helper passes through the delegate. The context and name come from the builder's
        // configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory also comes from the builder's configuration, so the choice of SQLite
        // implementation is made there and this method only supplies the configuration it needs.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Tells the tracker which tables to watch. Observers, including observable queries, are
    // notified only for writes to names in this list.
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty, because no table here is an FTS table with a shadow content table, so no name
        // needs mapping.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Empty, because the schema declares no views, so no view name has to expand to its
        // underlying tables.
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These 27 names must match the SQL table names exactly. A table left out would still work
        // for queries, but its writes would never reach observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HADEES","CITIES_COUNTRIES","JAMAAT_TIMES","DUAIN_AR","DUAIN_AS","DUAIN_BN","DUAIN_EN","DUAIN_GU","DUAIN_HI","DUAIN_ML","DUAIN_MNI","DUAIN_MR","DUAIN_TA","DUAIN_EN_IN","DUAIN_UR","HADEES_AR","HADEES_AS","HADEES_BN","HADEES_EN","HADEES_GU","HADEES_HI","HADEES_ML","HADEES_MNI","HADEES_MR","HADEES_TA","HADEES_EN_IN","HADEES_UR");
    }

    // Deletes every row from all 27 app tables in one transaction, then checkpoints and compacts
    // the file. The tables themselves and room_master_table are kept.
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, before any connection is touched, since the
        // deletes, checkpoint and VACUUM below all block.
        super.assertNotMainThread();
        // getWritableDatabase may itself open the file and run creation or migration first, so a
        // first call here can run the delegate callbacks above before any row is deleted.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Uses RoomDatabase's beginTransaction rather than _db's, so the deletes sit inside
            // Room's own transaction handling and the invalidation tracker can learn of them when
            // it ends. The 27 deletes then commit or roll back as one unit.
            super.beginTransaction();
            // DELETE FROM without a WHERE clause removes every row but keeps the table and its
            // structure, so validation still passes on the next open.
            _db.execSQL("DELETE FROM `HADEES`");
            _db.execSQL("DELETE FROM `CITIES_COUNTRIES`");
            _db.execSQL("DELETE FROM `JAMAAT_TIMES`");
            _db.execSQL("DELETE FROM `DUAIN_AR`");
            _db.execSQL("DELETE FROM `DUAIN_AS`");
            _db.execSQL("DELETE FROM `DUAIN_BN`");
            _db.execSQL("DELETE FROM `DUAIN_EN`");
            _db.execSQL("DELETE FROM `DUAIN_GU`");
            _db.execSQL("DELETE FROM `DUAIN_HI`");
            _db.execSQL("DELETE FROM `DUAIN_ML`");
            _db.execSQL("DELETE FROM `DUAIN_MNI`");
            _db.execSQL("DELETE FROM `DUAIN_MR`");
            _db.execSQL("DELETE FROM `DUAIN_TA`");
            _db.execSQL("DELETE FROM `DUAIN_EN_IN`");
            _db.execSQL("DELETE FROM `DUAIN_UR`");
            _db.execSQL("DELETE FROM `HADEES_AR`");
            _db.execSQL("DELETE FROM `HADEES_AS`");
            _db.execSQL("DELETE FROM `HADEES_BN`");
            _db.execSQL("DELETE FROM `HADEES_EN`");
            _db.execSQL("DELETE FROM `HADEES_GU`");
            _db.execSQL("DELETE FROM `HADEES_HI`");
            _db.execSQL("DELETE FROM `HADEES_ML`");
            _db.execSQL("DELETE FROM `HADEES_MNI`");
            _db.execSQL("DELETE FROM `HADEES_MR`");
            _db.execSQL("DELETE FROM `HADEES_TA`");
            _db.execSQL("DELETE FROM `HADEES_EN_IN`");
            _db.execSQL("DELETE FROM `HADEES_UR`");
            // Reached only if all 27 deletes succeeded. If any one throws, endTransaction rolls
            // all of them back, the finally block still runs, and the exception then propagates.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A FULL checkpoint copies committed write-ahead-log pages into the main file. The
            // returned cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. If the caller held an outer transaction,
            // the nested endTransaction leaves it open and the compaction is skipped; otherwise
            // VACUUM rebuilds the file to release the space freed by the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Reports the migrations Room should add automatically; the map of spec instances is not
    // consulted.
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // An empty list: no auto-migrations exist, so reaching version 10 from an older file
        // depends on migrations added on the builder or on destructive fallback.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, as there are no auto-migrations that could require a spec class.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    // Maps each DAO interface to the type converter classes its implementation reports. Room
    // checks the converters supplied to the builder against this map.
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // TimesDao_Impl reports its own converter list through a static method, so no DAO instance
        // has to exist yet for this check.
        _typeConvertersMap.put(TimesDao.class, TimesDao_Impl.getRequiredConverters());
        // DuainDao is keyed by its interface class here, even though getPrayerTimesDao is the
        // getter that returns it.
        _typeConvertersMap.put(DuainDao.class, DuainDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // Lazily creates the single DuainDao_Impl for this database using double-checked locking. The
    // unlocked read serves every call after the first, and the locked re-check stops two racing
    // threads from each building an instance.
    @Override
    public DuainDao getPrayerTimesDao() {
        // Lock-free fast path. It relies on the field being volatile, which guarantees that a
        // non-null value read here refers to a fully built object.
        if (_prayerTimesDao != null) {
            return _prayerTimesDao;
        } else {
            // Locks on the database object itself, the same monitor getTimesDao uses, so the two
            // getters never build their DAOs at the same moment. The lock is taken at most a few
            // times, until the field is set.
            synchronized(this) {
                // Re-checked under the lock because another thread may have created the instance
                // between the unlocked read and acquiring the monitor; without this, two DAO
                // objects could be built and one of them lost.
                if(_prayerTimesDao == null) {
                    _prayerTimesDao = new DuainDao_Impl(this);
                }
                // Returns whatever is in the field while still holding the lock, whether this
                // thread or an earlier one stored it.
                return _prayerTimesDao;
            }
        }
    }

    // Same lazy, double-checked creation as getPrayerTimesDao, applied to TimesDao_Impl. Each
    // database object ends up with exactly one instance, which receives this database in its
    // constructor.
    @Override
    public TimesDao getTimesDao() {
        // Every call after the first returns here without locking.
        if (_timesDao != null) {
            return _timesDao;
        } else {
            // Entered only while the field still looked null; the shared monitor serialises
            // first-time creation of both DAOs.
            synchronized(this) {
                // The second null test inside the lock ensures that only the first thread to
                // arrive constructs the implementation.
                if(_timesDao == null) {
                    _timesDao = new TimesDao_Impl(this);
                }
                return _timesDao;
            }
        }
    }
}
