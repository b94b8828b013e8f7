/*
 * Shows every hadees in a paged list and jumps to the entry for the current Hijri date. The list
 * is built only once DataSyncManager is ready, either at once or after prepare succeeds; if
 * preparing fails, the screen closes with a toast. The view model supplies both the paged data and
 * the lookup used for the jump.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.hl.deeniyat.prayertimes.util.Common;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

import com.hl.deeniyat.prayertimes.model.Hadees;
import bindings.ActivityAllHadeesBinding;
import adapters.HadeesAdapter;
import sync.DataSyncManager;
import viewmodels.HadeesViewModel;

public class AllHadeesActivity extends BaseActivity {

    private ActivityAllHadeesBinding binding;
    private HadeesViewModel viewModel;

    private void submitPagingData(HadeesAdapter adapter, PagingData data) {
        adapter.submitData(getLifecycle(), data);
    }

    private void onAuthenticated(Boolean result) {
        loadHadees();
    }

    private void onAuthFailure(Exception e) {
        ToastUtils.showShort("Internet unavailable! Please check your network settings & try again");
        finish();
    }

    public void loadHadees() {

        // Builds the list and its observers on every call, so onCreate calls it on exactly one of
        // its two paths.
        viewModel = new ViewModelProvider(this).get(HadeesViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Items are stacked from the bottom, so a short list sits at the lower end of the screen.
        layoutManager.setStackFromEnd(true);
        binding.content.recyclerView.setLayoutManager(layoutManager);
        binding.content.recyclerView.setHasFixedSize(true);

        HadeesAdapter adapter = new HadeesAdapter(this);

        // Paging data is submitted against the activity lifecycle, which lets the adapter stop its
        // page loading when the activity is destroyed.
        viewModel.getHadeesList().observe(this, data -> {
            submitPagingData(adapter, data);
        });

        binding.content.recyclerView.setAdapter(adapter);
        binding.content.recyclerView.setItemViewCacheSize(20);

        // Scrolls to the hadees of today once items arrive.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                super.onItemRangeInserted(positionStart, itemCount);
                // Removes itself on the first insert, so the jump happens once and later page
                // loads do not pull the user back.
                adapter.unregisterAdapterDataObserver(this);

                // The day offset passed to findHadees; it is 1 when the launcher sets no extra.
                int daysAfter = getIntent().getIntExtra("HADEES_NO_OF_DAY", 1);

                HijrahDate targetDate = Common.getHijriDate(AllHadeesActivity.this, LocalDate.now(), false);

                Hadees hadees = viewModel.findHadees(
                        targetDate.get(ChronoField.MONTH_OF_YEAR),
                        targetDate.get(ChronoField.DAY_OF_MONTH),
                        daysAfter
                );

                if (hadees != null) {

                    // The id is used as a one-based position, so id 15 scrolls to adapter position
                    // 14.
                    int position = hadees.getId();

                    binding.content.recyclerView.scrollToPosition(position - 1);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, 2131623967);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (DataSyncManager.getInstance(this).isReady()) {

            loadHadees();
        } else {

            DataSyncManager.getInstance(this).prepare().addOnSuccessListener(this::onAuthenticated).addOnFailureListener(this::onAuthFailure);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
