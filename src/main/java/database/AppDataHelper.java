package database;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.hl.deeniyat.prayertimes.dao.AppDatabase;

import common.DatabaseVersionProvider;

import java.util.regex.Pattern;

/** Writes published data into the content database: the statements of an update file or a sync. */
public class AppDataHelper implements DatabaseVersionProvider {
    private final AppDatabase database = AppDatabase.getDatabase();

    @Override
    public int getDatabaseVersion() {
        return database.getDatabaseVersion();
    }

    /** Runs the statements of text, joined by separator, in one transaction: all of them or none. */
    public void importData(String text, String separator) {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        database.runInTransaction(() -> {
            for (String statement : text.split(Pattern.quote(separator))) {
                if (!statement.isBlank()) {
                    db.execSQL(statement);
                }
            }
        });
    }
}
