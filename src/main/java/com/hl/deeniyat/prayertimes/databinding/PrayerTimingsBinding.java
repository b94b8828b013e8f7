/*
 * Binds the prayer timings screen: a toolbar, three Gregorian date texts for the day, weekday and
 * month with year, and a nested content binding built from the included content view. All views
 * are found once in the constructor.
 */
package com.hl.deeniyat.prayertimes.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_prayer_timings (no annotation processor runs here). */
public class PrayerTimingsBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final TextView gregorianDay;
    public final TextView gregorianWeekday;
    public final TextView gregorianMonthYear;
    public final ContentPrayerTimingsBinding content;

    public PrayerTimingsBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.gregorianDay = root.findViewById(R.id.gregorian_day);
        this.gregorianWeekday = root.findViewById(R.id.gregorian_weekday);
        this.gregorianMonthYear = root.findViewById(R.id.gregorian_month_year);
        // The layout must contain a view with id content; the nested binding gets whatever
        // findViewById returns for it and looks up its own views under that root.
        this.content = new ContentPrayerTimingsBinding(root.findViewById(R.id.content));
    }
}
