/*
 * Feeds a pager of full images. Each position loads its media link with Glide into the page's
 * image view and uses the media title as the view's content description. Tapping an image asks the
 * hosting GalleryViewerActivity to toggle its controls.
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
import com.belteza.networks.ui.activities.GalleryViewerActivity;
import com.bumptech.glide.Glide;
import com.hl.deeniyat.prayertimes.R;

import java.util.List;

/** The gallery's pages: each media's image, whole; a tap shows or hides the bars. */
public class GalleryPagerAdapter extends RecyclerView.Adapter<GalleryPagerAdapter.ImageHolder> {
    private final Activity activity;
    private final List<? extends Media> mediaList;

    public GalleryPagerAdapter(Activity activity, List<? extends Media> mediaList) {
        this.activity = activity;
        this.mediaList = mediaList;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // Glide.with(activity) ties the load to the activity's lifecycle, and loading into a
        // recycled view replaces any earlier request for that view.
        Glide.with(activity).load(mediaList.get(position).getMediaLink()).into(holder.image);
        holder.image.setContentDescription(mediaList.get(position).getMediaTitle());
        // The activity passed in must be a GalleryViewerActivity, as this cast requires.
        holder.image.setOnClickListener(view -> ((GalleryViewerActivity<?>) activity).toggleControls());
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.galleryImage);
        }
    }
}
