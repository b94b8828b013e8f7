/*
 * Shows the current city and country as its summary and opens a dialog that searches cities as the
 * user types. The fragment takes an activity-scoped SearchViewModel in onCreateDialogView, before
 * onBindDialogView uses it. Binding sets up the search box, keyboard and results list, runs a
 * first search with no query, and observes its paged results through showResults. Each edit of the
 * box then replaces that observer with one that feeds new pages to the same CitySearchAdapter.
 * Whichever way the dialog closes, the summary is refreshed from Common.
 */
package com.hl.deeniyat.prayertimes.settings;

import adapters.CitySearchAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import viewmodels.SearchViewModel;

public class LocationPreference extends DialogPreference {

    public LocationPreference(Context context) {
        this(context, null);
    }

    public LocationPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.dialogPreferenceStyle);
    }

    public LocationPreference(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public LocationPreference(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // A null positive text leaves the dialog without an OK button, so only the negative button
        // or dismissal closes it.
        this.setPositiveButtonText(null);
        this.setNegativeButtonText(2132017244);
    }

    // Summary shows the current location name.
    @Override
    public CharSequence getSummary() {
        // Read from Common on each call rather than from a persisted value of this preference,
        // which is why onSetInitialValue is empty.
        return Common.getCurrentCityCountry();
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.pref_location_dialog;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {
    }

    public static class LocationDialogFragment extends PreferenceDialogFragmentCompat {
        /**
         * Set in onCreateDialogView; onDialogClosed relies on it.
         */
        LocationPreference preference;
        TextView prompt;
        EditText searchBox;
        private CitySearchAdapter resultsAdapter;
        private SearchViewModel searchViewModel;

        // Static method to create a new instance of the dialog fragment.
        public static LocationDialogFragment newInstance(String key) {
            Bundle args = new Bundle();
            args.putString(ARG_KEY, key);
            LocationDialogFragment fragment = new LocationDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void onBindDialogView(@NonNull View view) {
            super.onBindDialogView(view);

            searchBox = view.findViewById(R.id.search_box);
            prompt = view.findViewById(R.id.tv_search_info);
            // The Done key only hides the keyboard and is consumed; searching happens on every
            // text change instead.
            searchBox.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm =
                            (InputMethodManager) v.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true; // consume.
                }
                return false;
            });

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                private void submitPagingData(PagingData pagingData) {
                    // Passing the fragment lifecycle ties page collection to it, so the adapter
                    // stops collecting when the fragment is destroyed.
                    resultsAdapter.submitData(getLifecycle(), pagingData);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String searchQuery = String.valueOf(s);
                    // Each text change hands the query to the adapter as well as to the view
                    // model, then submits the resulting pages on the fragment lifecycle. search
                    // replaces results, so the last search's observer is removed before it.
                    resultsAdapter.setQuery(searchQuery);
                    Bundle itemBundle = new Bundle();
                    itemBundle.putString("SearchQuery", searchQuery);
                    // Without this removal, each keystroke would add one more observer on results,
                    // and older ones, including the first showResults observer, would keep
                    // submitting pages.
                    searchViewModel.results.removeObservers(LocationDialogFragment.this);
                    searchViewModel.search(searchQuery);
                    searchViewModel.results.observe(LocationDialogFragment.this, this::submitPagingData);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            RecyclerView recyclerView = view.findViewById(R.id.rv_search_results);
            // LayoutManager.
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
            // Items are laid out from the bottom of the list upwards.
            layoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(layoutManager);

            // Focus and an implicit keyboard request let typing start at once.
            searchBox.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) requireActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);

            // The adapter is created after the text watcher is registered; the watcher reads
            // resultsAdapter only on later text changes, by which time it exists.
            resultsAdapter = new CitySearchAdapter(requireActivity(), true);
            recyclerView.setAdapter(resultsAdapter);

            recyclerView.setItemViewCacheSize(20);
            // A null query fetches the first result set before anything is typed, and its pages
            // reach showResults.
            searchViewModel.search(null);
            searchViewModel.results.observe(this, this::showResults);
        }

        @Override
        protected View onCreateDialogView(Context context) {
            preference = (LocationPreference) getPreference();
            searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
            return super.onCreateDialogView(context);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // Runs on every close, because there is no positive button to wait for, so a location
            // change made while searching shows in the summary.
            preference.setSummary(preference.getSummary());
        }

        private void showResults(PagingData pagingData) {
            resultsAdapter.submitData(getLifecycle(), pagingData);
            // Only the first search path sets this prompt; pages for typed queries arrive through
            // submitPagingData, which leaves it as it is.
            prompt.setText("Enter your City");
        }
    }
}
