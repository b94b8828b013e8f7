/*
 * Parses a time string with the shared 24-hour format into a Calendar; if parsing fails the stack
 * trace is printed and the Calendar keeps the current time.
 */
package app.prayer;

import com.hl.deeniyat.prayertimes.util.Common;

import java.util.Calendar;
import java.util.Locale;

public abstract class CalendarUtils {
    public static Calendar parseCalendar(String time) {
        Calendar cal = Calendar.getInstance(Locale.US);

        try {
            cal.setTime(Common.get24HourFormat().parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cal;
    }
}
