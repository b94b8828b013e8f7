/*
 * Captures List<String> as a Gson type so ApproveCallback can parse the server's error array.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ApproveErrorTypeToken extends TypeToken<List<String>> {
    final ApproveCallback callback;

    ApproveErrorTypeToken(ApproveCallback callback) {
        this.callback = callback;
    }
}
