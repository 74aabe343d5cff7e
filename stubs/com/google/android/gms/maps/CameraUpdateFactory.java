// Stand-in for the Google Maps SDK (not runnable here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * Every zoom made here is held to these fixed limits, whereas the SDK's limits come from the
     * map and can differ by map type and camera position.
     */
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, projection) -> new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, projection) -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, projection) -> cameraPosition);
    }

    /**
     * Centres the bounds, north up, at the largest zoom that fits them inside the view less the
     * padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, projection) -> {
            double spanX = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
            if (spanX < 0)
                spanX += 1;
            double spanY = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
            double tile = Projection.TILE * projection.density;
            double zoomX = Math.log(Math.max(1, projection.width - 2 * padding) / (tile * spanX)) / Math.log(2);
            double zoomY = Math.log(Math.max(1, projection.height - 2 * padding) / (tile * spanY)) / Math.log(2);
            LatLng center = new LatLng(Projection.latitude((Projection.y(bounds.southwest.latitude) + Projection.y(bounds.northeast.latitude)) / 2),
                    bounds.getCenter().longitude);
            return new CameraPosition(center, clampZoom((float) Math.min(zoomX, zoomY)), 0, 0);
        });
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
