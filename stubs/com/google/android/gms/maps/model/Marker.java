// Stand-in for the Google Maps SDK (not runnable here); see README.md, "Stand-ins".
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * A marker on the map; each change asks the map to draw again. Info windows are not drawn, so
 * showInfoWindow only marks it shown.
 */
public final class Marker {
    private final Runnable _onChanged;
    private final Consumer<Marker> _onRemoved;
    private LatLng _position;
    private BitmapDescriptor _icon;
    private String _title;
    private String _snippet;
    private boolean _visible = true;
    private boolean _infoWindowShown;

    /**
     * Made by GoogleMap.addMarker, which passes how to redraw and how to take the marker off.
     */
    public Marker(MarkerOptions options, Runnable onChanged, Consumer<Marker> onRemoved) {
        _position = options.position;
        _icon = options.icon;
        _title = options.title;
        _snippet = options.snippet;
        _onChanged = onChanged;
        _onRemoved = onRemoved;
    }

    public LatLng getPosition() {
        return _position;
    }

    public void setPosition(LatLng position) {
        _position = position;
        _onChanged.run();
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getSnippet() {
        return _snippet;
    }

    public void setSnippet(String snippet) {
        _snippet = snippet;
    }

    /**
     * The stand-in's own: the image the map view draws, null for the default pin.
     */
    public BitmapDescriptor getIcon() {
        return _icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        _icon = icon;
        _onChanged.run();
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
        _onChanged.run();
    }

    public void remove() {
        _onRemoved.accept(this);
    }

    public boolean isInfoWindowShown() {
        return _infoWindowShown;
    }

    public void showInfoWindow() {
        _infoWindowShown = true;
    }
}
