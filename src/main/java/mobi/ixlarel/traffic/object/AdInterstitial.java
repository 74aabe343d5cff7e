/*
 * Loads a Google Mobile Ads interstitial as soon as it is constructed, and shows it only on some
 * show requests, counted across app runs in default shared preferences. The loaded ad and the
 * pending listener are shared between the methods and callbacks. show stores the listener, and a
 * later impression or failed show calls onReady once and clears it. When no ad is shown, show
 * calls onReady at once. Each dismissal starts the next load.
 */
package mobi.ixlarel.traffic.object;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mobi.ixlarel.library.core.util.Utils;
import mobi.ixlarel.traffic.R;

public class AdInterstitial {
    /**
     * Spacing between shows, checked by isShowTime. It is public, static and mutable, so a change
     * affects every instance.
     */
    public static long INTERVAL = 7;
    private Context _context;
    private InterstitialAd _interstitialAd;
    private AdInterstitialListener _listener;

    public AdInterstitial(Context context) {
        _context = context;
        loadAd();
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource. Loading is asynchronous, so _interstitialAd
        // keeps its earlier value until this load succeeds or fails.
        InterstitialAd.load(_context, _context.getString(R.string.key_admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                _interstitialAd = interstitialAd;

                // The callback is attached to each newly loaded ad, so it covers only that ad.
                _interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Utils.log(this, adError.getMessage());
                        // A failed show releases the waiting caller just as an impression does,
                        // then clears it so onReady cannot fire twice.
                        if (_listener != null) {
                            _listener.onReady();
                            _listener = null;
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Reloading right after dismissal keeps an ad ready for the next show
                        // call.
                        loadAd();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // The caller is released at impression, while the ad is still on screen,
                        // not at dismissal, and only once.
                        if (_listener != null) {
                            _listener.onReady();
                            _listener = null;
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Utils.log(this, loadAdError.getMessage());
                // With the ad cleared, show goes straight to onReady until a later load succeeds.
                _interstitialAd = null;
                if (_listener != null) {
                    _listener.onReady();
                }
            }
        });
    }

    public void show(Activity activity, int adCounter, AdInterstitialListener listener) {
        // When no ad is loaded, isShowTime is skipped and the stored count does not advance. The
        // listener is kept only for an ad that shows; otherwise it is called here, once.
        if (_interstitialAd != null && isShowTime(adCounter)) {
            _listener = listener;
            _interstitialAd.show(activity);
        } else {
            listener.onReady();
        }
    }

    /**
     * Adds the caller's increment to the stored count and decides whether this request shows an
     * ad. With INTERVAL 7 and 5 stored, an increment of 1 gives 6. That is neither a multiple of 7
     * nor above it, so 6 is stored and false is returned. Another increment of 1 gives 7, which
     * resets the count to 0 and returns true. A sum of 0 also counts as a multiple.
     */
    private boolean isShowTime(int adCounter) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        adCounter += prefs.getInt("PREFS_KEY_AD_COUNTER", 0);

        if (adCounter % INTERVAL == 0 || adCounter > INTERVAL) {
            adCounter = 0;
            prefs.edit().putInt("PREFS_KEY_AD_COUNTER", adCounter).apply();
            return true;
        } else {
            prefs.edit().putInt("PREFS_KEY_AD_COUNTER", adCounter).apply();
            return false;
        }
    }

    /**
     * Tells the caller it may continue.
     */
    public interface AdInterstitialListener {
        void onReady();
    }
}
