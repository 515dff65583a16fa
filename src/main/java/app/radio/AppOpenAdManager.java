package app.radio;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app open ad and shows it when the app comes to the foreground.
 */
public class AppOpenAdManager implements DefaultLifecycleObserver {
    /**
     * Holds at most one loaded ad. It is cleared after it is shown or fails to show, and then a
     * new load starts.
     */
    public AppOpenAd appOpenAd = null;
    private boolean loadingAd = false;
    public boolean showingAd = false;
    private final Context context;
    private static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private Activity activity;

    /**
     * Registers with the process lifecycle so onStart runs whenever the app returns to the
     * foreground, until MainActivity.onDestroy removes it, then starts the first load.
     */
    public AppOpenAdManager(Context myContext) {
        AppUtils.logEvent("openAd_init");
        AppUtils.logDebug("AppOpenAdManager init");
        // adUnitId is static, so the debug id also stays for any later instance.
        if (AppState.isDebug) {
            adUnitId = "ca-app-pub-3940256099942544/9257395921";
        }
        context = myContext;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    /* Request an ad. */
    private void loadAd() {
        AppUtils.logDebug("AppOpenAdManager loadAd()");
        AppUtils.logEvent("openAd_loadAd");
        // Do not load ad if there is an unused ad or one is already loading.
        if (loadingAd || isAdAvailable()) {
            AppUtils.logDebug("AppOpenAdManager loadAd() - isLoadingAd || isAdAvailable() - return");
            return;
        }

        AppUtils.logDebug("AppOpenAdManager loadAd() - AppOpenAd.load");
        // Set before the request, and both callbacks clear it, so later loadAd calls are not
        // blocked.
        loadingAd = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context, adUnitId, request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        AppUtils.logDebug("AppOpenAdManager loadAd() - onAdLoaded");
                        AppUtils.logEvent("openAd_onAdLoaded");
                        appOpenAd = ad;
                        loadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppUtils.logDebug("AppOpenAdManager loadAd() - onAdFailedToLoad");
                        AppUtils.logEvent("openAd_onAdFailedToLoad");
                        loadingAd = false;
                    }
                });
    }

    /** Check if ad exists and can be shown. */
    private boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Show the ad if one is available.
     */
    public void showAdIfAvailable(final Activity activity) {
        AppUtils.logDebug("AppOpenAdManager showAdIfAvailable()");
        long adAge = 300;

        boolean timeoutElapsed = AppUtils.isTimeoutElapsed("lastAppOpenAdDate", (int) adAge);

        // Stored before the early returns, so onStart retries with the latest activity even when
        // nothing shows now.
        this.activity = activity;
        // If the app open ad is already showing, do not show the ad again.
        if (showingAd) {
            AppUtils.logDebug(
                    "AppOpenAdManager showAdIfAvailable() - isShowingAd " + showingAd + " => return");
            return;
        }

        // Within adAge seconds of the last app open ad shown, do not show another.
        if (!timeoutElapsed) {
            return;
        }

        // If the app open ad is not available yet, do nothing.
        if (appOpenAd == null) {
            AppUtils.logDebug("AppOpenAdManager showAdIfAvailable() - appOpenAd == null");
            return;
        }

        AppUtils.logDebug("AppOpenAdManager showAdIfAvailable() - appOpenAd.setFullScreenContentCallback");
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppUtils.logDebug("AppOpenAdManager showAdIfAvailable() - onAdFailedToShowFullScreenContent()");
                        AppUtils.logEvent("openAd_onAdFailed");
                        // The ad must be dropped before loadAd, otherwise isAdAvailable makes
                        // the reload return at once.
                        appOpenAd = null;
                        showingAd = false;
                        loadAd();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppUtils.logDebug("AppOpenAdManager showAdIfAvailable() - onAdShowedFullScreenContent()");
                        AppUtils.logEvent("openAd_onAdShowed");
                        showingAd = true;
                        AppUtils.recordTimestamp("lastAppOpenAdDate");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppUtils.logDebug("AppOpenAdManager showAdIfAvailable() - onAdDismissedFullScreenContent()");
                        AppUtils.logEvent("openAd_onAdDismissed");
                        // Each ad is shown once; clearing it lets loadAd fetch the next one.
                        appOpenAd = null;
                        showingAd = false;
                        loadAd();
                    }
                });
        AppUtils.logDebug("AppOpenAdManager showAdIfAvailable() - appOpenAd.show() !!!");
        AppUtils.logEvent("openAd_show");
        appOpenAd.show(activity);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        AppUtils.logDebug("AppOpenAdManager onStart()");
        // activity stays null until showAdIfAvailable has been called once, so earlier foreground
        // events show nothing; once purchased, none show.
        if (activity != null && !BillingManager.alreadyPurchased) {
            AppUtils.logDebug("AppOpenAdManager onStart() - showAdIfAvailable()");
            showAdIfAvailable(activity);
        }

    }
}
