/*
 * Runs a station search by name or by category id and lists the returned StationList items.
 * onCreate reads the serializable map extras sent by SearchActivity, then starts a
 * RadioServerConnector request with language and country filters taken from the selected segment,
 * and onItemsLoaded puts the results into a SearchResultsArrayAdapter. A segmented radio group
 * picks the filter: segment 0 sends the country code, segment 1 the language code, and segment 2
 * neither. Changing the segment reruns the same search. While alive, the activity is published in
 * AppState.searchResultsActivity.
 */
package com.garnenor.radio.fm;

import app.radio.AdBannerManager;
import app.radio.AppState;
import app.radio.AppUtils;
import app.radio.BillingManager;
import app.radio.RadioServerConnector;
import app.radio.StationList;
import app.radio.StatusListener;
import app.radio.TenjinTracker;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SearchResultsActivity extends Activity implements StatusListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public ProgressBar progressBar;
    SegmentedRadioGroup segmentGroup;
    Button noResultsButton;
    RadioButton countryRadio;
    RadioButton languageRadio;
    RadioButton otherRadio;
    String query = "";
    /**
     * Holds the latest list passed to onItemsLoaded.
     */
    private ArrayList results;
    private SearchResultsArrayAdapter adapter;
    private ListView resultsList;
    private LayoutInflater inflater;
    private RelativeLayout adContainer;
    /**
     * If searchName is non-empty, a segment change reruns the name search and ignores categoryId;
     * categoryId is used only when searchName is empty.
     */
    private String searchName;
    private String categoryId;
    /**
     * 0 means country filter, 1 means language filter, 2 means no filter.
     */
    private int selectedSegment;


    /**
     * Gives the country code only in segment 0 and an empty string otherwise; in segment 2 both
     * this and getSegmentOneValue return "", so both filters go out empty.
     */
    private String getSegmentZeroValue() {
        AppUtils.logDebugTag("MyApp", "segmentedControl.selectedSegmentIndex=" + this.selectedSegment);
        if (this.selectedSegment == 0) {
            return AppUtils.getCountryCode();
        }
        return "";
    }

    private String getSegmentOneValue() {
        AppUtils.logDebugTag("MyApp", "segmentedControl.selectedSegmentIndex=" + this.selectedSegment);
        if (this.selectedSegment == 1) {
            return AppUtils.getLanguageCode();
        }
        return "";
    }


    /**
     * Starts at segment 0, but selectDefaultSegment then switches to segment 2. Its check call
     * fires onCheckedChanged while searchName, categoryId and noResultsButton are still null, so
     * that first callback starts no search. The country button is labelled but hidden.
     */
    private void initSegments() {
        this.selectedSegment = 0;
        this.segmentGroup = findViewById(R.id.segment_text);
        this.segmentGroup.setOnCheckedChangeListener(this);
        this.countryRadio = findViewById(R.id.button_one);
        this.languageRadio = findViewById(R.id.button_two);
        this.otherRadio = findViewById(R.id.button_three);
        String languageName = Locale.getDefault().getDisplayLanguage();
        // The language label comes from Locale.getDefault, while the country label comes from the
        // configuration locale returned by getDeviceLocale.
        String countryName = getDeviceLocale().getDisplayCountry();
        this.countryRadio.setText(countryName);
        this.countryRadio.setVisibility(View.GONE);
        this.languageRadio.setText(languageName);
        selectDefaultSegment(AppUtils.getLanguageCode(), AppUtils.getCountryCode());
    }


    /**
     * The parameters are not read; segment 2 is always selected.
     */
    private void selectDefaultSegment(String languageCode, String countryCode) {
        this.selectedSegment = 2;
        this.segmentGroup.check(R.id.button_three);
    }

    private void setupBackButton() {
        findViewById(R.id.back_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logAction("SearchResults", "back", "0");
                SearchResultsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Same steps as the search screen, but with the tertiary banner view: it is detached from any
     * previous parent before being added here, because a view can have only one parent.
     */
    private void attachAdView() {
        if (!BillingManager.alreadyPurchased && AppState.adBannerManager != null) {
            AdBannerManager adCont = AppState.adBannerManager;
            if (!(adCont == null || adCont.adViewTertiary == null)) {
                if (AppState.adBannerManager.adViewTertiary.getParent() != null) {
                    ((ViewGroup) AppState.adBannerManager.adViewTertiary.getParent()).removeView(AppState.adBannerManager.adViewTertiary);
                }
                this.adContainer.addView(AppState.adBannerManager.adViewTertiary);
            }
        }
    }

    @Override
    public void onStatusChanged(StationList stationList, boolean shouldAdd) {

    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        this.results = items;
        this.progressBar.setVisibility(View.GONE);
        if (items.size() == 0) {
            this.noResultsButton.setVisibility(View.VISIBLE);
            if (!(this.searchName == null || this.searchName.equals(""))) {
                AppUtils.getLanguageCode();
                AppUtils.getCountryCode();
            }
            if (!(this.categoryId == null || this.categoryId.equals(""))) {
                AppUtils.getLanguageCode();
                AppUtils.getCountryCode();
            }
        }
        this.adapter = new SearchResultsArrayAdapter(this, R.layout.search_results_item, items);
        this.resultsList.setAdapter(this.adapter);
    }

    @Override
    public void showProgressBars(boolean visible) {
        if (this.progressBar != null) {
            if (visible) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
        }
    }

    public Locale getDeviceLocale() {
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        }
        return getResources().getConfiguration().locale;
    }

    /**
     * Every station is marked not playing, so an off-screen row rebinds with the play icon.
     * getChildAt indexes only the rows currently on screen. Indexes past them return null and are
     * skipped, so off-screen rows are never reset here.
     */
    public void resetRowIcons() {
        if (this.resultsList != null) {
            // getCount is the adapter's item count, so the loop reaches every result, not just the
            // visible rows.
            for (int i = 0; i < this.resultsList.getCount(); i++) {
                ((StationList) this.resultsList.getItemAtPosition(i)).isPlaying = false;
                View v = this.resultsList.getChildAt(i);
                if (v != null) {
                    ((ImageView) v.findViewById(R.id.playImageView)).setImageResource(R.drawable.play_2x);
                    v.findViewById(R.id.favoritePlaylist).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Sets the segment and the pressed look of the three buttons, hides the no-results button,
     * then reruns the current search. For example, tapping button_two with searchName "jazz" gives
     * searchByRadioName("jazz", language code, "").
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == this.segmentGroup) {
            if (checkedId == R.id.button_one) {
                this.selectedSegment = 0;
                this.countryRadio.setPressed(true);
                this.languageRadio.setPressed(false);
                this.otherRadio.setPressed(false);
            } else if (checkedId == R.id.button_two) {
                this.selectedSegment = 1;
                this.countryRadio.setPressed(false);
                this.languageRadio.setPressed(true);
                this.otherRadio.setPressed(false);
            } else if (checkedId == R.id.button_three) {
                this.selectedSegment = 2;
                this.countryRadio.setPressed(false);
                this.languageRadio.setPressed(false);
                this.otherRadio.setPressed(true);
            }
        }
        if (this.noResultsButton != null) {
            this.noResultsButton.setVisibility(View.GONE);
        }
        if (this.searchName != null && !this.searchName.equals("")) {
            new RadioServerConnector(this, "searchByRadioName", this.searchName, getSegmentOneValue(), getSegmentZeroValue());
            return;
        }
        if (this.categoryId != null && !this.categoryId.equals("")) {
            new RadioServerConnector(this, "searchByCategoryID", this.categoryId, getSegmentOneValue(), getSegmentZeroValue());
        }
    }

    /**
     * Only the no-results button is handled; it closes this screen and returns to the previous
     * one.
     */
    public void onClick(View view) {
        if (view.getId() != R.id.filterButton) {
            return;
        }
        AppUtils.logSimpleAction("SearchResults", "ClickNoResultsButton", "");
        finish();
    }

    /**
     * The progress bar shows from the start and is hidden by onItemsLoaded. Both fields are set to
     * "" after initSegments, so its listener call saw nulls. If both map extras are present, both
     * searches start, and each result replaces the list when it arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        AppUtils.logAction("SearchResultsActivity", "onCreate", "0");
        AppUtils.emptyActivityHook(this);
        // Published so other code can reach this screen; onDestroy clears it only if it still
        // points here.
        AppState.searchResultsActivity = this;
        this.progressBar = findViewById(R.id.search_results_progress);
        this.progressBar.setVisibility(View.VISIBLE);
        this.adContainer = findViewById(R.id.ad_container);
        initSegments();
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resultsList = findViewById(R.id.results_list);
        this.searchName = "";
        this.categoryId = "";
        HashMap<String, String> nameSearchMap = (HashMap) getIntent().getSerializableExtra("searchedRecipeMap");
        HashMap<String, String> categorySearchMap = (HashMap) getIntent().getSerializableExtra("searchedCategoryMap");
        HashMap<String, String> similaritySearchMap = (HashMap) getIntent().getSerializableExtra("idForSimilaritySearch");
        // The segment is 2 by this point, so both filter values are empty strings for the first
        // search.
        String languageId = getSegmentOneValue();
        String region = getSegmentZeroValue();
        if (nameSearchMap != null) {
            this.searchName = nameSearchMap.get("searchedRecipe");
            new RadioServerConnector(this, "searchByRadioName", this.searchName, languageId, region);
        }
        if (categorySearchMap != null) {
            this.categoryId = categorySearchMap.get("idCategory");
            new RadioServerConnector(this, "searchByCategoryID", this.categoryId, languageId, region);
        }
        if (similaritySearchMap != null) {
            String radioId = similaritySearchMap.get("idForSimilaritySearch");
        }
        // Hidden until an empty result arrives; its click finishes this screen through onClick.
        this.noResultsButton = findViewById(R.id.filterButton);
        this.noResultsButton.setVisibility(View.GONE);
        this.noResultsButton.setOnClickListener(this);
        AppUtils.scaleTextSizes(findViewById(R.id.search_results_topContainer), false);
        setupBackButton();
    }

    public void onBarButtonClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The screen is no longer exposed once it is gone.
        if (AppState.searchResultsActivity == this) {
            AppState.searchResultsActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.logAction("SearchResultsActivity", "onPause", "0");
        AppUtils.logDebugTag("MyApp", "SearchREesultsActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.logAction("SearchResultsActivity", "onResume", "0");
        AppUtils.logDebugTag("MyApp", "SearchREesultsActivity OnResume");
        TenjinTracker.connectTenjin(this);
        // Reattached on each resume, because another screen may have taken the shared banner view
        // while this one was in the background.
        if (!BillingManager.alreadyPurchased) {
            attachAdView();
        }
    }

    public void onStart() {
        super.onStart();
        AppUtils.logAction("SearchResultsActivity", "onStart", "0");
    }

    /**
     * Returns true without adding any items, so the menu is empty.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onStop() {
        super.onStop();
        AppUtils.logAction("SearchResultsActivity", "onStop", "0");
    }
}
