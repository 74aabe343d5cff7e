// Stand-in for the Google Mobile Ads SDK (not served with this API); see README.md, "Stand-ins".
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A placeholder rewarded ad: show() reports shown, impression, a reward of 1 and then dismissal.
 */
public class RewardedAd {
    private FullScreenContentCallback _callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        AdLoadCallback.answer(adUnitId, new RewardedAd(), callback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        _callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (_callback != null) {
            handler.post(_callback::onAdShowedFullScreenContent);
            handler.post(_callback::onAdImpression);
        }
        handler.post(() -> listener.onUserEarnedReward(() -> 1));
        if (_callback != null)
            handler.post(_callback::onAdDismissedFullScreenContent);
    }
}
