/*
 * Exercises the camera pages: the area tree that leads to a route's cameras, the favorites grid
 * and the single-camera page. Favorites hold at most ten cameras unless a subscription_adfree
 * purchase is recorded through Billing.testAdd, and several tests fill the list to that limit.
 * Tiles are clicked after laying the grid out at a fixed size. Menu and action-mode items are
 * found by walking the window's view tree, because the camera page's actions sit in an action-mode
 * bar.
 */
package mobi.ixlarel.traffic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.traffic.App;
import mobi.ixlarel.traffic.AppHost;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.object.CCTV;
import mobi.ixlarel.traffic.object.Favorites;

public class CameraListTest extends AppHost {

    /**
     * Measures and lays the grid out at 1000 by 2000 pixels so the RecyclerView binds holders for
     * the rows that fit; findViewHolderForAdapterPosition gives null for a position not laid out,
     * so position must fall within that area. The click lands on the tile's viewer image, and idle
     * lets the resulting page change finish.
     */
    private void clickTile(int position) {
        RecyclerView grid = page().requireView().findViewById(R.id.recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.viewer).performClick();
        idle();
    }

    /**
     * Searches from the decor view, which holds both the toolbar and the action-mode bar.
     */
    private View actionItem(int itemId) {
        return find(activity.getWindow().getDecorView(), itemId);
    }

