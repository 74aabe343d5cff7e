// Stand-in for the Google Mobile Ads SDK (not served with this API); see README.md, "Stand-ins".
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
