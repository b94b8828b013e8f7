/*
 * Lists reported mosque issues in two-line rows, mosque name over issue type, and opens each one
 * in ReportedMosqueDetailsActivity. setItems swaps in the list and redraws all rows.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.model.ReportedIssue;
import com.hl.deeniyat.prayertimes.ui.activities.ReportedMosqueDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import utils.AppUtils;

/** The rows of the reported issues: mosque and issue types. A row opens the issue for the admin. */
public class ReportedMosqueAdapter extends RecyclerView.Adapter<ReportedMosqueAdapter.Row> {
    private final Activity activity;
    private List<ReportedIssue> items = new ArrayList<>();

    public ReportedMosqueAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<ReportedIssue> items) {
        // The list is kept by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        ReportedIssue issue = items.get(position);
        // An issue without mosque details shows an empty title.
        row.title.setText(issue.getMosqueDetails() == null ? "" : issue.getMosqueDetails().getMosqueName());
        row.subtitle.setText(issue.getIssueType());
        row.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ReportedMosqueDetailsActivity.class);
            // The whole issue travels as the REPORTED_ISSUE extra.
            intent.putExtra("REPORTED_ISSUE", issue);
            AppUtils.launch(activity, intent, false);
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
