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

/**
 * Runs a station search from one of two intent extras, a name or a category id. It reruns the
 * search whenever the filter segment changes.
 */
public class SearchResultsActivity extends Activity implements StatusListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public ProgressBar progressBar;
    SegmentedRadioGroup segmentGroup;
    Button noResultsButton;
    RadioButton countryRadio;
    RadioButton languageRadio;
    RadioButton otherRadio;
    String query = "";
    private ArrayList results;
    private SearchResultsArrayAdapter adapter;
    private ListView resultsList;
    private LayoutInflater inflater;
    private RelativeLayout adContainer;
    private String searchName;
    private String categoryId;
    /**
     * 0 = country, 1 = language, 2 = neither. The two getSegment methods turn it into the region
     * and language arguments.
     */
    private int selectedSegment;


    /**
     * Country code only while segment 0 is selected, otherwise an empty string.
     */
    private String getSegmentZeroValue() {
        AppUtils.logDebugTag("MyApp", "segmentedControl.selectedSegmentIndex=" + this.selectedSegment);
        if (this.selectedSegment == 0) {
            return AppUtils.getCountryCode();
        }
        return "";
    }

    /**
     * Language code only while segment 1 is selected, otherwise an empty string.
     */
    private String getSegmentOneValue() {
        AppUtils.logDebugTag("MyApp", "segmentedControl.selectedSegmentIndex=" + this.selectedSegment);
        if (this.selectedSegment == 1) {
            return AppUtils.getLanguageCode();
        }
        return "";
    }


    /**
     * segmentGroup and the three buttons are assigned before selectDefaultSegment calls check. If
     * check fires onCheckedChanged here, searchName and categoryId are still null and
     * noResultsButton is unset, so no request is sent.
     */
    private void initSegments() {
        this.selectedSegment = 0;
        SegmentedRadioGroup segmentedRadioGroup = findViewById(R.id.segment_text);
        this.segmentGroup = segmentedRadioGroup;
        segmentedRadioGroup.setOnCheckedChangeListener(this);
        this.countryRadio = findViewById(R.id.button_one);
        this.languageRadio = findViewById(R.id.button_two);
        this.otherRadio = findViewById(R.id.button_three);
        // Display names, shown in the current locale's language. The country button is labelled
        // but hidden.
        String languageCode = Locale.getDefault().getDisplayLanguage();
        String countryCode = getDeviceLocale().getDisplayCountry();
        this.countryRadio.setText(countryCode);
        this.countryRadio.setVisibility(View.GONE);
        this.languageRadio.setText(languageCode);
        selectDefaultSegment(AppUtils.getLanguageCode(), AppUtils.getCountryCode());
    }


    /**
     * Always selects the third segment, so the first search carries an empty language and region.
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
     * Same shared-banner handling as the search screen, using the tertiary view.
     */
    private void attachAdView() {
        if (!BillingManager.alreadyPurchased && AppState.controller != null) {
            AdBannerManager adCont = AppState.controller;
            if (!(adCont == null || adCont.adViewTertiary == null)) {
                if (AppState.controller.adViewTertiary.getParent() != null) {
                    ((ViewGroup) AppState.controller.adViewTertiary.getParent()).removeView(AppState.controller.adViewTertiary);
                }
                this.adContainer.addView(AppState.controller.adViewTertiary);
            }
        }
    }

    @Override
    public void onStatusChanged(StationList stationList, boolean isBuffering) {

    }

    /**
     * items must be non-null; size() is called on it. An empty result shows the no-results button.
     * The adapter is rebuilt on every call, so each rerun replaces the list.
     */
    @Override
    public void onItemsLoaded(ArrayList items) {
        this.results = items;
        this.progressBar.setVisibility(View.GONE);
        if (items.size() == 0) {
            this.noResultsButton.setVisibility(View.VISIBLE);
            String str = this.searchName;
            if (!(str == null || str.equals(""))) {
                AppUtils.getLanguageCode();
                AppUtils.getCountryCode();
            }
            String str2 = this.categoryId;
            if (!(str2 == null || str2.equals(""))) {
                AppUtils.getLanguageCode();
                AppUtils.getCountryCode();
            }
        }
        this.adapter = new SearchResultsArrayAdapter(this, R.layout.search_results_item, items);
        this.resultsList.setAdapter(this.adapter);
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        View view = this.progressBar;
        if (view != null) {
            if (isEnabled) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * API 24 added the locale list. Older versions fall back to the single configuration locale.
     */
    public Locale getDeviceLocale() {
        if (Build.VERSION.SDK_INT >= 24) {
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
        ListView list = this.resultsList;
        if (list != null) {
            for (int i = 0; i < list.getCount(); i++) {
                ((StationList) list.getItemAtPosition(i)).isPlaying = false;
                View v = this.resultsList.getChildAt(i);
                if (v != null) {
                    ((ImageView) v.findViewById(R.id.playImageView)).setImageResource(R.drawable.play_2x);
                    v.findViewById(R.id.favoritePlaylist).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Any change hides the no-results button and reruns the search with the new filter. A name
     * search takes priority over a category search when both are set.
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
        Button button = this.noResultsButton;
        if (button != null) {
            button.setVisibility(View.GONE);
        }
        String str = this.searchName;
        if (str != null && !str.equals("")) {
            // Argument order is name, language, region.
            new RadioServerConnector(this, "searchByRadioName", this.searchName, getSegmentOneValue(), getSegmentZeroValue());
            return;
        }
        String str2 = this.categoryId;
        if (str2 != null && !str2.equals("")) {
            new RadioServerConnector(this, "searchByCategoryID", this.categoryId, getSegmentOneValue(), getSegmentZeroValue());
        }
    }

    /**
     * Only the no-results button is handled; it closes this screen.
     */
    public void onClick(View view) {
        if (view.getId() != R.id.filterButton) {
            return;
        }
        AppUtils.logSimpleAction("SearchResults", "ClickNoResultsButton", "");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        AppUtils.logAction("SearchResultsActivity", "onCreate", "0");
        AppUtils.emptyActivityHook(this);
        // Exposes this screen through AppState.
        AppState.searchResultsActivity = this;
        ProgressBar progressBar2 = findViewById(R.id.search_results_progress);
        this.progressBar = progressBar2;
        // Visible from the start, because a request is sent later in this method.
        progressBar2.setVisibility(View.VISIBLE);
        this.adContainer = findViewById(R.id.ad_container);
        initSegments();
        this.inflater = (LayoutInflater) getSystemService("layout_inflater");
        this.resultsList = findViewById(R.id.results_list);
        // Reset to empty strings after initSegments, so later checks treat "no search of this
        // kind" as empty.
        this.searchName = "";
        this.categoryId = "";
        HashMap<String, String> hashMap = (HashMap) getIntent().getSerializableExtra("searchedRecipeMap");
        HashMap<String, String> hashMap2 = (HashMap) getIntent().getSerializableExtra("searchedCategoryMap");
        HashMap<String, String> hashMapSimilarity = (HashMap) getIntent().getSerializableExtra("idForSimilaritySearch");
        // Computed once from the default segment 2, so both are empty for the first request.
        String languageId = getSegmentOneValue();
        String region = getSegmentZeroValue();
        // If both extras are present, each sends its own request, and whichever reply reaches
        // onItemsLoaded last fills the list.
        if (hashMap != null) {
            String str = hashMap.get("searchedRecipe");
            this.searchName = str;
            new RadioServerConnector(this, "searchByRadioName", str, languageId, region);
        }
        if (hashMap2 != null) {
            String str2 = hashMap2.get("idCategory");
            this.categoryId = str2;
            new RadioServerConnector(this, "searchByCategoryID", str2, languageId, region);
        }
        if (hashMapSimilarity != null) {
            String radioId = hashMapSimilarity.get("idForSimilaritySearch");
        }
        Button button = findViewById(R.id.filterButton);
        this.noResultsButton = button;
        // Stays hidden until a search returns no items.
        button.setVisibility(View.GONE);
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
        if (!BillingManager.alreadyPurchased) {
            attachAdView();
        }
    }

    public void onStart() {
        super.onStart();
        AppUtils.logAction("SearchResultsActivity", "onStart", "0");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onStop() {
        super.onStop();
        AppUtils.logAction("SearchResultsActivity", "onStop", "0");
    }
}
