/*
 * Application base that stores the application context in Utils.AppContext at startup and, when
 * the subclass enables billing, sets the Billing flag and loads purchased items.
 */
package mobi.ixlarel.library.core;

import android.app.Application;

import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.library.core.util.Utils;

public abstract class BaseApp extends Application implements Billing.BillingUsage {


    @Override
    public void onCreate() {
        super.onCreate();
        Utils.AppContext = getApplicationContext();

        if (isBillingEnabled()) {
            Billing.BILLING_ENABLED = true;
            Billing.loadPurchasedItems(this);
        }
    }


}
