/*
 * Exports the JAMAAT_TIMES table to one .xlsx sheet and imports it back, using the shared
 * AppDatabase and the application context of a single lazily created instance. Columns are fixed:
 * DATE at 0, MONTH at 1, and PRAYERS[i] at i + 2, stored in the table as the PRAYERS[i]_HOUR and
 * PRAYERS[i]_MINUTES columns. Neither method throws; each reports its outcome in a toast.
 */
package helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.blankj.utilcode.util.ToastUtils;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.dao.AppDatabase;

import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.dhatim.fastexcel.reader.Cell;
import org.dhatim.fastexcel.reader.CellType;
import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.YearMonth;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The Excel workbook (.xlsx) of the TV's yearly jamaat times, table JAMAAT_TIMES: one row a day of
 * a leap year (DATE, MONTH "JAN".."DEC", then each jamaat as "HH:mm", empty when unset). Export
 * writes every day, filled in where a time is stored, so the sheet can be completed and imported
 * back; import replaces the table with the sheet's rows.
 */
public class ExcelManager {
    /**
     * Export always writes under this name in the chosen folder, and FileOutputStream overwrites
     * any file already there.
     */
    static final String FILE_NAME = "jamaat_times.xlsx";
    static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    /**
     * This order sets both the sheet columns (index + 2) and the table column prefixes, so a sheet
     * laid out in another order imports its times into the wrong prayers.
     */
    static final String[] PRAYERS = {"FAJR", "ZOHAR", "ASR", "MAGHRIB", "ISHA", "JUMA1", "JUMA2", "JUMA3", "JUMA4"};

    private static ExcelManager instance;
    private final Context context;

    private ExcelManager(Context context) {
        this.context = context;
    }

    /**
     * Only the application context is kept, so an activity passed in is not held by the instance.
     */
    public static ExcelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExcelManager(context.getApplicationContext());
        }
        return instance;
    }

    public void exportTo(File folder) {
        File file = new File(folder, FILE_NAME);
        SupportSQLiteDatabase database = AppDatabase.getDatabase().getOpenHelper().getReadableDatabase();
        try (OutputStream out = new FileOutputStream(file)) {
            Workbook workbook = new Workbook(out, context.getString(R.string.app_name), "1.0");
            Worksheet sheet = workbook.newWorksheet("Jamaat Times");
            sheet.value(0, 0, "DATE");
            sheet.value(0, 1, "MONTH");
            for (int i = 0; i < PRAYERS.length; i++) sheet.value(0, i + 2, PRAYERS[i]);
            int row = 1;
            for (int month = 0; month < MONTHS.length; month++) {
                // 2024 is a leap year, so February gets 29 rows and the sheet has 366 data rows;
                // row advances with day whether or not times are stored.
                for (int day = 1; day <= YearMonth.of(2024, month + 1).lengthOfMonth(); day++, row++) {
                    sheet.value(row, 0, day);
                    sheet.value(row, 1, MONTHS[month]);
                    // One query per day, so up to 366 queries; a day with no row in the table
                    // keeps only DATE and MONTH.
                    try (Cursor cursor = database.query("SELECT * FROM JAMAAT_TIMES WHERE DATE = ? AND MONTH = ?",
                            new Object[]{day, MONTHS[month]})) {
                        // continue still closes the cursor and runs day++, row++, so the next day
                        // goes on the next sheet row.
                        if (!cursor.moveToFirst()) continue;
                        for (int i = 0; i < PRAYERS.length; i++) {
                            int hour = cursor.getInt(cursor.getColumnIndexOrThrow(PRAYERS[i] + "_HOUR"));
                            int minute = cursor.getInt(cursor.getColumnIndexOrThrow(PRAYERS[i] + "_MINUTES"));
                            // 0:0 marks an unset jamaat, as on the boards.
                            if (hour != 0 || minute != 0) {
                                sheet.value(row, i + 2, String.format(Locale.ENGLISH, "%02d:%02d", hour, minute));
                            }
                        }
                    }
                }
            }
            // finish writes out the workbook; the stream is closed only afterwards, by
            // try-with-resources.
            workbook.finish();
            ToastUtils.showLong("Jamaat times exported to " + file.getAbsolutePath());
        } catch (IOException e) {
            ToastUtils.showLong("Jamaat times not exported: " + e.getMessage());
        }
    }

    /** A jamaat cell as minutes of the day: "HH:mm" text, or a time Excel keeps as a fraction of the day; 0 when empty. */
    static int minutesOf(Row row, int column) {
        Cell cell = row.getOptionalCell(column).orElse(null);
        // An absent or blank cell gives 0, which import stores as 0:0, the value export treats as
        // unset.
        if (cell == null || cell.getText().trim().isEmpty()) return 0;
        if (cell.getType() == CellType.NUMBER) {
            // Excel keeps times as fractions of a day: 0.25 × 1440 = 360 minutes, that is 06:00;
            // the modulo turns a whole day (1.0, 1440) back into 0.
            return (int) Math.round(cell.asNumber().doubleValue() * 24 * 60) % (24 * 60);
        }
        // Text without a colon makes parts[1] throw ArrayIndexOutOfBoundsException, and non-digits
        // throw NumberFormatException; importFrom catches both as RuntimeException, and anything
        // after a second colon is ignored.
        String[] parts = cell.getText().trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    public void importFrom(File file) {
        SupportSQLiteDatabase database = AppDatabase.getDatabase().getOpenHelper().getWritableDatabase();
        try (ReadableWorkbook workbook = new ReadableWorkbook(file);
             Stream<Row> sheet = workbook.getFirstSheet().openStream()) {
            // The first row is the header row that export writes, so it is skipped; every row is
            // read before the transaction starts.
            List<Row> rows = sheet.skip(1).collect(Collectors.toList());
            // The delete and all the inserts share one transaction: any exception skips
            // setTransactionSuccessful, so endTransaction rolls back and the old rows stay.
            database.beginTransaction();
            try {
                database.execSQL("DELETE FROM JAMAAT_TIMES");
                int imported = 0;
                for (Row row : rows) {
                    String day = row.getCellText(0).trim();
                    String month = row.getCellText(1).trim().toUpperCase(Locale.ROOT);
                    // Rows without a day or month are skipped before they take an SR_NO, so the
                    // numbers stay consecutive.
                    if (day.isEmpty() || month.isEmpty()) continue;
                    ContentValues values = new ContentValues();
                    values.put("SR_NO", ++imported);
                    // BigDecimal also parses number-cell text such as "5.0", and intValue drops
                    // any fraction.
                    values.put("DATE", new java.math.BigDecimal(day).intValue());
                    values.put("MONTH", month);
                    for (int i = 0; i < PRAYERS.length; i++) {
                        int minutes = minutesOf(row, i + 2);
                        values.put(PRAYERS[i] + "_HOUR", minutes / 60);
                        values.put(PRAYERS[i] + "_MINUTES", minutes % 60);
                    }
                    database.insert("JAMAAT_TIMES", SQLiteDatabase.CONFLICT_REPLACE, values);
                }
                database.setTransactionSuccessful();
                // imported counts the rows that had a day and a month, not distinct days.
                ToastUtils.showLong("Jamaat times imported: " + imported + " days");
            } finally {
                database.endTransaction();
            }
        } catch (IOException | RuntimeException e) {
            ToastUtils.showLong("Excel file not imported: " + e.getMessage());
        }
    }
}
