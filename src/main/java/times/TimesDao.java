package times;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.hl.deeniyat.prayertimes.model.EidTaqweem;
import com.hl.deeniyat.prayertimes.model.Hadees;

import entities.City;
import entities.JamaatTimes;

/**
 * The jamaat times, the hadees of each language (a HADEES_<code> table each) and the cities of the
 * content database. The TAQWEEM tables of synced mosques are outside Room's schema, so they are
 * read through raw queries.
 */
@Dao
public interface TimesDao {

    @Query("SELECT * FROM JAMAAT_TIMES WHERE DATE = :date AND MONTH = :month")
    JamaatTimes getJamaatTimes(int date, String month);

    /** One day's entry of a mosque's TAQWEEM table: the first column of the first row, or null. */
    @RawQuery
    String getTaqweemTime(SupportSQLiteQuery query);

    @RawQuery
    EidTaqweem getEidTaqweem(SupportSQLiteQuery query);

    /** The first row the query selects from one language's HADEES_<code> table, or null. */
    @RawQuery
    Hadees getHadees(SupportSQLiteQuery query);

    /** Pages of the rows the query selects from one language's HADEES_<code> table. */
    @RawQuery
    DataSource.Factory<Integer, Hadees> getHadeesList(SupportSQLiteQuery query);

    /** Cities whose name starts with query (every city when it is null), by name. */
    @Query("SELECT * FROM CITIES_COUNTRIES WHERE :query IS NULL OR CITY LIKE :query || '%' ORDER BY CITY")
    DataSource.Factory<Integer, City> searchCities(String query);
}
