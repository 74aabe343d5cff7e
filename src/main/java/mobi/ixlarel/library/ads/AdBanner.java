/*
 * Shows a Google Mobile Ads banner in the given container unless the user has bought the given
 * product, in which case the container is hidden instead. All the work happens in the constructor.
 * It checks the purchase, then builds and configures an AdView and starts its load. Finally it
 * places the ad as the container's only child, so nothing needs to be called afterwards.
 */
package mobi.ixlarel.library.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.library.core.util.Utils;

public class AdBanner
{
    Context _context;

    public AdBanner(Context context, ViewGroup adContainer, String productId, boolean useRectangle)
    {
        this._context = context;

        if (Billing.isPurchased(_context, productId))
        {
            adContainer.setVisibility(View.GONE);
        }
        else
        {
            AdView ad = new AdView(_context);
            // The same flag picks the unit id here and the size on the next line, so both always
            // describe one ad format.
            ad.setAdUnitId(_context.getString(useRectangle ? R.string.key_admob_rectangle_id : R.string.key_admob_banner_id));
            ad.setAdSize(useRectangle ? AdSize.MEDIUM_RECTANGLE : AdSize.LARGE_BANNER);
            ad.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    // Only load failures are acted on, by logging the error message; the other
                    // callbacks do nothing.
                    Utils.log(this, loadAdError.getMessage());
                }

                @Override
                public void onAdOpened()
                {
                }

                @Override
                public void onAdClicked()
                {
                }

                @Override
                public void onAdClosed()
                {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
            // Clearing first leaves the new ad as the container's single child even if the
            // container already held views.
            adContainer.removeAllViews();
            adContainer.addView(ad);
        }

    }
}
