/*
 * Stand-in for the Google Maps SDK's projection (see GoogleMap in this folder): the screen point of a
 * place on a Web Mercator map of 256 dp tiles at the camera's zoom, the camera's target at the centre
 * of the map's view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final View view;
    private final CameraPosition camera;

    Projection(View view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        return new Point((int) Math.round(view.getWidth() / 2.0 + (x(location) - x(camera.target)) * scale),
                (int) Math.round(view.getHeight() / 2.0 + (y(location) - y(camera.target)) * scale));
    }

    private static double x(LatLng place) {
        return (place.longitude + 180) / 360;
    }

    private static double y(LatLng place) {
        double sin = Math.sin(Math.toRadians(place.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
