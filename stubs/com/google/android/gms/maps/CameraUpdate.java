// Stand-in for the Google Maps SDK (not runnable here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, worked out against the current camera and its projection.
 */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, Projection projection);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
