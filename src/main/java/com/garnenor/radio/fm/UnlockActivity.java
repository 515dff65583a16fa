/*
 * Shows a subscription paywall whose look is chosen from a variant string. onCreate takes that
 * string from AppState.unlockScreenVersion or picks one at random, then splits it on underscores
 * into versionCode, variantPart and variantSuffix. It then inflates a layout, binds views and runs
 * a chain of styling methods, each of which tests the string. Prices come from
 * BillingManager.skuDetailsMap and SKU ids from AppState.stations; when no price is known, a
 * layout with the free-trial text finishes the screen through closeWithToast. The main button
 * starts BillingManager's subscription flow, while the option texts set a flag that finishes the
 * screen on the next onResume. Lifecycle callbacks start, pause and stop the looping video only
 * while videoShown is set.
 */
package com.garnenor.radio.fm;

import app.radio.AppUtils;
import app.radio.BillingManager;
import app.radio.AppState;
import app.radio.TenjinTracker;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Subscription unlock screen. Its layout, texts, colours, video and close controls all depend on
 * the screenVersion string, which comes from AppState.unlockScreenVersion or a random pick.
 */
public class UnlockActivity extends AppCompatActivity {

    private RadioButton thirdRadioButton;
    private RadioButton secondRadioButton;
    private RadioButton firstRadioButton;
    private TextView noThanksText;
    private TextView mainButton;
    private TextView secondOptionText;
    private TextView thirdOptionText;
    private ImageView fallbackImage;
    private VideoView videoView;
    private TextView featuresText;
    private TextView bottomText;
    private TextView extraText;
    private TextView titleText;

    /**
     * Full variant string such as "13_j_6_optimpromo". Most styling methods test it with equals or
     * contains, so a contains test also matches any longer variant that shares the text.
     */
    private String screenVersion = "";
    /**
     * First underscore-separated part. It is parsed as an int for the layout choice and for the
     * logging range, so a non-numeric first part throws NumberFormatException.
     */
    private String versionCode = "";
    private String variantPart = "";
    /**
     * Third part, or empty when the variant has fewer than three parts. It selects the video file
     * and the fallback image.
     */
    private String variantSuffix = "";
    /**
     * Formatted price text of the first SKU's billing details, shown in the trial text and on the
     * first radio button.
     */
    private String price = "";
    private float priceValue = 0;
    private String selectedSku;
    /**
     * Set only by loadPrices. When it is false and the layout has free_test_text,
     * updateFreeTestText finishes the screen, and updatePriceLabels shows period labels instead of
     * a price.
     */
    private boolean pricesAvailable = false;
    /**
     * True while the VideoView is the visible background. onStart, onStop and onPause touch the
     * player only when it is set, and the video error handler clears it.
     */
    boolean videoShown = false;
    /**
     * Position in milliseconds that the prepared video seeks to; zero means it starts near the
     * beginning instead.
     */
    private int seekPosition = 0;

    /**
     * Set by the second and third option texts; onResume finishes the activity when it is true.
     */
    private boolean inappSkipped = false;

    ImageView endCloseCross, startCloseCross;

    /**
     * Logs the close, then shows a toast through AppState.mainActivity so the message is tied to
     * that activity rather than this one, and stores applicationRated as true. Both the toast and
     * the preference write are skipped when there is no main activity; finish runs either way.
     */
    private void closeWithToast() {
        AppUtils.logEvent("UnlockActivity_close");
        if (AppState.mainActivity != null) {
            AppUtils.logEvent("UnlockActivity_close_toast");
            AppUtils.showToast(AppState.mainActivity, "Internet connection required to unlock the app.");
            if (AppState.preferencesEditor != null) {
                AppState.preferencesEditor.putBoolean("applicationRated", true);
                // commit writes synchronously, so the flag is stored before finish runs.
                AppState.preferencesEditor.commit();
            }
        }
        finish();
    }

    /**
     * Looks the badge up on each call, so it does nothing in layouts without it. The first badge
     * gets " !" appended to its text; the second badge does not.
     */
    private void setFirstBadgeVisible(boolean visible) {
        TextView badgeText = findViewById(R.id.badge_new_text);
        if (badgeText != null) {
            if (visible) {
                badgeText.setText(getResources().getString(R.string.new_) + " !");
                badgeText.setVisibility(View.VISIBLE);
            } else {
                badgeText.setVisibility(View.GONE);
            }
        }
    }

