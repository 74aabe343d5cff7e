/*
 * Map for one camera, shown as a child of CameraItem. It turns on the traffic layer, places a CCTV
 * marker at the camera's coordinates and moves the camera view there at zoom 13. The camera
 * arrives through the newInstance arguments and is read in onCreate, and onMapReady needs it
 * already set.
 */
package mobi.ixlarel.traffic.fragment;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import mobi.ixlarel.library.map.fragment.BaseMap;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.object.CCTV;

public class CameraItemMap extends BaseMap {
    private static final String ARGS_CCTV = "ARGS_CCTV";
    CCTV _cctv;

    public static CameraItemMap newInstance(CCTV cctv) {
        CameraItemMap fragment = new CameraItemMap();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_CCTV, cctv);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _cctv = (CCTV) getArguments().getSerializable(ARGS_CCTV);
    }

    @Override
    protected void onLocationReady(Location location) {
        // A null location is ignored. Otherwise it goes to the map's location source when one is
        // set and is kept as _initLocation.
        if (location != null) {
            if (_locationSourceListener != null) {
                _locationSourceListener.onLocationChanged(location);
            }
            _initLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public boolean hideToolbar() {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // Traffic is switched on before the marker is added and the view is moved.
        _map.setTrafficEnabled(true);
        LatLng latLng = new LatLng(_cctv.lat, _cctv.lng);
        _map.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.cctv_36)));

        // Jumps without animation to the camera's position at zoom level 13.
        _map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
    }
}
