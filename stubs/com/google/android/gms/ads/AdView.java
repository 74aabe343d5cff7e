// Stand-in for the Google Mobile Ads SDK (not served with this API); see README.md, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner: once loaded, a plain box of the ad size with the word "Ad".
 */
public class AdView extends FrameLayout {
    private String _adUnitId;
    private AdSize _adSize;
    private AdListener _adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        _adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        _adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        _adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The request is ignored, and an unset or empty ad unit ID goes to onAdFailedToLoad,
            // whereas the SDK's loadAd throws IllegalStateException.
            if (_adUnitId == null || _adUnitId.isEmpty()) {
                if (_adListener != null)
                    _adListener.onAdFailedToLoad(AdLoadCallback.noAdUnit());
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView label = new TextView(getContext());
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.rgb(0xFF, 0xF5, 0x9D));
            removeAllViews();
            addView(label, new LayoutParams((int) (_adSize.getWidth() * density), (int) (_adSize.getHeight() * density)));
            if (_adListener != null)
                _adListener.onAdLoaded();
        });
    }
}
