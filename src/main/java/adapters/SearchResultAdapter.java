/*
 * Lists the hits of a paged book search and opens the book at a tapped hit. The paging library
 * supplies Hit items, DiffUtil compares them by page and snippet, and each bound row gets a click
 * listener that starts the Unicode viewer on that hit's page of the book named by fileCode.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.unicodeviewer.ui.activities.UnicodeViewerActivity;
import com.hl.deeniyat.prayertimes.R;

import reader.BookItem;
import text.arabic.ArabicFontManager;
import viewmodels.BookSearchViewModel.Hit;

/** The pages a book search found; tapping one opens the book there. */
public class SearchResultAdapter extends PagedListAdapter<Hit, SearchResultAdapter.HitHolder> {
    private final Activity activity;
    private final String fileCode;

    public SearchResultAdapter(Activity activity, String fileCode) {
        // Rows are matched by page number alone, so a new hit for page 12 replacing an old hit for
        // page 12 counts as the same row.
        super(new DiffUtil.ItemCallback<Hit>() {
            @Override
            public boolean areItemsTheSame(@NonNull Hit oldItem, @NonNull Hit newItem) {
                return oldItem.page == newItem.page;
            }

            @Override
            public boolean areContentsTheSame(@NonNull Hit oldItem, @NonNull Hit newItem) {
                // For the same page, a different snippet makes DiffUtil rebind the row instead of
                // moving it.
                return oldItem.snippet.equals(newItem.snippet);
            }
        });
        this.activity = activity;
        this.fileCode = fileCode;
    }

    @NonNull
    @Override
    public HitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HitHolder holder, int position) {
        Hit hit = getItem(position);
        holder.page.setText(ArabicFontManager.localizedNumber(activity, hit.page));
        holder.snippet.setText(hit.snippet);
        // The listener is set again on each bind and captures this hit, so a recycled holder opens
        // the page it now shows. The book item is built from fileCode and the hit's page and
        // travels under the extra UNICODE_VIEWER.
        holder.itemView.setOnClickListener(view -> activity.startActivity(new Intent(activity, UnicodeViewerActivity.class)
                .putExtra("UNICODE_VIEWER", BookItem.with(activity).resource(fileCode).page(hit.page).build())));
    }

    static class HitHolder extends RecyclerView.ViewHolder {
        final TextView page;
        final TextView snippet;

        HitHolder(View view) {
            super(view);
            page = view.findViewById(R.id.result_page);
            snippet = view.findViewById(R.id.result_text);
        }
    }
}
