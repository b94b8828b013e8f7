/*
 * Holds one calc_method_item row: a radio button and a text view, found once from the row's root
 * view.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout calc_method_item (no annotation processor runs here). */
public class CalcMethodItemBinding {
    private final View root;
    public final RadioButton methodRadio;
    public final TextView autoMethodText;

    public CalcMethodItemBinding(View root) {
        this.root = root;
        this.methodRadio = root.findViewById(R.id.method_radio);
        this.autoMethodText = root.findViewById(R.id.auto_method_text);
    }

    /**
     * Inflates with a null parent and no attach, so the root's layout_ attributes are not applied
     * and the caller must add getRoot() to a container itself.
     */
    public static CalcMethodItemBinding inflate(LayoutInflater inflater) {
        return new CalcMethodItemBinding(inflater.inflate(R.layout.calc_method_item, null, false));
    }

    public View getRoot() {
        return root;
    }
}
