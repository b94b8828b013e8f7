/*
 * Loads users from the backend, filtered by an entitlement code, and lists them in a RecyclerView.
 * A tap opens SaveUserActivity with the chosen user and its row position. The saved user it
 * returns either replaces that row or is appended. The users list is the adapter's only data, so
 * each change to it is followed by notifyDataSetChanged.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.networks.models.Response;
import com.google.gson.reflect.TypeToken;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Entitlement;
import com.hl.deeniyat.prayertimes.model.User;
import com.hl.deeniyat.prayertimes.util.Common;

import java.util.ArrayList;
import java.util.List;

import api.ApiService;
import base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import utils.AppUtils;
import utils.RequestCodes;

/**
 * Admin list of the users, or of those with the entitlement the ENTITLEMENT_CODE extra names. A
 * row opens SaveUserActivity to edit the user, "Add user" to create one; the saved user comes back
 * as its result.
 */
public class UserListActivity extends BaseActivity {
    /**
     * Filled by loadUsers and by returned results; the adapter reads it directly.
     */
    private final List<User> users = new ArrayList<>();
    private RecyclerView.Adapter<UserRow> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        RecyclerView list = findViewById(R.id.user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<UserRow>() {
            @Override
            public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
                // simple_list_item_2 supplies the two text views UserRow looks up: text1 for the
                // name and text2 for the email.
                return new UserRow(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
            }

            @Override
            public void onBindViewHolder(UserRow row, int position) {
                User user = users.get(position);
                // Only the status A shows the bare name. Any other value, null included, appends
                // the user_inactive text in brackets, so a status of X shows the name followed by
                // that label.
                row.name.setText(user.getName() + ("A".equals(user.getStatus()) ? "" : " (" + getString(R.string.user_inactive) + ")"));
                row.email.setText(user.getEmail());
                // The position is read when the row is clicked, so it is the row's current index,
                // not the one it had when bound.
                row.itemView.setOnClickListener(view -> openUser(user, row.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
        list.setAdapter(adapter);
        // A null user with position -1 tells the result handler to append rather than replace.
        findViewById(R.id.add_user_button).setOnClickListener(view -> openUser(null, -1));
        loadUsers();
    }

    private void loadUsers() {
        Entitlement filter = new Entitlement();
        // Without the ENTITLEMENT_CODE extra, the filter carries a null code.
        filter.setEntitlementCode(getIntent().getStringExtra("ENTITLEMENT_CODE"));
        ApiService.getInstance().getUsers(filter).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // All four checks must pass: HTTP success, a body, the backend's own success flag
                // and a result. Otherwise the current list stays and a message is shown.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful() && response.body().getResult() != null) {
                    // Cleared first, so a reload replaces the rows instead of adding to them.
                    users.clear();
                    // The parameterized List of User type makes Gson build User objects rather
                    // than generic maps.
                    users.addAll(AppUtils.getGson().<List<User>>fromJson(response.body().getResult().getAsJsonArray("users"),
                            TypeToken.getParameterized(List.class, User.class).getType()));
                    adapter.notifyDataSetChanged();
                } else {
                    Common.showMessage(UserListActivity.this, "Could not load the users, please try again", true);
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                Common.showMessage(UserListActivity.this, "Please check your internet connection and try again!", true);
            }
        });
    }

    private void openUser(User user, int position) {
        Intent intent = new Intent(this, SaveUserActivity.class);
        intent.putExtra("USER", user);
        intent.putExtra("ADAPTER_POSITION", position);
        // The same SAVE_USER code must be looked up in onActivityResult to recognise this result.
        AppUtils.launchForResult(this, intent, RequestCodes.get("SAVE_USER"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list unchanged.
        if (requestCode == RequestCodes.get("SAVE_USER") && resultCode == RESULT_OK) {
            User user = data.getParcelableExtra("USER");
            int position = data.getIntExtra("ADAPTER_POSITION", -1);
            // The position comes back from the result. A missing extra defaults to -1 and the user
            // is appended, while a position of 2 replaces the third row.
            if (position < 0) {
                users.add(user);
            } else {
                users.set(position, user);
            }
            adapter.notifyDataSetChanged();
        }
    }

    static class UserRow extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView email;

        UserRow(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            email = view.findViewById(android.R.id.text2);
        }
    }
}
