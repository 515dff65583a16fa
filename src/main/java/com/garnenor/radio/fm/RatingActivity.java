/*
 * Shows a star-rating prompt that moves through three views: the star rating, a store view and an
 * email view. The rate button chooses the path by the number of stars, and the chosen rating paths
 * store an applicationRated flag in shared preferences. Most exits ask the main activity for its
 * interstitial and then finish. Back is swallowed with a toast, and resuming while the store view
 * is up ends the prompt.
 */
package com.garnenor.radio.fm;

import app.radio.AppUtils;
import app.radio.EmailManager;
import app.radio.AppState;
import app.radio.TenjinTracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingActivity extends Activity {

    private TextView closeButton;
    /**
     * 0 is the rating view, 1 the store view set by showStoreView, and 2 the email view set by
     * showEmailView. onResume and onBackPressed read it.
     */
    private int ratingStage = 0;
    private TextView laterButton;
    private TextView rateButton;
    private RatingBar ratingBar;
    private TextView subtitleText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558433);
        AppUtils.logEvent("rating_onCreate");
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TenjinTracker.connectTenjin(this);
        // Stage 1 is reached only after a 5-star choice. Resuming in that stage, as when coming
        // back from the store, closes the prompt.
        if (ratingStage == 1) {
            openUnlockActivity();
            finish();
        }
    }

    /**
     * This does not call super, so back never closes the prompt. It logs the stage and shows one
     * message for the rating view and another for the later views.
     */
    @Override
    public void onBackPressed() {
        AppUtils.logEvent("rating_back_pressed_" + ratingStage);
        String text;
        if (ratingStage == 0) {
            text = getResources().getString(2131886502);
        }
        else {
            text = getResources().getString(2131886244);
        }
        AppUtils.showToast(this, text);

        return;
    }

    private void bindViews() {
        titleText = findViewById(R.id.title);
        subtitleText = findViewById(R.id.desc);
        rateButton = findViewById(R.id.rateus);
        laterButton = findViewById(R.id.laterButton);
        closeButton = findViewById(R.id.cancelButton);

        closeButton.setVisibility(View.GONE);
        // The listener reads ratingBar only when clicked, so it works even though the field is
        // assigned a few lines below.
        rateButton.setOnClickListener(view -> {
            float rating = ratingBar.getRating();
            // No stars asks for a rating. A rating of 5 leads to the store. A rating of 3 or 4
            // thanks the user and closes. A rating of 1 or 2 leads to the email view.
            if (rating == 0) {
                showPleaseRateToast();
            } else if (rating == 5) {
                AppUtils.logEvent("rating_send5");
                showStoreView();
            } else if ((rating >= 3) && (rating < 5)) {
                AppUtils.logEvent("rating_send3_5");
                String msg = AppUtils.getStringByName("thanks_feedback");
                AppUtils.showAppToast(msg);
                markAppRated();
                openUnlockActivity();
                finish();
            } else {
                AppUtils.logEvent("rating_send1_2");
                markAppRated();
                showEmailView();
            }
        });

        laterButton.setOnClickListener(view -> {
            AppUtils.logEvent("rating_send_later");
            openUnlockActivity();
            finish();
        });

        ratingBar = findViewById(R.id.rating);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar rateBar, float value, boolean fromUser) {
                // Values that are not whole are rounded up to the next star. setRating calls this
                // listener again with a whole value, which ends the recursion. For example, 2.5
                // becomes (int) 2.5 + 1 = 3.
                if (value != 0 && value != 1 && value != 2 && value != 3 && value != 4 && value != 5) {
                    getRatingBar(RatingActivity.this).setRating((int) value + 1);
                }
            }
        });
        // The cast needs the bar's progress drawable to be a LayerDrawable. Layer 1 gets the color
        // filter, and the drawable is then set back on the bar.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(1).setColorFilter(Color.parseColor("#FFDF4B"), PorterDuff.Mode.SRC_ATOP);
        ratingBar.setProgressDrawable(stars);
    }

    private void showPleaseRateToast() {
        String text = AppUtils.getStringByName("please_give_rating");
        AppUtils.showToast(RatingActivity.this, text);
    }

    private void showStoreView() {
        AppUtils.logEvent("rating_convertViewToGoStoreView");
        ratingStage = 1;
        titleText.setText(AppUtils.getStringByName("you_are_great"));
        rateButton.setText(AppUtils.getStringByName("rate_us"));
        ratingBar.setVisibility(View.GONE);
        // In the store view, the rate button marks the app rated and opens the store without
        // finishing. onResume closes the prompt when the user returns.
        rateButton.setOnClickListener(view -> {
            markAppRated();
            openPlayStore();

        });
        laterButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(view -> {
            AppUtils.logEvent("rating_GoStoreView_close");
            markAppRated();
            openUnlockActivity();
            finish();
        });
    }

    private void showEmailView() {
        AppUtils.logEvent("rating_convertViewToEmailView");
        ratingStage = 2;
        titleText.setText(AppUtils.getStringByName("send_problem_email"));
        rateButton.setText("EMAIL");
        laterButton.setText(AppUtils.getStringByName("PVCnothanks"));
        ratingBar.setVisibility(View.GONE);
        // Unlike the close button, the email choice finishes without asking for the interstitial.
        rateButton.setOnClickListener(view -> {
            AppUtils.logEvent("rating_open_contact_email");
            EmailManager.openContactEmail();
            finish();
        });
        laterButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(view -> {
            AppUtils.logEvent("rating_no_contact_email");
            openUnlockActivity();
            finish();
        });
    }

    private void openPlayStore() {
        // AppState.mainActivity must be non-null here. The start goes through the application
        // context, which is why NEW_TASK is set.
        String packageName = AppState.mainActivity.getPackageName();
        String url = "market://details?id=" + packageName;
        Uri storeLink = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, storeLink);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppState.appContext.startActivity(intent);
    }

    private void openUnlockActivity() {
        AppUtils.logEvent("rating_openUnlockActivity");
        MainActivity mainActivity = AppState.mainActivity;
        if (mainActivity != null) {
            mainActivity.showInterstitial();
        }
    }

    private void markAppRated() {
        // The flag is written only when the shared editor exists. commit writes synchronously and
        // returns whether it succeeded.
        if (AppState.preferencesEditor != null) {
            AppState.preferencesEditor.putBoolean("applicationRated", true);
            AppState.preferencesEditor.commit();
        }
    }

    /**
     * Static accessor the anonymous rating listener uses to reach the bar of the given activity.
     */
    static RatingBar getRatingBar(RatingActivity ratingActivity) {
        return ratingActivity.ratingBar;
    }
}
