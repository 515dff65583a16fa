/*
 * Tracks whether the user holds the subscription product and launches its purchase flow, keeping
 * all results in static fields shared app-wide. initBilling must run first: it stores the activity
 * and context, builds billingClient with a purchase-update listener, and starts the connection.
 * When setup reports code 0, it fetches product details into skuDetails and skuDetailsMap, then
 * queries existing "subs" purchases. Both the listener and the query result set alreadyPurchased
 * and the AppEdition flags when any purchase has d() equal to 1. launchSubscriptionFlow does
 * nothing until details have arrived.
 */
package app.radio;

import android.content.Context;

import app.AppEdition;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.garnenor.radio.fm.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BillingManager {
    /**
     * Stays null until a non-empty details response arrives; each such response replaces it with a
     * new map.
     */
    public static HashMap skuDetailsMap;

    private static com.android.billingclient.api.a_2 billingClient;
    private static MainActivity mainActivity;
    private static SkuDetails skuDetails;
    private static Context context;

    private static T0.s_2 purchasesListener;
    /**
     * Only ever set to true, by either purchase path, and never cleared in this class. It is read
     * by AlertsManager and AppOpenAdManager.
     */
    public static boolean alreadyPurchased;

    private static MainActivity getMainActivity(){
        return mainActivity;
    }

    private static void setSkuDetails(SkuDetails sd){
        skuDetails = sd;
    }

    private static void handlePurchase(Purchase purchase){
        acknowledgePurchase(purchase);
    }

    /**
     * True as soon as any purchase has d() equal to 1; a null or empty list gives false.
     */
    private static boolean hasPurchasedItem(List<Purchase> purchases){
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.d() == 1) {
                return true;
            }
        }
        return false;
    }

    private static void onPurchaseQueryResult(List<Purchase> purchases){
        processPurchases(purchases);
    }

    private static void refreshPurchases(){
        queryActivePurchases();
    }

    private static void onBillingReady(){
        querySkuDetails();
    }

    /**
     * Sends the acknowledge request only for purchases whose d() is 1 and whose h() is false;
     * every other purchase is left alone. The callback only logs the two result values.
     */
    private static void acknowledgePurchase(final Purchase purchase) {
        T0.b_2 ackPurchase = (com.android.billingclient.api.e_2 billingResult) -> AppUtils.logDebug("InApp acknowledgePurchase: "+billingResult.b()+" "+billingResult.a());

        if (purchase.d() == 1) {
            if (!purchase.h()) {
                AppUtils.logDebug("InApp acknowledgePurchase: !purchase.isAcknowledged()");
                T0.a_2 acknowledgePurchaseParams =
                        T0.a_2
                                .b()
                                .b(purchase.f())
                                .a();
                billingClient.a(acknowledgePurchaseParams, ackPurchase);
            }
        }
    }

    /**
     * Returns silently until querySkuDetails has stored a details object. billingClient and
     * mainActivity must already be set by initBilling, and the returned result is only logged.
     */
    public static void launchSubscriptionFlow() {
        if(skuDetails==null){
            AppUtils.logEvent("skuDetails_null");
            return;
        }
        AppUtils.logEvent("skuDetails_ok");

        com.android.billingclient.api.d_2 flowParams =
                com.android.billingclient.api.d_2.a()
                        .e(skuDetails)
                        .a();
        // Launch the billing flow
        com.android.billingclient.api.e_2 responseCode = billingClient.g(mainActivity,flowParams);
        AppUtils.logDebug("launchFreeTestSubscriptionProcess responseCode" + responseCode.b());
    }

    /**
     * Must run before any method that uses billingClient. Calling it again replaces the client and
     * the listener.
     */
    public static void initBilling(final MainActivity _mainActivity, Context _context){
        mainActivity = _mainActivity;
        context = _context;

        // Every purchase in the list goes to handlePurchase whether or not one counted as bought,
        // and acknowledgePurchase does the filtering. getMainActivity() is dereferenced without a
        // null check, so mainActivity must have been set first.
        purchasesListener = (com.android.billingclient.api.e_2 billingResult, List<Purchase> purchases) -> {
            if (hasPurchasedItem(purchases)) {
                AppUtils.logDebug("inApp onPurchasesUpdated "+purchases.size());
                alreadyPurchased = true;
                // The chained assignment sets all three AppEdition flags to true.
                AppEdition.fullVersion = AppEdition.isPaid = AppEdition.hideAds = true;
                getMainActivity().refreshUiAsync();
                if(AppState.isDebug) {
                    AppUtils.showAppToast("Inapp PURCHASED !");
                }
            }else{
                if(AppState.isDebug) {
                    AppUtils.showAppToast("Inapp NOT PURCHASED !");
                }
            }
            if(purchases!=null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        };

        billingClient = com.android.billingclient.api.a_2.h(context)
                .d(purchasesListener)
                .b()
                .a();

        // Setup is asynchronous. Code 0 runs the details query, then the purchase query; any other
        // code, or a disconnection, only writes a log and neither query runs.
        billingClient.o(new T0.h_2() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.e_2 billingResult) {
                if (billingResult.b() == 0) {
                    // The billing client is ready. You can query purchases here.
                    AppUtils.logDebug("inApp onBillingSetupFinished OK");
                    onBillingReady();
                    refreshPurchases();
                }else{
                    AppUtils.logDebug("inApp onBillingSetupFinished NOK");
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                AppUtils.logDebug("inApp onBillingServiceDisconnected()");
            }
        });
    }

    ////////// GOOGLE BILLING //////////

    private static void logAcknowledgementStatus(List<Purchase> purchases) {
        int acknowledgedCounter = 0;
        int unacknowledgedCounter = 0;
        for (Purchase purchase : purchases) {
            if (purchase.h()) {
                acknowledgedCounter++;
            } else {
                unacknowledgedCounter++;
            }
        }
        AppUtils.logDebug("InApp - logAcknowledgementStatus: acknowledged=" + acknowledgedCounter +
                " unacknowledged=" + unacknowledgedCounter);
    }

    /**
     * A null list counts as no purchase. The UI is refreshed on every call when mainActivity is
     * set, even when nothing was bought, and the counts are logged only for a non-null list.
     */
    private static void processPurchases(List<Purchase> purchases) {
        if(purchases!=null){
            if(hasPurchasedItem(purchases)) {
                AppUtils.logDebug("InApp - processPurchases: " + purchases.size() + " purchase(s) - ALREADY PURCHASED !!!");
                alreadyPurchased = true;
                AppEdition.fullVersion = AppEdition.isPaid = AppEdition.hideAds = true;
            }else{
                AppUtils.logDebug("InApp - processPurchases: with no purchases - NOT ALREADY PURCHASED !!!");
            }
        }else{
            AppUtils.logDebug("InApp - processPurchases: with no purchases - NOT ALREADY PURCHASED !!!");
        }
        if (mainActivity!=null) {
            mainActivity.refreshUiAsync();
        }
        if (purchases != null) {
            logAcknowledgementStatus(purchases);
        }
    }

    /**
     * When f() returns false this only logs, and the "subs" query is still sent.
     */
    private static void queryActivePurchases() {
        if (!billingClient.f()) {
            AppUtils.logDebug("InApp - queryPurchases: BillingClient is not ready");
        }
        AppUtils.logDebug("InApp - queryPurchases: SUBS");
        billingClient.l(
                "subs",
                (com.android.billingclient.api.e_2 billingResult, List<Purchase> purchases) ->{
                    onPurchaseQueryResult(purchases);
                }
        );
    }

    /**
     * Requests exactly one product id: the test one when AppState.isDebug is true, otherwise the
     * production one. The first returned detail becomes skuDetails for launchSubscriptionFlow. A
     * null or empty list leaves skuDetails and skuDetailsMap unchanged.
     */
    private static void querySkuDetails() {
        AppUtils.logDebug("inApp oquerySkuDetails()");

        String accountName;
        if(AppState.isDebug) {
            accountName = "radio_test_sub_weekly_0_99_7days";  // test subscription
        }else{
            accountName = "monthly_4_99_7days_20190909";    // production subscription
        }

        List<String> skuList = new ArrayList<String> ();
        skuList.add(accountName);
        AppState.stations = skuList;

        com.android.billingclient.api.j_2.a_2 paramsBuilder = com.android.billingclient.api.j_2.c();

        paramsBuilder.b(skuList).c("subs");
        billingClient.m(paramsBuilder.a(),
                new T0.v_2(){
                    @Override
                    public void a(com.android.billingclient.api.e_2 billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        AppUtils.logDebug("inApp onSkuDetailsResponse");
                        AppUtils.logDebug("InApp onSkuDetailsResponse " + billingResult.b());
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            SkuDetails skuDetails1 = skuDetailsList.get(0);
                            setSkuDetails(skuDetails1);
                            // Rebuilt on each response. Each id from c() maps to [price,
                            // price in micro-units], read from a() and b().
                            skuDetailsMap = new HashMap<String, List<String>>();
                            for (SkuDetails sku : skuDetailsList) {
                                String skuId = sku.c();
                                String price = sku.a();
                                String priceCurrencyCode = "" + sku.b();
                                List<String> skuInfos = new ArrayList<String>();
                                skuInfos.add(price);
                                skuInfos.add(priceCurrencyCode);
                                skuDetailsMap.put(skuId, skuInfos);
                            }
                        }
                    }
                }
        );

    }

}
