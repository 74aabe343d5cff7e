// Stand-in for the Google Maps SDK (not runnable here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, the camera and the listeners of one SupportMapFragment's view. Camera moves
 * apply at once and then report camera idle. No tiles, traffic, location dot or info windows are
 * drawn.
 */
public final class GoogleMap {
    private final View _view;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final UiSettings _uiSettings = new UiSettings();
    private final List<Marker> _markers = new ArrayList<>();
    private CameraPosition _camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0, 0);
    private boolean _loaded;
    private boolean _trafficEnabled;
    private OnMapLoadedCallback _onMapLoaded;
    private OnCameraIdleListener _onCameraIdle;
    private OnMarkerClickListener _onMarkerClick;
    private OnMapClickListener _onMapClick;

    GoogleMap(View view) {
        _view = view;
    }

    public UiSettings getUiSettings() {
        return _uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return _camera;
    }

    public Projection getProjection() {
        return new Projection(_camera, width(), height(), _view.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        _camera = update.move.apply(_camera, getProjection());
        _view.postInvalidate();
        if (_onCameraIdle != null)
            _onCameraIdle.onCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    // Before the first layout the view has no size yet; the screen's stands in for it.
    private int width() {
        return _view.getWidth() > 0 ? _view.getWidth() : _view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return _view.getHeight() > 0 ? _view.getHeight() : _view.getResources().getDisplayMetrics().heightPixels;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, _view::postInvalidate, removed -> {
            _markers.remove(removed);
            _view.postInvalidate();
        });
        _markers.add(marker);
        _view.postInvalidate();
        return marker;
    }

    /**
     * The stand-in's own: the markers on the map, oldest first.
     */
    public List<Marker> getMarkers() {
        return _markers;
    }

    public void setTrafficEnabled(boolean enabled) {
        _trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return _trafficEnabled;
    }

    // No location dot is drawn, so the location layer and its source are not used.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setLocationSource(LocationSource source) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        _onMapLoaded = callback;
        if (_loaded && callback != null)
            _handler.post(callback::onMapLoaded);
    }

    /** Called by the map view after its first layout. */
    void onLaidOut() {
        _loaded = true;
        if (_onMapLoaded != null)
            _handler.post(_onMapLoaded::onMapLoaded);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        _onCameraIdle = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        _onMarkerClick = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        _onMapClick = listener;
    }

    /** Called by the map view for a tap: the marker under it, or else the map. */
    void onTap(Marker marker, LatLng point) {
        if (marker != null) {
            if (_onMarkerClick != null)
                _onMarkerClick.onMarkerClick(marker);
        } else if (_onMapClick != null) {
            _onMapClick.onMapClick(point);
        }
    }

    // Info windows and dragging are not drawn here, so their listeners are never called.
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }
}
