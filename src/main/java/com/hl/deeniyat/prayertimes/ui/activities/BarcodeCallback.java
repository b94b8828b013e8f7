/*
 * Reports the outcome of a barcode submission made through the BARCODE_DATA activity-result route
 * of MosqueDetailsActivity. Each outcome is shown as a snackbar on the activity's root binding.
 * When the server rejects the submission, its error body is decoded into the same Response model
 * to find a message to show.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.widget.Toast;

import utils.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.belteza.networks.models.Response;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;

class BarcodeCallback implements Callback<Response> {
    final MosqueDetailsActivity outerActivity;

    BarcodeCallback(MosqueDetailsActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public void onFailure(Call<Response> call, Throwable t) {
        // Fires when the request never got an HTTP response, for example because there was no
        // connection or the call failed.
        Toast.makeText(this.outerActivity, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
        // isSuccessful is true only for 2xx status codes. Any other status goes to the error-body
        // branch below.
        if (response.isSuccessful()) {
            Snackbar.make(this.outerActivity.binding.getRoot(), "Scan Successfully", Snackbar.LENGTH_LONG).show();
        } else {
            try {
                // The error body can be read only once, and the shared Gson instance parses it. A
                // body that is not valid JSON throws JsonParseException, and a failed read throws
                // IOException.
                Response errorResponse = AppUtils.getGson().fromJson(response.errorBody().string(), Response.class);
                // Falls back to a generic text when the body parsed to null or carries no message.
                Snackbar.make(this.outerActivity.binding.getRoot(), errorResponse != null && errorResponse.getMessage() != null
                        ? errorResponse.getMessage() : "Scan failed, please try again", Snackbar.LENGTH_LONG).show();
            } catch (IOException | JsonParseException e) {
                // Both read and parse failures end with the same generic snackbar, so the user
                // always sees some feedback.
                e.printStackTrace();
                Snackbar.make(this.outerActivity.binding.getRoot(), "Scan failed, please try again", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
