/*
 * Fetches radio stations and categories from a remote JSON endpoint and hands them to a
 * ConnectorInterface listener. Each constructor picks a request from its action string, builds a
 * query URL on SERVERURL with a key from BinaryTools.hashIntFromString, and starts a GetRadiosTask
 * when the network is up. The task downloads and parses the body off the main thread into the
 * shared results field. Then onPostExecute reads results, actionRequested and shouldAdd to choose
 * between updateUI, playback or no call. Parsing filters streams by format and by country limits,
 * and can add guessed MP3 variants of AAC streams.
 */
package com.garnenor.radio.fm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request, and the work starts inside the constructor, so nothing else
 * needs to be called after construction.
 */
public class RadioServerConnector {

	/**
	 * Written by the background task when a reply parses and read in onPostExecute, where null
	 * means no delivery. Parsing replaces the whole list, so a list set before the request, such
	 * as favorites, is what gets delivered when the reply cannot be parsed.
	 */
	private ArrayList<Radio> results;
	/**
	 * Selects the request in the constructors and the callback in onPostExecute; an action absent
	 * from onPostExecute's checks gets no callback.
	 */
	private String actionRequested;
	/**
	 * Must also be a Context, because the no-network path casts it to one for the toast. The
	 * two-argument constructor leaves it null.
	 */
	private ConnectorInterface parentObject;
	/**
	 * Passed with the first result of a getRadioFromID request to
	 * playRadioAndPotentiallyAddTofavorites.
	 */
	private boolean shouldAdd;
	/**
	 * Has no scheme; manageStringUrl adds "http" when it builds the URI, so every URL built here
	 * starts with "//".
	 */
	private String SERVERURL = "//api.stations.example/v3/A/prod";
	
	/**
	 * An action matching none of the three names starts nothing and never calls the listener.
	 */
	public RadioServerConnector(ConnectorInterface anActivityOrObject, String anActionRequested){
		actionRequested = anActionRequested;
		parentObject = anActivityOrObject;
		if (anActionRequested.equals("getSmartCategories")){
			getSmartCategories();
		}
		if (anActionRequested.equals("getTopRadiosFromServer")){
			getTopRadiosFromServer();
		}
		if (anActionRequested.equals("getTopRadiosFromPreferences")){
			getTopRadiosFromPreferences();
		}
	}
	
	/**
	 * Handles "getRadioFromID" and "counterPlus1"; with any other action stringUrl stays empty and
	 * a task is still started with it.
	 */
	public RadioServerConnector(ConnectorInterface anActivityOrObject, String anActionRequested, int idRadio, boolean bShouldAdd){
		AGTools.logd("MyApp", "d\ufffdbut getRecipeFromID");
		parentObject = anActivityOrObject;
		shouldAdd = bShouldAdd;
		actionRequested = anActionRequested;

		String stringUrl = "";

		if (anActionRequested.equals("getRadioFromID")){
			stringUrl      = SERVERURL+"/request.php?action=getRadio&idRadio="+idRadio+"&key="+BinaryTools.hashIntFromString("",idRadio); 
			AGTools.logd("MyApp", stringUrl);
		}
		else if (anActionRequested.equals("counterPlus1"))
		{
			AGTools.logd("MyApp", "d\ufffdbut counterPlus1");
			results = null;  
			// The alea value is drawn from 1000 to 100000, so repeated counter requests for the
			// same radio usually produce different URLs.
			stringUrl = SERVERURL+"/request.php?action=counterPlus1&idRadio="+idRadio+"&key="+BinaryTools.hashIntFromString("",idRadio)+"&alea="+randInt(1000, 100000); 
			AGTools.logd("MyApp", "stringUrl "+stringUrl);
		}
		getRadioTaskExecute(stringUrl);
	}

