package com.hl.deeniyat.prayertimes.ui.activities;

import android.location.Location;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.belteza.networks.models.Response;
import com.google.gson.reflect.TypeToken;
import com.hl.deeniyat.prayertimes.model.EidTaqweem;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.util.Common;

import java.util.HashMap;
import java.util.Map;

import utils.AppUtils;

/**
 * The home screen's mosque-finder reply: the jamaat times of the mosque it names (the favourite or
 * the nearest, as the request asked), its Eid and Taraweeh times, the sect and fiqh lists that the
 * mosque screens offer, and from then on the mosque list behind the finder button.
 */
class MosqueFinderListener implements ParsedRequestListener<Response> {
    private final MainActivity3 activity;

    /** The location and the ID token are those the request was sent with. */
    MosqueFinderListener(MainActivity3 activity, Location location, String authToken) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response response) {
        activity.binding.appBar.content.mosqueProgress.hide();
        if (!response.isSuccessful() || response.getResult() == null) {
            Common.showMessage(activity, response.getMessage(), true);
            return;
        }
        activity.masjidFinderEnabled = true;
        // Sect and fiqh lists are replaced on every successful reply.
        Common.setSects(response.getResult().getAsJsonArray("sectList"));
        Common.setFiqhs(response.getResult().getAsJsonArray("fiqhList"));
        MasjidDetails mosque = response.getResult().has("nearestMosque")
                ? AppUtils.getGson().fromJson(response.getResult().get("nearestMosque"), MasjidDetails.class) : null;
        activity.binding.appBar.content.mosqueEmptyView.setVisibility(mosque == null ? View.VISIBLE : View.GONE);
        activity.showMasjidDetails(mosque);
        activity.showEidTimes(response.getResult().has("eidTaqweem")
                ? AppUtils.getGson().fromJson(response.getResult().get("eidTaqweem"), EidTaqweem.class) : null);
        Map<String, Map<String, Object>> taqweem = response.getResult().has("taqweem")
                ? AppUtils.getGson().fromJson(response.getResult().get("taqweem"), new TypeToken<Map<String, Map<String, Object>>>() {}.getType())
                : new HashMap<>();
        activity.showTaraweehTimes(taqweem);
    }

    @Override
    public void onError(ANError anError) {
        activity.binding.appBar.content.mosqueProgress.hide();
        activity.showMasjidDetails(null);
    }
}