    /** The action bar's item view for itemId, or with 0 the action mode's bar. */
    private static View find(View view, int itemId) {
        // Depth-first, children in index order, returning the first match: with itemId 0 that is
        // any ActionBarContextView, otherwise an ActionMenuItemView whose menu item has that id.
        if (itemId == 0 ? view instanceof ActionBarContextView : view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null)
                    return found;
            }
        // Null when nothing in this subtree matches.
        return null;
    }

    @Test
    public void areaListOpensTheCamerasOfARoute() {
        launch();
        drawer(R.id.menu_area);
        AreaList areaList = (AreaList) page();
        // The sample data yields these three routes in this order, so the click at position 1
        // opens I-80.
        assertEquals(Arrays.asList("I-280", "I-80", "US-101"), areaList._data);
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(1);
        idle();
        CameraList list = (CameraList) page();
        // I-80 has four cameras, and each lists I-80 as its only level, so no camera of another
        // route is included.
        assertEquals(4, list._cctvs.size());
        for (CCTV cctv : list._cctvs)
            assertEquals(Collections.singletonList("I-80"), cctv.levels);
        Toolbar toolbar = activity.findViewById(R.id.appbar);
        assertEquals("I-80", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_map_view).isVisible());
        // The camera grid lays out two tiles per row.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) list.requireView().findViewById(R.id.recyclerview)).getLayoutManager()).getSpanCount());

        // Tile 2 opens its camera's page; the camera list and the camera page make two back-stack
        // entries.
        clickTile(2);
        assertEquals(list._cctvs.get(2), ((CameraItem) page())._cctv);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void areaTreeGoesDownAndBackUpByLevel() throws Exception {
        launch();
        drawer(R.id.menu_area);
        AreaList areaList = (AreaList) page();
        // loopCate turns the nested JSON into nested maps. getHierarchy walks the path key by key
        // and returns the children of the node reached: Bay Area gives North, and Bay Area then
        // North gives I-80. A path that goes on past the leaf I-80, whose value is an empty
        // string, gives null, as does one naming an unknown key.
        HashMap<String, HashMap> tree = areaList.loopCate(new JSONObject("{\"Bay Area\": {\"North\": {\"I-80\": \"\"}}}"), new HashMap());
        assertEquals(Collections.singletonList("North"), areaList.getHierarchy(tree, new LinkedList<>(Collections.singletonList("Bay Area"))));
        assertEquals(Collections.singletonList("I-80"), areaList.getHierarchy(tree, new LinkedList<>(Arrays.asList("Bay Area", "North"))));
        assertNull(areaList.getHierarchy(tree, new LinkedList<>(Arrays.asList("Bay Area", "North", "I-80"))));
        assertNull(areaList.getHierarchy(tree, new LinkedList<>(Collections.singletonList("Peninsula"))));

        // Installs the test tree by hand and shows its top level, one row for Bay Area.
        areaList._hierarchy = tree;
        areaList.updateList(Collections.singletonList("Bay Area"), null);
        // Two clicks at row 0 go to Bay Area and then to North; the title joins the path with a
        // hyphen.
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        Toolbar toolbar = activity.findViewById(R.id.appbar);
        assertEquals("Bay Area-North", toolbar.getTitle().toString());
        assertEquals(Collections.singletonList("I-80"), areaList._data);
        // Each back press climbs one level and returns true; at the top the title reads Areas and
        // the next press returns false.
        assertTrue(areaList.onBackPressed());
        assertEquals(Collections.singletonList("North"), areaList._data);
        assertTrue(areaList.onBackPressed());
        assertEquals("Areas", toolbar.getTitle().toString());
        assertFalse(areaList.onBackPressed());
    }

    @Test
    public void favoritesMigrateRefreshAndFollowRemovals() throws Exception {
        CCTV first = App.CCTVs.get(0), second = App.CCTVs.get(1);
        // An older favorites store, a set of camera URLs under pref_key_favorite_urls, holds the
        // first camera, while the second is added through Favorites; opening favorites must show
        // both and remove the old key.
        prefs().edit().putStringSet("pref_key_favorite_urls", new HashSet<>(Collections.singletonList(first.url))).commit();
        Favorites.add(RuntimeEnvironment.getApplication(), second);
        launch();
        drawer(R.id.menu_favorite);
        CameraList list = (CameraList) page();
        assertEquals(new HashSet<>(Arrays.asList(first, second)), new HashSet<>(list._cctvs));
        assertFalse(prefs().contains("pref_key_favorite_urls"));
        assertEquals(View.GONE, list.requireView().findViewById(R.id.lblNoItem).getVisibility());

        RecyclerView grid = list.requireView().findViewById(R.id.recyclerview);
        RecyclerView.Adapter<?> before = grid.getAdapter();
        // Advancing the main looper by three minutes must bring the grid's refresh: a new adapter,
        // a toast and the page-turn sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNotSame(before, grid.getAdapter());
        assertEquals(activity.getString(R.string.favorite_refreshed_msg), ShadowToast.getTextOfLatestToast());
        // _soundPool is private in CameraList.Sound, so reflection reads it to ask Robolectric's
        // shadow whether the sound was played.
        Field pool = CameraList.Sound.class.getDeclaredField("_soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(list._sound)).wasResourcePlayed(R.raw.sound_turn_page));

        // A favorite removed on the camera page is gone from the grid on the way back.
        int index = list._cctvs.indexOf(first);
        // On the camera page the favorite action removes the first camera; closing the action mode
        // returns to the grid, which must drop it and keep only the second.
        clickTile(index);
        actionItem(R.id.menu_favorite).performClick();
        assertFalse(Favorites.isFavorite(activity, first));
        activity.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        idle();
        assertEquals(Collections.singletonList(second), list._cctvs);
    }

    @Test
    public void noFavoritesShowsTheLabel() {
        launch();
        drawer(R.id.menu_favorite);
        assertEquals(View.VISIBLE, page().requireView().findViewById(R.id.lblNoItem).getVisibility());
        assertFalse(((Toolbar) activity.findViewById(R.id.appbar)).getMenu().findItem(R.id.menu_map_view).isVisible());
    }

    @Test
    public void favoritesStopAtTenWithoutTheSubscription() {
        launch();
        // Ten distinct cameras fill the limit; an eleventh is refused, and so is camera 0 again.
        // After the subscription is recorded the eleventh is accepted, giving 11.
        for (int i = 0; i < 10; i++)
            assertTrue(Favorites.add(activity, App.CCTVs.get(i)));
        assertFalse(Favorites.add(activity, App.CCTVs.get(10)));
        assertFalse(Favorites.add(activity, App.CCTVs.get(0)));
        Billing.testAdd(activity, "subscription_adfree");
        assertTrue(Favorites.add(activity, App.CCTVs.get(10)));
        assertEquals(11, Favorites.get(activity).size());
    }

    @Test
    public void cameraPageTogglesFavoriteSharesAndCloses() {
        launch();
        CCTV cctv = App.CCTVs.get(3);
        // Opens the camera page on the back stack over the map; its action-mode bar carries the
        // camera's description as its title.
        activity.openFragment(CameraItem.newInstance(cctv), true);
        idle();
        CameraItem item = (CameraItem) page();
        ActionBarContextView bar = (ActionBarContextView) find(activity.getWindow().getDecorView(), 0);
        assertEquals(cctv.desc, bar.getTitle().toString());
        // Without the subscription the page hides its map and shows an ad; MapTest checks the map
        // with the subscription.
        assertEquals(View.GONE, item.requireView().findViewById(R.id.map_fragment).getVisibility());
        assertTrue(showsText(item.requireView().findViewById(R.id.adTemplateView), "Ad"));

        // Each tap on the favorite action flips the camera's favorite state.
        actionItem(R.id.menu_favorite).performClick();
        assertTrue(Favorites.isFavorite(activity, cctv));
        actionItem(R.id.menu_favorite).performClick();
        assertFalse(Favorites.isFavorite(activity, cctv));
        // Ten other cameras, with 10 taking the place of index 3, reach the limit while this
        // camera stays out, so the next tap must be refused with the limit message.
        for (int i = 0; i < 10; i++)
            Favorites.add(activity, App.CCTVs.get(i == 3 ? 10 : i));
        actionItem(R.id.menu_favorite).performClick();
        idle();
        assertFalse(Favorites.isFavorite(activity, cctv));
        assertTrue(showsText(R.string.favorite_limited_msg));

        // Glide is cleared first so no load can replace the 4 by 3 bitmap set next; sharing must
        // then open a chooser that wraps an ACTION_SEND intent.
        ImageView viewer = item.requireView().findViewById(R.id.viewer);
        Glide.with(activity).clear(viewer);
        viewer.setImageBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        actionItem(R.id.menu_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Closing the action mode pops the camera page, which empties the back stack and leaves
        // the root map showing.
        activity.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(page() instanceof Map);
    }
}
