/*
 * Drives MultiMap through the drawer of the launched app and, sharing its package, reads its page
 * list, pager and each map's category directly. The tests check that the guidelines dialog stops
 * after its positive button, that the toggle buttons move the pager, and that maps open at their
 * stored or last camera.
 */
package mobi.ixlarel.library.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import mobi.ixlarel.traffic.AppHost;
import mobi.ixlarel.traffic.R;

public class MultiMapTest extends AppHost {

    private MultiMap openMultiMap() {
        drawer(R.id.menu_multimap);
        return (MultiMap) page();
    }

    private static SingleMap singleMap(MultiMap multiMap, int page, int index) {
        // Index 0 finds the map in map_top and 1 the one in map_bottom, matching how MapPage adds
        // them.
        return (SingleMap) multiMap._pages.get(page).getChildFragmentManager().findFragmentById(index == 0 ? R.id.map_top : R.id.map_bottom);
    }

    @Test
    public void guidelinesShowUntilNoted() {
        launch();
        openMultiMap();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The default true means a missing key fails the check; only a stored false passes.
        assertFalse(prefs().getBoolean("multimap_guidelines_pref_key_first_load", true));

        // Clearing the recorded dialog makes the null check below show that no new dialog opened.
        ShadowDialog.reset();
        openMultiMap();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void toggleButtonsSwitchPages() {
        launch();
        MultiMap multiMap = openMultiMap();
        assertEquals(0, multiMap._viewPager.getCurrentItem());
        multiMap.requireView().findViewById(R.id.btnStar).performClick();
        // btnStar moves the pager to page 2 and btnWork to page 1, whose top map has the "work"
        // category.
        assertEquals(2, multiMap._viewPager.getCurrentItem());
        multiMap.requireView().findViewById(R.id.btnWork).performClick();
        assertEquals(1, multiMap._viewPager.getCurrentItem());
        assertEquals("work", singleMap(multiMap, 1, 0)._category);
    }

    @Test
    public void eachMapReturnsToItsSavedView() {
        // Values go in as floats, and the expected LatLng uses the same float literals widened to
        // double, since 37.8f is not exactly 37.8.
        prefs().edit().putFloat("multimap_home_map0_lat", 37.8f).putFloat("multimap_home_map0_lng", -122.4f)
                .putFloat("multimap_home_map0_zoom", 15f).putFloat("multimap_home_map0_bearing", 90f).commit();
        grantLocation();
        launch();
        MultiMap multiMap = openMultiMap();
        GoogleMap top = googleMap(singleMap(multiMap, 0, 0));
        assertTrue(top.isTrafficEnabled());
        assertEquals(new LatLng(37.8f, -122.4f), top.getCameraPosition().target);
        assertEquals(15f, top.getCameraPosition().zoom, 0);
        assertEquals(90f, top.getCameraPosition().bearing, 0);

        GoogleMap bottom = googleMap(singleMap(multiMap, 0, 1));
        // Moving the bottom map, leaving for the Map page and coming back shows the bottom map
        // reopening where it was left.
        bottom.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.7f, -122.45f), 13));
        drawer(R.id.menu_map);
        multiMap = openMultiMap();
        assertNotNull(singleMap(multiMap, 0, 1));
        CameraPosition again = googleMap(singleMap(multiMap, 0, 1)).getCameraPosition();
        assertEquals(new LatLng(37.7f, -122.45f), again.target);
        assertEquals(13f, again.zoom, 0);
    }
}
