/*
 * Wraps an inflated calc_method_list view and its methodList LinearLayout, found once at
 * construction.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout calc_method_list (no annotation processor runs here). */
public class CalcMethodListBinding {
    private final View root;
    public final LinearLayout methodList;

    public CalcMethodListBinding(View root) {
        this.root = root;
        this.methodList = root.findViewById(R.id.method_list);
    }

    /**
     * Passing null as parent drops the root's layout_ attributes; the returned view stays detached
     * until a caller adds it somewhere.
     */
    public static CalcMethodListBinding inflate(LayoutInflater inflater) {
        return new CalcMethodListBinding(inflater.inflate(R.layout.calc_method_list, null, false));
    }

    public View getRoot() {
        return root;
    }
}
