package app.radio;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.mediation.admob.AdMobAdapter;

import app.AppEdition;
import t3.m_2;

public class AdBannerManager {
    private int retryCount;
    public t3.i_2 adViewPrimary;
    public t3.i_2 adViewSecondary;
    public t3.i_2 adViewTertiary;

    public static t3.h_2 buildAdSize() {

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

        int adWidth = (int) (outMetrics.widthPixels / density);

        return t3.h_2.a(AppState.mainActivity, adWidth);
    }

    public static t3.g_2 buildAdRequest() {
        if (PrivacyHelper.hasPersonalDataConsent()) {
            return new t3.g_2.a_2().k();
        } else {
            Bundle extras = new Bundle();
            extras.putString("", "1");

            return ((t3.g_2.a_2) new t3.g_2.a_2()
                    .c(AdMobAdapter.class, extras)).k();
        }
    }

    private void configureAdView(t3.i_2 adView, String adId) {
        if (AppState.isDebug) {
            adId = "";
        }

        adView.setAdUnitId(adId);
        adView.setAdSize(buildAdSize());
        adView.setBackgroundColor(0);
        t3.i_2 adViewFinal = adView;
        adView.setAdListener(new t3.d_2() {
            @Override
            public void l(m_2 errorCode) {
                AppUtils.logDebugTag("MyApp", "MainActivity admob mAdView.onAdFailedToLoad");
                if (retryCount < 4) {
                    retryCount++;
                    adViewFinal.b(buildAdRequest());
                }
            }

            // When an ad finishes loading, show it unless ads are hidden.
            @Override
            public void p() {
                AppUtils.logDebugTag("MyApp", "MainActivity admob mAdView.onAdLoaded()");


                if (AppEdition.hideAds) {
                    adViewFinal.setVisibility(View.GONE);
                } else {
                    adViewFinal.setVisibility(View.VISIBLE);
                }
            }
        });


        adView.b(buildAdRequest());
    }

    public void loadAds() {
        this.adViewPrimary = new t3.i_2(AppState.appContext);
        this.adViewSecondary = new t3.i_2(AppState.appContext);
        this.adViewTertiary = new t3.i_2(AppState.appContext);
        configureAdView(this.adViewPrimary, "");
        configureAdView(this.adViewSecondary, "");
        configureAdView(this.adViewTertiary, "");
    }
}
