// Stand-in for the Google Mobile Ads SDK (not served with this API); see README.md, "Stand-ins".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /**
     * The stand-in's own: answers a load on the main thread, with the ad, or with an error when
     * the ad unit id is empty.
     */
    public static <AdT> void answer(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                callback.onAdFailedToLoad(noAdUnit());
            else
                callback.onAdLoaded(ad);
        });
    }

    static LoadAdError noAdUnit() {
        return new LoadAdError(1, "Invalid request: no ad unit id", "com.google.android.gms.ads");
    }
}
