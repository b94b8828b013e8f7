/*
 * Implements TimesDao by running SQL on the RoomDatabase and mapping cursor rows onto entities by
 * column name. Fixed queries bind their arguments into pooled RoomSQLiteQuery statements. Raw
 * queries run as the caller built them and tolerate absent text columns through _stringOf. The
 * single-row readers read the first row only and close the cursor in finally. The two paged lists
 * return factories whose LimitOffsetDataSource reruns the query one window at a time and is
 * invalidated when the observed tables change.
 */
package times;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.hl.deeniyat.prayertimes.model.EidTaqweem;
import com.hl.deeniyat.prayertimes.model.Hadees;

import entities.City;
import entities.JamaatTimes;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Room's implementation of TimesDao (written by hand: no annotation processor runs here). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TimesDao_Impl implements TimesDao {
    /** The tables a page of hadees may come from, which the list's invalidation observes. */
    private static final String[] HADEES_TABLES = {"HADEES_AR", "HADEES_AS", "HADEES_BN", "HADEES_EN", "HADEES_GU",
            "HADEES_HI", "HADEES_ML", "HADEES_MNI", "HADEES_MR", "HADEES_TA", "HADEES_EN_IN", "HADEES_UR"};

    // The database that every query in this class runs on.
    private final RoomDatabase __db;

    public TimesDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public JamaatTimes getJamaatTimes(final int date, final String month) {
        final String _sql = "SELECT * FROM JAMAAT_TIMES WHERE DATE = ? AND MONTH = ?";
        // acquire takes a pooled statement sized for two arguments, the day then the month;
        // release in the finally block below returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, date);
        _argIndex = 2;
        // A null month binds SQL NULL, and MONTH = NULL never matches, so the method returns null.
        if (month == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, month);
        }
        // Throws instead of querying when the current thread is inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // false skips copying the cursor into a window first; null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final JamaatTimes _result;
            // Only the first matching row is read: more rows for the day are ignored, and no row
            // gives null.
            if (_cursor.moveToFirst()) {
                _result = new JamaatTimes();
                // Each column is found by name, and getColumnIndexOrThrow throws if the table
                // lacks it; the *_MINUTES columns feed the minute setters.
                _result.setFajrHour(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "FAJR_HOUR")));
                _result.setFajrMinute(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "FAJR_MINUTES")));
                _result.setZoharHour(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "ZOHAR_HOUR")));
                _result.setZoharMinute(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "ZOHAR_MINUTES")));
                _result.setAsrHour(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "ASR_HOUR")));
                _result.setAsrMinute(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "ASR_MINUTES")));
                _result.setIshaHour(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "ISHA_HOUR")));
                _result.setIshaMinute(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "ISHA_MINUTES")));
                _result.setJuma1Hour(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "JUMA1_HOUR")));
                _result.setJuma1Minute(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "JUMA1_MINUTES")));
                _result.setJuma2Hour(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "JUMA2_HOUR")));
                _result.setJuma2Minute(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "JUMA2_MINUTES")));
                _result.setJuma3Hour(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "JUMA3_HOUR")));
                _result.setJuma3Minute(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "JUMA3_MINUTES")));
                _result.setJuma4Hour(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "JUMA4_HOUR")));
                _result.setJuma4Minute(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "JUMA4_MINUTES")));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both run in finally, on a normal return and on an exception alike, so the statement
            // always goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getTaqweemTime(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        // The caller's query runs with its own bindings; there is no pooled statement to release.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // Column 0 is read by position, whatever its name: an empty result or a NULL there
            // gives null.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public EidTaqweem getEidTaqweem(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // A query that selects no row gives null rather than an empty entity.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final EidTaqweem _entity = new EidTaqweem();
            // MOSQUE_ID is required and throws if not selected; every other field goes through
            // _stringOf, so the query may leave those columns out.
            _entity.setMosqueId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "MOSQUE_ID")));
            final String _fitrDate = _stringOf(_cursor, "EID_UL_FITR_DATE");
            // A non-null date must be ISO local-date text; any other text makes LocalDate.parse
            // throw DateTimeParseException.
            _entity.setEidUlFitrDate(_fitrDate == null ? null : LocalDate.parse(_fitrDate));
            final String _azhaDate = _stringOf(_cursor, "EID_UL_AZHA_DATE");
            _entity.setEidUlAzhaDate(_azhaDate == null ? null : LocalDate.parse(_azhaDate));
            _entity.setEidUlFitr1(_stringOf(_cursor, "EID_UL_FITR1"));
            _entity.setEidUlFitr2(_stringOf(_cursor, "EID_UL_FITR2"));
            _entity.setEidUlFitr3(_stringOf(_cursor, "EID_UL_FITR3"));
            _entity.setEidUlFitr4(_stringOf(_cursor, "EID_UL_FITR4"));
            _entity.setEidUlAzha1(_stringOf(_cursor, "EID_UL_AZHA1"));
            _entity.setEidUlAzha2(_stringOf(_cursor, "EID_UL_AZHA2"));
            _entity.setEidUlAzha3(_stringOf(_cursor, "EID_UL_AZHA3"));
            _entity.setEidUlAzha4(_stringOf(_cursor, "EID_UL_AZHA4"));
            return _entity;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Hadees getHadees(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // Only the first row is converted; an empty result gives null.
            return _cursor.moveToFirst() ? __entityCursorConverter_Hadees(_cursor) : null;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public DataSource.Factory<Integer, Hadees> getHadeesList(final SupportSQLiteQuery query) {
        // The factory builds a new data source after each invalidation, reusing the same caller
        // query each time.
        return new DataSource.Factory<Integer, Hadees>() {
            @Override
            public LimitOffsetDataSource<Hadees> create() {
                // false runs the count and page queries outside a transaction; true registers an
                // observer, so a write to any table in HADEES_TABLES invalidates the source.
                return new LimitOffsetDataSource<Hadees>(__db, query, false, true, HADEES_TABLES) {
                    @Override
                    protected List<Hadees> convertRows(final Cursor cursor) {
                        // getCount here is the size of one page window, not of the whole result.
                        final List<Hadees> _res = new ArrayList<Hadees>(cursor.getCount());
                        // The cursor starts before the first row, so moveToNext visits every row
                        // of the window.
                        while (cursor.moveToNext()) {
                            _res.add(__entityCursorConverter_Hadees(cursor));
                        }
                        return _res;
                    }
                };
            }
        };
    }

    @Override
    public DataSource.Factory<Integer, City> searchCities(final String query) {
        // The same value fills both placeholders. Null makes "? IS NULL" true and lists every
        // city, while "Lon" becomes CITY LIKE 'Lon%'. Any % or _ in the query act as wildcards.
        final String _sql = "SELECT * FROM CITIES_COUNTRIES WHERE ? IS NULL OR CITY LIKE ? || '%' ORDER BY CITY";
        // The statement is bound once here and reused by every data source the factory creates.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        for (int _argIndex = 1; _argIndex <= 2; _argIndex++) {
            if (query == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, query);
            }
        }
        return new DataSource.Factory<Integer, City>() {
            @Override
            public LimitOffsetDataSource<City> create() {
                // Only CITIES_COUNTRIES is observed; a write to it invalidates the list.
                return new LimitOffsetDataSource<City>(__db, _statement, false, true, "CITIES_COUNTRIES") {
                    @Override
                    protected List<City> convertRows(final Cursor cursor) {
                        // Column indices are resolved once per page, not once per row.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                        final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "CITY");
                        final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(cursor, "COUNTRY");
                        final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "LATITUDE");
                        final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "LONGITUDE");
                        final int _cursorIndexOfIso2 = CursorUtil.getColumnIndexOrThrow(cursor, "ISO2");
                        final List<City> _res = new ArrayList<City>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final City _item = new City();
                            // Id, latitude and longitude are read as primitives; a NULL in them
                            // reads as 0.
                            _item.setId(cursor.getLong(_cursorIndexOfId));
                            _item.setCity(cursor.isNull(_cursorIndexOfCity) ? null : cursor.getString(_cursorIndexOfCity));
                            _item.setCountry(cursor.isNull(_cursorIndexOfCountry) ? null : cursor.getString(_cursorIndexOfCountry));
                            _item.setLatitude(cursor.getDouble(_cursorIndexOfLatitude));
                            _item.setLongitude(cursor.getDouble(_cursorIndexOfLongitude));
                            _item.setIso2(cursor.isNull(_cursorIndexOfIso2) ? null : cursor.getString(_cursorIndexOfIso2));
                            _res.add(_item);
                        }
                        return _res;
                    }
                };
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // None of these queries needs a type converter.
        return Collections.emptyList();
    }

    private Hadees __entityCursorConverter_Hadees(@NonNull final Cursor cursor) {
        final Hadees _entity = new Hadees();
        // The four integer columns are required and throw if absent; the three text columns go
        // through _stringOf, so a query may omit them.
        _entity.setId(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "_id")));
        _entity.setMonth(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "MONTH")));
        _entity.setDayOfMonth(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "DAY_OF_MONTH")));
        _entity.setHadeesNumber(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "HADEES_NUMBER")));
        _entity.setHadees(_stringOf(cursor, "HADEES"));
        _entity.setReferenceFrom(_stringOf(cursor, "REFERENCE_FROM"));
        _entity.setReference(_stringOf(cursor, "REFERENCE"));
        return _entity;
    }

    /** A text column of the row, or null when the query did not select it or it holds null. */
    private static String _stringOf(final Cursor cursor, final String column) {
        // getColumnIndex returns -1 for a column the query did not select, where
        // getColumnIndexOrThrow would throw.
        final int _index = CursorUtil.getColumnIndex(cursor, column);
        return _index == -1 || cursor.isNull(_index) ? null : cursor.getString(_index);
    }
}
