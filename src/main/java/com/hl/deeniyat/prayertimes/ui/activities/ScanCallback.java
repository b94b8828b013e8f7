/*
 * Reports the outcome of a barcode submitted from the in-app scanner by
 * MosqueDetailsActivity.submitScan. Success and server-supplied error messages appear as snackbars
 * on the activity's root binding. Every other failure shows one fixed string resource as a short
 * toast.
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

class ScanCallback implements Callback<Response> {
    final MosqueDetailsActivity outerActivity;

    ScanCallback(MosqueDetailsActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public void onFailure(Call<Response> call, Throwable t) {
        // The toast text is a string resource passed by its numeric id, the same one used for the
        // other failure paths below.
        Toast.makeText(this.outerActivity, 2132017632, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
        // isSuccessful is true only for 2xx status codes. Any other status is treated as a
        // rejection whose body may explain it.
        if (response.isSuccessful()) {
            Snackbar.make(this.outerActivity.binding.getRoot(), "Scanned Successfully", Snackbar.LENGTH_LONG).show();
        } else {
            try {
                // The error body can be read only once, and the shared Gson instance parses it
                // into the same Response model. A failed read throws IOException, and malformed
                // JSON throws JsonParseException.
                Response errorResponse = AppUtils.getGson().fromJson(response.errorBody().string(), Response.class);
                // The server's own message is shown only when the body parsed and carries one;
                // otherwise the fixed toast is used.
                if (errorResponse != null && errorResponse.getMessage() != null) {
                    Snackbar.make(this.outerActivity.binding.getRoot(), errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.outerActivity, 2132017632, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException | JsonParseException e) {
                // The stack trace is printed, and the user still gets the fixed failure toast.
                e.printStackTrace();
                Toast.makeText(this.outerActivity, 2132017632, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
