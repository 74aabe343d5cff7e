// Stand-in for the Google Maps SDK (not runnable here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator with 256-dp tiles (256 px at mdpi), for one camera and view size in pixels; the
 * bearing is not drawn, so north stays up.
 */
public final class Projection {
    static final double TILE = 256;

    private final CameraPosition _camera;
    final int width;
    final int height;
    final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        _camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /** Longitude to world x in [0, 1). */
    static double x(double longitude) {
        return longitude / 360 + 0.5;
    }

    /** Latitude to world y in (0, 1), growing southwards. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }

    private double scale() {
        return TILE * density * Math.pow(2, _camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round((x(location.longitude) - x(_camera.target.longitude)) * scale() + width / 2.0),
                (int) Math.round((y(location.latitude) - y(_camera.target.latitude)) * scale() + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude(y(_camera.target.latitude) + (point.y - height / 2.0) / scale()),
                (x(_camera.target.longitude) + (point.x - width / 2.0) / scale() - 0.5) * 360);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
