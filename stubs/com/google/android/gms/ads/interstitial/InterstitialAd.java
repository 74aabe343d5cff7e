// Stand-in for the Google Mobile Ads SDK (not served with this API); see README.md, "Stand-ins".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A placeholder full-screen ad: show() reports shown, impression and then dismissal.
 */
public class InterstitialAd {
    private FullScreenContentCallback _callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        AdLoadCallback.answer(adUnitId, new InterstitialAd(), callback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        _callback = callback;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (_callback != null) {
            handler.post(_callback::onAdShowedFullScreenContent);
            handler.post(_callback::onAdImpression);
            handler.post(_callback::onAdDismissedFullScreenContent);
        }
    }
}
