/*
 * Shows CCTV cameras as markers on a Google Map with traffic enabled, in one of three modes read
 * from the arguments in onViewCreated and used later by onMapReady. MapView places an unclustered
 * given list and fits the camera to it. Default clusters every camera in App.CCTVs and starts at
 * the user's location or a default. Incident does the same and adds a marker at given coordinates
 * or a geocoded address, plus an info panel. Tapping a marker opens a CameraSheet, and collapsing
 * the sheet deselects the marker. Outside MapView, each camera stop recounts the cameras in view,
 * and the grid button opens them in CameraList.
 */
package mobi.ixlarel.traffic.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.SphericalUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.ixlarel.library.ads.AdNative;
import mobi.ixlarel.library.map.fragment.BasicMap;
import mobi.ixlarel.library.map.object.ClusterEngine;
import mobi.ixlarel.library.map.object.ClusterMarker;
import mobi.ixlarel.traffic.App;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.control.CameraSheet;
import mobi.ixlarel.traffic.object.CCTV;

public class Map extends BasicMap implements ClusterEngine.OnCameraIdle {
    private static final String ARGS_TYPE = "ARGS_TYPE";
    private static final String ARGS_CCTV = "ARGS_CCTV";
    private static final String ARGS_CONTENT = "ARGS_CONTENT";
    private static final String ARGS_LATITUDE = "ARGS_LATITUDE";
    private static final String ARGS_LONGITUDE = "ARGS_LONGITUDE";
    private static final String ARGS_ADDRESS = "ARGS_ADDRESS";

    FloatingActionButton _btnGridView;
    ClusterEngine _clusterEngine;
    ArrayList<CCTV> _cctvs;
    CameraSheet _cctvSheet;
    /**
     * Refilled on every camera idle. It is the list the grid button hands to CameraList.
     */
    ArrayList<CCTV> _visibleCctvs = new ArrayList<>();
    AdNative _adNative;
    /**
     * Stays Default when the fragment is built without arguments, as with a plain new Map().
     */
    Types _type = Types.Default;

    public enum Types {
        Default, MapView, Incident
    }

    public Map() {
    }

    public static Map newInstance(ArrayList<CCTV> cctvs) {
        Map fragment = new Map();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_TYPE, Types.MapView);
        args.putSerializable(ARGS_CCTV, cctvs);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Incident mode, located by geocoding the address after onMapReady.
     */
    public static Map newInstance(String content, String address) {
        Map fragment = new Map();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_TYPE, Types.Incident);
        args.putString(ARGS_ADDRESS, address);
        args.putString(ARGS_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    public static Map newInstance(String content, double latitude, double longitude) {
        Map fragment = new Map();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_TYPE, Types.Incident);
        args.putDouble(ARGS_LATITUDE, latitude);
        args.putDouble(ARGS_LONGITUDE, longitude);
        args.putString(ARGS_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.map;
    }

    @Override
    public boolean hideToolbar() {
        // Only MapView keeps the toolbar, which carries the menu item adjusted in onMapReady and
        // doBackPressed.
        return _type != Types.MapView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null)
            _type = (Types) getArguments().getSerializable(ARGS_TYPE);

        _adNative = new AdNative(getContext(), view.findViewById(R.id.adTemplateView), getString(R.string.key_subscription_adfree));

        _btnGridView = view.findViewById(R.id.btnGridView);
        _btnGridView.setOnClickListener(v -> _activityListener.openFragment(CameraList.newInstance(CameraList.Types.VisibleOnMap, _visibleCctvs), true));
        _btnGridView.setVisibility(View.GONE);
        // The grid button starts visible outside MapView, and onCameraIdle then shows or hides it
        // by count. MapView never registers that listener, so its button stays gone.
        if (_type != Types.MapView) {
            _btnGridView.setVisibility(View.VISIBLE);
            if (_type == Types.Incident)
                showIncidentInfo((ViewGroup) view);
        }

        _cctvSheet = new CameraSheet(this, view, R.layout.camera_sheet_content);
        _cctvSheet.setOnCollapsed(() -> _clusterEngine.deselect());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        _map.getUiSettings().setMyLocationButtonEnabled(true);
        _map.setTrafficEnabled(true);
        // Sets the idle listener before _clusterEngine is assigned two lines below.
        _map.setOnCameraIdleListener(_clusterEngine);
        _map.setOnMapClickListener(latLng -> _cctvSheet.collapse());

        _clusterEngine = new ClusterEngine(getContext(), _map);
        _clusterEngine.setOnClusterItemClick(marker -> {
            _cctvSheet.expand(((CCTVMarker) marker).cctv);
            // The distance from nearRight to farRight is the visible map height in metres. The
            // camera moves to a point one fifth of that height south (heading 180) of the marker,
            // so the marker sits above centre, clear of the expanded sheet. For example, a 5000 m
            // tall view centres 1000 m south of the marker.
            _map.animateCamera(CameraUpdateFactory.newLatLng(SphericalUtil.computeOffset(marker.getPosition(), SphericalUtil.computeDistanceBetween(_map.getProjection().getVisibleRegion().nearRight, _map.getProjection().getVisibleRegion().farRight) / 5, 180)));
        });

        if (_type == Types.MapView) {
            _btnToggle.setVisibility(View.GONE);
            // Hides the toolbar item that opened this map; doBackPressed shows it again on the way
            // out.
            _toolbar.getMenu().findItem(R.id.menu_map_view).setVisible(false);
            _clusterEngine.disableClustering();
            _cctvs = (ArrayList<CCTV>) getArguments().getSerializable(ARGS_CCTV);

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean hasLocation = false;
            for (CCTV cctv : _cctvs)
                if (cctv.lat != 0 && cctv.lng != 0) {
                    _clusterEngine.addItem(new CCTVMarker(cctv));
                    builder.include(new LatLng(cctv.lat, cctv.lng));
                    hasLocation = true;
                }

            // With no located camera, the bounds would be empty, so the camera is left where it
            // is. Otherwise it fits all markers with 200 px padding.
            if (hasLocation)
                _map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));

