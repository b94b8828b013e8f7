/*
 * Looks up the instruction text, barcode image and countdown text once, at construction, and keeps
 * them in final fields; the component goes to LayoutBinding unchanged.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout barcode (the TV pairing dialog). */
public class BarcodeBinding extends LayoutBinding {
    public final TextView barcodeInstructions;
    public final ImageView barcodeImage;
    public final TextView barcodeCountdown;

    public BarcodeBinding(DataBindingComponent component, View root) {
        super(component, root);
        barcodeInstructions = root.findViewById(R.id.barcode_instructions);
        barcodeImage = root.findViewById(R.id.barcode_image);
        barcodeCountdown = root.findViewById(R.id.barcode_countdown);
    }
}
