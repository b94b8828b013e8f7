/*
 * Lists pending mosque submissions in two-line rows and opens each one for review. setItems swaps
 * in the activity's list. removeItem only animates a removal the caller has already made in that
 * list. A tap sends the submission to PendingApprovalMosqueDetailsActivity through
 * AppUtils.launchForResult with the List_Status request code.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.model.PendingMasjidDetails;
import com.hl.deeniyat.prayertimes.ui.activities.PendingApprovalMosqueDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import utils.AppUtils;
import utils.RequestCodes;

/**
 * The rows of the pending mosque submissions: name and what is pending. A row opens the
 * submission's review for a result (List_Status), which names the submission handled.
 */
public class MasjidListAdapter extends RecyclerView.Adapter<MasjidListAdapter.Row> {
    private final Activity activity;
    private List<PendingMasjidDetails> items = new ArrayList<>();

    public MasjidListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<PendingMasjidDetails> items) {
        // The list is kept by reference, so the caller's later changes show once the adapter is
        // notified.
        this.items = items;
        notifyDataSetChanged();
    }

    /** The list is the activity's own, which removed the item already. */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        PendingMasjidDetails pending = items.get(position);
        row.title.setText(pending.getMosqueName());
        // The subtitle is the approval status, followed by a comma and the creator's email when a
        // creator is set; with no creator only the status shows.
        row.subtitle.setText(pending.getApprovalStatus() + (pending.getCreatedBy() == null ? "" : ", " + pending.getCreatedBy().getEmail()));
        row.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, PendingApprovalMosqueDetailsActivity.class);
            // The whole submission travels as the pendingMasjidDetails extra.
            intent.putExtra("pendingMasjidDetails", pending);
            // The request code lets the activity's result handler tell this review's result apart
            // from others.
            AppUtils.launchForResult(activity, intent, RequestCodes.get("List_Status"));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Row(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            subtitle = view.findViewById(android.R.id.text2);
        }
    }
}