    private void setSecondBadgeVisible(boolean visible) {
        TextView badgeText = findViewById(R.id.badge_new_text2);
        if (badgeText != null) {
            if (visible) {
                badgeText.setText(getResources().getString(R.string.new_));
                badgeText.setVisibility(View.VISIBLE);
            } else {
                badgeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the current content view. Views
     * missing from a variant's layout stay null, which is why most callers check for null.
     */
    private void bindViews() {
        featuresText = findViewById(R.id.features_text);
        mainButton = findViewById(R.id.main_button);
        noThanksText = findViewById(R.id.no_thanks_text);
        firstRadioButton = findViewById(R.id.first_radio_button);
        secondRadioButton = findViewById(R.id.second_radio_button);
        thirdRadioButton = findViewById(R.id.third_radio_button);
        secondOptionText = findViewById(R.id.second_option_text);
        thirdOptionText = findViewById(R.id.third_option_text);
        fallbackImage = findViewById(R.id.fallbackImage);
        videoView = findViewById(R.id.videoView);
        bottomText = findViewById(R.id.bottom_text);
        extraText = findViewById(R.id.extra_text);
    }

    private Uri getVideoUri(String videoName) {
        if (URLUtil.isValidUrl(videoName)) {
            return Uri.parse(videoName);
        } else {
            return Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + videoName);
        }
    }

    /**
     * Maps versionCode to a layout by name lookup. For example, "13" loads activity_unlock9, "16"
     * loads activity_unlock16, and any unlisted code uses its own number. getIdentifier returns 0
     * when no layout of that name exists.
     */
    private void setLayoutForVersion() {
        // several versions share the layout of another version
        int layoutVersion = Integer.parseInt(versionCode);
        switch (layoutVersion) {
            // Version 8 is the only case that references its layout directly instead of looking it
            // up by name.
            case 8:
                setContentView(R.layout.activity_unlock7);
                break;
            case 10:
                setContentView(getResources().getIdentifier("activity_unlock" + 8, "layout", getPackageName()));
                break;
            case 11:
                setContentView(getResources().getIdentifier("activity_unlock" + 9, "layout", getPackageName()));
                break;
            case 12:
                setContentView(getResources().getIdentifier("activity_unlock" + 9, "layout", getPackageName()));
                break;
            case 13:
                setContentView(getResources().getIdentifier("activity_unlock" + 9, "layout", getPackageName()));
                break;
            case 15:
                setContentView(getResources().getIdentifier("activity_unlock" + 14, "layout", getPackageName()));
                break;
            case 16:
                setContentView(getResources().getIdentifier("activity_unlock" + 16, "layout", getPackageName()));
                break;
            default:
                setContentView(getResources().getIdentifier("activity_unlock" + layoutVersion, "layout", getPackageName()));
                break;
        }
    }

    /**
     * Reads the first SKU's details, where index 0 is the formatted price and index 1 the amount
     * in micro-units, and then sets pricesAvailable. A null or empty map leaves the defaults, so
     * the rest of the screen treats prices as missing.
     */
    private void loadPrices() {
        Map<String, List<String>> skuDetailsMap = BillingManager.skuDetailsMap;
        if (skuDetailsMap != null) {
            if (skuDetailsMap != null && skuDetailsMap.size() > 0) {
                List<String> skuDetails = skuDetailsMap.get(getSku(0));
                price = skuDetails.get(0);
                // the raw price is given in micro-units
                priceValue = Float.valueOf(skuDetails.get(1));
                // For example, an amount string of "19990000" becomes 19.99.
                priceValue = priceValue / 1000000;
                pricesAvailable = true;
            }
        }
    }

    /**
     * Returns the SKU at the given index of AppState.stations, clamped to the last entry: with
     * three entries, getSku(5) returns the third. When the list is null or empty, the fixed id
     * "yearly_19_99" is returned instead.
     */
    private String getSku(int value) {
        if (AppState.stations != null && AppState.stations.size() > 0) {
            if (AppState.stations.size() > value) {
                return (String) AppState.stations.get(value);
            } else {
                return (String) AppState.stations.get(AppState.stations.size() - 1);
            }
        } else {
            return "yearly_19_99";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("UnlockActivity_OnCreate");

        // Stored first, so the flag is kept even when the screen finishes later in onCreate
        // because prices are missing.
        if (AppState.preferencesEditor != null) {
            AppState.preferencesEditor.putBoolean("premiumLaunchScreenDisplayed", true);
            AppState.preferencesEditor.commit();
        }

        // A non-empty stored variant wins, so a variant set elsewhere before launch is kept.
        if (AppState.unlockScreenVersion != null && AppState.unlockScreenVersion.length() > 0) {
            screenVersion = AppState.unlockScreenVersion;
        } else {
            // The random pick is written back to AppState.unlockScreenVersion, so later openings in the same
            // process show the same variant.
            String[] screenVersions = {
                    "13_j_6_optimpromo",
                    "16_13i7optimpromo"
            };
            Random randomGenerator = new Random();
            int randInt = randomGenerator.nextInt(screenVersions.length);
            AppUtils.logDebug("randInt " + randInt);
            AppState.unlockScreenVersion = screenVersion = screenVersions[randInt];
        }

        // Splits on underscores. "13_j_6_optimpromo" gives versionCode "13", variantPart "j" and
        // variantSuffix "6", and the fourth part is ignored. "16_13i7optimpromo" gives "16" and
        // "13i7optimpromo" with an empty suffix.
        String[] splitTitle = screenVersion.split("\\_");
        versionCode = splitTitle[0];

        if (splitTitle.length > 1) {
            variantPart = splitTitle[1];
        }
        if (splitTitle.length > 2) {
            variantSuffix = splitTitle[2];
        }

        // Runs before any view is styled, because updateFreeTestText and updatePriceLabels depend
        // on pricesAvailable.
        loadPrices();

        // The layout must be set before bindViews. setClickListeners must run before
        // updateCloseButtons, because setClickListeners is what assigns the two close crosses.
        setLayoutForVersion();

        bindViews();

        setClickListeners();

        // Picks the bottom text per variant. The checks run in sequence, so a later match
        // overwrites an earlier one. For "13_j_6_optimpromo", the "13_j" check sets the go-ahead
        // text, then "optimpromo" replaces it with the special-offer text.
        if (screenVersion.contains("13_a")
                || screenVersion.contains("13_h")
                || screenVersion.contains("13_i")
                || screenVersion.contains("13_j")
                || versionCode.equals("16")) {
            if (screenVersion.contains("V2") ||
                    screenVersion.contains("13_h") ||
                    screenVersion.contains("13_i") ||
                    screenVersion.contains("13_j")
            ) {
                setBottomText(R.string.go_ahead_premium_version_18_99);
            }
            if (screenVersion.contains("V3")) {
                setBottomText(R.string.comme_one_journey_begins_with_a_single_step);
            }
            if (screenVersion.contains("V4")) {
                setBottomText(R.string.look_deep_into_nature);
            }
            if (screenVersion.contains("V5")) {
                setBottomText(R.string.we_need_each_other);
            }
            if (screenVersion.contains("V6")) {
                setBottomText(R.string.reach_the_top_park);
            }
            if (screenVersion.contains("V7")) {
                setBottomText(R.string.holest_dog);
            }
            if (screenVersion.contains("optimpromo")) {
                setBottomText(R.string.special_offer_optim_promo);
            }
        }
        // INVISIBLE still keeps the view's space, so the text size and padding are shrunk to keep
        // that space small.
        if (screenVersion.equals("13_b")) {
            if (bottomText != null) {
                bottomText.setVisibility(View.INVISIBLE);
                bottomText.setTextSize(1);
                bottomText.setPadding(0, 0, 0, 0);
            }
        }

        // Uses exact matches for the d variants but a contains match for every variant with
        // "13_h".
        if (screenVersion.equals("13_d") || screenVersion.equals("13_d2") || screenVersion.contains("13_h")) {
            setBottomColors("#F7FC46", "#000000");
        } else if (screenVersion.equals("13_d1")) {
            setBottomColors("#FFDF4B", "#000000");
        }
        // These styling calls rely on the views bound above. styleMainButton and setMainButtonText
        // call mainButton directly, so every layout whose variant they match must contain
        // main_button.
        styleButtonFor13i();
        resetRadioButtons();

        setTitleText(false);

        applyTheme();

        setMainButtonText();

        styleMainButton();

        if (screenVersion.equals("13_e") || screenVersion.equals("13_p10a") || screenVersion.contains("13_h") || screenVersion.contains("13_i")) {
            if (extraText != null) {
                extraText.setVisibility(View.GONE);
            }
        }

        // Decides videoShown before onStart reads it to start the player.
        updateVideoVisibility();

        // When prices are missing and the layout has free_test_text, this call finishes the
        // activity. finish only schedules the close, so the remaining setup below still runs.
        updateFreeTestText();

        // The no-thanks text stays visible only for "13_h2" and "13_d2". Only "13_c" gets the
        // start cross instead of the end cross.
        updateCloseButtons(
                !screenVersion.equals("13_h2") && !screenVersion.equals("13_d2"),
                !screenVersion.equals("13_c"));

        // Contains match, so "16_13i7optimpromo" shows only the second badge.
        if (screenVersion.contains("16_13i6")) {
            setFirstBadgeVisible(true);
        } else {
            setFirstBadgeVisible(false);
        }
        if (screenVersion.contains("16_13i7")) {
            setSecondBadgeVisible(true);
        } else {
            setSecondBadgeVisible(false);
        }

        updatePriceLabels();

        // Variants with a code from 8 to 99 log the shown variant together with the stored
        // inappSku2 preference. Both random picks, 13 and 16, fall in this range.
        int versionCodeInt = Integer.parseInt(versionCode);
        if (versionCodeInt < 100 && versionCodeInt > 7) {
            AppUtils.logEvent("UnlockActivity_OnCreate_" + AppState.unlockScreenVersion);
            AppUtils.logBundleEvent("UnlockActivity_OnCreate");
            String skuName = AppState.preferences.getString("inappSku2", "unknown");
            AppUtils.logTwoParams("UnlockActivity_OnCreate", "unlockScreenVersion", "" + AppState.unlockScreenVersion, "sku_name", skuName);
        }

        // Published as a static reference so other code can reach the open screen.
        AppState.unlockActivity = this;

        // get a handler that can be used to post to the main thread
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs one second after onCreate, giving the layout time to measure mainButton
                // before its position is read.
                scrollToBottom();
            }
        }, 1000);
    }

