/*
 * Holds one station's catalogue data, its list of stream URLs with a rotating index, and the
 * bitmap shown for it. The default constructor starts bm as a bundled one-pixel placeholder when a
 * main activity exists. loadImage then replaces bm in the background from imageUrl, and keeps the
 * placeholder if the download fails or decodes to nothing. getStreamingUrl and setNextURLindex
 * share currentRadioIndex to step through alternative streams.
 */
package com.garnenor.radio.fm;

import app.radio.AppState;
import app.radio.AppUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Radio {
	public int currentRadioIndex;
	public int idRadio;
	public int idCategory;
	public int popularity;
	public Boolean isTicked;
	public String title;
	public String imageUrl;
	public ArrayList<String> streamingUrls;
	public String languageCode;
	public String countryCode;
	public Drawable image;
	public ImageView imageView;
	public Bitmap bitmap;
	public Drawable radioDrawable;
	public Boolean loadingLaunched = false;
	public ProgressBar roundProgressBar;
	public ProgressBar linearProgressBar;
	public boolean isPlayingLaunched;
	public boolean imageLoaded;
	public boolean isPlusImage;
	public boolean lookForMP3;
	public boolean bNoAds=false;

	Bitmap bm;
	Bitmap notifBitmap;

	public Radio() {
		if (AppState.mainActivity != null)
			bm = BitmapFactory.decodeResource(AppState.mainActivity.getResources(), R.drawable.one_by_one_px);
	}

	/**
	 * copy constructor
	 *
	 * @param aRadio
	 */
	public Radio(Radio aRadio) {
		// The list, views, drawables and bitmaps are shared by reference, so changing
		// streamingUrls through one copy changes both; bNoAds is reset rather than copied, and
		// isPlayingLaunched and notifBitmap keep their defaults.
		this.currentRadioIndex = aRadio.currentRadioIndex;
		this.idRadio = aRadio.idRadio;
		this.idCategory = aRadio.idCategory;
		this.popularity = aRadio.popularity;
		this.isTicked = aRadio.isTicked;
		this.title = aRadio.title;
		this.imageUrl = aRadio.imageUrl;
		this.streamingUrls = aRadio.streamingUrls;
		this.languageCode = aRadio.languageCode;
		this.countryCode = aRadio.countryCode;
		this.image = aRadio.image;
		this.imageView = aRadio.imageView;
		this.bitmap = aRadio.bitmap;
		this.radioDrawable = aRadio.radioDrawable;
		this.loadingLaunched = aRadio.loadingLaunched;
		this.roundProgressBar = aRadio.roundProgressBar;
		this.linearProgressBar = aRadio.linearProgressBar;
		this.imageLoaded = aRadio.imageLoaded;
		this.isPlusImage=aRadio.isPlusImage;
		this.lookForMP3=aRadio.lookForMP3;
		this.bNoAds=false;

		this.bm = aRadio.bm;
	}

	public String getStreamingUrl() {
		String myURL = null;
		// Gives null when the list is missing or the index is past its end, for example index 2
		// with two URLs.
		if (streamingUrls != null && streamingUrls.size() > currentRadioIndex) {
			myURL = streamingUrls.get(currentRadioIndex);
			myURL = AppUtils.trimText(myURL);
		}
		return myURL;
	}

	public void setNextURLindex() {
		// Wraps back to the first URL, so with three URLs index 2 becomes 0; a null list throws
		// NullPointerException and an empty one ArithmeticException.
		currentRadioIndex = (currentRadioIndex + 1) % streamingUrls.size();
		AppUtils.logDebugTag("MyApp", "currentRadioIndex=" + currentRadioIndex);
	}

	public void loadImage() {
		// Each call starts a new task; the result reaches only bm, and no view is refreshed here.
		new LoadImage().execute(new Bundle[0]);
	}

	private class LoadImage extends AsyncTask<Bundle, Void, Bundle> {
		@Override
		protected Bundle doInBackground(Bundle... params) {
			try {
				URL url = new URL(imageUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				InputStream input = connection.getInputStream();
				Bitmap decoded = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
				// A null decode means the response was not an image, so the current bitmap stays.
				if (decoded != null) {
					bm = decoded;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				AppUtils.handleError(AppState.appContext,e);
			} catch (IOException e) {
				e.printStackTrace();
				AppUtils.handleError(AppState.appContext,e);
			}
			// The Bundle result is always null, and onPostExecute only calls super.
			return null;
		}

		@Override
		protected void onPostExecute(Bundle results) {
			super.onPostExecute(results);
		}
	}

	public static int getImageForPopularity(float aRating)
	{
		int imgRes;
		// A rating of 3.5 gives r3b, anything from 8 up gives r8b, and NaN fails every comparison
		// and falls through to r0b.
		if(aRating<1) imgRes = R.drawable.r0b_2x;
		else if(aRating>=1 && aRating<2 ) imgRes = R.drawable.r1b_2x;
		else if(aRating>=2 && aRating<3 ) imgRes = R.drawable.r2b_2x;
		else if(aRating>=3 && aRating<4 ) imgRes = R.drawable.r3b_2x;
		else if(aRating>=4 && aRating<5 ) imgRes = R.drawable.r4b_2x;
		else if(aRating>=5 && aRating<6 ) imgRes = R.drawable.r5b_2x;
		else if(aRating>=6 && aRating<7 ) imgRes = R.drawable.r6b_2x;
		else if(aRating>=7 && aRating<8 ) imgRes = R.drawable.r7b_2x;
		else if(aRating>=8)imgRes = R.drawable.r8b_2x;
		else imgRes = R.drawable.r0b_2x;
		return imgRes;
	}
}
