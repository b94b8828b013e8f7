/*
 * Receives the parsed masjid-finder reply that MainActivity2.fetchMosqueCount requests, and writes
 * the results into that activity through its static getBinding and setMosquesFound accessors. Both
 * paths hide the progress indicator. An error, a count of zero or less, or a mode other than auto
 * or map shows the "**" placeholder. A successful reply also updates the admin and user state in
 * Common and stores the sect and fiqh lists.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.text.TextUtils;
import android.view.View;

import utils.AppUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.User;
import com.hl.deeniyat.prayertimes.util.Common;

/**
 * Handles mosque count response: stores count, updates UI, persists
 * user/section data.
 */
class MosqueCountCallback implements ParsedRequestListener<Response> {

   final MainActivity2 activity;

   /**
    * The Firebase auth token sent with the request. It is null or empty for a guest.
    */
   final String token;

   MosqueCountCallback(MainActivity2 activity, String token) {
      this.activity = activity;
      this.token = token;
   }

   @Override
   public void onError(ANError anError) {
      // On a network or parse error a message is shown and the count area falls back to the
      // placeholder.
      Common
            .showMessage(
                  activity,
                  activity
                        .getResources()
                        .getString(R.string.msg_mosque_fetch_failed),
                  true);
      MainActivity2
            .getBinding(activity)
            .appBar
            .content
            .mosqueCountText
            .setVisibility(View.VISIBLE);
      MainActivity2
            .getBinding(activity)
            .appBar
            .content
            .mosqueCountText
            .setText("**");
      MainActivity2
            .getBinding(activity)
            .appBar
            .content
            .mosqueProgress
            .hide();
   }

   @Override
   public void onResponse(Response response) {
      // Hidden before parsing, so a parsing exception cannot leave it spinning.
      MainActivity2
            .getBinding(activity)
            .appBar
            .content
            .mosqueProgress
            .hide();
      try {
         if (response.isSuccessful()) {
            // The flag is set before the count is read, so it stays true even if reading
            // mosqueCount throws.
            MainActivity2.setMosquesFound(
                  activity,
                  true);
            int result =
                  response
                        .getResult()
                        .get("mosqueCount")
                        .getAsInt();
            MainActivity2
                  .getBinding(activity)
                  .appBar
                  .content
                  .mosqueCountText
                  .setVisibility(View.VISIBLE);
            // A real number is shown only for GPS or map positions. For example, a count of 12
            // shows "12" in auto mode but "**" in city mode.
            if (result > 0 && (
                  Common
                        .getLocationMode()
                        .equals(
                              "LOCATION_AUTO_MODE") ||
                        Common
                              .getLocationMode()
                              .equals(
                                    "LOCATION_MANUAL_MAP_MODE"))) {
               MainActivity2
                     .getBinding(activity)
                     .appBar
                     .content
                     .mosqueCountText
                     .setText(result + "");
            } else {
               MainActivity2
                     .getBinding(activity)
                     .appBar
                     .content
                     .mosqueCountText
                     .setText("**");
            }
            // User data is read only with a non-empty token. Without a user key or a token, the
            // admin state is cleared. A user who is not an active admin ("A") also clears the stored
            // admin state.
            if (response
                  .getResult()
                  .has("user") &&
                  !TextUtils.isEmpty(token)) {
               User u =
                     AppUtils
                           .getGson()
                           .fromJson(
                                 response
                                       .getResult()
                                       .getAsJsonObject(
                                             "user"),
                                 User.class);
               if (u != null && u.isAdmin() &&
                     "A".equals(u.getStatus())) {
                  Common.setAdmin(true);

                  Common.setUser(u);
                  Common.onAdminSignedIn();
               } else {
                  Common.setAdmin(false);

                  Common.setUser(null);
               }
            } else {
               Common.setAdmin(false);

               Common.setUser(null);
               Common.clearUser();
            }
            // Sect and fiqh lists are stored on every successful reply, whether or not a user was
            // read.
            Common.setSectList(
                  response
                        .getResult()
                        .getAsJsonArray("sectList"));
            Common.setFiqhList(
                  response
                        .getResult()
                        .getAsJsonArray("fiqhList"));
         } else {
            Common
                  .showMessage(
                        activity,
                        response.getMessage(),
                        true);
         }
      } catch (Exception ex) {
         // Any exception, such as a missing mosqueCount field, shows a generic message instead of
         // crashing.
         Common
               .showMessage(
                     activity,
                     "Something Went Wrong!!!, Try Again Later..",
                     true);
      }
   }
}
