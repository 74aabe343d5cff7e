/*
 * Groups ClusterMarker items on a GoogleMap and keeps one selected item. The constructor routes
 * the map's camera-idle and marker-click events into the inherited ClusterManager, which
 * re-clusters when the camera stops and passes clicks back to this class's own cluster and item
 * handlers. Tapping a cluster zooms in, while tapping an item moves the selection and notifies an
 * optional callback. The inner renderer draws each item with its own icon and hands the item its
 * Marker, so construct the engine before adding items.
 */
package mobi.ixlarel.library.map.object;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class ClusterEngine extends ClusterManager<ClusterMarker>
        implements ClusterManager.OnClusterClickListener<ClusterMarker>, ClusterManager.OnClusterItemClickListener<ClusterMarker>, GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    GoogleMap _map;
    /**
     * Read by the renderer on each render pass; setting it does not redraw clusters already on
     * screen.
     */
    boolean _disableClustering;
    public ClusterMarker selectedMarker;

    public interface OnCameraIdle {
        void onCameraIdle();
    }

    private OnCameraIdle _onCameraIdle;
    public void setOnCameraIdle(OnCameraIdle onCameraIdle) {
        _onCameraIdle = onCameraIdle;
    }

    public interface OnClusterItemClick {
        public void onClick(ClusterMarker marker);
    }

    private OnClusterItemClick _onClusterItemClick;
    public void setOnClusterItemClick(OnClusterItemClick onClusterItemClick) {
        _onClusterItemClick = onClusterItemClick;
    }

    public ClusterEngine(Context context, GoogleMap map) {
        super(context, map);
        _map = map;
        // Without these two registrations the manager would never re-cluster after panning or
        // receive marker clicks.
        _map.setOnCameraIdleListener(this);
        _map.setOnMarkerClickListener(this);

        setOnClusterClickListener(this);
        setOnClusterItemClickListener(this);

        ClusterRenderer renderer = new ClusterRenderer(context, map, this);
        setRenderer(renderer);
    }

    public void disableClustering() {
        _disableClustering = true;
    }

    @Override
    public boolean onClusterClick(Cluster<ClusterMarker> cluster) {
        // Zooms two levels closer around the cluster centre, for example from zoom 12 to 14;
        // returning true stops the map's default click handling.
        _map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), _map.getCameraPosition().zoom + 2));
        return true;
    }

    @Override
    public boolean onClusterItemClick(ClusterMarker item) {
        // On the first item click selectedMarker is still null, so this call throws, the catch
        // prints the trace and selection carries on.
        try {
            selectedMarker.deselect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectedMarker = item;
        selectedMarker.select();
        if (_onClusterItemClick != null) {
            _onClusterItemClick.onClick(item);
        }

        return true;
    }

    @Override
    public void onCameraIdle() {
        // The parent call re-clusters for the new viewport before the listener is told.
        super.onCameraIdle();
        if (_onCameraIdle != null) {
            _onCameraIdle.onCameraIdle();
        }
    }

    public void deselect() {
        if (selectedMarker != null) {
            selectedMarker.deselect();
        }
    }

    class ClusterRenderer extends DefaultClusterRenderer<ClusterMarker> {

        public ClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusterMarker> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(ClusterMarker item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getIconResId()));
        }

        @Override
        protected void onClusterItemRendered(ClusterMarker clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            // Hands the item the Marker just drawn for it, which the item keeps.
            clusterItem.setMarker(marker);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<ClusterMarker> cluster) {
            // Both conditions must hold, so after disableClustering every group renders as
            // individual markers.
            return super.shouldRenderAsCluster(cluster) && !_disableClustering;
        }
    }
}
