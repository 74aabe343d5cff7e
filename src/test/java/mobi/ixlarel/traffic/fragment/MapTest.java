/*
 * Tests the map page in its modes: the default clustered map of all cameras, a route's cameras
 * shown from the list's map view, an incident place given by coordinates or by address, and the
 * small map on a camera page with the subscription. Markers appear only after clustering finishes
 * off the main thread, so tests wait for a marker count before asserting. Taps are built as touch
 * events at the screen point that the map's projection gives for a LatLng.
 */
package mobi.ixlarel.traffic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.library.map.object.ClusterMarker;
import mobi.ixlarel.traffic.App;
import mobi.ixlarel.traffic.AppHost;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.object.CCTV;
import mobi.ixlarel.traffic.object.Favorites;

public class MapTest extends AppHost {

    /**
     * Sends a down and an up with the same time, 4 pixels above the projected point, to the map
     * fragment's view, then idles so the map's click handling runs.
     */
    static void tap(Fragment page, LatLng at) {
        View view = page.getChildFragmentManager().findFragmentById(R.id.map).requireView();
        Point point = googleMap(page).getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y - 4, 0));
        idle();
    }

    /** The default map, once its 11 cameras are drawn as 7 markers. */
    private Map launchMap() {
        grantLocation();
        launch();
        GoogleMap googleMap = googleMap(page());
        // Waits rather than only idling, because clustering adds the markers from other threads.
        waitFor(() -> googleMap.getMarkers().size() == 7);
        return (Map) page();
    }

    @Test
    public void defaultMapClustersCamerasAndOpensTheVisibleOnesAsAGrid() {
        Map map = launchMap();
        GoogleMap googleMap = googleMap(map);
        // With no known device location the map centres on 37.7749, -122.4194 at zoom 12.
        assertEquals(new LatLng(37.7749, -122.4194), googleMap.getCameraPosition().target);
        assertEquals(12f, googleMap.getCameraPosition().zoom, 0);

        // 11 cameras: five downtown form one cluster, the six others stand alone.
        DefaultClusterRenderer<?> renderer = (DefaultClusterRenderer<?>) map._clusterEngine.getRenderer();
        // Keeps the last marker that the renderer maps to a cluster; with one cluster on the map,
        // that is the downtown one.
        Marker cluster = null;
        for (Marker marker : googleMap.getMarkers())
            if (renderer.getCluster(marker) != null)
                cluster = marker;
        assertEquals(7, googleMap.getMarkers().size());
        assertEquals(5, renderer.getCluster(cluster).getSize());

        // The expected cameras are those of App.CCTVs inside the visible bounds, kept in App.CCTVs
        // order, since List equality checks order as well.
        LatLngBounds view = googleMap.getProjection().getVisibleRegion().latLngBounds;
        List<CCTV> visible = new ArrayList<>();
        for (CCTV cctv : App.CCTVs)
            if (view.contains(new LatLng(cctv.lat, cctv.lng)))
                visible.add(cctv);
        assertEquals(visible, map._visibleCctvs);
        assertEquals(View.VISIBLE, map._btnGridView.getVisibility());
        // The grid button opens a camera list of exactly those cameras; back then returns to the
        // map.
        map._btnGridView.performClick();
        idle();
        assertEquals(visible, ((CameraList) page())._cctvs);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        // Tapping the cluster zooms in from 12 to 14.
        tap(map, cluster.getPosition());
        assertEquals(14f, googleMap.getCameraPosition().zoom, 0);
        // Moving to a spot with no camera in view empties the visible list and hides the grid
        // button.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.5, -123.5), 12));
        assertTrue(map._visibleCctvs.isEmpty());
        assertTrue(map._btnGridView.isOrWillBeHidden());
    }

    @Test
    public void mapGoesToTheDevicesLastLocation() {
        // A last known GPS fix replaces the default centre; the zoom stays 12.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.7952);
        location.setLongitude(-122.4028);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        GoogleMap googleMap = googleMap(launchMap());
        assertEquals(new LatLng(37.7952, -122.4028), googleMap.getCameraPosition().target);
        assertEquals(12f, googleMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void markerTapSelectsAndOpensTheCameraSheet() {
        Map map = launchMap();
        // Camera 5 is a single marker, so the tap selects it: its icon turns to cctv_36_on and the
        // sheet expands with its description and route.
        CCTV octavia = App.CCTVs.get(5);
        tap(map, new LatLng(octavia.lat, octavia.lng));
        ClusterMarker selected = map._clusterEngine.selectedMarker;
        assertEquals(R.drawable.cctv_36_on, selected.getIconResId());
        assertTrue(map._cctvSheet.isExpanded());
        assertEquals(octavia.desc, ((TextView) activity.findViewById(R.id.lblName)).getText().toString());
        assertEquals("US-101", ((TextView) activity.findViewById(R.id.lblArea)).getText().toString());
        assertTrue(showsText(map.requireView().findViewById(R.id.adBanner), "Ad"));
        // The camera pans south of the marker, so the marker shows above the sheet.
        assertTrue(googleMap(map).getCameraPosition().target.latitude < octavia.lat);

        // The sheet's button adds the camera to favorites.
        activity.findViewById(R.id.bottom_sheet_button).performClick();
        idle();
        assertTrue(Favorites.isFavorite(activity, octavia));
        assertTrue(showsText(R.string.favorite_added_msg));

        // A tap on empty map collapses the sheet and restores the marker's plain icon.
        tap(map, new LatLng(37.70, -122.50));
        assertFalse(map._cctvSheet.isExpanded());
        assertEquals(R.drawable.cctv_36, selected.getIconResId());

        // Without the subscription the sheet's button stops at ten favorites.
        Favorites.delete(activity, octavia);
        // Ten other cameras, with 10 taking the place of index 5, fill the limit while camera 5
        // stays out, so the sheet's button must be refused.
        for (int i = 0; i < 10; i++)
            Favorites.add(activity, App.CCTVs.get(i == 5 ? 10 : i));
        tap(map, new LatLng(octavia.lat, octavia.lng));
        activity.findViewById(R.id.bottom_sheet_button).performClick();
        idle();
        assertFalse(Favorites.isFavorite(activity, octavia));
        assertTrue(showsText(R.string.favorite_limited_msg));
        // Back with the sheet open must collapse it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(map._cctvSheet.isExpanded());
    }

    @Test
    public void mapViewModeShowsOnlyTheListsCamerasUnclustered() {
        launch();
        drawer(R.id.menu_area);
        // Route I-80 has four cameras; the list's map-view item must show them as four markers,
        // none clustered.
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(1);
        idle();
        Toolbar toolbar = activity.findViewById(R.id.appbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_map_view, 0);
        idle();
        Map map = (Map) page();
        GoogleMap googleMap = googleMap(map);
        waitFor(() -> googleMap.getMarkers().size() == 4);
        assertEquals(4, googleMap.getMarkers().size());
        // The camera must fit all four in view, zoomed in past the default 12.
        LatLngBounds view = googleMap.getProjection().getVisibleRegion().latLngBounds;
        for (Marker marker : googleMap.getMarkers())
            assertTrue(view.contains(marker.getPosition()));
        assertTrue(googleMap.getCameraPosition().zoom > 12);
        // In this mode the toolbar stays, the toggle button is gone and the map-view item is
        // hidden.
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.GONE, map.requireView().findViewById(R.id.btnToggle).getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.menu_map_view).isVisible());
    }

    @Test
    public void incidentModeMarksThePlaceWithItsContent() {
        launch();
        // The coordinate form of an incident: the map centres on the place at zoom 15, with one
        // marker there and the content text shown.
        activity.openFragment(Map.newInstance("Crash on the Bay Bridge", 37.80, -122.38), true);
        idle();
        Map map = (Map) page();
        GoogleMap googleMap = googleMap(map);
        assertEquals(new LatLng(37.80, -122.38), googleMap.getCameraPosition().target);
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0);
        assertEquals(new LatLng(37.80, -122.38), googleMap.getMarkers().get(0).getPosition());
        assertEquals("Crash on the Bay Bridge", ((TextView) map.requireView().findViewById(R.id.lblContent)).getText().toString());

        // The toggle of a stacked map goes back.
        ImageView toggle = map.requireView().findViewById(R.id.btnToggle);
        // A stacked map's toggle shows the back icon, and tapping it leads to the default map.
        assertEquals(R.drawable.ic_toggle_back, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        idle();
        assertEquals(Map.Types.Default, ((Map) page())._type);
    }

    @Test
    public void incidentAddressIsLookedUpOffTheMainThread() {
        launch();
        // The address form of an incident looks the place up off the main thread, so the page
        // opens before the lookup ends.
        activity.openFragment(Map.newInstance("Crash on the Bay Bridge", "Bay Bridge, San Francisco"), true);
        idle();
        // The page is up and the progress shows while the lookup is out.
        View progress = page().requireView().findViewById(R.id.progressbar);
        assertEquals("Crash on the Bay Bridge", ((TextView) page().requireView().findViewById(R.id.lblContent)).getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // This host's geocoder answers no address, after its own timeout.
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertNotEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void rootMapToggleOpensTheDrawer() {
        Map map = launchMap();
        // The root map's toggle opens the drawer; the loop steps the drawer's settling scroll with
        // computeScroll and idles the looper until the drawer is open.
        map.requireView().findViewById(R.id.btnToggle).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 10; i++) {
            drawer.computeScroll();
            idle();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void cameraItemShowsItsCameraOnAMapWithTheSubscription() {
        // The subscription is recorded before launch so the camera page builds its map: one marker
        // on the camera, centred on it at zoom 13.
        Billing.testAdd(RuntimeEnvironment.getApplication(), "subscription_adfree");
        launch();
        CCTV cctv = App.CCTVs.get(0);
        activity.openFragment(CameraItem.newInstance(cctv), true);
        idle();
        Fragment itemMap = page().getChildFragmentManager().findFragmentById(R.id.map_fragment);
        assertNotNull(itemMap);
        GoogleMap googleMap = googleMap(itemMap);
        assertEquals(new LatLng(cctv.lat, cctv.lng), googleMap.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(cctv.lat, cctv.lng), googleMap.getCameraPosition().target);
        assertEquals(13f, googleMap.getCameraPosition().zoom, 0);
    }
}
