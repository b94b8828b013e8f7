/*
 * A search replaces results with a new LiveData of paged lists, 20 items to a page, whose data
 * comes from a HitSource. The source scans the book's pages once, when it is created. The match
 * ignores case, since both sides are lowercased with Locale.ROOT. It keeps one Hit for each page
 * that contains the query, so observers must read results again after each search.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A text search in a book: each page that holds the query, with the text around its first match. */
public class BookSearchViewModel extends ViewModel {
    /**
     * Null until search is first called.
     */
    public LiveData<PagedList<Hit>> results;

    public static class Hit {
        public final int page;
        public final String snippet;

        Hit(int page, String snippet) {
            this.page = page;
            this.snippet = snippet;
        }
    }

    public void search(String query, String fileCode) {
        results = new LivePagedListBuilder<>(new DataSource.Factory<Integer, Hit>() {
            @Override
            public DataSource<Integer, Hit> create() {
                return new HitSource(query, fileCode);
            }
        }, 20).build();
    }

    private static class HitSource extends PositionalDataSource<Hit> {
        private final List<Hit> hits = new ArrayList<>();

        HitSource(String query, String fileCode) {
            List<String> pages = new ViewerViewModel().getPages(fileCode);
            // A null or empty query leaves the needle empty, so the loop never runs and the source
            // holds no hits.
            String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
            for (int i = 0; !needle.isEmpty() && i < pages.size(); i++) {
                int at = pages.get(i).toLowerCase(Locale.ROOT).indexOf(needle);
                if (at >= 0) {
                    String page = pages.get(i);
                    // Page numbers count from 1. The snippet spans up to 40 characters on either
                    // side of the first match, clipped to the page. For example, a 5-letter match
                    // at index 10 of a 200-character page gives characters 0 to 55.
                    hits.add(new Hit(i + 1, page.substring(Math.max(0, at - 40), Math.min(page.length(), at + needle.length() + 40)).trim()));
                }
            }
        }

        @Override
        public void loadInitial(LoadInitialParams params, LoadInitialCallback<Hit> callback) {
            // computeInitialLoadPosition and computeInitialLoadSize clamp the requested window to
            // hits.size(), so the sublist's bounds stay inside the list.
            int start = computeInitialLoadPosition(params, hits.size());
            callback.onResult(hits.subList(start, start + computeInitialLoadSize(params, start, hits.size())), start, hits.size());
        }

        @Override
        public void loadRange(LoadRangeParams params, LoadRangeCallback<Hit> callback) {
            // The end is capped at the list size, so the last page can be shorter than loadSize.
            callback.onResult(hits.subList(params.startPosition, Math.min(hits.size(), params.startPosition + params.loadSize)));
        }
    }
}
