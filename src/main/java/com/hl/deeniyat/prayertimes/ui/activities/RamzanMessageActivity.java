/*
 * Fetches messages for the ramzan_tag string from the messages service, with a createdAt:asc sort
 * argument, and shows them in a list. The search text is kept in hasQuery and query and pushed to
 * the adapter, which redraws. Text typed before the messages arrive is passed to the adapter when
 * it is first built. The layout draws edge to edge, padded by the system bar insets.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapter.RamzanMessageAdapter;

import databinding.ActivityRamzanMessageBinding;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import utils.AppUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.RamzanMessageDetail;
import com.hl.deeniyat.prayertimes.model.RamzanResponse;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import api.MessagesService;

public class RamzanMessageActivity extends BaseActivity {

    private ActivityRamzanMessageBinding binding;
    private RamzanMessageAdapter adapter;
    /**
     * Starts empty, so a successful response without data still builds an adapter over an empty
     * list.
     */
    private List<RamzanMessageDetail> messages = new ArrayList<>();
    /**
     * Kept here as well as in the adapter, so a search entered before loading reaches the adapter
     * built afterwards.
     */
    private boolean hasQuery = false;
    private String query = "";

    private void loadMessages() {

        String tag = getResources().getString(R.string.ramzan_tag);
        MessagesService.getInstance().getMessages(tag, 30, "createdAt:asc").enqueue(new Callback<RamzanResponse>() {
            // A network failure only shows a toast; no adapter is set, so the list stays blank.
            @Override
            public void onFailure(Call<RamzanResponse> call, Throwable t) {
                ToastUtils.showShort("Please check your internet connection and try again!");
            }

            @Override
            public void onResponse(Call<RamzanResponse> call, retrofit2.Response<RamzanResponse> response) {
                // A response that is not successful also leaves the list without an adapter.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null) {
                        messages = response.body().getData();
                    }
                    adapter = new RamzanMessageAdapter(RamzanMessageActivity.this, messages, hasQuery, query);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RamzanMessageActivity.this);
                    binding.content.recyclerView.setLayoutManager(layoutManager);
                    binding.content.recyclerView.setAdapter(adapter);
                }
            }
        });

        // Set at once rather than in the callback, so back works while the messages are still
        // loading.
        binding.content.backButton.setOnClickListener(v -> {
            goBack(v);
        });
    }

    private void goBack(View v) {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge drawing, together with the insets listener below, pads app_root by the
        // system bars so the content stays clear of them.
        EdgeToEdge.enable(this);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ramzan_message);

        AppUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar));

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.app_root), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        loadMessages();

        binding.content.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                hasQuery = s.length() > 0;
                query = s.toString();
                // The adapter exists only once the messages have been loaded
                if (adapter != null) {
                    adapter.hasQuery = hasQuery;
                    adapter.query = query;
                    // notifyDataSetChanged redraws every row with the new query values.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
