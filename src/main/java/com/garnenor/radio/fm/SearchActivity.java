/*
 * Shows a search box and a list of station categories, and opens SearchResultsActivity for either
 * a typed query or a tapped category. A query started from the keyboard's search action or the OK
 * button goes out as a HashMap under "searchedRecipeMap". A tapped category row passes its own map
 * under "searchedCategoryMap". The categories come from AppState.cachedItems when that list is
 * non-empty; otherwise a RadioServerConnector "getSmartCategories" request is started with this
 * activity as its listener, and onItemsLoaded builds the list. Voice input puts the recognizer's
 * top phrase into the search box, and each resume moves the shared secondary banner ad view into
 * this screen.
 */
package com.garnenor.radio.fm;

import app.radio.AdBannerManager;
import app.radio.AppState;
import app.radio.AppUtils;
import app.radio.BillingManager;
import app.radio.RadioServerConnector;
import app.radio.RippleHelper;
import app.radio.StationList;
import app.radio.StatusListener;
import app.radio.TenjinTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends Activity implements StatusListener, View.OnClickListener {
    /**
     * Every startActivityForResult call here uses this single code 2, for speech and for the
     * results screen alike, so onActivityResult handles any OK result with this code the same way.
     */
    private final int requestCode = 2;
    /**
     * Set in onCreate before any list can be shown, because the adapter's getView inflates each
     * new row with it.
     */
    private LayoutInflater inflater;
    private EditText searchEditText;
    private ListView resultsList;
    private ProgressBar progressBar;
    /**
     * Replaced each time onItemsLoaded receives a non-empty list.
     */
    private ArrayAdapter adapter;
    /**
     * Receives the shared banner ad view in attachAdView.
     */
    private RelativeLayout adContainer;

    /**
     * Must run after setContentView, because every lookup here uses the inflated layout. It
     * assigns resultsList, which onItemsLoaded needs, so onCreate calls it before showing any
     * cached categories.
     */
    private void bindViews() {
        this.searchEditText = findViewById(R.id.searchEditText);
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions leaves them to the editor's default handling;
                // only the search action starts a search.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                SearchActivity.this.launchSearch();
                return true;
            }
        });
        AppUtils.scaleTextSizes(findViewById(R.id.search_top_container), false);
        // Clicks on the box, the OK button and the speak button all go to this activity's onClick,
        // which dispatches by view id.
        this.searchEditText.setOnClickListener(this);
        findViewById(R.id.searchOKbutton).setOnClickListener(this);
        ImageButton speakButton = findViewById(R.id.speakButton);
        speakButton.setOnClickListener(this);
        // With no recognizer installed the button is hidden, so startVoiceSearch can only be
        // reached when some activity can handle the speech intent.
        if (!isSpeechAvailable()) speakButton.setVisibility(View.GONE);
        this.resultsList = findViewById(R.id.listView);
    }

    /**
     * Each test is an exact, case-sensitive match, and at most one test can match because the
     * names differ. A name with no match keeps the default. For example "Jazz" gives ic_cat_jazz,
     * while "Folk" or "jazz" stays ic_cat_3, the same drawable that "Music" maps to.
     */
    private int resolveCategoryIcon(String category) {
        int id = R.drawable.ic_cat_3; // default music
        if (category.equals("Top100")) id = R.drawable.ic_cat_top100;
        if (category.equals("Pop")) id = R.drawable.ic_cat_pop;
        if (category.equals("Rock")) id = R.drawable.ic_cat_rock;
        if (category.equals("Variety")) id = R.drawable.ic_cat_1;
        if (category.equals("Talk, Culture")) id = R.drawable.ic_cat_talk;
        if (category.equals("News")) id = R.drawable.ic_cat_news;
        if (category.equals("Sports")) id = R.drawable.ic_cat_sport;
        if (category.equals("Classical")) id = R.drawable.ic_cat_2;
        if (category.equals("Jazz")) id = R.drawable.ic_cat_jazz;
        if (category.equals("Hip Hop")) id = R.drawable.ic_cat_hip_hop;
        if (category.equals("R&B")) id = R.drawable.ic_cat_r_b;
        if (category.equals("Alternative")) id = R.drawable.ic_cat_indie;
        if (category.equals("Latino")) id = R.drawable.ic_cat_latino;
        if (category.equals("Dance")) id = R.drawable.ic_cat_descargas;
        if (category.equals("Electronic")) id = R.drawable.ic_cat_electronic;
        if (category.equals("Hard Rock, Metal")) id = R.drawable.ic_cat_metal;
        if (category.equals("Oldies")) id = R.drawable.ic_cat_alternative;
        if (category.equals("Blues")) id = R.drawable.ic_cat_gospel;
        if (category.equals("Country")) id = R.drawable.ic_cat_world;
        if (category.equals("Reggae")) id = R.drawable.ic_cat_soul_funk;
        if (category.equals("Relax")) id = R.drawable.ic_cat_deep_house;
        if (category.equals("Music")) id = R.drawable.ic_cat_3;
        return id;
    }

    /**
     * Asks the package manager which activities resolve the recognizer intent; a non-zero count
     * means voice input is available, and either outcome is logged.
     */
    private boolean isSpeechAvailable() {
        if (getPackageManager().queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
            AppUtils.logSimpleAction("SearchActivity", "SpeakRecognitionSupported", "");
            return true;
        } else {
            AppUtils.logSimpleAction("SearchActivity", "!SpeakRecognitionSupported", "");
            return false;
        }
    }

    /**
     * Sends the text exactly as typed, so an empty box still opens the results screen with an
     * empty query.
     */
    private void launchSearch() {
        Intent intent = new Intent(this, SearchResultsActivity.class);
        String searchText = this.searchEditText.getText().toString();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // SearchResultsActivity.onCreate reads the "searchedRecipe" key from the
        // "searchedRecipeMap" extra and runs a name search with it.
        hashMap.put("searchedRecipe", searchText);
        // HashMap is Serializable, so it travels as a serializable extra and is read back with
        // getSerializableExtra.
        intent.putExtra("searchedRecipeMap", hashMap);
        startActivityForResult(intent, this.requestCode);
        AppUtils.logSimpleAction("SearchActivity", "launchSearch", "");
    }

    private void setupBackButton() {
        findViewById(R.id.back_search_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logAction("SearchActivity", "back", "0");
                SearchActivity.this.onBackPressed();
            }
        });
    }

    /**
     * The banner view belongs to AppState.adBannerManager and may still sit in another screen's
     * layout. A view can have only one parent, so it is removed from its old parent first;
     * otherwise addView would throw IllegalStateException. With no manager or no secondary view,
     * the container stays empty.
     */
    private void attachAdView() {
        if (!BillingManager.alreadyPurchased && AppState.adBannerManager != null) {
            AdBannerManager adCont = AppState.adBannerManager;
            if (!(adCont == null || adCont.adViewSecondary == null)) {
                if (AppState.adBannerManager.adViewSecondary.getParent() != null) {
                    ((ViewGroup) AppState.adBannerManager.adViewSecondary.getParent()).removeView(AppState.adBannerManager.adViewSecondary);
                }
                this.adContainer.addView(AppState.adBannerManager.adViewSecondary);
            }
        }
    }

    private void startVoiceSearch() {
        // Asks for free-form speech with an empty prompt; the recognized phrases come back in
        // onActivityResult.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
        startActivityForResult(intent, this.requestCode);
    }

    @Override
    public void onStatusChanged(StationList stationList, boolean shouldAdd) {

    }

    /**
     * Null input leaves the list and the cache as they are. A non-null list replaces
     * AppState.cachedItems even when it is empty. Only a non-empty list rebuilds the adapter. Each
     * StationList becomes a map; for example, name "Rock" with idCategory 7 gives category "Rock",
     * font_resized "false", idCategory "7".
     */
    @Override
    public void onItemsLoaded(ArrayList results) {
        AppUtils.logSimpleAction("SearchActivity", "updateUI", "");
        AppUtils.logDebug("SearchActivity_updateUI");
        if (results != null) {
            // An empty list is cached as well, and onCreate treats an empty cache like a missing
            // one, so the next opening fetches again.
            AppState.cachedItems = results;
            if (results.size() > 0) {
                ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < results.size(); i++) {
                    StationList radioCategory = (StationList) results.get(i);
                    String categoryName = radioCategory.name;
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("category", categoryName);
                    hashMap.put("font_resized", "false");
                    // The category id comes from the StationList's idCategory field.
                    // SearchResultsActivity reads it back as "idCategory".
                    hashMap.put("idCategory", "" + radioCategory.idCategory);
                    arrayList.add(hashMap);
                }
                this.adapter = new ArrayAdapter<HashMap<String, String>>(getBaseContext(), R.layout.search_results_item_imghorizontal_history, arrayList) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A new row is wrapped in a LinearLayout and gets text scaling and the
                        // ripple once, when created. Recycled rows skip this and only have their
                        // text and icon rebound.
                        if (convertView == null) {
                            View itemView = SearchActivity.this.inflater.inflate(R.layout.search_results_item_imghorizontal_history, null);
                            LinearLayout linearLayout = new LinearLayout(itemView.getContext());
                            linearLayout.addView(itemView);
                            AppUtils.scaleTextSizes(linearLayout, false);
                            RippleHelper.applyRipple(linearLayout.findViewById(R.id.item));
                            convertView = linearLayout;
                        }
                        // The list returns the adapter's map for this position, so the label and
                        // icon always follow the current data.
                        HashMap<String, String> item = (HashMap<String, String>) SearchActivity.this.resultsList.getItemAtPosition(position);
                        TextView textView = convertView.findViewById(R.id.category);
                        String categoryName = item.get("category");
                        textView.setText(categoryName);
                        ImageView imgCat = convertView.findViewById(R.id.category_icon);
                        int id = resolveCategoryIcon(categoryName);
                        // Glide loads the drawable resource into the icon, replacing whatever icon
                        // a recycled row showed before.
                        Glide.with(getContext()).load(id).into(imgCat);
                        return convertView;
                    }
                };
                this.resultsList.setAdapter(this.adapter);
                this.resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The whole row map is passed on, and SearchResultsActivity reads its
                        // "idCategory" key to run a category search.
                        final HashMap<String, String> hashMap = (HashMap<String, String>) SearchActivity.this.resultsList.getItemAtPosition(position);
                        Intent intent = new Intent(SearchActivity.this, SearchResultsActivity.class);
                        intent.putExtra("searchedCategoryMap", hashMap);
                        SearchActivity.this.startActivityForResult(intent, SearchActivity.this.requestCode);
                    }
                });
            }
        }
        // The bar is hidden after every call, including null or empty results.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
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

    /**
     * Uses the first, top-ranked phrase from the recognizer's results and only fills the box; the
     * user still has to start the search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results.size() > 0) {
                this.searchEditText.setText(results.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Speak and OK each play a 0.75 scale press animation, then start voice input or launch the
     * search. The list id hides the soft keyboard using the search box's window token. The box id
     * makes the box focusable again, and any other id is ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.speakButton) {
            if (id != R.id.searchOKbutton) {
                switch (id) {
                    case R.id.listView:
                        AppUtils.logDebugTag("MyApp", "click on listView");
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
                        return;
                    case R.id.searchEditText:
                        AppUtils.logDebugTag("MyApp", "click on searchEditText");
                        this.searchEditText.setFocusable(true);
                        this.searchEditText.setFocusableInTouchMode(true);
                        return;
                    default:
                        return;
                }
            } else {
                AppUtils.logDebugTag("MyApp", "click on searchOKbutton");
                AppUtils.logSimpleAction("SearchActivity", "ClickSearchOKButton", "");
                new ViewPressAnimator(findViewById(R.id.searchOKbutton)).animateScale(0.75f);
                launchSearch();
                return;
            }
        } else {
            AppUtils.logSimpleAction("SearchActivity", "ClickSpeakButton", "");
            new ViewPressAnimator(findViewById(R.id.speakButton)).animateScale(0.75f);
            startVoiceSearch();
        }
    }

    /**
     * setContentView must come first for every findViewById. progressBar, inflater and resultsList
     * are all in place before the cached branch calls onItemsLoaded directly, since that call runs
     * at once on this thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AppUtils.logAction("SearchActivity", "onCreate", "0");
        AppUtils.logDebug("SearchActivity_onCreate");
        // progressBar and adContainer are looked up before any load, because onItemsLoaded and
        // showProgressBars use the progress bar.
        this.progressBar = findViewById(R.id.progressBar);
        this.adContainer = findViewById(R.id.ad_container);
        AppUtils.emptyActivityHook(this);
        this.inflater = getLayoutInflater();
        bindViews();
        AppUtils.logDebug("SearchActivity_updateUI_#1");
        // A null or empty cache starts a fresh category request, and this activity receives its
        // results.
        if (AppState.cachedItems == null || AppState.cachedItems.size() == 0) {
            new RadioServerConnector(this, "getSmartCategories");
        } else {
            onItemsLoaded(AppState.cachedItems);
        }
        setupBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.logDebugTag("MyApp", "SearchActivity.java onResume() ");
        AppUtils.logAction("SearchActivity", "onResume()", "0");
        TenjinTracker.connectTenjin(this);
        // attachAdView checks alreadyPurchased again.
        if (!BillingManager.alreadyPurchased) {
            attachAdView();
        }
    }

    public void onStart() {
        super.onStart();
        AppUtils.logAction("SearchActivity", "onStart()", "0");
        AppUtils.logDebug("SearchActivity_onStart");
    }

    public void onStop() {
        super.onStop();
        AppUtils.logAction("SearchActivity", "onStop()", "0");
    }
}
