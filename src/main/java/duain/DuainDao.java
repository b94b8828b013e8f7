package duain;

import androidx.room.Dao;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import entity.Duain;

import java.util.List;

/** The duas of the content database; each language has its own DUAIN_<code> table. */
@Dao
public interface DuainDao {

    /** The rows the query selects from one language's DUAIN_<code> table. */
    @RawQuery
    List<Duain> getDuainList(SupportSQLiteQuery query);
}
