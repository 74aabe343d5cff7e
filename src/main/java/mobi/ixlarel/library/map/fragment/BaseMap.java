/*
 * Hosts a map child fragment, sets it up once it is ready and centres it on the device's last
 * known location when location permission is held. onViewCreated asks for the map; onMapReady
 * stores it, hides the location and toolbar buttons, installs a location source and calls
 * initLocation at once if permission is already granted. If not, onMapLoaded requests both
 * location permissions, and the result leads to initLocation or to the onPermissionDenied hook.
 * onLocationReady is the step that subclasses extend.
 */
package mobi.ixlarel.library.map.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.library.map.R;

public class BaseMap extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    /**
     * Null until onMapReady; the location and camera methods run only after it is set.
     */
    protected GoogleMap _map;
    protected LatLng _initLocation;

    /**
     * Zoom used when centring on the current location.
     */
    protected float _defaultZoom = 12f;

    @Override
    public int layoutId() {
        return R.layout.map_base;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast needs the layout to hold a SupportMapFragment with the id map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        _map = googleMap;
        _map.getUiSettings().setMyLocationButtonEnabled(false);
        _map.getUiSettings().setMapToolbarEnabled(false);
        _map.setOnMapLoadedCallback(this);
        // With this source, the map's my-location layer gets fixes only when onLocationReady
        // passes them through the stored listener.
        _map.setLocationSource(new LocationSource() {
            @Override
            public void activate(@NonNull OnLocationChangedListener onLocationChangedListener) {
                _locationSourceListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                _locationSourceListener = null;
            }
        });

        if (!locationPermissionDenied()) {
            initLocation();
        }
    }

    /**
     * True when neither fine nor coarse location is granted, and also when the fragment has no
     * context; coarse alone counts as granted.
     */
    private boolean locationPermissionDenied() {
        boolean permissionDenied = true;
        if (getContext() != null) {
            permissionDenied = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED;
        }
        return permissionDenied;
    }

    protected LocationSource.OnLocationChangedListener _locationSourceListener;
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is started. Any one granted permission counts as access.
     */
    private ActivityResultLauncher<String[]> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
                boolean hasPermission = false;
                for (String key : isGranted.keySet()) {
                    if (isGranted.get(key)) {
                        hasPermission = true;
                    }
                }

                if (hasPermission) {
                    initLocation();
                } else {
                    onPermissionDenied();
                }
            });

    /**
     * Reached only after a permission check or grant, which lint cannot trace.
     */
    @SuppressLint("MissingPermission")
    private void initLocation() {
        _map.setMyLocationEnabled(true);
        FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
        // A failed request counts as no location.
        locationProviderClient.getLastLocation().addOnSuccessListener(this::onLocationReady).addOnFailureListener(e -> onLocationReady(null));
    }

    /**
     * A null location leaves the camera where it is. Otherwise the fix goes to the my-location
     * layer, is kept in _initLocation, and the camera moves to it at _defaultZoom.
     */
    protected void onLocationReady(Location currentLocation) {
        if (currentLocation != null) {
            if (_locationSourceListener != null) {
                _locationSourceListener.onLocationChanged(currentLocation);
            }

            _initLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            _map.moveCamera(CameraUpdateFactory.newLatLngZoom(_initLocation, _defaultZoom));
        }
    }

    @Override
    public void onMapLoaded() {
        // The request waits until the map has loaded, and the check runs again each time loading
        // finishes.
        if (locationPermissionDenied()) {
            requestPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    /**
     * Empty hook for subclasses; called when the permission request grants nothing.
     */
    public void onPermissionDenied() {
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