    /**
     * Scrolls so that the bottom of mainButton sits near the bottom of the screen. The target is
     * mainButton.getBottom() minus the screen height plus a third of the button height: with a
     * bottom of 2400, a screen of 2000 and a height of 150, it scrolls to 450. Posting to the
     * ScrollView runs the scroll after any pending layout pass.
     */
    private final void scrollToBottom() {
        final ScrollView scrollView = findViewById(R.id.unlock_scroll_view);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, mainButton.getBottom() - AppUtils.getScreenHeight() + mainButton.getHeight() / 3);
            }
        });
    }

    /**
     * Wires each control that exists in the current layout; a listener is attached only when its
     * view is non-null.
     */
    private void setClickListeners() {
        if (mainButton != null) {
            // The main button and the free-trial text both run the same handler.
            mainButton.setOnClickListener(view -> onFreeTestClicked());
        }
        final TextView freeTestText = findViewById(R.id.free_test_text);
        if (freeTestText != null) {
            freeTestText.setOnClickListener(view -> onFreeTestClicked());
        }
        if (secondOptionText != null) {
            secondOptionText.setOnClickListener(view -> {
                AppUtils.logEvent("UnlockActivity_ClickFreeTest2");
                // Only raises the flag; the activity closes on the next onResume, not on this
                // click.
                markInappSkipped(getSku(1));
            });
        }
        if (thirdOptionText != null) {
            thirdOptionText.setOnClickListener(view -> {
                AppUtils.logEvent("UnlockActivity_ClickFreeTest3");
                markInappSkipped(getSku(2));
            });
        }
        if (noThanksText != null) {
            noThanksText.setOnClickListener(view -> {
                AppUtils.logEvent("UnlockActivity_ClickNoThanks");
                finish();
            });
        }
        if (firstRadioButton != null) {
            // The radio buttons are unchecked by hand in selectRadioButton, and the choice is kept
            // in selectedSku through the same clamped getSku index.
            firstRadioButton.setOnClickListener(view -> {
                AppUtils.logEvent("UnlockActivity_ClickRadioButton1");
                selectRadioButton(firstRadioButton);
                selectedSku = getSku(0);
            });
        }
        if (secondRadioButton != null) {
            secondRadioButton.setOnClickListener(view -> {
                AppUtils.logEvent("UnlockActivity_ClickRadioButton2");
                selectRadioButton(secondRadioButton);
                selectedSku = getSku(1);
            });
        }
        if (thirdRadioButton != null) {
            thirdRadioButton.setOnClickListener(view -> {
                AppUtils.logEvent("UnlockActivity_ClickRadioButton3");
                selectRadioButton(thirdRadioButton);
                selectedSku = getSku(2);
            });
        }
        // The crosses are assigned here rather than in bindViews, so updateCloseButtons depends on
        // this method having run.
        this.endCloseCross = findViewById(R.id.close_end_cross);
        this.startCloseCross = findViewById(R.id.close_start_cross);
        if (endCloseCross != null) {
            endCloseCross.setOnClickListener(view -> {
                AppUtils.logBundleEvent("UnlockActivity_ClickCloseEndCross");
                AppUtils.logParam("UnlockActivity_ClickCloseEndCross", "unlockScreenVersion", AppState.unlockScreenVersion);
                finish();
            });
        }
        if (startCloseCross != null) {
            startCloseCross.setOnClickListener(view -> {
                AppUtils.logBundleEvent("UnlockActivity_ClickCloseStartCross");
                AppUtils.logParam("UnlockActivity_ClickCloseStartCross", "unlockScreenVersion", AppState.unlockScreenVersion);
                finish();
            });
        }
    }

    /**
     * Logs the click, then hands off to BillingManager to start the subscription purchase.
     */
    private void onFreeTestClicked() {
        AppUtils.logEvent("UnlockActivity_ClickFreeTest");

        BillingManager.launchSubscriptionFlow();
    }

    /**
     * The flag is acted on only in onResume.
     */
    private void markInappSkipped(String sku) {
        inappSkipped = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.logDebug("UnlockActivity onPause");
        // Below API 24 the video pauses in onPause. From API 24 on, a paused activity can still be
        // visible in multi-window mode, so playback continues until onStop stops it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (videoShown) {
                videoView.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.logDebug("UnlockActivity onResume");
        TenjinTracker.connectTenjin(this);
        // Closes the screen when the user tapped an option text and then came back to this
        // activity.
        if (inappSkipped) {
            AppUtils.logEvent("UnlockActivity_SkipInappAndClose");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.logDebug("UnlockActivity onStart");

        // Rebuilds the player on every start, because onStop stops playback.
        if (videoShown) {
            initializePlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.logDebug("UnlockActivity onStop");
        if (videoShown) {
            // stopPlayback releases the player, which is why onStart sets the listeners and the
            // video URI again.
            stopVideo();
        }
    }

    /**
     * Sets the prepared, completion and error listeners before setVideoURI, so they are in place
     * when preparation starts.
     */
    private void initializePlayer() {
        AppUtils.logDebug("UnlockActivity_initializePlayer");

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                AppUtils.logDebug("UnlockActivity_onPrepared");
                // Resumes at seekPosition when it is positive; otherwise it seeks to the first
                // millisecond before starting.
                if (seekPosition > 0) {
                    videoView.seekTo(seekPosition);
                } else {
                    videoView.seekTo(1);
                }
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AppUtils.logDebug("UnlockActivity_onCompletion");
                // Loops by seeking back to the start and playing again after each completion.
                videoView.seekTo(0);
                videoView.start();
            }
        });

        // Defaults to applause_video. variantSuffix "2", "3" and "4" pick the dj, girls and piano
        // videos, and any other suffix keeps the default.
        Uri videoUri = getVideoUri("applause_video");
        if (variantSuffix.equals("1")) {
            videoUri = getVideoUri("applause_video");
        }
        if (variantSuffix.equals("2")) {
            videoUri = getVideoUri("dj_video");
        }
        if (variantSuffix.equals("3")) {
            videoUri = getVideoUri("girls_video");
        }
        if (variantSuffix.equals("4")) {
            videoUri = getVideoUri("piano_video");
        }

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Swaps to the static fallback image and clears videoShown so the lifecycle
                // callbacks skip the player. Returning true marks the error as handled, so the
                // completion listener is not called.
                AppUtils.logEvent("UnlockActivity_videoError");
                showVideo(false);
                ImageView image = findViewById(R.id.fallbackImage);
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.black_board);
                return true;
            }
        });

        videoView.setVideoURI(videoUri);
    }

    private void stopVideo() {
        videoView.stopPlayback();
    }

    private void styleMainButton() {
        if (screenVersion.contains("13_g")) {
            mainButton.setBackgroundResource(R.drawable.red_button);
        }
    }

    /**
     * Keeps videoShown and the two views in step, so afterwards exactly one of the video and the
     * fallback image is visible. Both views must exist in the layout.
     */
    private void showVideo(boolean show) {
        AppUtils.logDebug("UnlockActivity_showVideo " + show);

        if (show) {
            videoShown = true;
            videoView.setVisibility(View.VISIBLE);
            fallbackImage.setVisibility(View.GONE);
        } else {
            videoShown = false;
            videoView.setVisibility(View.GONE);
            fallbackImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unchecks every bound radio button except the given one, which keeps the state its own click
     * gave it.
     */
    private void selectRadioButton(RadioButton radioButton) {
        if (firstRadioButton != null && radioButton != firstRadioButton) {
            firstRadioButton.setChecked(false);
        }
        if (secondRadioButton != null && radioButton != secondRadioButton) {
            secondRadioButton.setChecked(false);
        }
        if (thirdRadioButton != null && radioButton != thirdRadioButton) {
            thirdRadioButton.setChecked(false);
        }
    }

    /**
     * Resets the choice to the first SKU and checks the first button. The second button is made
     * INVISIBLE, so it keeps its space, and the third is made GONE; updatePriceLabels later hides
     * the second as well when price_text exists.
     */
    private void resetRadioButtons() {
        selectedSku = getSku(0);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        if (radioGroup != null) {
            radioGroup.clearCheck();
        }
        if (firstRadioButton != null) {
            firstRadioButton.setSelected(true);
            firstRadioButton.setChecked(true);
        }
        if (secondRadioButton != null) {
            secondRadioButton.setVisibility(View.INVISIBLE);
        }
        if (thirdRadioButton != null) {
            thirdRadioButton.setVisibility(View.GONE);
        }
    }

    /**
     * The three checks are separate ifs, so a later one can override an earlier one. For
     * "13_j_6_optimpromo" the code-13 branch runs: suffix "6" selects black_board, so the video is
     * hidden and that image is shown. Suffix "5" selects black_board_afrique unless the variant
     * contains "promo", which switches it back to black_board. Without an override image the video
     * is shown, and a variant matching none of the checks leaves videoShown false.
     */
    private void updateVideoVisibility() {
        if (versionCode.equals("8") || versionCode.equals("9") || screenVersion.equals("14_a") || screenVersion.equals("14_b")) {
            showVideo(false);
        }
        if (versionCode.equals("10") || versionCode.equals("11") || versionCode.equals("12") || screenVersion.equals("14_a1") || screenVersion.equals("14_b1")) {
            showVideo(true);
        }
        if (versionCode.equals("13") || screenVersion.contains("optim")) {
            int overrideImage = 0;
            if (variantSuffix.equals("5")) {
                overrideImage = R.drawable.black_board_afrique;
            }

            if (variantSuffix.equals("6") || screenVersion.contains("promo")) {
                overrideImage = R.drawable.black_board;
            }

            if (overrideImage != 0) {
                showVideo(false);
                ImageView backgroundImageView = findViewById(R.id.fallbackImage);
                backgroundImageView.setImageResource(overrideImage);
            } else {
                showVideo(true);
            }
        }
    }

    // when the first flag is set, the no-thanks text is hidden and a close cross is shown instead
    private void updateCloseButtons(boolean hideNoThanks, boolean showCross) {
        // When the no-thanks text is hidden, showCross chooses the cross. True shows the end cross
        // and leaves the start cross as the layout set it; false hides the end cross and shows the
        // start cross. When the no-thanks text is shown, both crosses are hidden.
        if (hideNoThanks) {
            if (noThanksText != null) {
                noThanksText.setVisibility(View.GONE);
            }

            if (endCloseCross != null) {
                if (showCross) {
                    endCloseCross.setVisibility(View.VISIBLE);
                } else {
                    endCloseCross.setVisibility(View.GONE);
                }
            }
            if (startCloseCross != null && !showCross) {
                if (showCross) {
                    startCloseCross.setVisibility(View.GONE);
                } else {
                    startCloseCross.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (noThanksText != null) {
                noThanksText.setVisibility(View.VISIBLE);
            }

            if (endCloseCross != null) {
                endCloseCross.setVisibility(View.GONE);
            }
            if (startCloseCross != null) {
                startCloseCross.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a price, the XXXX placeholder in the string resource is replaced by it. Without one, a
     * generic trial text is built and the activity is finished through closeWithToast.
     */
    private void updateFreeTestText() {
        TextView freeTestText = findViewById(R.id.free_test_text);
        if (freeTestText == null) return;

        String newFreeTestText = "";
        if (pricesAvailable) {
            newFreeTestText = getResources().getString(R.string.free_trial_for_xxxx_switch_anytime).replace("XXXX", price);
        } else {
            newFreeTestText = getResources().getString(R.string.start_free_trial) + ", " + getResources().getString(R.string.then) + ": " + getResources().getString(R.string.per_year).toLowerCase();
            closeWithToast();
        }
        freeTestText.setText(newFreeTestText);
    }

    /**
     * Runs only when the layout has price_text. With prices, the first radio button reads the
     * price plus the year suffix and the other two are hidden. Without prices, the first button
     * shows a period label picked from the stored inappSku2 id: an id containing "week" or "hebdo"
     * gives per week, one containing "month" gives per month, and anything else gives per year.
     * The default used when nothing is stored contains "month".
     */
    private void updatePriceLabels() {
        TextView priceText = findViewById(R.id.price_text);

        if (priceText != null) {
            priceText.setText(getResources().getString(R.string.start_free_trial) + ", " + getResources().getString(R.string.then) + ": ");

            if (pricesAvailable) {
                AppUtils.logEvent("UnlockActivity_pricesAvailable");
                // radio buttons prices
                if (firstRadioButton != null) {
                    String buttonText = price + " " + getResources().getString(R.string.year_suffix);
                    firstRadioButton.setText(buttonText);
                }

                if (secondRadioButton != null) {
                    secondRadioButton.setVisibility(View.GONE);
                }
                if (thirdRadioButton != null) {
                    thirdRadioButton.setVisibility(View.GONE);
                }
            } else {
                AppUtils.logEvent("UnlockActivity_pricesNotAvailable");
                String secondOptionButtonText = getString(R.string.per_week);
                // Reloads the preferences when they have not been loaded, since getString is
                // called on them next.
                if (AppState.preferences == null) {
                    AppState.restorePreferences();
                }
                String defaultSku2 = AppState.preferences.getString("inappSku2", "monthly_4_99_3days_20190909");

                if (defaultSku2.contains("week") || defaultSku2.contains("hebdo")) {
                    secondOptionButtonText = getString(R.string.per_week);
                } else if (defaultSku2.contains("month")) {
                    secondOptionButtonText = getString(R.string.per_month);
                } else {
                    secondOptionButtonText = getString(R.string.per_year);
                }

                firstRadioButton.setText(secondOptionButtonText);
                secondRadioButton.setVisibility(View.GONE);
                thirdRadioButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty string leaves that colour unchanged. Otherwise Color.parseColor is used, which
     * throws IllegalArgumentException for text it cannot parse.
     */
    private void setBottomColors(String backgroundColor, String textColor) { // custom bottom text colors
        if (bottomText != null) {
            if (backgroundColor.length() > 0) {
                bottomText.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            if (textColor.length() > 0) {
                bottomText.setTextColor(Color.parseColor(textColor));
            }
        }
    }

    /**
     * The string is resolved even when bottomText is null.
     */
    private void setBottomText(int resourceId) { // custom bottom text resource
        String bottomTextToDisplay = getResources().getString(resourceId);
        if (bottomText != null) {
            bottomText.setText(bottomTextToDisplay);
        }
    }

    /**
     * The chain stops at the first match, so code 14 wins over everything else. The italic
     * 13_i/13_j style applies only to those exact strings, so "13_j_6_optimpromo" falls through to
     * the default style.
     */
    private void applyTheme() {
        if (versionCode.equals("14")) {
            setFeaturesHtml("#00000000", "#0D6106", "#000000", false);
        } else if (screenVersion.equals("13_d") || screenVersion.equals("13_d2") || screenVersion.contains("13_h")) {
            setFeaturesHtml("#FFDF4B", "#0D6106", "#000000", false);
        } else if (screenVersion.equals("13_d1")) {
            setFeaturesHtml("#F7FC46", "#0D6106", "#000000", false);
        } else if (screenVersion.equals("13_f")) {
            setFeaturesHtml("#0C759E", "#FFDF4B", "#FFFFFF", true);
        } else if (screenVersion.equals("13_i") || screenVersion.equals("13_j")) {
            setFeaturesHtml("#0078a4", "#FFDF4B", "#FFFFFF", true);
        } else {
            setFeaturesHtml("#0C759E", "#FFDF4B", "#FFFFFF", false);
        }
    }

    /**
     * Builds three lines, each prefixed with the `check` entity in the icon colour. That entity
     * relies on AppState.lcdFont being the typeface. When italic is set, one <i> tag wraps all
     * three lines.
     */
    private void setFeaturesHtml(String featuresBackgroundColor, String iconColor, String textColor, boolean italic) {
        String textFeature1 = getResources().getString(R.string.features);
        String textFeature2 = getResources().getString(R.string.feature_title_1);
        String textFeature3 = getResources().getString(R.string.feature_title_2);
        String textFeature4 = getResources().getString(R.string.feature_title_3);

        // Each feature line gets the text colour, with a trailing space inside its font tag.
        textFeature2 = "<font color='" + textColor + "'>" + textFeature2 + " </font>";
        textFeature3 = "<font color='" + textColor + "'>" + textFeature3 + " </font>";
        textFeature4 = "<font color='" + textColor + "'>" + textFeature4 + " </font>";

        featuresText.setTypeface(AppState.lcdFont);
        String check = "<font color='" + iconColor + "'>&#xf00c; </font>";
        String feature1 = "";
        if (italic) {
            feature1 += "<i>";
        }
        feature1 += check + textFeature2;
        String feature2 = check + textFeature3;
        String feature3 = check + textFeature4;

        String allFeatures = feature1 + "<br/>" + feature2 + "<br/>" + feature3;
        if (italic) {
            allFeatures += "</i>";
        }
        if (featuresText != null) {
            // API 24 and above use the fromHtml form that takes a flag; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                featuresText.setText(Html.fromHtml(allFeatures, Html.FROM_HTML_MODE_LEGACY));
            } else {
                featuresText.setText(Html.fromHtml(allFeatures));
            }
            // An empty background colour leaves the layout's background unchanged.
            if (featuresBackgroundColor.length() > 0) {
                featuresText.setBackgroundColor(Color.parseColor(featuresBackgroundColor));
            }
        }
    }

    /**
     * Any variant containing "14_b", including "14_b1", gets the start-now text.
     */
    private void setMainButtonText() {
        if (screenVersion.contains("14_b")) {
            mainButton.setText(R.string.start_now_premium);
        }
    }

    private void styleButtonFor13i() {
        // A contains test, so every variant with "13_i" gets these colours. It does not match
        // "16_13i7optimpromo", which has no underscore between 13 and i.
        if (mainButton != null && screenVersion.contains("13_i")) {
            mainButton.setBackgroundColor(Color.parseColor("#0078a4"));
            mainButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    private void setTitleText(boolean star) {
        // Does nothing while titleText is null; star prefixes the title with "* ".
        if (titleText != null) {
            String titleString = (star ? "* " : "") + getResources().getString(R.string.title_app);
            titleText.setText(titleString);
        }
    }
}
