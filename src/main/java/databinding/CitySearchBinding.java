/*
 * Holds the hint text, search field and city list of the city search dialog, each found once from
 * the given root at construction.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout city_search, the city search dialog (no annotation processor runs here). */
public class CitySearchBinding extends LayoutBinding {
    public final TextView hintText;
    public final EditText searchInput;
    public final RecyclerView cityList;

    public CitySearchBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.hintText = root.findViewById(R.id.hint_text);
        this.searchInput = root.findViewById(R.id.search_input);
        this.cityList = root.findViewById(R.id.city_list);
    }

    public static CitySearchBinding inflate(LayoutInflater inflater) {
        // Inflates city_search without a parent and passes a null DataBindingComponent on to
        // LayoutBinding; the root's own layout attributes are applied only after it is added to a
        // parent.
        return new CitySearchBinding(null, inflater.inflate(R.layout.city_search, null, false));
    }
}