            _progressbar.hide();
        } else {
            // Only the clustered modes report camera idle, which feeds the grid button.
            _clusterEngine.setOnCameraIdle(this);
            _cctvs = App.CCTVs;

            for (CCTV cctv : _cctvs)
                if (cctv.lat != 0 && cctv.lng != 0)
                    _clusterEngine.addItem(new CCTVMarker(cctv));

            if (_type == Types.Incident) {
                // A one-element array lets the geocoding thread replace the position that the mark
                // runnable later reads. The address form of newInstance stores no coordinates, so
                // both default to 0.0.
                LatLng[] latLng = {new LatLng(getArguments().getDouble(ARGS_LATITUDE, 0.0), getArguments().getDouble(ARGS_LONGITUDE, 0.0))};
                Runnable mark = () -> {
                    _progressbar.hide();
                    _map.addMarker(new MarkerOptions().position(latLng[0]));
                    _map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng[0], 15));
                };
                // The geocode blocks on the network, so it runs off the main thread and the marker
                // follows on it. A match replaces the coordinates with the first result; with no
                // match they stay, and a failed lookup is told to the user and marks nothing.
                String address = getArguments().getString(ARGS_ADDRESS, null);
                if (address != null) {
                    Geocoder geocoder = new Geocoder(getContext(), Locale.TRADITIONAL_CHINESE);
                    new Thread(() -> {
                        try {
                            List<Address> addresses = geocoder.getFromLocationName(address, 1);
                            if (addresses.size() > 0)
                                latLng[0] = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Views post to the main thread, so hiding the progress bar and
                            // showing the toast happen there and not on the worker.
                            _progressbar.post(() -> {
                                _progressbar.hide();
                                Toast.makeText(_progressbar.getContext(), R.string.incident_address_failed_msg, Toast.LENGTH_LONG).show();
                            });
                            return;
                        }
                        _progressbar.post(mark);
                    }).start();
                } else
                    mark.run();
            } else
                _progressbar.hide();
        }
    }

    @Override
    protected void onLocationReady(Location location) {
        // In Default mode, a missing location falls back to the default_location resource, read as
        // "latitude,longitude". Index 0 is latitude and index 1 is longitude.
        if (_type == Types.Default) {
            super.onLocationReady(location);
            if (location == null) {
                String[] latNlng = getString(R.string.default_location).split(",");
                location = new Location("");
                location.setLatitude(Double.valueOf(latNlng[0]));
                location.setLongitude(Double.valueOf(latNlng[1]));

                _initLocation = new LatLng(location.getLatitude(), location.getLongitude());
                _map.moveCamera(CameraUpdateFactory.newLatLngZoom(_initLocation, _defaultZoom));
            }
        } else {
            // Other modes skip the base handling. They only pass a non-null fix to the location
            // source listener and record it as _initLocation, and a null fix is ignored.
            if (location != null) {
                if (_locationSourceListener != null)
                    _locationSourceListener.onLocationChanged(location);
                _initLocation = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The sheet gets the back press first; only when it does not consume it does the base
        // handling run.
        if (_cctvSheet.onBackPressed())
            return true;

        return super.onBackPressed();
    }

    @Override
    protected void doBackPressed() {
        super.doBackPressed();
        // Restores the toolbar item that onMapReady hid, so the previous screen shows it again.
        if (_type == Types.MapView)
            _toolbar.getMenu().findItem(R.id.menu_map_view).setVisible(true);
    }

    @Override
    public void onCameraIdle() {
        _visibleCctvs.clear();
        for (CCTV cctv : _cctvs) {
            // Every camera is tested against the current visible bounds, including those at
            // latitude or longitude 0 that got no marker.
            if (_map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(cctv.lat, cctv.lng)))
                _visibleCctvs.add(cctv);
        }

        // The button shows only for 1 to 29 cameras in view. For example, 45 cameras in view hide
        // it, and so does an empty view.
        if (_visibleCctvs.size() > 0 && _visibleCctvs.size() < 30)
            _btnGridView.show();
        else
            _btnGridView.hide();
    }

    private void showIncidentInfo(ViewGroup viewGroup) {
        // The panel is inflated without attaching and then added as the last child, so it draws
        // over the earlier children.
        View view = getLayoutInflater().inflate(R.layout.incident_map_info, viewGroup, false);
        TextView lblContent = view.findViewById(R.id.lblContent);
        lblContent.setText(getArguments().getString(ARGS_CONTENT));
        viewGroup.addView(view);
    }

    /**
     * Keeps the camera on the marker so the click handler can cast back and open the sheet for it.
     * The two drawables are handed to ClusterMarker.
     */
    class CCTVMarker extends ClusterMarker {
        public CCTV cctv;

        public CCTVMarker(CCTV cctv) {
            super(cctv.lat, cctv.lng, R.drawable.cctv_36, R.drawable.cctv_36_on);
            this.cctv = cctv;
        }
    }
}
