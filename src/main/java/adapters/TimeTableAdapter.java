/*
 * Builds the rows of a 30-day Ramzan timetable from a start date and a place. Each bound row turns
 * its position into a date, computes that day's times with the app's calculation method and high
 * latitude setting but this table's own juristic method, and fills the weekday, Ramzan day, date,
 * sehri and iftar. Nothing is cached, so each bind recomputes its day.
 */
package adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bindings.ItemTimeTableRowBinding;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.util.Common;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import prayer.PrayerTimeCalculator;
import text.arabic.ArabicFontManager;

/**
 * The 30 days of Ramzan from the start date: weekday, day of Ramzan, date, sehri and iftar,
 * computed for the location with the given juristic method (the rows of the shared image).
 */
public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.ViewHolder> {
    private final Context context;
    private final LocalDate startDate;
    private final Location location;
    /**
     * Used in place of the Asr setting, so the table can show another juristic method than the
     * app's.
     */
    private final int juristicMethodId;

    public TimeTableAdapter(Context context, LocalDate startDate, Location location, int juristicMethodId) {
        this.context = context;
        this.startDate = startDate;
        this.location = location;
        this.juristicMethodId = juristicMethodId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemTimeTableRowBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position 0 is the start date itself; position 29 is startDate plus 29 days, the 30th and
        // last row.
        LocalDate day = startDate.plusDays(position);
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Midnight in the device's zone, so the calendar's fields show the same day as the
        // LocalDate.
        calendar.setTime(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        List<Prayer> prayerList = PrayerTimeCalculator.calculatePrayerTimes(calendar, location.getLatitude(),
                location.getLongitude(), Common.getCalculationMethod(), Common.getHighLatitudeAdjustment(), juristicMethodId);
        ItemTimeTableRowBinding row = holder.binding;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes day_names
        // from Sunday at 0. A Monday gives 2, which reads index 1.
        row.tvDayName.setText(context.getResources().getStringArray(R.array.day_names)[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        // Ramzan days count from 1, so row 0 shows day 1.
        row.tvRamzanDay.setText(ArabicFontManager.localizedNumber(context, position + 1));
        row.tvDate.setText(ArabicFontManager.localizedNumber(context, day.getDayOfMonth()));
        // Index 0 is the end of sehri and index 9 iftar in the calculator's list.
        row.tvSehri.setText(prayerList.get(0).getPrayerTimeNS());
        row.tvIftar.setText(prayerList.get(9).getPrayerTimeNS());
        // Both times take the current Arabic typeface after their text is set, so each rebind
        // applies any typeface change.
        row.tvSehri.setTypeface(ArabicFontManager.getCurrentTypeface());
        row.tvIftar.setTypeface(ArabicFontManager.getCurrentTypeface());
    }

    /** No rows while no place is saved: there is nothing to compute the times for. */
    @Override
    public int getItemCount() {
        return location == null ? 0 : 30;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemTimeTableRowBinding binding;

        ViewHolder(ItemTimeTableRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