	public RadioServerConnector(ConnectorInterface anActivityOrObject, String anActionRequested, String categoryIDorQuery, String language, String country){
		AGTools.logd("MyApp", "d\ufffdbut searchByCategory");
		parentObject = anActivityOrObject;
		results = null;  
		actionRequested = anActionRequested;
		
		String stringUrl = "";

		if (anActionRequested.equals("searchByCategoryID")){
		  // Integer.parseInt needs a numeric category id; a non-numeric one throws
		  // NumberFormatException on the calling thread before any request starts.
		  stringUrl      = SERVERURL+"/request.php?action=searchByCategoryID&q="+categoryIDorQuery+"&language="+stringOrUndefined(language)+"&country="+stringOrUndefined(country)+"&key="+BinaryTools.hashIntFromString("",Integer.parseInt(categoryIDorQuery)); 
		}
		else {
		  // For free-text search the key is computed from the query text. Characters that are
		  // illegal in a URI are quoted later, when manageStringUrl builds the URI.
		  stringUrl        = SERVERURL+"/request.php?action=search&q="+urlencode(categoryIDorQuery)+"&language="+stringOrUndefined(language)+"&country="+stringOrUndefined(country)+"&key="+BinaryTools.hashIntFromString(categoryIDorQuery,0)+"&platform=Android"; 
		}
		AGTools.logd("MyApp", "stringUrl "+stringUrl);
		getRadioTaskExecute(stringUrl);
	}
	
	/**
	 * No listener is set here, and onPostExecute has no branch for okPlus1, so the parsed reply is
	 * never delivered.
	 */
	public RadioServerConnector(String anActionRequested, int idRadio){
		AGTools.logd("MyApp", "d\ufffdbut okPlus1");
		results = null;
		String addParams = getPotentialGPSstring();
		addParams += "&language="+AGTools.getUserLanguageCode()+"&country="+AGTools.getUserCountryCode();
		addParams += "&alea="+randInt(1000, 100000); 

		actionRequested = anActionRequested;
		String stringUrl = SERVERURL+"/request.php?action=okPlus1&idRadio="+idRadio+"&key="+BinaryTools.hashIntFromString("",idRadio)+addParams; 
		AGTools.logd("MyApp", "stringUrl "+stringUrl);
		getRadioTaskExecute(stringUrl);
	}

	private void getTopRadiosFromPreferences(){
		ArrayList<Radio> favRadios = LocalDataManager.getFavoritesRadios();
		// With no favorites nothing is requested and the listener is never called.
		if (favRadios.size()>0){
			// Favorites are stored as results before the request. They are therefore still
			// delivered if the reply fails to parse, while a parsed reply replaces them.
			results = favRadios;
			ArrayList<String> radiosID = new ArrayList<String>();
			for(Radio curRadio : favRadios){
				radiosID.add(""+curRadio.idRadio);
			}
			getRadiosFromID(radiosID);
		}
	}


	private void getRadioTaskExecute(String stringUrl){
		// Without network no task runs: a toast is shown, the progress bar is stopped, and
		// updateUI is not called.
		if (AGTools.isNetworkAvailable()){
			new GetRadiosTask().execute(stringUrl);
		} else {
			AGTools.trackAction("RadioServerConnector", "getRadioTaskExecute - no network", "0");
			AlertsManager.showNoInternetConnectionToast((Context)parentObject);
			if (parentObject!=null){
				parentObject.stopProgressBar();
			}
		}
	}

	private String getPotentialGPSstring(){
		String lat = GPSManager.getLastLatitude();
        String lng = GPSManager.getLastLongitude();
        String addParams = "";
        // Coordinates are sent only when both are non-null, non-empty and not "0". For example,
        // "48.85" and "2.35" give "&lat=48.85&lon=2.35", while a latitude of "0" drops both.
        if ( (lat!=null) && (!(lat.equals("0"))) && (!(lat.equals(""))) && (lng!=null) && (!(lng.equals("0"))) && (!(lng.equals(""))) ){
			addParams += "&lat="+lat+"&lon="+lng;
		}
		return addParams;
	}
	
	/**
	 * randInt(1000, 100000) can return any of 99001 values, 1000 through 100000.
	 */
	public static int randInt(int min, int max) {

	    // NOTE: Usually this should be a field rather than a method
	    // variable so that it is not re-seeded every call.
	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive

	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    return randomNum;
	}	
	
	
	private String urlencode(String query){
		String newString = query;
		return newString;
	}
	
	/**
	 * An empty code becomes "undefined". A null code is returned unchanged, and the callers'
	 * string concatenation then writes it as "null".
	 */
	private String stringOrUndefined(String code){
		String newCode = code;
		if ( (code!=null) && (code.length()==0) ) {
			newCode = "undefined";
		}
		return newCode;
	}
	
