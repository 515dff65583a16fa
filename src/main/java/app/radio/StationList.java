package app.radio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.garnenor.radio.fm.R;

import java.util.ArrayList;

/**
 * Station radio avec ses URLs de streaming et son état.
 */
public class StationList {
    public String name;
    public String imageUrl;
    public String countryCode;
    public String languageCode;
    /** Bitmap du logo. */
    public Bitmap logoBitmap;
    /** Bitmap par défaut, chargé à la construction si MainActivity est disponible. */
    public Bitmap placeholderBitmap;
    /** Vue associée à cette station (peut être null). */
    public View itemView;
    /** Liste des URLs de streaming. */
    public ArrayList urls;
    public int idCategory;
    public int popularity;
    public int idRadio;
    public boolean isPlaying;
    public boolean isSelected;
    public boolean imageLoaded;
    public boolean noAds = false;
    public Boolean ratingFlag = false;
	/** Indice de l'URL courante dans urls. */
	public int currentIndex;
	public boolean lookForMP3;


    /**
     * placeholderBitmap stays null when no MainActivity exists.
     */
    public StationList() {
        // Set placeholder bitmap if MainActivity is available
        if (AppState.mainActivity != null) {
            this.placeholderBitmap = BitmapFactory.decodeResource(
                AppState.mainActivity.getResources(),
                R.drawable.station_default_logo
            );
        }
    }

    /**
     * Returns the drawable resource ID of the signal icon
     * matching the given level (below 1.0 up to 8.0 and above).
     */
    public static int signalIconForLevel(float speedFactor) {
        // One icon per whole unit: 3.5 gives signal_int_03 and 12.0 gives signal_int_08. NaN fails
        // every comparison and reaches the final signal_int_00.
        if (speedFactor < 1.0f)  return R.drawable.signal_int_00;
        if (speedFactor < 2.0f)  return R.drawable.signal_int_01;
        if (speedFactor < 3.0f)  return R.drawable.signal_int_02;
        if (speedFactor < 4.0f)  return R.drawable.signal_int_03;
        if (speedFactor < 5.0f)  return R.drawable.signal_int_04;
        if (speedFactor < 6.0f)  return R.drawable.signal_int_05;
        if (speedFactor < 7.0f)  return R.drawable.signal_int_06;
        if (speedFactor < 8.0f)  return R.drawable.signal_int_07;
        if (speedFactor >= 8.0f) return R.drawable.signal_int_08;
        return R.drawable.signal_int_00;
    }

    public String getCurrentStationUrl() {
        // Returns null when urls is null or currentIndex is past its end.
        String ret = null;
        if (this.urls != null) {
            int size = this.urls.size();
            if (size > this.currentIndex)
                ret = AppUtils.trimText((String)this.urls.get(this.currentIndex));
        }
        return ret;
    }
    
    public void nextUrl() {
        // Wraps around, so with three URLs index 2 moves to 0. An empty list makes % throw
        // ArithmeticException.
        this.currentIndex = (this.currentIndex + 1) % this.urls.size();
    	AppUtils.logDebugTag("MyApp", "currentRadioIndex=" + this.currentIndex );
    }
}
