package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

/** Binding of layout layout_video_description_bottom_sheet, the video screen's description sheet. */
public class VideoDescriptionBottomSheetBinding extends LayoutBinding {

    public VideoDescriptionBottomSheetBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
