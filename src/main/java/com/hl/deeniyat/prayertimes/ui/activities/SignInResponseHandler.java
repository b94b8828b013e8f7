/*
 * Handles the server reply to the location registration sent from MainActivity. It updates the
 * mosque count on the main screen and enables the masjid finder path. It decides admin access from
 * the returned user and the auth token that went with the request, and stores the sect and fiqh
 * lists in Common. Errors are reported through Common.showMessage.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.text.TextUtils;
import android.view.View;

import helpers.AppUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.User;
import com.hl.deeniyat.prayertimes.util.Common;

class SignInResponseHandler implements ParsedRequestListener<Response> {
    final MainActivity mainActivity;
    /**
     * Auth token sent with the request; it is empty or null when the user was not signed in.
     */
    final String token;

    SignInResponseHandler(MainActivity mainActivity, String token) {
        this.mainActivity = mainActivity;
        this.token = token;
    }

    private void openAdminDashboard(View view) {
        AppUtils.startScreen(mainActivity, AdminDashboardActivity.class, false);

    }

    /**
     * A transport failure shows "**" in place of the count and the server error message.
     */
    @Override
    public void onError(ANError anError) {
        Common.showMessage(mainActivity, mainActivity.getResources().getString(R.string.server_error), true);
        mainActivity.binding.appBarMain.content.mosqueCountText.setVisibility(View.VISIBLE);
        mainActivity.binding.appBarMain.content.mosqueCountText.setText("**");
        mainActivity.binding.appBarMain.content.mosqueCountProgress.e();

    }

    /**
     * A successful reply sets masjidFinderMode and shows a positive count only in auto or map
     * mode; city mode and a count of zero show "**". Any exception while reading the result shows
     * a generic message.
     */
    @Override
    public void onResponse(Response response) {
        mainActivity.binding.appBarMain.content.mosqueCountProgress.e();
        try {
            if (response.isSuccessful()) {
                mainActivity.masjidFinderMode = true;
                int duaaDeits = response.getResult().p("mosqueCount").d();
                mainActivity.binding.appBarMain.content.mosqueCountText.setVisibility(View.VISIBLE);
                if (duaaDeits > 0 && (Common.getLocationMode().equals("LOCATION_AUTO_MODE") || Common.getLocationMode().equals("LOCATION_MANUAL_MAP_MODE"))) {
                    mainActivity.binding.appBarMain.content.mosqueCountText.setText(duaaDeits + "");
                } else {
                    mainActivity.binding.appBarMain.content.mosqueCountText.setText("**");
                }
                // Admin access needs a user in the response, a non-empty auth token, the admin
                // flag and status "A". Admin state is cleared whenever these are not all met.
                if (response.getResult().s("user") && !TextUtils.isEmpty(token)) {
                    User user = AppUtils.getGson().fromJson(response.getResult().r("user"), User.class);
                    if (user != null && user.isAdmin() && "A".equals(user.getStatus())) {
                        Common.setAdmin(true);
                        Common.setUser(user);
                        Common.onAdminSignedIn();
                        mainActivity.binding.appBarMain.adminButton.setVisibility(View.VISIBLE);
                        mainActivity.binding.appBarMain.adminButton.setOnClickListener(this::openAdminDashboard);
                    } else {
                        Common.setAdmin(false);
                        Common.setUser(null);
                        mainActivity.binding.appBarMain.adminButton.setVisibility(View.GONE);
                    }
                } else {
                    Common.setAdmin(false);
                    Common.setUser(null);
                    Common.clearUserData();
                    mainActivity.binding.appBarMain.adminButton.setVisibility(View.GONE);
                }
                // The sect and fiqh lists are stored whatever the admin outcome.
                Common.setSects(response.getResult().q("sectList"));
                Common.setFiqhs(response.getResult().q("fiqhList"));

            } else {
                Common.showMessage(mainActivity, response.getMessage(), true);
            }
        } catch (Exception ex) {
            Common.showMessage(mainActivity, "Something Went Wrong!!!, Try Again Later..", true);

        }

    }
}
