/* Stand-in for the Google Maps SDK's initializer (see GoogleMap in this folder): nothing to load. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer {LEGACY, LATEST}

    public interface OnMapsSdkInitializedCallback {
        void onMapsSdkInitialized(Renderer renderer);
    }

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context, Renderer renderer, OnMapsSdkInitializedCallback callback) {
        if (callback != null) callback.onMapsSdkInitialized(renderer == null ? Renderer.LATEST : renderer);
        return 0;
    }
}
