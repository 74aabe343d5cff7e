/*
 * Stores favorite cameras as a set of CCTV ids in default shared preferences and resolves them
 * against App.CCTVs. Every write copies the stored set first. get also migrates an older URL-keyed
 * set into ids. Users without the ad-free purchase may keep at most ten favorites.
 */
package mobi.ixlarel.traffic.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.traffic.App;
import mobi.ixlarel.traffic.R;

public class Favorites {
    private static final String pref_key_favorite_urls = "pref_key_favorite_urls";
    private static final String pref_key_favorite_ids = "pref_key_favorite_ids";

    /**
     * Ids with no matching camera in App.CCTVs are silently left out. The result follows the set's
     * iteration order, not the camera list's order.
     */
    public static ArrayList<CCTV> get(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        Set<String> urls = pref.getStringSet(pref_key_favorite_urls, null);
        if (urls != null) {
            for (String url : urls) {
                for (CCTV cctv : App.CCTVs) {
                    if (cctv.url.equals(url)) {
                        add(context, cctv);
                    }
                }
            }

            // The URL key is removed after one pass, so the migration runs only once. Because it
            // goes through add, the ten-item limit applies to migrated entries.
            pref.edit().remove(pref_key_favorite_urls).apply();
        }

        ArrayList<CCTV> result = new ArrayList<>();
        Set<String> ids = pref.getStringSet(pref_key_favorite_ids, new HashSet<String>());
        for (String id : ids) {
            for (CCTV cctv : App.CCTVs) {
                if (cctv.id.equals(id)) {
                    result.add(cctv);
                }
            }
        }

        return result;
    }

    public static boolean add(Context context, CCTV cctv) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> favorites = pref.getStringSet(pref_key_favorite_ids, new HashSet<String>());
        // The set returned by getStringSet must not be modified, so it is copied before any
        // change.
        favorites = new HashSet<>(favorites);

        if (!Billing.isPurchased(context, context.getString(R.string.key_subscription_adfree))) {
            // The limit is checked before adding, so at ten favorites even re-adding an existing
            // id returns false for a non-purchaser.
            if (favorites.size() >= 10) {
                return false;
            }
        }

        favorites.add(cctv.id);
        pref.edit().putStringSet(pref_key_favorite_ids, favorites).apply();
        return true;
    }

    public static void delete(Context context, CCTV cctv) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> favorites = pref.getStringSet(pref_key_favorite_ids, new HashSet<String>());
        favorites = new HashSet<>(favorites);
        // Removing an id that is absent still rewrites the same set.
        favorites.remove(cctv.id);
        pref.edit().putStringSet(pref_key_favorite_ids, favorites).apply();
    }

    public static boolean isFavorite(Context context, CCTV cctv) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> favorites = pref.getStringSet(pref_key_favorite_ids, new HashSet<String>());
        favorites = new HashSet<>(favorites);
        return favorites.contains(cctv.id);
    }

}
