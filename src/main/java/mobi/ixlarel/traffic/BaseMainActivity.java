/*
 * Hosts the drawer-driven main screen. On creation it loads remote config, hides menu entries that
 * do not apply, fills a submenu of promoted apps and then routes the starting intent to a page.
 * Drawer selections either open fragments through open, which shows an interstitial first unless
 * the ad-free subscription is bought, or launch store pages. Remote config values arrive later and
 * asynchronously overwrite the ad interval and the visibility of the promoted-app group.
 * Subclasses extend doIntentAction and onNavigationItemSelected to add pages.
 */
package mobi.ixlarel.traffic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.util.HashMap;

import mobi.ixlarel.library.core.activity.BaseActivity;
import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.library.map.fragment.MultiMap;
import mobi.ixlarel.traffic.fragment.AreaList;
import mobi.ixlarel.traffic.fragment.CameraList;
import mobi.ixlarel.traffic.fragment.Map;
import mobi.ixlarel.traffic.fragment.Preference;
import mobi.ixlarel.traffic.fragment.Premium;
import mobi.ixlarel.traffic.object.AdInterstitial;
import mobi.ixlarel.traffic.object.Favorites;

public class BaseMainActivity extends BaseActivity {

    public static final String ACTION_OPEN_PAGE = "ACTION_OPEN_PAGE";
    public static final String INTENT_EXTRA_PAGE = "INTENT_EXTRA_PAGE";

    /**
     * Maps each generated submenu item id to the package it links to.
     */
    HashMap<Integer, String> _hotApps = new HashMap<>();
    AdInterstitial _adInterstitial;
    FirebaseRemoteConfig _remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _remoteConfig = FirebaseRemoteConfig.getInstance();
        // 36000 seconds is ten hours, so fetchAndActivate may serve cached values for that long.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(36000L)
                .build();
        _remoteConfig.setConfigSettingsAsync(configSettings);
        _remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        _remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task -> AdInterstitial.INTERVAL = _remoteConfig.getLong("interstitial_ad_interval"));

        try {
            // The asset is opened only to test that it exists; when it is missing, the area page
            // is hidden.
            getAssets().open("category.json");
        } catch (IOException e) {
            _navigationView.getMenu().findItem(R.id.menu_area).setVisible(false);
        }
        // Subscribers do not see the premium entry.
        _navigationView.getMenu().findItem(R.id.menu_premium).setVisible(!Billing.isPurchased(getApplicationContext(), getString(R.string.key_subscription_adfree)));

        // open dereferences this field, so it must be set before any page is opened.
        _adInterstitial = new AdInterstitial(this);

        // Must run after _remoteConfig is assigned, because buildHotApps fetches from it.
        buildHotApps();
        doIntentAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doIntentAction(intent);
    }

    protected void doIntentAction(Intent intent) {
        // A launch without an action, or from the launcher, falls back to the map; other actions
        // are left to subclasses.
        if (intent == null || intent.getAction() == null || intent.getAction().equals(Intent.ACTION_MAIN)) {
            doMenuClick(R.id.menu_map);
        }
    }

    @Override
    public  boolean onNavigationItemSelected(MenuItem menuItem) {
        // Items that open a fragment return true; store links and the remaining actions fall
        // through to false, and MainActivity builds on this return value.
        super.onNavigationItemSelected(menuItem);

        if (menuItem.getItemId() == R.id.menu_map) {
            open(new Map(), 1);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_area) {
            open(new AreaList(), 1);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_favorite) {
            open(CameraList.newInstance(CameraList.Types.Favorite, Favorites.get(getApplicationContext())), 1);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_multimap) {
            open(new MultiMap(), 1);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_setting) {
            openFragment(new Preference(), false);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_premium) {
            openFragment(new Premium(), false);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_rating) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (_hotApps.containsKey(menuItem.getItemId())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _hotApps.get(menuItem.getItemId())));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (menuItem.getItemId() == R.id.menu_headlines_notification) {
            Messaging.showNotification(this, 6788, "Headlines", "Testing", "headlines-us");
        } else if (menuItem.getItemId() == R.id.menu_ad_disable) {
            AdInterstitial.INTERVAL = 1000;
        }

        return false;
    }

    protected void open(Fragment fragment, int key) {
        // Purchasers go straight to the fragment; others reach it only through the callback given
        // to the interstitial, with key forwarded unchanged.
        if(Billing.isPurchased(this, getString(R.string.key_subscription_adfree))) {
            openFragment(fragment, false);
        } else {
            _adInterstitial.show(this, key, () -> openFragment(fragment, false));
        }
    }

    private void buildHotApps() {
        // The three arrays are read in parallel by index; names sets the count, so packages and
        // icons need at least as many entries.
        String[] packages = getResources().getStringArray(R.array.hot_apps_package);
        String[] icons = getResources().getStringArray(R.array.hot_apps_icon);
        String[] names = getResources().getStringArray(R.array.hot_apps_name);

        // Visibility set here is provisional; once the fetch below completes, the remote flag
        // replaces it regardless of the array length.
        _navigationView.getMenu().setGroupVisible(R.id.group_apps, names.length > 0);

        SubMenu subMenu = _navigationView.getMenu().findItem(R.id.menu_apps).getSubMenu();

        // hot app menu item ids start at 6788
        for (int i = 0; i < names.length; i++) {
            MenuItem menuItem = subMenu.add(0, i + 6788, i, names[i]);
            // getIdentifier returns 0 when no drawable has that name.
            menuItem.setIcon(getResources().getIdentifier(icons[i], "drawable", getPackageName()));
            _hotApps.put(menuItem.getItemId(), packages[i]);
        }

        _remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> _navigationView.getMenu().setGroupVisible(R.id.group_apps, _remoteConfig.getBoolean("show_hot_apps")));
    }
}
