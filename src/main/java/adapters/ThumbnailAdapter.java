/*
 * Fills the gallery's thumbnail strip from a media list and links it to the gallery's view pager.
 * Each row loads its media link with Glide. A tap moves the pager, reached through the activity
 * binding, to the same index, so list positions and pager pages must line up one to one.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.networks.models.Media;
import com.bumptech.glide.Glide;
import com.hl.deeniyat.prayertimes.R;

import java.util.List;

import bindings.ActivityGalleryViewerBinding;

/** The gallery's thumbnail strip: a tap pages to that media. */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    private final Activity activity;
    /**
     * Held by reference, so getItemCount reads its current size each time it is called.
     */
    private final List<? extends Media> mediaList;
    private final ActivityGalleryViewerBinding binding;

    public ThumbnailAdapter(Activity activity, List<? extends Media> mediaList, ActivityGalleryViewerBinding binding) {
        this.activity = activity;
        this.mediaList = mediaList;
        this.binding = binding;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_viewer_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        // Glide is tied to the activity, so loads stop with the activity's lifecycle.
        Glide.with(activity).load(mediaList.get(position).getMediaLink()).into(holder.thumbnail);
        // The position is read when the tap happens, not when the row is bound, so a holder
        // recycled to another row still pages to the media it shows now.
        holder.thumbnail.setOnClickListener(view -> binding.content.viewPager.setCurrentItem(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ThumbnailHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
}
