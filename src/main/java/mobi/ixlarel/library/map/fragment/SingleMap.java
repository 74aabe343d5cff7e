/*
 * A map page that turns on traffic and keeps its own camera view in the default preferences. Keys
 * follow "multimap_<category>_map<index>_<field>", so category "home" with index 0 stores its
 * latitude under "multimap_home_map0_lat". After the base location step, or on permission denial,
 * a saved view is restored, and from then on each idle camera position is stored again.
 */
package mobi.ixlarel.library.map.fragment;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class SingleMap extends BaseMap {
    String _category;
    int _mapIndex;

    public static String ARGS_CATE = "ARGS_CATE";
    public static String ARGS_INDEX = "ARGS_INDEX";

    /**
     * Category and index travel in the arguments so they survive recreation; onCreate reads them,
     * so the page has to be built through this factory.
     */
    public static SingleMap newInstance(String category, int index) {
        SingleMap fragment = new SingleMap();
        Bundle args = new Bundle();
        args.putString(ARGS_CATE, category);
        args.putInt(ARGS_INDEX, index);

        fragment.setArguments(args);
        return fragment;
    }

    SharedPreferences _prefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        _category = getArguments().getString(ARGS_CATE);
        // Gives 0 when the argument is missing.
        _mapIndex = getArguments().getInt(ARGS_INDEX);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        _map.setTrafficEnabled(true);
    }

    @Override
    public void onPermissionDenied() {
        // Without a location the saved view is still restored and kept.
        onLocationReady(null);
    }

    @Override
    protected void onLocationReady(Location currentLocation) {
        // The base step runs first, so a saved view moves the camera again and wins over the
        // current location.
        super.onLocationReady(currentLocation);
        float lat = _prefs.getFloat(String.format("multimap_%s_map%d_lat", _category, _mapIndex), 0);
        float lng = _prefs.getFloat(String.format("multimap_%s_map%d_lng", _category, _mapIndex), 0);

        // Both defaults are 0, so a stored lat or lng of exactly 0 counts as nothing saved.
        if (lat != 0 && lng != 0) {
            float zoom = _prefs.getFloat(String.format("multimap_%s_map%d_zoom", _category, _mapIndex), _defaultZoom);
            float bearing = _prefs.getFloat(String.format("multimap_%s_map%d_bearing", _category, _mapIndex), 0);

            // Tilt is always 0 because it is not stored.
            CameraPosition target = new CameraPosition(new LatLng(lat, lng), zoom, 0, bearing);
            _map.moveCamera(CameraUpdateFactory.newCameraPosition(target));
        }

        // Registered only here, so positions are saved only after the location step; the
        // coordinates are narrowed from double to float.
        _map.setOnCameraIdleListener(() -> {
            _prefs.edit()
                    .putFloat(String.format("multimap_%s_map%d_lat", _category, _mapIndex), (float) _map.getCameraPosition().target.latitude)
                    .putFloat(String.format("multimap_%s_map%d_lng", _category, _mapIndex), (float) _map.getCameraPosition().target.longitude)
                    .putFloat(String.format("multimap_%s_map%d_zoom", _category, _mapIndex), _map.getCameraPosition().zoom)
                    .putFloat(String.format("multimap_%s_map%d_bearing", _category, _mapIndex), _map.getCameraPosition().bearing)
                    .apply();
        });
    }
}
