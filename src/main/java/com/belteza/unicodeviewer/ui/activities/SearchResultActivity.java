/*
 * Shows the paged search results for the query and file code passed in the launching Intent.
 * onCreate reads both extras, gets the view model, starts the search and begins observing its
 * results, and then builds the RecyclerView and its adapter. Each list the view model delivers
 * goes through showResults, which either hands it to the adapter or hides the list.
 */
package com.belteza.unicodeviewer.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.hl.deeniyat.prayertimes.R;

import adapters.SearchResultAdapter;

import viewmodels.BookSearchViewModel;

import base.BaseActivity;

public class SearchResultActivity extends BaseActivity {
    private Toolbar toolbar;
    private SearchResultAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private String searchQuery;
    private String fileCode;

    private BookSearchViewModel viewModel;

    private void loadResults() {
        viewModel.search(searchQuery, fileCode);
        // LiveData calls the observer only once the activity is at least started, so recyclerView
        // and adapter, assigned later in onCreate, are set by the first call.
        viewModel.results.observe(this, this::showResults);
    }

    /**
     * A null or empty list only hides the RecyclerView; the adapter keeps whatever list it was
     * last given.
     */
    private void showResults(PagedList searchResultItems) {
        if (searchResultItems != null && searchResultItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.submitList(searchResultItems);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        searchQuery = getIntent().getStringExtra("SEARCH_QUERY");
        fileCode = getIntent().getStringExtra("FILE_CODE");

        viewModel = new ViewModelProvider(this).get(BookSearchViewModel.class);

        loadResults();

        recyclerView = findViewById(R.id.search_results);
        // Keeps up to 20 off-screen rows bound for reuse while scrolling.
        recyclerView.setItemViewCacheSize(20);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchResultAdapter(this, fileCode);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns true for every item, so no menu item reaches the superclass handling; only the home
     * arrow does anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
