/*
 * Makes its one choice in the constructor: a purchase of the given product hides the template,
 * otherwise an AdLoader built with the native ad unit id from resources sends one request and
 * passes the loaded ad straight to the template. A failed load is only logged, so the template
 * keeps whatever it showed before.
 */
package mobi.ixlarel.library.ads;

import android.content.Context;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.library.core.util.Utils;

/**
 * Fills the template with one native ad. If Billing.isPurchased returns true for the product id,
 * the template is hidden and no ad request is made.
 */
public class AdNative
{
    Context _context;

    public AdNative(Context context, TemplateView templateView, String productId)
    {
        this._context = context;

        if (Billing.isPurchased(_context, productId))
        {
            templateView.setVisibility(View.GONE);
        }
        else
        {
            AdLoader adLoader = new AdLoader.Builder(_context, _context.getString(R.string.key_admob_native_id))
                    .forNativeAd(templateView::setNativeAd)
                    .withAdListener(new AdListener()
                    {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError)
                        {
                            // Here this is the anonymous listener, so the log line is tagged with
                            // that listener's class name, not with AdNative's.
                            Utils.log(this, loadAdError.getMessage());
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
}
