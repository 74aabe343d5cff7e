// Stand-in for the Google Mobile Ads SDK (not served with this API); see README.md, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads one native ad for its ad unit.
 */
public class AdLoader {
    private final String _adUnitId;
    private final NativeAd.OnNativeAdLoadedListener _onNativeAdLoaded;
    private final AdListener _adListener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener onNativeAdLoaded, AdListener adListener) {
        _adUnitId = adUnitId;
        _onNativeAdLoaded = onNativeAdLoaded;
        _adListener = adListener;
    }

    /**
     * Unlike the Mobile Ads SDK, which fetches an ad over the network, this ignores the request
     * and posts a new NativeAd, failing only on a null or empty ad unit id.
     */
    public void loadAd(AdRequest adRequest) {
        AdLoadCallback.answer(_adUnitId, new NativeAd(), new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                if (_onNativeAdLoaded != null)
                    _onNativeAdLoaded.onNativeAdLoaded(ad);
                if (_adListener != null)
                    _adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (_adListener != null)
                    _adListener.onAdFailedToLoad(loadAdError);
            }
        });
    }

    public static class Builder {
        private final String _adUnitId;
        private NativeAd.OnNativeAdLoadedListener _onNativeAdLoaded;
        private AdListener _adListener;

        public Builder(Context context, String adUnitId) {
            _adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            _onNativeAdLoaded = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            _adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(_adUnitId, _onNativeAdLoaded, _adListener);
        }
    }
}
