/*
 * Runs a raw query built by the caller against the Room database and maps each result row to a
 * Duain. The query chooses the language's DUAIN table and the columns. The converter looks each
 * column up by name and leaves the field at its default when that column was not selected, so a
 * partial select still maps. The cursor is closed in a finally block, even when mapping throws.
 */
package duain;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import entity.Duain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Room's implementation of DuainDao (written by hand: no annotation processor runs here). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DuainDao_Impl implements DuainDao {
    private final RoomDatabase __db;

    public DuainDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<Duain> getDuainList(final SupportSQLiteQuery query) {
        // Room's check that this blocking query is not run from inside a suspending transaction;
        // it fails fast there.
        __db.assertNotSuspendingTransaction();
        // maybeCopy is false, so rows are read straight from the database cursor rather than
        // copied first. The null means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // getCount sizes the list up front. An empty result gives an empty list, never null.
            final List<Duain> _result = new ArrayList<Duain>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_entityDuain(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    private Duain __entityCursorConverter_entityDuain(@NonNull final Cursor cursor) {
        final Duain _entity = new Duain();
        final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
        // When no id column is selected, id stays at the int default 0 instead of failing.
        if (_cursorIndexOfId != -1) {
            _entity.setId(cursor.getInt(_cursorIndexOfId));
        }
        _entity.setColor(_stringOf(cursor, "COLOR"));
        _entity.setDuaTitle1(_stringOf(cursor, "DUA_TITLE_1"));
        _entity.setDua1(_stringOf(cursor, "DUA_1"));
        _entity.setDuaReference1(_stringOf(cursor, "DUA_REFERENCE_1"));
        _entity.setDuaTranslation1(_stringOf(cursor, "DUA_TRANSLATION_1"));
        _entity.setDuaFazeelat1(_stringOf(cursor, "DUA_FAZEELAT_1"));
        _entity.setDuaTitle2(_stringOf(cursor, "DUA_TITLE_2"));
        _entity.setDua2(_stringOf(cursor, "DUA_2"));
        _entity.setDuaReference2(_stringOf(cursor, "DUA_REFERENCE_2"));
        _entity.setDuaTranslation2(_stringOf(cursor, "DUA_TRANSLATION_2"));
        _entity.setDuaFazeelat2(_stringOf(cursor, "DUA_FAZEELAT_2"));
        _entity.setDuaTitle3(_stringOf(cursor, "DUA_TITLE_3"));
        _entity.setDua3(_stringOf(cursor, "DUA_3"));
        _entity.setDuaReference3(_stringOf(cursor, "DUA_REFERENCE_3"));
        _entity.setDuaTranslation3(_stringOf(cursor, "DUA_TRANSLATION_3"));
        _entity.setDuaFazeelat3(_stringOf(cursor, "DUA_FAZEELAT_3"));
        _entity.setDuaTitle4(_stringOf(cursor, "DUA_TITLE_4"));
        _entity.setDua4(_stringOf(cursor, "DUA_4"));
        _entity.setDuaReference4(_stringOf(cursor, "DUA_REFERENCE_4"));
        _entity.setDuaTranslation4(_stringOf(cursor, "DUA_TRANSLATION_4"));
        _entity.setDuaFazeelat4(_stringOf(cursor, "DUA_FAZEELAT_4"));
        _entity.setDuaTitle5(_stringOf(cursor, "DUA_TITLE_5"));
        _entity.setDua5(_stringOf(cursor, "DUA_5"));
        _entity.setDuaReference5(_stringOf(cursor, "DUA_REFERENCE_5"));
        _entity.setDuaTranslation5(_stringOf(cursor, "DUA_TRANSLATION_5"));
        _entity.setDuaFazeelat5(_stringOf(cursor, "DUA_FAZEELAT_5"));
        return _entity;
    }

    /** A text column of the row, or null when the query did not select it or it holds null. */
    private static String _stringOf(final Cursor cursor, final String column) {
        final int _index = CursorUtil.getColumnIndex(cursor, column);
        // An absent column (-1) and an SQL NULL both give null. For example, a query that selects
        // only id, COLOR and DUA_1 yields a Duain whose other 24 text fields are null.
        return _index == -1 || cursor.isNull(_index) ? null : cursor.getString(_index);
    }
}
