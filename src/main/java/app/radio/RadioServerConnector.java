/*
 * Builds request URLs for a radio-station web API, fetches them on a background AsyncTask and
 * turns the JSON reply into StationList entries for a StatusListener. Each constructor picks the
 * request from its action string and starts it at once. The action, listener, shouldAdd and radios
 * fields are shared with the task, which reads them back when it finishes. On the worker thread,
 * executeUrl downloads and hands the text to parseJsonString and parseRadiosFromJson, which fill
 * radios; onPostExecute then passes radios to the listener on the main thread, but only for the
 * actions it lists. Stations flagged lookForMP3 get extra guessed MP3 stream entries from
 * addMp3Alternatives.
 */
package app.radio;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioServerConnector {

    /**
     * Action string chosen by the constructor; onPostExecute compares it to decide which listener
     * callback, if any, gets the result.
     */
    private String action;

    private StatusListener listener;
    /**
     * Result list shared between the background parse and onPostExecute; it holds StationList
     * items for both stations and categories, and keeps its earlier value when the download or the
     * JSON parse fails.
     */
    private ArrayList radios;
    /**
     * Only passed on to onStatusChanged with a getRadioFromID result.
     */
    private boolean shouldAdd = false;

    /**
     * Scheme-less "//host/path" base that executeUrl prefixes with "https:"; a radio.api.base
     * system property replaces the default.
     */
    private String baseUrl = System.getProperty("radio.api.base", "//api.streams.example/v3/A/prod");

    /**
     * Dispatches on the action: each of the three known names starts one load, and any other name
     * leaves the object idle with no request sent.
     */
    public RadioServerConnector(StatusListener listener, String actionRequested) {
        this.action = actionRequested;
        this.listener = listener;
        if (actionRequested.equals("getSmartCategories")) {
            loadSmartCategories();
        }
        if (actionRequested.equals("getTopRadiosFromServer")) {
            loadTopRadiosFromServer();
        }
        if (actionRequested.equals("getTopRadiosFromPreferences")) {
            loadTopRadiosFromPreferences();
        }
    }

    /**
     * Handles getRadioFromID and counterPlus1, both keyed by radioID; the key is computed from an
     * empty string and the id.
     */
    public RadioServerConnector(StatusListener listener, String actionRequested, int radioID, boolean shouldAdd) {
        AppUtils.logDebugTag("MyApp",  "d\ufffdbut getRecipeFromID");
        this.listener = listener;
        this.shouldAdd = shouldAdd;
        this.action = actionRequested;
        String stringUrl = "";

        if (actionRequested.equals("getRadioFromID")) {
            stringUrl = baseUrl + "/request.php?action=getRadio&idRadio=" + radioID + "&key=" + StringScore.encodeScore("", radioID);
            AppUtils.logDebugTag("MyApp", stringUrl);
        } else if (actionRequested.equals("counterPlus1")) {
            AppUtils.logDebugTag("MyApp",  "d\ufffdbut counterPlus1");
            radios = null;
            // The random alea value, from 1000 to 100000, makes repeated counterPlus1 calls for
            // the same id produce different URLs.
            stringUrl = baseUrl + "/request.php?action=counterPlus1&idRadio=" + radioID + "&key=" + StringScore.encodeScore("", radioID) + "&alea=" + randomInt(1000, 100000);
            AppUtils.logDebugTag("MyApp",  "stringUrl " + stringUrl);
        }
        executeRequest(stringUrl);
    }

    /**
     * Sends okPlus1 without a listener; okPlus1 is not among the actions onPostExecute delivers,
     * so nothing is notified when it finishes.
     */
    public RadioServerConnector(String actionRequested, int radioID) {
        AppUtils.logDebugTag("MyApp",  "d\ufffdbut okPlus1");
        radios = null;
        String location = getLocationParams();
        // location is either empty or starts with "&lat=", so the query stays well formed in both
        // cases.
        String locationAndLanguage = location + "&language=" + AppUtils.getLanguageCode() + "&country=" + AppUtils.getCountryCode();
        String param = locationAndLanguage + "&alea=" + randomInt(1000, 100000);
        this.action = actionRequested;
        String stringUrl = baseUrl + "/request.php?action=okPlus1&idRadio=" + radioID + "&key=" + StringScore.encodeScore("", radioID) + param;
        AppUtils.logDebugTag("MyApp",  "stringUrl " + stringUrl);
        executeRequest(stringUrl);
    }

    /**
     * Any action other than searchByCategoryID runs a text search; onPostExecute delivers the
     * result only when the action is searchByCategoryID or searchByRadioName.
     */
    public RadioServerConnector(StatusListener listener, String actionRequested, String rawString, String language, String country) {
        AppUtils.logDebugTag("MyApp",  "d\ufffdbut searchByCategory");
        this.listener = listener;
        radios = null;
        this.action = actionRequested;
        String stringUrl = "";

        if (actionRequested.equals("searchByCategoryID")) {
            int categoryID = 0;
            // rawString must hold an integer here; the parsed value feeds the key while the raw
            // text goes unencoded into q.
            categoryID = Integer.parseInt(rawString);

            stringUrl = baseUrl + "/request.php?action=searchByCategoryID&q=" + rawString + "&language=" + valueOrUndefined(language) + "&country=" + valueOrUndefined(country) + "&key=" + StringScore.encodeScore("", categoryID);

        } else {
            // The key comes from the raw search text with 0, unlike the category branch, which
            // uses the parsed id. The text is percent-encoded, so "&", "=", "+" and spaces stay
            // part of q.
            stringUrl = baseUrl + "/request.php?action=search&q=" + encodeParam(rawString) + "&language=" + valueOrUndefined(language) + "&country=" + valueOrUndefined(country) + "&key=" + StringScore.encodeScore(rawString, 0) + "&platform=Android";
        }
        AppUtils.logDebugTag("MyApp",  "stringUrl " + stringUrl);
        executeRequest(stringUrl);
    }

    /**
     * Asks for categories in the device language; reply items with idCategory become StationList
     * entries that carry only a name and idCategory.
     */
    private void loadSmartCategories() {
        AppUtils.logDebugTag("MyApp", "d\u00e9but getSmartCategories");
        radios = null;
        String stringUrl = baseUrl + "/request.php?action=getSmartCategories&language=" + AppUtils.getLanguageCode();
        AppUtils.logDebugTag("MyApp", "stringUrl " + stringUrl);
        executeRequest(stringUrl);
    }

    /**
     * Refreshes the saved favorites from the server. radios is set to the saved list first, so if
     * the download fails onPostExecute still delivers the favorites; an empty favorites list sends
     * no request and triggers no callback.
     */
    private void loadTopRadiosFromPreferences() {
        ArrayList savedRadios = FavoritesStore.getFavoritesStations();
        if (savedRadios.size() > 0) {
            radios = savedRadios;
            ArrayList<String> radiosID = new ArrayList<>();
            for (Object savedRadio : savedRadios) {
                // idRadio is set in parseRadiosFromJson.
                radiosID.add("" + ((StationList) savedRadio).idRadio);
            }
            getRadiosFromIds(radiosID);
        }
    }

    /**
     * Sends language and country, plus rounded coordinates when getLocationParams has a usable
     * fix.
     */
    private void loadTopRadiosFromServer() {
        AppUtils.logDebugTag("MyApp", "RadioServerConnector d\ufffdbut getTopRadiosFromServer");
        String stringUrl = baseUrl + "/request.php?action=getTopRadios&language=" + AppUtils.getLanguageCode() + "&country=" + AppUtils.getCountryCode() + getLocationParams();
        AppUtils.logDebugTag("MyApp", "stringUrl " + stringUrl);
        executeRequest(stringUrl);
    }

    /**
     * Turns an empty string into "undefined"; null and non-empty values are returned unchanged.
     */
    private String valueOrUndefined(String value) {
        if ((value != null) && (value.length() == 0) ) {
            value = "undefined";
        }
        return value;
    }

    private String encodeParam(String value) {
        return Uri.encode(value);
    }

    /**
     * Returns a value from min to max inclusive: for 1000 and 100000, nextInt(99001) yields 0 to
     * 99000, which is shifted to 1000 to 100000. A max below min makes nextInt throw.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Runs one request: doInBackground fills radios off the main thread, then onPostExecute reads
     * it on the main thread. Each constructor starts at most one task, and that task works on the
     * outer instance's fields.
     */
    private class GetRadiosTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            AppUtils.logDebug("GetRadiosTask doInBackground beginning");
            // params comes from the execute() call: params[0] is the url.
            String stringUrl = params[0];
            if (AppState.isDebug) {
                AppUtils.logDebugTag("MyApp", "stringUrl #2 = " + stringUrl);
            }
            try {
                executeUrl(stringUrl);
            } catch (IOException e) {
                // An IOException from executeUrl is reported, sets the shouldNotAskRating
                // preference and leaves radios as it was.
                AppState.preferencesEditor.putBoolean("shouldNotAskRating", true);
                AppState.preferencesEditor.commit();

                AppUtils.reportException(e);
                e.printStackTrace();
            }
            AppUtils.logDebug("GetRadiosTask doInBackground end");
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            AppUtils.logDebug("GetRadiosTask onPostExecute");
            // radios stays null when nothing was parsed and no list was set beforehand, and then
            // no callback fires.
            if (radios != null) {
                AppUtils.logDebugTag("MyApp",  "[connector.recipes count] >0 actionRequested=" + action);
                if (action.equals("getTopRadiosFromServer") || action.equals("getTopRadiosFromPreferences") || action.equals("getSmartCategories") || action.equals("searchByCategoryID") || action.equals("searchByRadioName") ) {
                    listener.onItemsLoaded(radios);
                } else if (action.equals("getRadioFromID")) {
                    // getRadioFromID delivers only the first entry, cast to StationList, together
                    // with shouldAdd; an empty list produces no callback.
                    if ((radios != null) && (radios.size() > 0)) {
                        listener.onStatusChanged((StationList) radios.get(0), shouldAdd);
                    }
                }
            }
        }

    }

    /**
     * Joins the ids with commas for a single getRadios call, and computes the key from that joined
     * text.
     */
    private void getRadiosFromIds(ArrayList<String> radiosID) {
        String stringUrl;
        AppUtils.logDebugTag("MyApp", "RadioServerConnector getRecipeFromID");

        if (radiosID.size() > 0) {
            String joinedArray = "";

            for (String radioID : radiosID) {
                joinedArray += ("," + radioID);
            }
            // Each id is prefixed with a comma, so for 12 and 7 the loop builds ",12,7" and the
            // regex strips the leading comma, giving "12,7".
            String radiosIDString = joinedArray.replaceAll(",$|^,","");

            stringUrl = baseUrl + "/request.php?action=getRadios&q=" + radiosIDString + "&language=" + AppUtils.getLanguageCode()  + "&key=" + StringScore.encodeScore(radiosIDString, 0);

            AppUtils.logDebugTag("MyApp",  "stringUrl " + stringUrl);
            executeRequest(stringUrl);

        } else {
            AppUtils.logDebugTag("MyApp",  "radiosID empty ");
        }

    }

    /**
     * Returns "" unless both coordinates are known, non-empty and not "0"; each must then parse as
     * a double. Values are rounded to one decimal with Math.round: 48.8566 times 10 is 488.566,
     * which rounds to 489 and is sent as 48.9.
     */
    private String getLocationParams() {
        String locationParam = "";
        String lat = GpsLocator.getLastLatitude();
        String lon = GpsLocator.getLastLongitude();
        if ((lat != null) && (!lat.equals("0")) && (!lat.equals(""))
        && (lon != null) && (!lon.equals("0")) && (!lon.equals("")) ) {
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lon);
            locationParam = "&lat=" + (Math.round(latitude * 10d) / 10d) + "&lon=" + (Math.round(longitude * 10d) / 10d);
        }
        return locationParam;
    }

    /**
     * Starts the task only when the network is available. Otherwise it shows a toast that uses the
     * listener as its Context and hides the listener's progress bars, and it leaves radios and the
     * callbacks untouched.
     */
    private void executeRequest(String stringUrl) {
        AppUtils.logDebug("getRadioTaskExecute beginning #0");
        if (AppUtils.isNetworkAvailable()) {
            AppUtils.logDebug("getRadioTaskExecute beginning #1");
            new GetRadiosTask().execute(stringUrl);
        } else {
            AppUtils.logSimpleAction("RSC", "getRadioTaskExecuteNoNetwork", "");
            AlertsManager.showNoInternetToast((Context) listener);
            if (listener != null) {
                listener.showProgressBars(false);
            }
        }
        AppUtils.logDebug("getRadioTaskExecute end");
    }

    /**
     * Checks that the text parses as a JSON object before parsing it again for use; invalid text
     * is reported by isValidJson and leaves radios unchanged.
     */
    private void parseJsonString(String fullJsonString) throws JSONException {
        JSONObject jsonObjectOk;
        AppUtils.logDebugTag("MyApp",  "RecipesServerConnector.java getDataFromJsonString(String fullJsonString)");
        AppUtils.logDebugTag("MyApp",  "fullJsonString = " + fullJsonString);
        if (isValidJson(fullJsonString)) {
            jsonObjectOk = new JSONObject(fullJsonString);
            parseRadiosFromJson(jsonObjectOk);
        }
    }

    /**
     * True only for text the org.json JSONObject constructor accepts, so a top-level JSON array
     * counts as invalid; each failure is reported.
     */
    public boolean isValidJson(String jsonInString) {
        try {
            new JSONObject(jsonInString);
            return true;
        } catch(JSONException ex) {
            AppUtils.reportException(ex);
            return false;
        }
    }

    /**
     * Replaces radios with a new list built from the "results" array. An item with idRadio becomes
     * a station, an item with idCategory becomes a category entry, and an item with both adds two
     * entries. A missing "results" array throws before radios is replaced.
     */
    private void parseRadiosFromJson(JSONObject dataObject) throws JSONException {
        String radioName;
        String imageUrl;
        int radioID = 0;
        ArrayList curStreamingUrls;
        StationList radio;
        boolean validToShow;
        ArrayList splitResult;
        String[] listUrls;
        String countryCode = "";
        String categoryTitle = "";

        AppUtils.logDebugTag("MyApp", "RadiosServerConnector.java initRadiosArrayWithJsonObject(JSONObject dataObject)");

        JSONArray jsonRadios;
        jsonRadios = dataObject.getJSONArray("results");
        radios = new ArrayList();

        for (int i = 0; i < jsonRadios.length(); i++) {
            JSONObject itemJson = jsonRadios.getJSONObject(i);

            // idRadio
            if (itemJson.has("idRadio")) {
                curStreamingUrls = new ArrayList();
                radioID = itemJson.getInt("idRadio");
                if (itemJson.has("title")) {
                    radioName = itemJson.getString("title");
                } else {
                    radioName = "";
                }
                if (itemJson.has("streamingUrls")) {
                    String cleanStreamingUrls = AppUtils.trimText(itemJson.getString("streamingUrls"));
                    listUrls = cleanStreamingUrls.split("\\|");
                    for (String url : Arrays.asList(listUrls)) {
                        AppUtils.logDebugTag("MyApp", "s=" + url);
                        if ((url != null) && (url.length() > 5) && (! AppUtils.getFileExtension(url).equals("ogg"))  && (! AppUtils.getFileExtension(url).equals("asx")) && (! url.contains("mms://")) && (! url.contains(".asx?")) ) {
                            // separators: comma (,)
                            splitResult = new ArrayList(Arrays.asList(url.split("\\s*,\\s*")));
                            if (splitResult.size() > 1) {
                                AppUtils.logDebugTag("MyApp", "[curArray objectAtIndex:1]=" + splitResult.get(1));
                                curStreamingUrls.add(url);
                            }
                        }
                    }
                }

                if (itemJson.has("imageUrl")) {
                    imageUrl = itemJson.getString("imageUrl");
                } else {
                    imageUrl = "";
                }

                radio = new StationList();
                radio.idRadio = radioID;
                radio.name = radioName;

                // Without lookForMP3, the field keeps the new Station's value; only the string "1"
                // sets it.
                if (itemJson.has("lookForMP3")) {
                    if (itemJson.getString("lookForMP3").equals("1")) {
                        radio.lookForMP3 = true;
                    } else {
                        radio.lookForMP3 = false;
                    }
                }
                // adds "created,..." MP3 variants of the AAC streams
                if (radio.lookForMP3) {
                    radio.urls = addMp3Alternatives(curStreamingUrls);
                } else {
                    radio.urls = curStreamingUrls;
                }

                radio.imageUrl = imageUrl;
                AppUtils.logDebugTag("MyApp", "curStreamingUrls " + curStreamingUrls);

                // A missing popularity becomes 0.
                if (itemJson.has("popularity")) {
                    radio.popularity = itemJson.getInt("popularity");
                } else {
                    radio.popularity = 0;
                }

                if (itemJson.has("languageCode")) {
                    radio.languageCode = itemJson.getString("languageCode");
                }

                if (itemJson.has("countryCode")) {
                    radio.countryCode = itemJson.getString("countryCode");
                }

                if (itemJson.has("noAds")) {
                    // Any nonzero noAds value sets noAds.
                    radio.noAds = (itemJson.getInt("noAds") != 0);
                }

                AppUtils.logDebugTag("MyApp", "radio.bNoAds=" + radio.noAds);
                AppUtils.logDebugTag("MyApp", "check areaLimits for " + radioName);

                // A station with a non-empty areaLimits list is kept only if the device country
                // matches one entry, ignoring case: "FR ; BE" splits into FR and BE and matches a
                // device country of "be".
                if (itemJson.has("areaLimits")) {
                    String itemAreaLimits = itemJson.getString("areaLimits");
                    // separators: semicolon (;)
                    validToShow = false;
                    if (itemAreaLimits.length() > 0) {
                        splitResult = new ArrayList(Arrays.asList(itemAreaLimits.split("\\s*;\\s*")));
                        if (splitResult.size() > 0) {
                            countryCode = AppUtils.getCountryCode();
                            for (String curCountryCode : (List<String>) splitResult ) {
                                if (curCountryCode.equalsIgnoreCase(countryCode)) {
                                    validToShow = true;
                                }
                            }
                        }
                    } else {
                        // no area limits: visible everywhere
                        validToShow = true;
                    }
                }  else {
                   validToShow = true;
                }
                if (validToShow) {
                    radios.add(radio);
                }
            }


            // idCategory
            if (itemJson.has("idCategory")) {
                // For categories, the id goes into idCategory, not idRadio.
                radioID = itemJson.getInt("idCategory");
                if (itemJson.has("title")) {
                    categoryTitle = itemJson.getString("title");
                } else {
                    categoryTitle = "";
                }
                radio = new StationList();
                radio.name = categoryTitle;
                radio.idCategory = radioID;
                // Categories are added without any areaLimits check.
                radios.add(radio);
            }
        }
        AppUtils.logDebugTag("MyApp", "fin initRecipesArrayWithJsonObject");

    }

    /**
     * Downloads the URL and parses the reply into radios. A JSONException is reported, sets
     * shouldNotAskRating and goes no further, while an IOException propagates to doInBackground.
     */
    private void executeUrl(String strUrl) throws IOException {
        AppUtils.logDebugTag("MyApp", "manageStringUrl start");
        URI uri = null;
        try {
            // "https:" goes before baseUrl's "//host/path" form. The URL is parsed as it is: the
            // search text is already percent-encoded, and quoting again would alter it.
            uri = new URI("https:" + strUrl);
        } catch (URISyntaxException e) {
            // A URL that URI rejects is reported and sets the shouldNotAskRating preference.
            AppState.preferencesEditor.putBoolean("shouldNotAskRating", true);
            AppState.preferencesEditor.commit();
            AppUtils.reportException(e);
            e.printStackTrace();
        }
        String jsonString = UrlFetcher.download(uri);
        AppUtils.logDebugTag("MyApp",  "jsonString = " + jsonString);
        try {
            parseJsonString(jsonString);
        } catch (JSONException e)
        {
            AppUtils.reportException(e);
            AppState.preferencesEditor.putBoolean("shouldNotAskRating", true);
            AppState.preferencesEditor.commit();

            e.printStackTrace();
        }
        AppUtils.logDebugTag("MyApp", "manageStringUrl end");
    }

    /**
     * Used for lookForMP3 stations. Entries are "first field,url" strings; the parse filter
     * ensures each has at least two fields. The returned list holds the non-AAC entries, then the
     * variants made from .aac or .aacp names and /aac/ or /aacp/ folders, then the upper-case AAC
     * variants, then every original entry in its first order.
     */
    private ArrayList addMp3Alternatives(ArrayList<String> curStreamingUrls) {
        // divides the list into AAC streams and the other streams
        ArrayList<String> aacUrls = new ArrayList<>();
        ArrayList<String> otherUrls = new ArrayList<>();

        for (String streamingUrl : curStreamingUrls) {
            URL url = null;
            List arrayItems = Arrays.asList(streamingUrl.split("\\s*,\\s*"));
            String urlString = (String) arrayItems.get(1);
            try {
                // An entry whose URL cannot be parsed is reported and lands in neither group, so
                // it gets no variant; it still comes back through the final loop over the
                // originals.
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                AppUtils.reportException(e);
            }
            if (url != null) {
                String  path = url.getPath();
                File f=new File(path);
                String fileName = f.getName();
                // An entry counts as AAC when its file name contains "aac" in any case, or when
                // its URL has an /aac/ or /aacp/ folder: "live.aacp" and "streamAAC" both qualify.
                if (fileName.toLowerCase().contains("aac") || urlString.toLowerCase().contains("/aac/") || urlString.toLowerCase().contains("/aacp/")) {
                    aacUrls.add(streamingUrl);
                } else {
                    otherUrls.add(streamingUrl);
                }
            }
        }

        ArrayList<String> addedAccUrls = new ArrayList<>();
        ArrayList<String> addedUpCaseMp3 = new ArrayList<>();

        // builds MP3 variants of the AAC streams that are not already listed
        for (String aacRadio : aacUrls) {
                List arrayItems = Arrays.asList(aacRadio.split("\\s*,\\s*"));
                String urlString = (String) arrayItems.get(1);

                if (urlString.contains(".aac")) {
                    // .aacp is replaced before .aac; in the other order "live.aacp" would turn
                    // into "live.mp3p" instead of "live.mp3".
                    String newUrl = urlString.replace(".aacp", ".mp3");
                    newUrl = newUrl.replace(".aac", ".mp3");

                    // A variant is skipped when its URL already appears among the non-AAC entries;
                    // created variants are not checked against each other.
                    if (! containsRadioUrl(newUrl, otherUrls)) {
                        String radioItem = "created," + newUrl;
                        addedAccUrls.add(radioItem);
                    }
                // /aac/ or /aacp/ folder replaced by /mp3/
                 } else if (urlString.toLowerCase().contains("/aac/") || urlString.toLowerCase().contains("/aacp/")){
                    String newUrl = urlString.replace("/aac/", "/mp3/");
                    newUrl = newUrl.replace("/aacp/", "/mp3/");

                    if (! containsRadioUrl(newUrl, otherUrls)) {
                        String radioItem = "created," + newUrl;
                        addedAccUrls.add(radioItem);
                    }
                } else {
                    // upper case AAC in the URL: try MP3 in its place, then without it
                    if (aacRadio.contains("AAC")) {
                        String newUrl = urlString.replace("AAC", "MP3");

                        if (! containsRadioUrl(newUrl, otherUrls)) {
                            String radioItem = "created," + newUrl;
                            addedUpCaseMp3.add(radioItem);
                        }

                        newUrl = urlString.replace("AAC", "");

                        if (! containsRadioUrl(newUrl, otherUrls)) {
                            String radioItem = "created," + newUrl;
                            addedUpCaseMp3.add(radioItem);
                        }
                    }
                }
        }

        for (String ad: addedAccUrls) {
            otherUrls.add( ad);
        }

        for (String ud: addedUpCaseMp3) {
            otherUrls.add(ud);
        }

        for (String nm: curStreamingUrls) {
            otherUrls.add( nm);
        }

        return otherUrls;
    }


    /**
     * True when some entry's second comma field equals urlToAdd exactly; every entry needs at
     * least two comma fields, or get(1) throws.
     */
    private boolean containsRadioUrl(String urlToAdd, ArrayList radios) {
        for (String curRadio : (List<String>) radios) {
            // separators: comma (,)
            List curRadioArray = Arrays.asList(curRadio.split("\\s*,\\s*"));
            String curUrl = (String) curRadioArray.get(1);
            if (urlToAdd.equals(curUrl)) {
                return true;
            }
        }
        return false;
    }
}
