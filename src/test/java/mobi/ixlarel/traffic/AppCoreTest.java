/*
 * Covers the app's core on the launched activity: startup with its cameras, drawer entries and
 * remote config defaults, each drawer page with its analytics screen view and store links, back
 * handling across the drawer and the back stack, a page opened from a notification intent, the
 * Logger page over Utils.log, and DateTime formatting and parsing. Most steps end with idle so
 * posted work settles before the asserts.
 */
package mobi.ixlarel.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

import mobi.ixlarel.library.core.fragment.Logger;
import mobi.ixlarel.library.core.util.DateTime;
import mobi.ixlarel.library.core.util.Utils;
import mobi.ixlarel.library.map.fragment.MultiMap;
import mobi.ixlarel.traffic.fragment.AreaList;
import mobi.ixlarel.traffic.fragment.CameraItem;
import mobi.ixlarel.traffic.fragment.CameraList;
import mobi.ixlarel.traffic.fragment.Headlines;
import mobi.ixlarel.traffic.fragment.Map;
import mobi.ixlarel.traffic.fragment.Preference;
import mobi.ixlarel.traffic.fragment.Premium;
import mobi.ixlarel.traffic.object.AdInterstitial;

public class AppCoreTest extends AppHost {

    @Test
    public void launchLoadsCamerasAndOpensTheMapWithItsDrawerEntries() {
        // Starting from 1000 makes the wait below prove that the remote config defaults set the
        // interval back to 7.
        AdInterstitial.INTERVAL = 1000;
        launch();
        // Remote config answers offline with its defaults.
        waitFor(() -> AdInterstitial.INTERVAL == 7);
        // App.onCreate built 11 cameras from the asset.
        assertEquals(11, App.CCTVs.size());
        assertTrue(page() instanceof Map);
        Menu menu = navigation().getMenu();
        assertTrue(menu.findItem(R.id.menu_area).isVisible());
        assertTrue(menu.findItem(R.id.menu_premium).isVisible());
        assertTrue(menu.findItem(R.id.menu_apps).isVisible());
        assertFalse(menu.findItem(R.id.menu_log).isVisible());
        assertEquals(7, AdInterstitial.INTERVAL);
    }

    /** Analytics logs on its own thread, so this waits a little for the line. */
    private static boolean screenViewLogged(String screen) {
        // Each round idles 8 times with a 20 ms sleep, so 20 rounds wait up to about 3.2 seconds
        // of real time.
        for (int i = 0; i < 20; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA"))
                if (item.msg.equals("Logging screen view with name, class: " + screen + ", " + screen))
                    return true;
            idle();
        }
        return false;
    }

    @Test
    public void drawerEntriesOpenTheirPagesAndStoreLinks() {
        // Lets Log.isLoggable report verbose for the FA tag, under which the screen view lines are
        // searched.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        launch();
        // items and pages pair up by index: each drawer id must open the page class at the same
        // position.
        int[] items = {R.id.menu_area, R.id.menu_favorite, R.id.menu_multimap, R.id.menu_headlines, R.id.menu_setting, R.id.menu_premium, R.id.menu_map};
        Class<?>[] pages = {AreaList.class, CameraList.class, MultiMap.class, Headlines.class, Preference.class, Premium.class, Map.class};
        for (int i = 0; i < items.length; i++) {
            drawer(items[i]);
            assertEquals(pages[i], page().getClass());
            assertTrue(pages[i].getSimpleName(), screenViewLogged(pages[i].getSimpleName()));
            // A single fragment after each pick shows that every root page replaces the one
            // before.
            assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        }

        drawer(R.id.menu_rating);
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rating.getAction());
        // The rating entry opens the app's own store page as a view intent.
        assertEquals("market://details?id=mobi.ixlarel.traffic", rating.getDataString());
        drawer(6788);
        assertEquals("market://details?id=mobi.ixlarel.traffic.us.losangeles", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensTheDrawerAtTheRootAndPopsStackedPages() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.appbar);
        drawer(R.id.menu_area);
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        idle();
        assertTrue(page() instanceof CameraList);
        // A stacked page shows a navigation icon other than the drawer arrow.
        assertFalse(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(page() instanceof AreaList);
        // Popping back to the root page brings the drawer arrow back.
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);

        activity.getOnBackPressedDispatcher().onBackPressed();
        for (int i = 0; i < 10; i++) {
            // The drawer slides open as it is drawn.
            drawer.computeScroll();
            idle();
        }
        // At the root, back first opens the drawer and leaves the activity running; the next back
        // finishes it.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rootPagesOverStackedPagesStartFromAnEmptyBackStack() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer(R.id.menu_area);
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        idle();
        drawer(R.id.menu_map);
        // Opening a root page over a stacked one clears the back stack, so back goes straight to
        // the drawer.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.getOnBackPressedDispatcher().onBackPressed();
        for (int i = 0; i < 10; i++) {
            drawer.computeScroll();
            idle();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // A notification tap while the camera page shows ends the page's bar with the page.
        activity.openFragment(CameraItem.newInstance(App.CCTVs.get(0)), true);
        idle();
        // The new intent names the page by the same topic string the settings subscribe to.
        controller.newIntent(new Intent(activity, MainActivity.class).setAction(BaseMainActivity.ACTION_OPEN_PAGE)
                .putExtra(BaseMainActivity.INTENT_EXTRA_PAGE, "headlines-us"));
        idle();
        assertTrue(page() instanceof Headlines);
        // No action mode close button remains after the switch.
        assertNull(activity.findViewById(androidx.appcompat.R.id.action_mode_close_button));
        assertTrue(((Toolbar) activity.findViewById(R.id.appbar)).getNavigationIcon() instanceof DrawerArrowDrawable);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loggerShowsTheStoredLogAndClearsIt() {
        launch();
        drawer(R.id.menu_log);
        assertTrue(page() instanceof Logger);
        // The entry is written as the caller's class name, a colon and the message, which the
        // check below looks for.
        Utils.log(this, "camera list refreshed");
        idle();
        idle();
        TextView log = activity.findViewById(R.id.lblLog);
        assertTrue(log.getText().toString().contains(AppCoreTest.class.getName() + ": camera list refreshed"));

        activity.findViewById(R.id.btnClear).performClick();
        idle();
        idle();
        assertEquals("", log.getText().toString());
    }

    @Test
    public void dateTimeFormatsAndParses() {
        Date date = DateTime.toDate("2026-12-17 09:30:05");
        // Without a pattern, formatting gives back the same text the date was parsed from.
        assertEquals("2026-12-17 09:30:05", DateTime.toString(date));
        assertEquals("17/12/2026 09:30", DateTime.toString(date, "dd/MM/yyyy HH:mm"));
        // The pattern without seconds parses to 09:30:00, 5 seconds or 5000 ms before 09:30:05.
        assertEquals(date.getTime() - 5000, DateTime.toDate("17/12/2026 09:30", "dd/MM/yyyy HH:mm").getTime());
        // Text that does not parse gives null.
        assertNull(DateTime.toDate("yesterday"));
    }
}
