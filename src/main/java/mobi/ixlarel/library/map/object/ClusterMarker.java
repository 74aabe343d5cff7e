/*
 * Holds a fixed position and two icon resource ids; the selected flag picks which id getIconResId
 * returns, and once setMarker has handed over the drawn marker, select and deselect push that icon
 * onto it at once.
 */
package mobi.ixlarel.library.map.object;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A clustered map item with a normal and a selected icon; it keeps the marker the renderer drew
 * for it, so selecting switches that marker's icon.
 */
public class ClusterMarker implements ClusterItem {
    private final LatLng _position;
    private final int _iconResId;
    private final int _selectedIconResId;
    private boolean _selected;
    private Marker _marker;

    public ClusterMarker(double lat, double lng, int iconResId, int selectedIconResId) {
        _position = new LatLng(lat, lng);
        _iconResId = iconResId;
        _selectedIconResId = selectedIconResId;
    }

    @Override
    public LatLng getPosition() {
        return _position;
    }

    @Override
    public String getTitle() {
        // Title and snippet are null, so the item carries no text of its own.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public int getIconResId() {
        return _selected ? _selectedIconResId : _iconResId;
    }

    public void setMarker(Marker marker) {
        _marker = marker;
    }

    public void select() {
        _selected = true;
        updateIcon();
    }

    public void deselect() {
        _selected = false;
        updateIcon();
    }

    private void updateIcon() {
        // Before setMarker is called, select and deselect only change the flag, so a later reader
        // of getIconResId still gets the right icon.
        if (_marker != null)
            _marker.setIcon(BitmapDescriptorFactory.fromResource(getIconResId()));
    }
}
