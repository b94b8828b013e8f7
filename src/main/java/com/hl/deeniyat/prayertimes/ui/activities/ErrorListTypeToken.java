/*
 * Gson type token for List<String>, used by MasjidSubmitListener to read the server's error array
 * as strings.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ErrorListTypeToken extends TypeToken<List<String>> {
    final MasjidSubmitListener listener;

    ErrorListTypeToken(MasjidSubmitListener listener) {
        this.listener = listener;
    }
}
