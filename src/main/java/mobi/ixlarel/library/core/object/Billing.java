/*
 * Keeps a cached set of purchased product IDs (SKUs) in the default shared preferences and runs
 * the Play Billing purchase, subscribe and consume steps. loadPurchasedItems connects a client,
 * gathers the purchased SKUs of both in-app and subscription types, and overwrites the cache with
 * them. isPurchased then answers from that cache alone, without connecting. purchase and subscribe
 * share launchBilling, which looks up the SKU, opens the billing flow, and on an OK update adds
 * the bought SKUs to the cache and acknowledges them. consumeAdsFree consumes matching in-app
 * purchases.
 */
package mobi.ixlarel.library.core.object;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.ixlarel.library.core.util.Utils;

public class Billing {
    /**
     * Key of the one string set that holds every cached SKU; all reads and writes of the cache go
     * through it.
     */
    private static final String PREF_KEY_PURCHASED_ITEMS = "PREF_KEY_PURCHASED_ITEMS";
    public static boolean BILLING_ENABLED;

    /**
     * Gets true when an acknowledgement or consume reports OK, and false when an acknowledgement
     * reports any other code.
     */
    public interface PurchaseStatusListener {

        void onStatusUpdated(boolean isSuccess);
    }

    public interface BillingUsage {
        boolean isBillingEnabled();
    }

    /**
     * Each call builds and connects a new client. The cache changes only when setup returns OK, so
     * after a failed setup or a disconnect the earlier set stays as it was.
     */
    public static void loadPurchasedItems(Context context) {
        BillingClient client = BillingClient.newBuilder(context).setListener(PurchasesUpdatedListener).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Set<String> allPurchased = new HashSet<>();
                    allPurchased.addAll(queryPurchases(client, BillingClient.SkuType.INAPP));
                    allPurchased.addAll(queryPurchases(client, BillingClient.SkuType.SUBS));
                    // The union of both types replaces the whole cache, so SKUs no longer owned
                    // drop out: a cache of {a, b} with a query result of {b} becomes {b}.
                    cachePurchasedItems(context, allPurchased);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Returns the SKUs of purchases in the PURCHASED state, so pending purchases are left out; a
     * null list gives an empty set. Purchased entries not yet acknowledged get an acknowledgement
     * request whose result is not used.
     */
    private static Set<String> queryPurchases(BillingClient client, String type) {
        List<Purchase> purchases = client.queryPurchases(type).getPurchasesList();
        Set<String> allPurchased = new HashSet<>();
        if(purchases != null) {
            for(Purchase purchase: purchases) {
                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    allPurchased.addAll(purchase.getSkus());
                    if(!purchase.isAcknowledged()) {
                        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), billingResult -> {

                        });
                    }
                }
            }
        }
        return allPurchased;
    }

    /**
     * Replaces the stored set instead of merging into it; the final commit writes to storage
     * synchronously.
     */
    private static void cachePurchasedItems(Context context, Set<String> purchasedSkus) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(PREF_KEY_PURCHASED_ITEMS);
        editor.apply();

        editor.putStringSet(PREF_KEY_PURCHASED_ITEMS, purchasedSkus);
        editor.commit();
    }

    /**
     * Reads only the cache, so it is false for every key until a set has been stored, because the
     * default is an empty set.
     */
    public static boolean isPurchased(Context context, String purchaseKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getStringSet(PREF_KEY_PURCHASED_ITEMS, new HashSet<>()).contains(purchaseKey);
    }

    public static void purchase(Activity activity, String skuPurchase, PurchaseStatusListener listener) {
        launchBilling(activity, skuPurchase, BillingClient.SkuType.INAPP, listener);
    }

    public static void subscribe(Activity activity, String skuSubscription, PurchaseStatusListener listener) {
        launchBilling(activity, skuSubscription, BillingClient.SkuType.SUBS, listener);
    }

    /**
     * Client of the latest launchBilling call; each call replaces it, and that call's update
     * listener and setup callback read it from here.
     */
    private static BillingClient client;

    /**
     * Empty listener passed to the builder for clients that only query or consume.
     */
    private static PurchasesUpdatedListener PurchasesUpdatedListener = (billingResult, purchases) -> {

    };

    /**
     * Steps run in order: build the client with its update listener, connect, query the details of
     * this one SKU of the given type, then launch the flow. If setup is not OK or no details come
     * back, no flow opens and the listener is never called.
     */
    private static void launchBilling(Activity activity, String sku, String type, PurchaseStatusListener listener) {
        client = BillingClient.newBuilder(activity).setListener((billingResult, purchases) -> {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Starts from the cached set so earlier purchases are kept; new SKUs are added and
                // the whole set is written back after the loop.
                Set<String> purchased = PreferenceManager.getDefaultSharedPreferences(activity).getStringSet(PREF_KEY_PURCHASED_ITEMS, new HashSet<>());
                for(Purchase purchase: purchases) {
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased.addAll(purchase.getSkus());
                    }

                    // Runs for any unacknowledged purchase in the update, pending ones included.
                    // The listener hears once per acknowledgement, so an update holding only
                    // acknowledged purchases never reaches it.
                    if(!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        client.acknowledgePurchase(params, result -> {
                            if(listener != null) {
                                listener.onStatusUpdated(result.getResponseCode() == BillingClient.BillingResponseCode.OK);
                            }
                        });
                    }
                }
                cachePurchasedItems(activity, purchased);
            }
        }).enablePendingPurchases().build();

        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add(sku);

                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                    builder.setSkusList(skuList).setType(type);
                    client.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                            // The request names a single SKU, so the first entry is the one asked
                            // for.
                            if(skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Connects a fresh client, queries in-app purchases and starts a consume for each one whose
     * SKUs include sku. The listener gets true only on an OK consume; any other result or no match
     * gives no callback.
     */
    public static void consumeAdsFree(Context context, String sku, PurchaseStatusListener listener) {
        BillingClient client = BillingClient.newBuilder(context).setListener(PurchasesUpdatedListener).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<Purchase> purchases = client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                        for(Purchase purchase: purchases) {
                            if(purchase.getSkus().contains(sku)) {
                                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                client.consumeAsync(params, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                                        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            Utils.log(this, "Consume done for " + sku);
                                            listener.onStatusUpdated(true);
                                        }
                                        // Ends the connection once a consume response arrives,
                                        // whatever its code.
                                        client.endConnection();
                                    }
                                });
                            }
                        }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    // for testing
    public static void testAdd(Context context, String skuPurchase) {
        // Replaces the whole cache with this single SKU.
        HashSet<String> skus = new HashSet<>();
        skus.add(skuPurchase);
        cachePurchasedItems(context, skus);
    }

    // for testing
    public static void testClear(Context context) {
        // Storing an empty set makes isPurchased false for every key.
        cachePurchasedItems(context, new HashSet<>());
    }
}
