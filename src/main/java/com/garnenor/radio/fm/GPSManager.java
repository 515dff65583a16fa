/*
 * Finds the device's position by registering this listener with the GPS and network providers and
 * keeping the most accurate fix they report, then checking that fix once a second through a chain
 * of timers. goLocate resets the state and starts the updates; goLocate2 to goLocate6 each end the
 * search when accuracy is under 5000, or else schedule the next step; goLocate7 accepts under
 * 10000 or falls back to the providers' last known location. Every path ends in finishLocation,
 * which stops the updates and, unless the instance was made for the widget, saves a found position
 * and may ask the server for top radios. lat, lng, accuracy and bLocationFound are shared by the
 * listener callback and the timer chain.
 */
package com.garnenor.radio.fm;

import app.radio.AppState;
import app.radio.AppUtils;
import app.radio.RadioServerConnector;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import java.util.List;

public class GPSManager implements LocationListener {

	/**
	 * Best position so far; stays 0 until onLocationChanged or the last-known fallback sets it.
	 */
	public double lat = 0;
	public double lng = 0;
	/**
	 * Accuracy radius in metres of the fix held in lat/lng, as reported by Location.getAccuracy.
	 */
	private double accuracy;
	/**
	 * Fetched on first use in updateLocalization and kept for later runs and for removeUpdates.
	 */
	private LocationManager lm;

	/**
	 * Set once a fix is accepted; finishLocation saves lat/lng only when it is true.
	 */
	private boolean bLocationFound;
	public Context context;

	private String TAG = "MyApp";
	/**
	 * When true, finishLocation only stops the updates and neither saves the position nor contacts
	 * the server.
	 */
	private boolean isForWidget = false;

	public GPSManager(Context theContext) {
		context = theContext;
	}
	public GPSManager(Context theContext, boolean isForWidgetBoolean) {
		context = theContext;
		isForWidget = isForWidgetBoolean;
	}

