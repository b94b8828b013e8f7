/*
 * Builds the player's track dialog and answers whether it is worth showing. canSelectTracks checks
 * the track selector's current mapping, and newTrackSelectionDialog hands the selector, the
 * listeners and a DownloadHelper straight to a TrackSelectionDialog. The dialog lists the track
 * names, sends both of its buttons to one click listener, and on dismiss releases the helper
 * before passing the dismiss on.
 */
package playback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;

import java.util.ArrayList;
import java.util.List;

/** The player view's track dialog: the tracks of the playing item, and a button that removes its download. */
public final class DialogHelper {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private DialogHelper() {
    }

    /** Whether the playing item has video, audio or text tracks to show. */
    public static boolean canSelectTracks(DefaultTrackSelector trackSelector) {
        // The mapped info is null when there is no selector or nothing has been mapped yet (no
        // item prepared), and both cases give false.
        MappingTrackSelector.MappedTrackInfo info = trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
        if (info == null) {
            return false;
        }
        for (int i = 0; i < info.getRendererCount(); i++) {
            int type = info.getRendererType(i);
            // A renderer counts only if it has at least one track group and is a video, audio or
            // text renderer. For example, an audio-only stream with one audio group returns true
            // at its audio renderer, while metadata or camera-motion renderers never count.
            if (info.getTrackGroups(i).length > 0
                    && (type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT)) {
                return true;
            }
        }
        return false;
    }

    public static DialogFragment newTrackSelectionDialog(DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener,
                                                         DialogInterface.OnClickListener onClickListener, DownloadHelper downloadHelper) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        // The fields are set directly on the instance, not saved in arguments, so a copy recreated
        // by the fragment manager has them null (see onCreate).
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        dialog.onClickListener = onClickListener;
        dialog.downloadHelper = downloadHelper;
        return dialog;
    }

    public static class TrackSelectionDialog extends AppCompatDialogFragment {
        private DefaultTrackSelector trackSelector;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnClickListener onClickListener;
        private DownloadHelper downloadHelper;

        /** Recreated by the fragment manager (a rotation, a restored process), it has no player to show: it closes. */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (trackSelector == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Collects a readable name for every track of every group of every renderer, in
            // renderer, then group, then track order. A video stream with three resolutions and
            // one audio track gives four entries.
            List<String> tracks = new ArrayList<>();
            DefaultTrackNameProvider names = new DefaultTrackNameProvider(getResources());
            MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
            // When no mapping exists yet the loop never runs, and the dialog shows an empty list.
            for (int renderer = 0; info != null && renderer < info.getRendererCount(); renderer++) {
                TrackGroupArray groups = info.getTrackGroups(renderer);
                for (int i = 0; i < groups.length; i++) {
                    TrackGroup group = groups.get(i);
                    for (int track = 0; track < group.length; track++) {
                        tracks.add(names.getTrackName(group.getFormat(track)));
                    }
                }
            }
            // Both buttons share onClickListener. The listener receives
            // DialogInterface.BUTTON_POSITIVE or BUTTON_NEUTRAL as its which argument, which is
            // how it tells OK from removing the download.
            return new AlertDialog.Builder(requireContext())
                    .setTitle("Tracks")
                    .setItems(tracks.toArray(new String[0]), null)
                    .setPositiveButton(android.R.string.ok, onClickListener)
                    .setNeutralButton("Remove download", onClickListener)
                    .create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // The download helper is released before the caller's listener runs, so that listener
            // must not use the helper.
            downloadHelper.release();
            onDismissListener.onDismiss(dialog);
        }
    }
}
