/*
 * Creates three banner ad views, each sized to the current screen width, with a listener that
 * retries failed loads and shows or hides the view once an ad arrives. loadAds is the entry point:
 * it builds the views from the app context and runs each through configureAdView, which sets the
 * unit, size and listener before sending the first request. Both static builders read AppState, so
 * AppState.mainActivity must be set before loadAds runs.
 */
package app.radio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.AppEdition;

public class AdBannerManager {
    /**
     * One counter serves all three views, because every listener built in configureAdView reads
     * and bumps this field; once it reaches 4, no view retries again.
     */
    private int retryCount;
    public AdView adViewPrimary;
    public AdView adViewSecondary;
    public AdView adViewTertiary;

    public static AdSize buildAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppState.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float density = displayMetrics.density;


        DisplayMetrics outMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) AppState.mainActivity.getSystemService(
                Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }

        // Pixel width divided by density gives the width in dp that the adaptive size call
        // expects, e.g. 1080 px at density 3.0 gives 360.
        int adWidth = (int) (outMetrics.widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AppState.mainActivity, adWidth);
    }

    public static AdRequest buildAdRequest() {
        // With consent a plain request is sent; without it the request carries an extras bundle
        // for the AdMob adapter.
        if (PrivacyHelper.hasPersonalDataConsent()) {
            return new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("", "1");

            return new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
    }

    private void configureAdView(AdView adView, String adId) {
        if (AppState.isDebug) {
            adId = "";
        }

        adView.setAdUnitId(adId);
        adView.setAdSize(buildAdSize());
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AppUtils.logDebugTag("MyApp", "MainActivity admob mAdView.onAdFailedToLoad");
                // Each retry sends a fresh request from buildAdRequest, and with the shared
                // counter the three views get at most four retries in total.
                if (retryCount < 4) {
                    retryCount++;
                    adView.loadAd(buildAdRequest());
                }
            }

            // When an ad finishes loading, show it unless ads are hidden.
            @Override
            public void onAdLoaded() {
                AppUtils.logDebugTag("MyApp", "MainActivity admob mAdView.onAdLoaded()");


                // The flag is read on every successful load, so a view that loads after hideAds is
                // set stays gone.
                if (AppEdition.hideAds) {
                    adView.setVisibility(View.GONE);
                } else {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });


        // The listener is attached before this first load so that it sees this request's outcome
        // and can start retries.
        adView.loadAd(buildAdRequest());
    }

    public void loadAds() {
        // Each call replaces all three fields with new views, so callers must re-attach the new
        // instances to their layouts.
        this.adViewPrimary = new AdView(AppState.appContext);
        this.adViewSecondary = new AdView(AppState.appContext);
        this.adViewTertiary = new AdView(AppState.appContext);
        configureAdView(this.adViewPrimary, "");
        configureAdView(this.adViewSecondary, "");
        configureAdView(this.adViewTertiary, "");
    }
}
