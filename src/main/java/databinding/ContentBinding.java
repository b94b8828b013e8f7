package databinding;

import android.widget.TextView;

/**
 * The address and coordinates views of a mosque form's content. MosqueDetailsActivity declares one
 * for its location-pick result and address lookup but inflates none.
 */
public class ContentBinding {
    public TextView address;
    public TextView coordinates;
}
