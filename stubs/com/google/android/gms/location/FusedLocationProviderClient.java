// Stand-in for Google Play services' fused location provider (a device service absent here);
// see README.md, "Stand-ins".
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Hands on to Android's LocationManager: the last known GPS fix, else the network one, else null.
 */
public class FusedLocationProviderClient {
    private final Context _context;

    FusedLocationProviderClient(Context context) {
        _context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return Tasks.forResult(location);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
