/*
 * Lists supplications from the view model in a vertical list, with a back button and a share
 * button that shares the content area as an image. setupList does all the wiring once from
 * onCreate, after the layout is bound.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapter.DuainAdapter;

import entity.Duain;

import databinding.ActivityRamzanDuainBinding;

import viewmodels.JamaatTimesViewModel;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import utils.AppUtils;
import utils.ShareHelper;

import base.BaseActivity;

import com.hl.deeniyat.prayertimes.R;

import java.util.List;

public class RamzanDuainActivity extends BaseActivity {

    private ActivityRamzanDuainBinding binding;
    private JamaatTimesViewModel viewModel;

    /**
     * The view model is scoped to this activity; the list is read once here and is not observed
     * for later changes.
     */
    private void setupList() {

        viewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);

        List<Duain> duainList = viewModel.getDuainList();
        DuainAdapter adapter = new DuainAdapter(this, duainList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.content.recyclerView.setLayoutManager(layoutManager);
        binding.content.recyclerView.setAdapter(adapter);
        binding.content.backButton.setOnClickListener(v -> {
            goBack(v);
        });
        binding.content.shareButton.setOnClickListener(v -> shareDuain(v));
    }

    private void goBack(View v) {
        super.onBackPressed();
    }

    /**
     * The header, back and share buttons are hidden while the content is turned into a bitmap and
     * shared, then shown again, so the shared image is meant to hold only the supplications.
     */
    private void shareDuain(View v) {

        binding.content.header.setVisibility(View.GONE);
        binding.content.backButton.setVisibility(View.GONE);
        binding.content.shareButton.setVisibility(View.GONE);
        ShareHelper.with(this)
                .setChooserTitle("Share Supplication")
                .addImages(AppUtils.toBitmap(binding.content.getRoot(), 1400, 0))
                .setSubject("Ramzan Duain")
                .share();
        binding.content.header.setVisibility(View.VISIBLE);
        binding.content.backButton.setVisibility(View.VISIBLE);
        binding.content.shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ramzan_duain);

        setupList();
    }
}
