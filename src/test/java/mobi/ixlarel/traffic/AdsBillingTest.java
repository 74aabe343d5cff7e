/*
 * Checks the ad and billing rules on the launched app. Drawer picks raise a stored counter, and an
 * interstitial shows when it reaches AdInterstitial.INTERVAL. A test purchase removes ads and the
 * premium entry and sets the camera sheet to half the screen. The store-less subscribe button
 * records nothing, the headlines switch stores its value, and rewarded and failing interstitial
 * ads call back in order. INTERVAL is static, so the After method puts it back.
 */
package mobi.ixlarel.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;

import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.ixlarel.library.ads.AdRewarded;
import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.traffic.fragment.AreaList;
import mobi.ixlarel.traffic.fragment.BasePreference;
import mobi.ixlarel.traffic.fragment.CameraList;
import mobi.ixlarel.traffic.fragment.Headlines;
import mobi.ixlarel.traffic.fragment.Map;
import mobi.ixlarel.traffic.fragment.Premium;
import mobi.ixlarel.traffic.object.AdInterstitial;

public class AdsBillingTest extends AppHost {

    @After
    public void defaultInterval() {
        // The disable entry sets it to 1000; without this reset later tests would run with that
        // value.
        AdInterstitial.INTERVAL = 7;
    }

    private int adCounter() {
        return prefs().getInt("PREFS_KEY_AD_COUNTER", 0);
    }

    /** Picks a drawer entry and commits what it opened, without running posted work. */
    private void click(int itemId) {
        navigation().getMenu().performIdentifierAction(itemId, 0);
        // Committing the transaction here, without idling, lets the test see the page before any
        // posted ad work runs.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void interstitialShowsWhenTheCountReachesTheInterval() {
        launch();
        click(R.id.menu_area);
        assertTrue(page() instanceof AreaList);
        assertEquals(1, adCounter());

        // With 6 stored, the next pick makes 7, equal to the interval of 7, so the ad shows and
        // the counter resets to 0.
        prefs().edit().putInt("PREFS_KEY_AD_COUNTER", 6).commit();
        click(R.id.menu_favorite);
        // The ad shows first; the page opens at its impression.
        assertTrue(page() instanceof AreaList);
        idle();
        assertTrue(page() instanceof CameraList);
        assertEquals(0, adCounter());

        // A count past the interval shows too.
        prefs().edit().putInt("PREFS_KEY_AD_COUNTER", 6).commit();
        click(R.id.menu_headlines);
        assertTrue(page() instanceof CameraList);
        idle();
        assertTrue(page() instanceof Headlines);

        drawer(R.id.menu_ad_disable);
        // The disable entry lifts the interval to 1000.
        assertEquals(1000, AdInterstitial.INTERVAL);
        prefs().edit().putInt("PREFS_KEY_AD_COUNTER", 6).commit();
        click(R.id.menu_map);
        assertTrue(page() instanceof Map);
        // 6 plus this pick is 7, below 1000, so the page opens at once and the counter is kept.
        assertEquals(7, adCounter());
    }

    @Test
    public void subscriptionRemovesAdsAndThePremiumEntry() {
        // Records the ad-free subscription as bought before launch, so the first page already sees
        // it.
        Billing.testAdd(RuntimeEnvironment.getApplication(), "subscription_adfree");
        launch();
        assertFalse(navigation().getMenu().findItem(R.id.menu_premium).isVisible());
        Map map = (Map) page();
        assertEquals(View.GONE, map.requireView().findViewById(R.id.adTemplateView).getVisibility());
        // The camera sheet is half the screen high.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, map.requireView().findViewById(R.id.bottom_sheet).getLayoutParams().height);

        prefs().edit().putInt("PREFS_KEY_AD_COUNTER", 6).commit();
        click(R.id.menu_area);
        assertTrue(page() instanceof AreaList);
        // The counter stays at 6 after a pick, so picks made with the subscription are not
        // counted.
        assertEquals(6, adCounter());
        click(R.id.menu_favorite);
        assertEquals(View.GONE, page().requireView().findViewById(R.id.adBanner).getVisibility());
    }

    @Test
    public void unpaidPagesShowBannersAndATallerSheet() {
        launch();
        // Integer order matters: with 800 pixels, 800 / 3 = 266 and times 2 gives 532, where
        // multiplying first would give 533.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 3 * 2, page().requireView().findViewById(R.id.bottom_sheet).getLayoutParams().height);
        drawer(R.id.menu_favorite);
        assertTrue(showsText(page().requireView().findViewById(R.id.adBanner), "Ad"));
    }

    @Test
    public void subscribeButtonBuysNothingWithoutTheStore() {
        launch();
        drawer(R.id.menu_premium);
        assertTrue(page() instanceof Premium);
        // With no store service in the test runtime the click leads to no purchase, so the product
        // stays unbought and no upgrade message shows.
        page().requireView().findViewById(R.id.btnSubscribe).performClick();
        idle();
        assertFalse(Billing.isPurchased(activity, "subscription_adfree"));
        assertFalse(showsText(R.string.premium_upgraded_msg));
    }

    @Test
    public void settingsShowAndChangeTheHeadlinesSwitch() {
        launch();
        drawer(R.id.menu_setting);
        BasePreference.Settings settings = (BasePreference.Settings) page().getChildFragmentManager().findFragmentById(R.id.preference_container);
        SwitchPreferenceCompat headlines = settings.findPreference(activity.getString(R.string.pref_key_headlines_enable));
        // The switch starts checked; one click turns it off and the change listener lets the
        // stored value become false.
        assertTrue(headlines.isChecked());
        headlines.performClick();
        assertFalse(headlines.isChecked());
        assertFalse(prefs().getBoolean(activity.getString(R.string.pref_key_headlines_enable), true));
    }

    @Test
    public void rewardedAdLoadsRewardsAndIsDismissed() {
        launch();
        List<String> events = new ArrayList<>();
        AdRewarded rewarded = new AdRewarded(activity, new AdRewarded.RewardListener() {
            @Override
            public void onAdLoaded(boolean isLoaded) {
                events.add("loaded " + isLoaded);
            }

            @Override
            public void onRewarded(int amount) {
                events.add("rewarded " + amount);
            }

            @Override
            public void onRewardDismissed(boolean isRewarded) {
                events.add("dismissed " + isRewarded);
            }
        });
        rewarded.load();
        idle();
        rewarded.show();
        idle();
        // A full show gives three events in order: loaded, a reward of 1, and a dismissal with a
        // reward.
        assertEquals(Arrays.asList("loaded true", "rewarded 1", "dismissed true"), events);

        // A later ad closed before it rewards reports no reward.
        rewarded.load();
        idle();
        // Calls the stored full-screen callback straight away, without show, so the dismissal
        // comes before any reward.
        ReflectionHelpers.<FullScreenContentCallback>getField(rewarded, "fullScreenContentCallback").onAdDismissedFullScreenContent();
        assertEquals(Arrays.asList("loaded true", "rewarded 1", "dismissed true", "loaded true", "dismissed false"), events);
    }

    @Test
    public void interstitialCallsBackOncePerShowWhenItsLoadFails() {
        launch();
        // An interstitial whose ad unit id is empty, so each of its loads fails.
        AdInterstitial interstitial = new AdInterstitial(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                Resources resources = super.getResources();
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "";
                    }
                };
            }
        });
        // A one-item array lets the lambda change the count.
        int[] calls = {0};
        interstitial.show(activity, 1, () -> calls[0]++);
        idle();
        // The callback runs once for this one show call.
        assertEquals(1, calls[0]);
    }
}
