/*
 * Supplies the reader's pager with one fragment per page of the current book. The page count comes
 * from the view model for the activity's current item, and the fragments are created on demand. A
 * font scale change is pushed to every reader fragment the fragment manager holds at that moment.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belteza.unicodeviewer.ui.activities.UnicodeViewerActivity;

import reader.ReaderFragment;
import viewmodels.ViewerViewModel;

/** The pages of the reader's book, one fragment each. */
public class ViewerPagerAdapter extends FragmentStateAdapter {
    private final FragmentManager fragmentManager;
    private final UnicodeViewerActivity activity;
    private final ViewerViewModel viewModel;

    public ViewerPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, UnicodeViewerActivity activity, ViewerViewModel viewModel) {
        super(fragmentManager, lifecycle);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Pager positions start at 0 and page numbers at 1, so position 0 builds page 1.
        return ReaderFragment.newInstance(position + 1, activity.getViewerItem());
    }

    @Override
    public int getItemCount() {
        // Read again on each call, so the count follows whatever item the activity holds now.
        return viewModel.getPages(activity.getViewerItem().getFileCode()).size();
    }

    /** Zooms the pages shown. */
    public void setFontScale(float fontScale) {
        // Only fragments already created get the new scale; pages created later do not receive
        // this call.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof ReaderFragment) {
                ((ReaderFragment) fragment).setFontScale(fontScale);
            }
        }
    }
}
