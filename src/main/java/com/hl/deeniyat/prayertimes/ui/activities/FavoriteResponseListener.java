/*
 * Handles the backend's reply to an add-favorite or remove-favorite request sent by
 * LocationPickerActivity.sendFavoriteRequest. On success it flips the MasjidDetails favorite flag
 * and swaps the star icon on the activity's details card, which it reaches through
 * LocationPickerActivity.getBinding. Either way it shows the server's message, and network errors
 * or unreadable replies show a fixed message instead.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.util.Common;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class FavoriteResponseListener implements JSONObjectRequestListener {
    final LocationPickerActivity activity;
    final MasjidDetails details;

    FavoriteResponseListener(LocationPickerActivity activity, MasjidDetails details) {
        this.activity = activity;
        this.details = details;
    }

    @Override
    public void onError(ANError error) {
        Log.e("MasjidDetailsActivity", error.getErrorDetail(), error);
        Common.showMessage(activity, "Unable to update favorite, please try again", true);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            String message;
            if (jsonObject.getBoolean("successful")) {
                // The returned object is discarded, but getJSONObject throws when "result" is
                // missing, which jumps to the catch before the favorite flag changes.
                jsonObject.getJSONObject("result");
                message = jsonObject.getString("message");
                // The flag changes only after the server confirms, so sendFavoriteRequest chose
                // its URL from the state before this toggle.
                details.setFavorite(!details.isFavorite());
                if (details.isFavorite())
                    LocationPickerActivity.getBinding(activity).favoriteIcon.setImageResource(R.drawable.ic_fav_starred);
                else
                    LocationPickerActivity.getBinding(activity).favoriteIcon.setImageResource(R.drawable.ic_fav_star);
            } else {
                message = jsonObject.getString("message");
            }
            if (message != null) {
                Common.showMessage(activity, message, true);
            }
        } catch (JSONException exception) {
            // Duration 1 equals Toast.LENGTH_LONG.
            Toast.makeText(activity, "An exception occured", 1).show();
        }
    }
}
