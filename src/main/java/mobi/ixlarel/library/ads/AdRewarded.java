/*
 * Loads and shows one rewarded ad for an activity and reports each stage to a RewardListener. The
 * object is its own load callback: load() requests an ad, and onAdLoaded stores it and attaches
 * the full-screen callback. show() uses the stored ad, so it must follow a successful load.
 * Earning the reward sets a flag and drops the stored ad, and dismissal hands that flag to the
 * listener.
 */
package mobi.ixlarel.library.ads;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import mobi.ixlarel.library.core.util.Utils;

public class AdRewarded extends RewardedAdLoadCallback
{
    private RewardedAd _rewardedAd;
    private FragmentActivity _activity;
    private RewardListener _listener;
    /**
     * Set when the user earns the reward, reset on each successful load, and read when the ad is
     * dismissed.
     */
    private boolean _isRewarded;

    public AdRewarded(FragmentActivity activity, RewardListener listener)
    {
        this._activity = activity;
        this._listener = listener;
    }

    public void load()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        String id = this._activity.getString(R.string.key_admob_rewarded_id);
        RewardedAd.load(_activity, id, adRequest, this);
    }

    public void show()
    {
        // Needs a loaded ad, because _rewardedAd is null before onAdLoaded runs and again after a
        // reward was earned.
        _rewardedAd.show(_activity, new OnUserEarnedRewardListener()
        {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem)
            {
                _isRewarded = true;
                // Dropping the reference after a reward means load() must succeed again before the
                // next show().
                _rewardedAd = null;
                _listener.onRewarded(rewardItem.getAmount());
            }
        });
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd)
    {
        this._rewardedAd = rewardedAd;
        // Each loaded ad starts unrewarded, so its dismissal reports only its own reward.
        this._isRewarded = false;
        _listener.onAdLoaded(true);

        this._rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError)
    {
        Utils.log(this, loadAdError.getMessage());
        // Failure goes to the same listener method as success, with false, so one callback covers
        // both outcomes.
        _listener.onAdLoaded(false);
    }

    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback()
    {
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
        {
            super.onAdFailedToShowFullScreenContent(adError);
        }

        @Override
        public void onAdShowedFullScreenContent()
        {
            super.onAdShowedFullScreenContent();
        }

        @Override
        public void onAdDismissedFullScreenContent()
        {
            super.onAdDismissedFullScreenContent();
            // Passes true only if onUserEarnedReward ran since the last load, which lets the
            // listener tell a completed view from an early close.
            _listener.onRewardDismissed(_isRewarded);
        }
    };

    public interface RewardListener
    {
        void onAdLoaded(boolean isLoaded);

        void onRewarded(int amount);

        void onRewardDismissed(boolean isRewarded);
    }

}
