/*
 * Shows the thirty days of Ramzan for the current Hijri year, with sehri and iftar times, both as
 * a list and as a shareable image. onCreate works out the start date from the Hijri calendar and
 * the user's date adjustment, fills the header, and then calls setupAdapter. setupAdapter picks a
 * location and a juristic method and hands them, with the start date, to the list adapter. The
 * share button builds the same thirty rows in an off-screen layout, computing each day's times
 * itself, and shares them as one bitmap. The location label comes from the intent extras or the
 * stored vicinity, depending on the picker mode.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.TimeTableAdapter;

import bindings.ActivityRamzanTimeTableBinding;
import bindings.DialogTimeTableBinding;
import bindings.ItemTimeTableRowBinding;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import utils.AppUtils;
import utils.ShareHelper;

import prayer.CountryCalculationMethods;
import prayer.PrayerTimeCalculator;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.model.Vicinity;
import com.hl.deeniyat.prayertimes.util.Common;

import text.arabic.ArabicFontManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import base.BaseActivity;

public class RamzanTimeTableActivity extends BaseActivity {


    private TimeTableAdapter adapter;
    private ActivityRamzanTimeTableBinding binding;
    private Vicinity vicinity;
    /**
     * First day of the table; set once in onCreate before setupAdapter passes it to the adapter,
     * and read again by shareTimeTable.
     */
    private LocalDate ramzanStartDate;
    private HijrahDate hijrahDate;
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private String currentCityCountry;
    /**
     * True when the intent asked for manual city picker mode; bindLocationText then shows
     * currentCityCountry instead of the vicinity address.
     */
    private boolean manualCityPickerMode;

    /**
     * With a last saved location, the TAQWEEM_COUNTRY preference (default IN) is kept. Otherwise
     * the country falls back to the stored vicinity's code, or IN when none is stored, and the
     * location comes from the current location mode. The juristic method then follows from that
     * country.
     */
    private void setupAdapter() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        binding.content.recyclerView.setLayoutManager(manager);
        binding.content.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Location location = Common.getLastSavedLocation();
        String defaultCountry = "IN";

        String prefCountry = sharedPreferences.getString("TAQWEEM_COUNTRY", "IN");
        if (location == null) {
            Vicinity savedVicinity = (Vicinity) Common.getObjectPref("VICINITY", Vicinity.class);
            if (savedVicinity != null) {
                defaultCountry = savedVicinity.getPlace().getCountryCode();
            }

            location = Common.getLocationMode().equals("LOCATION_AUTO_MODE")
                    ? Common.getLastSavedLocation()
                    : Common.getSelectedLocation();

            // without a last location the country comes from the saved vicinity
            prefCountry = defaultCountry;
        }

        int juristicMethodId = CountryCalculationMethods.getMethodForCountry(prefCountry);

        adapter = new TimeTableAdapter(this, ramzanStartDate, location, juristicMethodId);
        binding.content.recyclerView.setAdapter(adapter);

        // The stored vicinity address is shown first; bindLocationText may then replace it with
        // the picked city or the intent's vicinity.
        Vicinity storedVicinity = (Vicinity) Common.getObjectPref("VICINITY", Vicinity.class);
        showCityName(binding.content.tvLocation, Common.formatDetailedAddress(storedVicinity));
        bindLocationText(binding.content.tvLocation);

        // location is reassigned above, so it is copied into a final local that the lambda can
        // capture.
        Location finalLocation = location;
        binding.content.btnShare.setOnClickListener((view) -> shareTimeTable(finalLocation, juristicMethodId, view));

        binding.content.btnBack.setOnClickListener((view) -> onBackButtonClicked(view));


    }

    /**
     * Builds the image from a header with the same title text as onCreate, then one row per day
     * for thirty days; each row's times come straight from PrayerTimeCalculator, not from the list
     * adapter.
     */
    private void shareTimeTable(Location location, int juristicMethodId, View view) {
        // Without a saved place there are no times to share.
        if (location == null) {
            return;
        }

        DialogTimeTableBinding tableBinding = DialogTimeTableBinding.inflate(LayoutInflater.from(this), null, false);

        // If the date thirty days after the start falls in a different year, the title gets a dash
        // and substring(2) of that year, which is the last two digits of a four-digit year.
        LocalDate python = ramzanStartDate.plus(30, ChronoUnit.DAYS);
        StringBuilder headerDateText = new StringBuilder(getResources().getString(R.string.txt_ramzan));

        headerDateText.append(" " + ramzanStartDate.getYear());
        if (ramzanStartDate.getYear() != python.getYear()) {
            headerDateText.append("-" + ("" + python.getYear()).substring(2));
        }

        tableBinding.tvTitle.setText(ArabicFontManager.localizeDigits(this, headerDateText.toString()));

        bindLocationText(tableBinding.tvLocation);
        // Month names are indexed from zero, so the start month's value minus one picks its name;
        // January gives index 0.
        tableBinding.header.tvEnglishMonth.setText(getResources()
                .getStringArray(R.array.months_english)[ramzanStartDate.getMonth().getValue() - 1]);

        for (int i = 0; i < 30; i++) {

            ItemTimeTableRowBinding rowBinding = ItemTimeTableRowBinding
                    .inflate(LayoutInflater.from(this), null, false);

            // Day i is the start date plus i days, at local midnight, so row 1 is the start date
            // itself; the calculator needs it as a Calendar.
            Date date = Date.from(ramzanStartDate.plusDays((long) i).atStartOfDay(ZoneId.systemDefault()).toInstant());

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(date);

            // Element 0 of the returned list is shown as sehri and element 9 as iftar, so the
            // calculator has to return at least ten entries in that order.
            List<Prayer> prayerList = PrayerTimeCalculator.calculatePrayerTimes(calendar, location.getLatitude(),
                    location.getLongitude(), Common.getCalculationMethod(), Common.getHighLatitudeAdjustment(), juristicMethodId);
            // Calendar numbers Sunday as 1, so subtracting one gives a zero-based index into
            // day_names, with Sunday at 0.
            String dayOfWeek = getResources().getStringArray(R.array.day_names)[calendar.get(Calendar.DAY_OF_WEEK) - 1];

            rowBinding.tvDayName.setText(dayOfWeek);
            rowBinding.tvRamzanDay.setText(ArabicFontManager.localizeDigits(this, String.valueOf(i + 1)));
            rowBinding.tvDate.setText(ArabicFontManager.localizeDigits(this, ArabicFontManager.localizedNumber(this, ramzanStartDate.plusDays((long) i).getDayOfMonth())));
            rowBinding.tvSehri.setText(prayerList.get(0).getPrayerTimeNS());
            rowBinding.tvIftar.setText(prayerList.get(9).getPrayerTimeNS());

            rowBinding.tvSehri.setTypeface(ArabicFontManager.getCurrentTypeface());
            rowBinding.tvIftar.setTypeface(ArabicFontManager.getCurrentTypeface());


            // Rows alternate backgrounds: i = 0 (day 1) gets the general colour, i = 1 (day 2) the
            // alternate one, and so on.
            if (i % 2 == 1) {
                rowBinding.getRoot().setBackgroundColor(getResources().getColor(R.color.alternateBackground));
            } else {
                rowBinding.getRoot().setBackgroundColor(getResources().getColor(R.color.generalBackground));
            }

            rowBinding.dividerView.setVisibility(View.VISIBLE);
            tableBinding.rowsContainer.addView(rowBinding.getRoot());

        }

        // The whole inflated table, which is never attached to a window, is rendered to one bitmap
        // and passed to the share helper.
        Bitmap[] bitmaps = new Bitmap[]{AppUtils.toBitmap(tableBinding.getRoot(), 1400, 0)};
        ShareHelper.with(this)
                .setSubject("Sharing Ramzan Time Table")
                .addImages(bitmaps)
                .share();

    }


    private void onBackButtonClicked(View view) {
        super.onBackPressed();
    }

    /**
     * bind the current text location to the given text view
     */
    private void bindLocationText(TextView textView) {
        // Manual picker mode from the intent takes priority. Otherwise the vicinity address is
        // shown only when the stored mode is not the manual city picker and the vicinity has a
        // place with an OSM id. In every other case the text view keeps what it already shows.
        if (manualCityPickerMode)
            showCityName(textView, currentCityCountry);
        else {
            if (!Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {
                // set default location text
                if (vicinity != null && vicinity.getPlace() != null
                        && vicinity.getPlace().getOsmId() != null) {
                    showCityName(textView, Common.formatDetailedAddress(vicinity));
                }
            }
        }
    }


    private void showCityName(TextView tv, String city) {
        tv.setText(city);
    }


    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ramzan_time_table);

        // get intent data
        vicinity = (Vicinity) getIntent().getParcelableExtra("VICINITY");
        currentCityCountry = getIntent().getStringExtra("CURRENT_CITY_COUNTRY");
        // Number of days by which the Hijri start is shifted; it is subtracted from the computed
        // start below.
        int day_adjustment = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_islamic_date_adjustment", 0);
        manualCityPickerMode = getIntent().getBooleanExtra("LOCATION_MANUAL_CITY_PICKER_MODE", false);

        // First day of month 9 in the current year, as the system Hijrah calendar counts it.
        hijrahDate = HijrahDate.of(HijrahDate.now().get(ChronoField.YEAR), 9, 1);

        // The start is that day converted to the ISO calendar, moved back by the adjustment and
        // forward by one day. With adjustment 0 the table starts the day after the calendar's
        // first of the month; with adjustment 1 it starts on that first itself.
        ramzanStartDate = LocalDate.from(hijrahDate).minus(day_adjustment, ChronoUnit.DAYS).plus(1L, ChronoUnit.DAYS);

        // setupAdapter later overwrites this text with the stored vicinity address.
        binding.content.tvLocation.setText(currentCityCountry);

        // Capitalizes only the first letter of the month name and lowercases the rest.
        binding.content.header.tvHeading.setText(getResources().getString(R.string.month_ramzan).substring(0, 1).toUpperCase()
                + getResources().getString(R.string.month_ramzan).substring(1).toLowerCase());
        binding.content.header.tvEnglishMonth.setText(getResources()
                .getStringArray(R.array.months_english)[ramzanStartDate.getMonth().getValue() - 1]);
        // Index 8 is the ninth entry, matching Hijri month 9 used for the start date.
        binding.content.header.tvIslamicMonth.setText(getResources()
                .getStringArray(R.array.arMonthsList)[8]);

        // set the ramzan tab header
        LocalDate python = ramzanStartDate.plus(30, ChronoUnit.DAYS);
        StringBuilder headerDateText = new StringBuilder(getResources().getString(R.string.txt_ramzan));

        headerDateText.append(" " + ramzanStartDate.getYear());

        if (ramzanStartDate.getYear() != python.getYear()) {
            headerDateText.append("-" + ("" + python.getYear()).substring(2));
        }

        binding.content.tvTitle.setText(ArabicFontManager.localizeDigits(this, headerDateText.toString()));
        ArabicFontManager.createLanguageContext(this, "EN");
        // Must come last in onCreate, because the adapter needs ramzanStartDate and
        // bindLocationText reads the intent extras set above.
        setupAdapter();
    }


}
