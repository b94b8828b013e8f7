/*
 * Shows paged city search results and turns a tap into the app's chosen location. setQuery keeps
 * the typed text, which onBindViewHolder uses to bold the matching start of City, Country.
 * onCityPicked saves the city as a Location through Common and writes its coordinates and name to
 * the shared preferences. It then notifies the activity if the activity is a LocationCallback.
 */
package adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import entities.City;

import java.util.Locale;

import prayer.LocationCallback;

/**
 * The cities of the city search (SearchViewModel's pages), the typed text in bold. A picked city
 * becomes the saved and selected location, with "City, Country" as the place's name; with
 * cityPickerMode the location mode becomes the city picker's. The activity, when it is a
 * LocationCallback, hears the pick: its country (for the calculation method), then its name.
 */
public class CitySearchAdapter extends PagingDataAdapter<City, CitySearchAdapter.CityViewHolder> {
    /**
     * Both checks compare ids only, so a city with the same id counts as unchanged and is not
     * rebound.
     */
    private static final DiffUtil.ItemCallback<City> DIFF = new DiffUtil.ItemCallback<City>() {
        @Override
        public boolean areItemsTheSame(@NonNull City oldItem, @NonNull City newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull City oldItem, @NonNull City newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };

    private final Activity activity;
    private final boolean cityPickerMode;
    private String query = "";

    public CitySearchAdapter(Activity activity, boolean cityPickerMode) {
        super(DIFF);
        this.activity = activity;
        this.cityPickerMode = cityPickerMode;
    }

    public void setQuery(String query) {
        // Trimmed so that its length matches the characters bolded. Null becomes empty, which
        // turns bolding off.
        this.query = query == null ? "" : query.trim();
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.city_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        City city = getItem(position);
        // Paging gives null for a placeholder that is not yet loaded; the row is left as it was.
        if (city == null) {
            return;
        }
        String name = city.getCity() + ", " + city.getCountry();
        SpannableString text = new SpannableString(name);
        // Only a case-insensitive prefix match is bolded. Example: the query lah on Lahore,
        // Pakistan bolds Lah; the same query on Kuala Lumpur, Malaysia bolds nothing.
        if (!query.isEmpty() && name.toLowerCase(Locale.ROOT).startsWith(query.toLowerCase(Locale.ROOT))) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.name.setText(text);
        holder.itemView.setOnClickListener(view -> onCityPicked(city, name));
    }

    private void onCityPicked(City city, String name) {
        // The provider name only labels the Location; its coordinates come from the city.
        Location location = new Location("manual");
        location.setLatitude(city.getLatitude());
        location.setLongitude(city.getLongitude());
        Common.saveLocation(location);
        // Coordinates are stored as String.valueOf of the doubles, next to the City, Country
        // label.
        SharedPreferences.Editor editor = Common.getFlutterPrefs(activity).edit()
                .putString("SELECTED_LATITUDE", String.valueOf(city.getLatitude()))
                .putString("SELECTED_LONGITUDE", String.valueOf(city.getLongitude()))
                .putString("CURRENT_CITY_COUNTRY", name);
        if (cityPickerMode) {
            // Outside picker mode the stored location mode is left as it was.
            editor.putString("PREFERRED_LOCATION_MODE", "LOCATION_MANUAL_CITY_PICKER_MODE");
        }
        editor.apply();
        // The country call comes first, then the name call, both with the same Location.
        if (activity instanceof LocationCallback) {
            ((LocationCallback) activity).onLocationChanged(false, location, city.getCountry());
            ((LocationCallback) activity).onLocationChanged(location, name);
        }
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CityViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.city_name);
        }
    }
}