	private void getSmartCategories(){
		AGTools.logd("MyApp", "d\ufffdbut getSmartCategories");
		results = null;  
		String stringUrl = SERVERURL+"/request.php?action=getSmartCategories&language="+AGTools.getUserLanguageCode(); 
		AGTools.logd("MyApp", "stringUrl "+stringUrl);
		getRadioTaskExecute(stringUrl);
	}
	
	/**
	 * doInBackground fills results on a worker thread; onPostExecute then runs on the main thread,
	 * so every listener call happens there.
	 */
	private class GetRadiosTask extends AsyncTask<String, Void, Void>  {        

		@Override
		protected Void doInBackground(String... params) { 
			String stringUrl = params[0];
			if (MyApp.debugMode){
				AGTools.logd("MyApp","stringUrl #2 = "+stringUrl);
			}

			try {
				manageStringUrl(  stringUrl);
			} catch (IOException e) {
				// A read error sets shouldNotAskRating and is reported. The task still returns
				// normally, so onPostExecute runs and acts on whatever results holds.
				MyApp.editor.putBoolean("shouldNotAskRating", true);
				MyApp.editor.commit();
				AGTools.trackException(MyApp.appContext, e);
				e.printStackTrace();
			}
	        return null;
	    }

		@Override
		protected void onPostExecute(Void result) { 
			
			// Null here means nothing was parsed and no list was preset, so the listener is not
			// called.
			if (results!=null){
				AGTools.logd("MyApp","[connector.recipes count] >0 actionRequested="+actionRequested);

				// These actions receive the whole list, even when it is empty.
				if ( (actionRequested.equals("getTopRadiosFromServer")) 
						|| (actionRequested.equals("getTopRadiosFromPreferences")) 
						|| (actionRequested.equals("getSmartCategories")) 
						|| (actionRequested.equals("searchByCategoryID")) 
						|| (actionRequested.equals("searchByRadioName"))
					)
					{
					parentObject.updateUI(results);
				} 

				else if (actionRequested.equals("getRadioFromID")){
					// Only the first parsed radio is played; an empty list skips the call.
					if ( (results!=null) && (results.size()>0) ){
						parentObject.playRadioAndPotentiallyAddTofavorites(results.get(0), shouldAdd);
					}
				}
			}
		}
	}
	
	private void loadRadios(){
		
	}
	
	private void getRadiosFromID(ArrayList<String> radiosID){
		AGTools.logd("MyApp", "RadioServerConnector getRecipeFromID");
		
		if (radiosID.size()>0){
			String string = "";
			
			for(String curID : radiosID){
				string+=","+curID;
			}
			// The loop puts a comma before every id, and the regex strips the leading one: ids 12
			// and 7 give ",12,7", then "12,7". The key is computed from that joined string.
			string = string.replaceAll(",$|^,", "");
			
			String stringUrl = SERVERURL+"/request.php?action=getRadios&q="+string+"&language="+AGTools.getUserLanguageCode()+"&key="+BinaryTools.hashIntFromString(string,0); 
			AGTools.logd("MyApp", "stringUrl "+stringUrl);
			getRadioTaskExecute(stringUrl);
		} else {
			AGTools.logd("MyApp", "radiosID empty ");
		}
	}
	
	private void getTopRadiosFromServer(){
		AGTools.logd("MyApp", "RadioServerConnector d\ufffdbut getTopRadiosFromServer");

		String stringUrl  = SERVERURL+"/request.php?action=getTopRadios&language="+AGTools.getUserLanguageCode()+"&country="+AGTools.getUserCountryCode()+getPotentialGPSstring();

		AGTools.logd("MyApp", "stringUrl "+stringUrl);
		getRadioTaskExecute(stringUrl);
		
	}

