/*
 * Captures List<PendingMasjidDetails> as a Gson type, so MasjidListCallback can turn the
 * pendingMosqueList JSON array into typed objects.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import com.google.gson.reflect.TypeToken;
import com.hl.deeniyat.prayertimes.model.PendingMasjidDetails;

import java.util.List;

class MasjidListTypeToken extends TypeToken<List<PendingMasjidDetails>> {
    final MasjidListCallback callback;

    MasjidListTypeToken(MasjidListCallback callback) {
        this.callback = callback;
    }
}
