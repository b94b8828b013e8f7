/*
 * Applies the server's answer to a favourite add or remove request sent by
 * MosqueDetailsActivity.sendFavoriteRequest. Only a successful reply flips the local favourite
 * flag and redraws the options menu, which keeps the star icon in step with the server. Failed
 * replies, network errors and malformed JSON end in toasts and leave the flag unchanged.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class FavoriteCallback implements JSONObjectRequestListener {
    /**
     * In both calls shown in MosqueDetailsActivity, this field and activity refer to the same
     * activity instance.
     */
    final MosqueDetailsActivity outerActivity;
    /**
     * The same MasjidDetails object the activity shows, so flipping its flag here is visible to
     * the activity's menu code.
     */
    final MasjidDetails masjidDetails;
    /**
     * Used for toasts and menu invalidation.
     */
    final MosqueDetailsActivity activity;

    FavoriteCallback(MosqueDetailsActivity mosqueDetailsActivity, MasjidDetails masjidDetails, MosqueDetailsActivity mosqueDetailsActivity2) {
        this.outerActivity = mosqueDetailsActivity;
        this.masjidDetails = masjidDetails;
        this.activity = mosqueDetailsActivity2;
    }

    @Override
    public void onError(ANError anError) {
        // Logs under the activity's tag so the failure shows up alongside the activity's logs.
        Log.e("MosqueDetailsActivity", anError.getErrorDetail(), anError);
        Toast.makeText(this.activity, "Unable to update Selected mosque, please check your internet connection and try again", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.getBoolean("successful")) {
                // Requiring result means that a "successful" reply without it throws into the
                // catch before the flag is flipped.
                jsonObject.getJSONObject("result");
                String message = jsonObject.getString("message");
                // The toggle mirrors the route that was sent: a delete request turns true into
                // false, and a put request turns false into true.
                this.masjidDetails.setFavorite(!this.masjidDetails.isFavorite());
                // Makes onCreateOptionsMenu run again, which picks the filled or outlined star
                // from the flipped flag.
                this.activity.invalidateOptionsMenu();
                if (message != null) {
                    Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            // An unsuccessful reply still has to carry a message key, or the catch below shows the
            // generic toast.
            String message2 = jsonObject.getString("message");
            if (message2 != null) {
                Toast.makeText(this.activity, message2, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(this.activity, "An exception occured", Toast.LENGTH_LONG).show();
        }
    }
}
