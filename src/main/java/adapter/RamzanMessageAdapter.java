/*
 * Lists Ramadan messages, optionally filtered by a case-insensitive substring query. shown
 * computes the visible list on every call, so getItemCount and onBindViewHolder agree as long as
 * messages, hasQuery and query stay the same between those calls. Binding fills in the title and
 * text and makes the row open a detail screen for the message's image, or else its audio path.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.model.RamzanMessageDetail;
import com.hl.deeniyat.prayertimes.ui.activities.RamzanMessageDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Ramadan messages; with a query, only those whose title or text holds it. A message with an
 * image or a video opens it in RamzanMessageDetailsActivity.
 */
public class RamzanMessageAdapter extends RecyclerView.Adapter<RamzanMessageAdapter.ViewHolder> {
    private final Context context;
    private final List<RamzanMessageDetail> messages;
    /**
     * These are public and read on each call of shown, so changing them changes what the next
     * count and bind see.
     */
    public boolean hasQuery;
    public String query;

    public RamzanMessageAdapter(Context context, List<RamzanMessageDetail> messages, boolean hasQuery, String query) {
        this.context = context;
        this.messages = messages;
        this.hasQuery = hasQuery;
        this.query = query;
    }

    private List<RamzanMessageDetail> shown() {
        if (!hasQuery) {
            return messages;
        }
        // Locale.ROOT keeps lowercasing the same under every device locale. Example: the query
        // Iftar matches the title Time of iftar.
        String needle = query.toLowerCase(Locale.ROOT);
        List<RamzanMessageDetail> shown = new ArrayList<>();
        for (RamzanMessageDetail message : messages) {
            if (contains(message.getTitle(), needle) || contains(message.getDescription(), needle)) {
                shown.add(message);
            }
        }
        return shown;
    }

    private static boolean contains(String text, String needle) {
        // A null title or text never matches.
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemRamzanMessageBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RamzanMessageDetail message = shown().get(position);
        holder.binding.titleText.setText(message.getTitle());
        holder.binding.descriptionText.setText(message.getDescription());
        boolean image = !TextUtils.isEmpty(message.getImagePath());
        // The image path wins when both are set; the audio path is sent as VIDEO.
        String url = image ? message.getImagePath() : message.getAudioPath();
        // With no URL the listener is cleared, so a recycled row does not keep another message's
        // click.
        holder.binding.getRoot().setOnClickListener(TextUtils.isEmpty(url) ? null : view -> {
            Intent intent = new Intent(context, RamzanMessageDetailsActivity.class);
            intent.putExtra("CONTENT_TYPE", image ? "IMAGE" : "VIDEO");
            intent.putExtra("URL", url);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemRamzanMessageBinding binding;

        ViewHolder(ItemRamzanMessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
