// Stand-in for Google Play services' fused location provider (a device service absent here);
// see README.md, "Stand-ins".
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