	public void goLocate() {
		if (AppState.isDebug == true) Log.d("GPSManager", "goLocate()");
		// Starting at 100000 lets the first real fix replace it; for example a 30 m network fix
		// sets accuracy to 30 and the check one second later ends the search.
		accuracy = 100000;
		bLocationFound = false;

		updateLocalization();
		if (AppState.isDebug == true) Log.d("GPSManager", "goLocate() #1");

		// First check one second after the updates are requested; each later step adds one more
		// second.
		new CountDownTimer(1000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				goLocate2();
				if (AppState.isDebug == true) Log.d("GPSManager", "goLocate() #2");
			}
		}.start();
	}


	private void goLocate2() {
		if (AppState.isDebug == true) Log.d("GPSManager", "goLocate2() Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);

		// 5000 m is the threshold for steps 2 to 6.
		if (accuracy<5000) {
			onLocatingDone();
		} else {
			new CountDownTimer(1000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					goLocate3();
				}
			}.start();
		}
	}


	private void goLocate3() {
		if (AppState.isDebug == true) Log.d("GPSManager", "goLocate3() Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);
		if (accuracy < 5000) {
			onLocatingDone();
		} else {
			new CountDownTimer(1000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					goLocate4();
				}
			}.start();
		}
	}


	private void goLocate4() {
		if (AppState.isDebug == true) Log.d("GPSManager", "goLocate4() Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);
		if (accuracy < 5000) {
			onLocatingDone();
		} else {
			new CountDownTimer(1000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					goLocate5();
				}
			}.start();
		}
	}


	private void goLocate5() {
		if (AppState.isDebug == true) Log.d("GPSManager", "goLocate5() Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);
		if (accuracy < 5000) {
			onLocatingDone();
		} else {
			new CountDownTimer(1000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					goLocate6();
				}
			}.start();
		}
	}


	private void goLocate6() {
		if (AppState.isDebug == true) Log.d("GPSManager", "goLocate6() Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);
		if (accuracy < 5000) {
			onLocatingDone();
		} else {
			new CountDownTimer(1000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					goLocate7();
				}
			}.start();
		}
	}


	private void goLocate7() {
		if (AppState.isDebug == true) Log.d("GPSManager", "goLocate7() Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);
		// Last step, about six seconds after goLocate, uses a looser 10000 m threshold; a 7000 m
		// fix is rejected by steps 2 to 6 but accepted here.
		if (accuracy < 10000) {
			onLocatingDone();
		} else {
			stopUpdatingLocationWithTimout();
		}
	}


	private void stopUpdatingLocationWithTimout() {
		if (AppState.isDebug == true) Log.d("GPSManager", "stopUpdatingLocationWithTimout() Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);

		// Only enabled providers are asked for a cached location.
		List<String> providers = lm.getProviders(true);
		Location l = null;

		// Walks the providers from last to first and takes the first non-null last-known location.
		for (int i = providers.size() - 1; i >= 0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null)
				break;
		}
		// The cached fix replaces lat/lng only when both coordinates are nonzero; accuracy is left
		// unchanged. onLocatingDone runs either way, so the search always finishes.
		if (!(l == null) && !(l.getLatitude() == 0) && !(l.getLongitude() == 0)) {
			lat = l.getLatitude();
			lng = l.getLongitude();
			bLocationFound = true;
		}

		onLocatingDone();
	}
	
	/**
	 * Stores the coordinates as strings and commits at once, so getLastLatitude and
	 * getLastLongitude see them straight away.
	 */
	private void setLastGPSLocation(double aLat, double aLng) {
		Log.d("GPSManager","lat/long = "+aLat+" / "+aLng);
		AppState.preferencesEditor.putString("lastLatitude", String.valueOf(aLat));
		AppState.preferencesEditor.putString("lastLongitude", String.valueOf(aLng));
		AppState.preferencesEditor.commit();
	}




	/**
	 * Returns the stored string, or null if no position was ever saved; callers must parse it.
	 */
	public static String getLastLatitude() {
		return AppState.preferences.getString("lastLatitude", null);
	}
	
	public static String getLastLongitude() {
		return AppState.preferences.getString("lastLongitude", null);
	}


	private void onLocatingDone() {
		if (AppState.isDebug == true) Log.d(TAG, "revealWikiWithPosition() Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);
		finishLocation();
		
	}

	private void finishLocation() {
		if (AppState.isDebug == true) Log.d(TAG, "revealWikiWithPosition2() bLocationFound =" + bLocationFound+" Lat =" + lat + " long=" + lng+ " accuracy="+accuracy);

		// Removing the updates stops any later callback from changing lat/lng after the search has
		// ended.
		if (lm != null)
			lm.removeUpdates(this);
		
		if (isForWidget == false) {
			if (bLocationFound) {
				setLastGPSLocation(lat, lng);
			}
			
			getTopRadios();

		}
	}

	private void getTopRadios() {
		// The server request is made only when there are no favorites.
		if ((LocalDataManager.getFavoritesRadios()==null) || (LocalDataManager.getFavoritesRadios().size()<=0)) {
			// Only the constructor is called, with the main activity and the action name; the
			// object is not kept.
			new RadioServerConnector(AppState.mainActivity,"getTopRadiosFromServer");
		}
		
	}

	private void alertNoLocalisationFound() {
	}

	private void updateLocalization() {
		boolean gps_enabled = false;
		boolean network_enabled = false;

		if (lm == null) {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		if (lm != null) {
			// Each provider is checked in its own try, so an error on GPS still lets the network
			// provider be checked; errors go to AppUtils.handleError.
			try {				
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
				AppUtils.handleError(AppState.appContext, ex);
			}
			try {
				network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
				AppUtils.handleError(AppState.appContext, ex);
			}

			if (!network_enabled && !gps_enabled) {
				alertNoLocFound();
			}

			// Clears any earlier registration of this listener before the new requests, so
			// repeated goLocate calls start fresh.
			lm.removeUpdates(this);

			if (gps_enabled) {
				// A minimum time of 1 ms and distance of 1 m ask for updates as often as the
				// provider gives them.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, this);
			}

			if (network_enabled) {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
			}
		} else {
			alertNoLocFound();
		}
	}

	private void alertNoLocFound() {
	}
	
	@Override
	public void onLocationChanged(Location location) {

		if (AppState.isDebug == true) Log.d(TAG, "onLocationChanged latitude =" + lat + " longitude = " + lng+ " accuracy = "+accuracy);
		double newAccuracy = location.getAccuracy();

		// Only a strictly smaller accuracy replaces the held fix; for example, reports of 65, 20
		// and 40 leave the 20 m fix held.
		if (accuracy > newAccuracy) {
			bLocationFound = true;

			lat = location.getLatitude();
			lng = location.getLongitude();
			accuracy = newAccuracy;
			if (AppState.isDebug == true) Log.d(TAG, "onLocationChanged latitude =" + lat + " longitude = " + lng+ " accuracy = "+accuracy);
		} else {
			if (AppState.isDebug == true) Log.d(TAG, "accuracy moins bonne = "+newAccuracy);
		}

	}

	/**
	 * Provider and status changes are ignored; the providers are chosen once, in
	 * updateLocalization.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