	private void manageStringUrl(String urlString) throws IOException{

		String jsonString;

		URI theURI = null;
		try {
			// The three-argument URI constructor puts "http:" before the "//host/path?query"
			// string and quotes characters that are illegal in a URI. If it throws, theURI stays
			// null and the request below runs with it.
			theURI = new URI("http",urlString,null);
		} catch (URISyntaxException e1) {
			MyApp.editor.putBoolean("shouldNotAskRating", true);
			MyApp.editor.commit();
			AGTools.trackException(MyApp.appContext, e1);
			e1.printStackTrace();
		}

		jsonString  =  getJsonStringForURI(theURI);
		AGTools.logd("MyApp", "jsonString = "+jsonString);

		try {

			getDataFromJsonString(jsonString);

		} catch (JSONException e) {
			AGTools.trackException(MyApp.appContext, e);
			MyApp.editor.putBoolean("shouldNotAskRating", true);
			MyApp.editor.commit();

			e.printStackTrace();
		}
	}

	/**
	 * Any exception during the request or the read is caught, and the caller gets an empty string.
	 * getDataFromJsonString then rejects that string as invalid JSON, and results stays unchanged.
	 */
	public  String getJsonStringForURI(URI theURI){  

		AGTools.logd("MyApp", "Location.java getJsonStringForURI(URI theURI) ");


		String html = "";

		try {
			HttpGet    httpRequest = new HttpGet(theURI);

			HttpClient httpclient     = new DefaultHttpClient();  

			HttpResponse response     = (HttpResponse) httpclient.execute(httpRequest);


			HttpEntity entity = response.getEntity();


			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream is = bufHttpEntity.getContent();


			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;

			// Bytes are read one at a time into a growable buffer that starts with room for 50.
			while((current = bis.read()) != -1){ 
				baf.append((byte)current); 
			} 


			// new String(byte[]) decodes the body with the platform default charset.
			html = new String(baf.toByteArray());

		} catch (Exception e) {
			AGTools.trackException(MyApp.appContext, e);
			if (MyApp.editor != null){
				MyApp.editor.putBoolean("shouldNotAskRating", true);
				MyApp.editor.commit();
			}
			Log.e("Exception HttpRequest ", e.toString());
			AGTools.logd("MyApp", "Exception HttpRequest getJsonStringForURI(URI theURI)" + e.toString());		
		}

		return html;
	}    

	private void getDataFromJsonString(String fullJsonString) throws JSONException
	{
		AGTools.logd("MyApp", "RecipesServerConnector.java getDataFromJsonString(String fullJsonString)");

		AGTools.logd("MyApp", "fullJsonString = "+fullJsonString);

		// An empty or non-JSON body is dropped here without an exception; a valid body is parsed a
		// second time below.
		boolean isJSONValidBool = isJSONValid(fullJsonString);

		if (isJSONValidBool  ){
			JSONObject jObject  = new JSONObject(fullJsonString);
			initRadiosArrayWithJsonObject(jObject);
		}
	}

