/*
 * Shows paged hadees items, each with HTML-formatted text, a source label and a reference. DIFF
 * lets the paging list tell updated items from new ones by id. It rebinds an item when its text
 * changes.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Hadees;

/** The pages of the hadees list: each hadees with its source (Quran or hadees book) and reference. */
public class HadeesAdapter extends PagingDataAdapter<Hadees, HadeesAdapter.ViewHolder> {
    private static final DiffUtil.ItemCallback<Hadees> DIFF = new DiffUtil.ItemCallback<Hadees>() {
        @Override
        public boolean areItemsTheSame(@NonNull Hadees oldItem, @NonNull Hadees newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Hadees oldItem, @NonNull Hadees newItem) {
            // String.valueOf makes null text compare as the string null instead of throwing.
            return String.valueOf(oldItem.getHadees()).equals(String.valueOf(newItem.getHadees()));
        }
    };

    private final Context context;

    public HadeesAdapter(Context context) {
        super(DIFF);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hadees, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Hadees hadees = getItem(position);
        // Null is a placeholder for a page that is not yet loaded.
        if (hadees == null) {
            return;
        }
        // The text may hold HTML markup, which fromHtml turns into styled text.
        holder.text.setText(Html.fromHtml(String.valueOf(hadees.getHadees())));
        // Only the exact value Q shows the Quran label; anything else, null included, shows the
        // book label.
        holder.source.setText("Q".equals(hadees.getReferenceFrom()) ? R.string.string_quran : R.string.string_book);
        holder.reference.setText(hadees.getReference());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView source;
        final TextView reference;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.hadees_text);
            source = view.findViewById(R.id.hadees_source);
            reference = view.findViewById(R.id.hadees_reference);
        }
    }
}
