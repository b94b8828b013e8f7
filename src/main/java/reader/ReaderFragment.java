/*
 * Shows a single page of a book's text. newInstance stores the page number and the parcelled book
 * as fragment arguments, and onCreateView reads them back. It then takes the book's pages from the
 * activity-scoped ViewerViewModel, puts the page's text in the view, localizes its digits and
 * typeface, and sizes it from the saved font scale. setFontScale can be called again later to
 * resize the text.
 */
package reader;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.hl.deeniyat.prayertimes.R;

import java.util.List;

import model.BulletContent;
import viewmodels.ViewerViewModel;

/** One page of a book (1-based), in the reader's zoom. */
public class ReaderFragment extends Fragment {
    private TextView pageText;

    /**
     * Arguments set here survive the fragment's recreation by the system, unlike constructor
     * parameters.
     */
    public static ReaderFragment newInstance(int page, BookItem bookItem) {
        ReaderFragment fragment = new ReaderFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("PAGE", page);
        arguments.putParcelable("BOOK", bookItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader, container, false);
        pageText = view.findViewById(R.id.page_text);
        BookItem book = requireArguments().getParcelable("BOOK");
        int page = requireArguments().getInt("PAGE");
        List<String> pages = new ViewModelProvider(requireActivity()).get(ViewerViewModel.class).getPages(book.getFileCode());
        // Pages are 1-based: page 1 reads index 0. A page outside 1..size leaves the text as the
        // layout set it, though the size below is still applied.
        if (page >= 1 && page <= pages.size()) {
            pageText.setText(pages.get(page - 1));
            // The formatter rewrites whatever text the view already holds, so setText has to run
            // before it.
            TextFormatter.apply(pageText, new BulletContent(pages.get(page - 1), true));
        }
        setFontScale(PreferenceManager.getDefaultSharedPreferences(requireContext()).getFloat("PREF_FONT_SCALE_FACTOR", 1.0f));
        return view;
    }

    public void setFontScale(float fontScale) {
        if (pageText != null) {
            // The size is in pixels: the default dimension times the scale, e.g. 48 px at scale
            // 1.5 gives 72 px. Before onCreateView has run, pageText is null and the call does
            // nothing.
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.default_text_size) * fontScale);
        }
    }
}