	/**
	 * Returns true only when the text parses as a JSON object, so a top-level JSON array is
	 * rejected as well.
	 */
	public boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch(JSONException ex) {
			AGTools.trackException(MyApp.appContext, ex);
			return false;
		}
		return true;
	}

	private void initRadiosArrayWithJsonObject(JSONObject dataObject) throws JSONException{
		AGTools.logd("MyApp", "RadiosServerConnector.java initRadiosArrayWithJsonObject(JSONObject dataObject)");

		// A missing "results" array throws JSONException before results is replaced. The previous
		// value then stays, and manageStringUrl catches the exception.
		JSONArray jsonArray = dataObject.getJSONArray("results");

		results = new ArrayList<Radio>();

		// An entry with idRadio becomes a station and one with idCategory becomes a category; an
		// entry with both adds two objects.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			//radio
			if (jsonObject.has("idRadio")){
				String curTitle="";
				ArrayList<String> curStreamingUrls = new ArrayList<String>();
				String curImageUrl ="";

				int curID = jsonObject.getInt("idRadio");

				if (jsonObject.has("title")){
					curTitle = jsonObject.getString("title");
				}

				if (jsonObject.has("streamingUrls")){
					String curStreamingUrlsString = jsonObject.getString("streamingUrls");

					String curStreamingUrlsStringClean = AGTools.cleanUrl(curStreamingUrlsString);
					// The field holds entries separated by "|", and each entry is in "label,url"
					// form.
					List<String> array1 = Arrays.asList(curStreamingUrlsStringClean.split("\\|")); 	//On sépare sur |

					for (String s : array1) {
						AGTools.logd("MyApp", "s="+s);
						if ( (s!=null) && (s.length()>5) && (!(AGTools.getExtension(s).equals("ogg"))) && (!(AGTools.getExtension(s).equals("asx"))) && (!(s.contains("mms://"))) && (!(s.contains(".asx?"))) ) {
							//on retire les URLs trop courtes, les ogg, les asx et les URLs en mms
							List<String> curArray = Arrays.asList(s.split("\\s*,\\s*")); // On enlève , et espaces des deux côtés
							if ((curArray.size())>1){
									AGTools.logd("MyApp", "[curArray objectAtIndex:1]="+curArray.get(1));
									curStreamingUrls.add(s);
							}
						}
					} 
				}
				if (jsonObject.has("imageUrl")){
					curImageUrl = jsonObject.getString("imageUrl");
				}

				Radio radio = new Radio();
				radio.idRadio = curID;
				radio.title = curTitle;
				

				if (jsonObject.has("lookForMP3")){
					String lookForMP3String = jsonObject.getString("lookForMP3");

					// Only the exact string "1" enables the MP3 search; a missing field leaves the
					// Radio default.
					if (lookForMP3String.equals("1")){
						radio.lookForMP3= true;
					} else {
						radio.lookForMP3= false;
					}
				}
				
				if (radio.lookForMP3){
					radio.streamingUrls = reorderAndCompleteStreamingUrls(curStreamingUrls);
				} else {
					radio.streamingUrls = curStreamingUrls;
				}

				radio.imageUrl = curImageUrl;
				AGTools.logd("MyApp", "curStreamingUrls "+curStreamingUrls);

				int popularity = 0;
				if (jsonObject.has("popularity")){
					popularity = jsonObject.getInt("popularity");
				}
				radio.popularity = popularity;

				if (jsonObject.has("languageCode")){
					radio.languageCode = jsonObject.getString("languageCode");
				}
				if (jsonObject.has("countryCode")){
					radio.countryCode = jsonObject.getString("countryCode");
				}
				
				if (jsonObject.has("noAds")){
					// Any non-zero noAds value sets bNoAds.
					radio.bNoAds = jsonObject.getInt("noAds")!=0;
				} 
				AGTools.logd("MyApp", "radio.bNoAds="+radio.bNoAds);
				
				String area = "";
				AGTools.logd("MyApp", "check areaLimits for "+radio.title);
				boolean areaOKbool = false;
				if (jsonObject.has("areaLimits")){
					area = jsonObject.getString("areaLimits");
				}
				
				// a radio with area limits is only kept if the user's country is listed
				if (area.length()>0){
					// "fr; be" splits into "fr" and "be". A user country of "FR" matches ignoring
					// case, so the radio is kept.
					List<String> countryCodesArray = Arrays.asList(area.split("\\s*;\\s*"));
					if (countryCodesArray.size()>0){
						String myCountryCode = AGTools.getUserCountryCode();
						for (String curCountryCode: countryCodesArray){
							if (curCountryCode.equalsIgnoreCase(myCountryCode)) {
								areaOKbool = true;
							}
						}
					} 
				} else {
					areaOKbool = true;
				}
				
				if (areaOKbool){
					results.add(radio);
				}
			}

			//category
			if (jsonObject.has("idCategory")){
				String curTitle="";

				int curID = jsonObject.getInt("idCategory");

				if (jsonObject.has("title")){
					curTitle = jsonObject.getString("title");
				}								

				// A category reuses Radio with only its title and idCategory set.
				Radio category = new Radio();
				category.title = curTitle;
				category.idCategory = curID;
				results.add(category);
			}
		}

		AGTools.logd("MyApp", "fin initRecipesArrayWithJsonObject");  

	}

	// puts non-AAC streams first, then guessed MP3 variants of the AAC streams, then all original streams
	private ArrayList<String> reorderAndCompleteStreamingUrls(ArrayList<String> initialUrls){

		
		// Entries are "label,url" pairs, and only the URL part decides which bucket an entry goes
		// in.
		ArrayList<String> initialUrlsContainingAAC  = new ArrayList<String>();
		ArrayList<String> initialUrlsNotContainingAAC  = new ArrayList<String>();
		ArrayList<String> urlsConvertedToMP3LowConfidence =  new ArrayList<String>();
		ArrayList<String> urlsConvertedToMP3HighConfidence = new ArrayList<String>();
		
		
		for(String s : initialUrls){

			List<String> curArray = Arrays.asList(s.split("\\s*,\\s*")); // On enlève , et espaces des deux côtés
			String s1 = curArray.get(0);
			String curUrl = curArray.get(1);

			URL url = null;
			try {
				url = new URL(curUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				AGTools.trackException(MyApp.appContext, e);

			}

			// An entry whose URL fails to parse goes into neither bucket, but it still appears in
			// the final copy of all originals.
			if (url!=null){
				File file = new File(url.getPath());
				String streamName = file.getName();

				if ( (streamName.toLowerCase().contains("aac")) || ((curUrl.toLowerCase().contains("/aac/"))) || (curUrl.toLowerCase().contains("/aacp/")) ){
					initialUrlsContainingAAC.add(s);
				} 
				else {
					initialUrlsNotContainingAAC.add(s);
				}
			}
		}

		for(String s : initialUrlsContainingAAC){
			List<String> curArray = Arrays.asList(s.split("\\s*,\\s*")); // On enlève , et espaces des deux côtés
			String s1 = curArray.get(0);
			String curUrl = curArray.get(1);
			
			if (curUrl.contains(".aac")){
				// ".aacp" is replaced before ".aac", because the other order would turn
				// "live.aacp" into "live.mp3p"; here it becomes "live.mp3".
				curUrl = curUrl.replace(".aacp", ".mp3");
				curUrl = curUrl.replace(".aac", ".mp3");
				// Only the non-AAC originals are checked, because the generated lists are appended
				// to that list after this loop. The "created" label keeps each guess in
				// "label,url" form.
				if (!isDoublon(curUrl, initialUrlsNotContainingAAC)){
					urlsConvertedToMP3HighConfidence.add("created,"+curUrl);
				}
			}
			else if ((curUrl.toLowerCase().contains("/aac/")) || ((curUrl.toLowerCase().contains("/aacp/")))){
				curUrl = curUrl.replace("/aac/", "/mp3/");
				curUrl = curUrl.replace("/aacp/", "/mp3/");
				if (!isDoublon(curUrl, initialUrlsNotContainingAAC)){
					urlsConvertedToMP3HighConfidence.add("created,"+curUrl);
				}
			}
			else if (s.contains("AAC")) {
				//For this one we can't be 100% sure
  				String backupOfCurUrl = curUrl;
  				curUrl = curUrl.replace("AAC", "MP3");
				if (!isDoublon(curUrl, initialUrlsNotContainingAAC)){
					urlsConvertedToMP3LowConfidence.add("created,"+curUrl);
				}
				curUrl = backupOfCurUrl.replace("AAC", "");
				if (!isDoublon(curUrl, initialUrlsNotContainingAAC)){
					urlsConvertedToMP3LowConfidence.add("created,"+curUrl);
				}
			}
		}
		// The final order is non-AAC originals, high-confidence guesses, low-confidence guesses,
		// then every original again. Inputs [A.aacp, B.mp3] give [B, created A.mp3, A.aacp, B].
		for(String s : urlsConvertedToMP3HighConfidence){
			initialUrlsNotContainingAAC.add(s);
		}
		
		for(String s : urlsConvertedToMP3LowConfidence){
			initialUrlsNotContainingAAC.add(s);
		}
		for(String s : initialUrls){
			initialUrlsNotContainingAAC.add(s);
		}
		return initialUrlsNotContainingAAC;
	}
	
	/**
	 * Returns true at the first entry whose URL part equals aUrl. Each entry needs a part after
	 * its comma, or get(1) throws.
	 */
	private boolean isDoublon(String aUrl, ArrayList<String> otherUrls){
		boolean trouve = false;
		for(String s : otherUrls){
			List<String> curArray = Arrays.asList(s.split("\\s*,\\s*")); // On enlève , et espaces des deux côtés
			String curUrl = curArray.get(1);
			if (aUrl.equals(curUrl)){
				return true;
			}
		}
		return trouve;
	}
}
