/*
 * Obtains one location fix, stores it in preferences and then asks the main activity to fetch top
 * radios. locate() resets the best accuracy, subscribes to the enabled GPS and network providers,
 * and starts a chain of one-second CountDownTimers running locateStage2 through locateStage7.
 * Meanwhile onLocationChanged keeps the most accurate fix seen so far. Each stage accepts that fix
 * once its accuracy is under 5000 m, or under 10000 m at the last stage; otherwise
 * stopUpdatingWithTimeout falls back to a last known location. Every path ends in finishLocation,
 * which stops updates, saves a found fix and calls fetchTopRadiosFromServer.
 */
package app.radio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import java.util.List;

public class GpsLocator implements LocationListener
{

	public Context context;
        
	/**
	 * Both stay 0 until a fix is taken from onLocationChanged or from the fallback in
	 * stopUpdatingWithTimeout.
	 */
	public double latitude = 0;
	public double longitude = 0;
	/**
	 * Decides in finishLocation whether the coordinates are saved; locate() resets it to false.
	 */
	private boolean locationFound;
        /**
         * Radius in meters reported for the current best fix. locate() sets it to 100000, so any
         * real fix with a smaller value replaces it.
         */
        private double accuracy;
	
        private String logTag = "MyApp";
	
	/**
	 * When true, finishLocation still removes updates but skips saving and the fetch.
	 */
	private boolean finished = false;

	/**
	 * Obtained on first use in startLocationUpdates and reused by later calls.
	 */
	private LocationManager locationManager;

	public GpsLocator(Context context)
	{
		super();
		this.context = context;
	}
		
        /**
         * Runs about one second after locate(). Each stage either accepts the best fix so far or
         * schedules the next stage one second later. Example: a fix with accuracy 30 arriving
         * within the first second is accepted here; with no fix at all, stages 3 to 6 repeat the
         * check until stage 7 at about six seconds.
         */
        private void locateStage2()
        {
      	  AppUtils.logDebugTag("GPSManager","goLocate2() Lat =" +  latitude + " long=" + longitude + " accuracy=" + accuracy);
      	  
      	  if (accuracy < 5000)
      	  {
      		  acceptPosition();
      		  return;
      	  }
      		  
      	  new CountDownTimer(1000, 1000) 
          {
               public void onTick(long millisUntilFinished) 
               {
              
               }
      	     public void onFinish() 
               {
      	       locateStage3();
      	     }
      	  }.start();

        }

        private void locateStage3()
        {
      	  AppUtils.logDebugTag("GPSManager","goLocate3() Lat =" +  latitude + " long=" + longitude + " accuracy=" + accuracy);
      	  
      	  if (accuracy < 5000)
      	  {
      		  acceptPosition();
      		  return;
      	  }
      	          	      	  	
      	  new CountDownTimer(1000, 1000) 
          {
               public void onTick(long millisUntilFinished) 
               {
              
               }
      	     public void onFinish() 
               {
      	       locateStage4();
      	     }
      	  }.start();

        }

        private void locateStage4()
        {
      	  AppUtils.logDebugTag("GPSManager","goLocate4() Lat =" +  latitude + " long=" + longitude + " accuracy=" + accuracy);
      	  
      	  if (accuracy < 5000)
      	  {
      		  acceptPosition();
      		  return;
      	  }      	  
      	
      	  new CountDownTimer(1000, 1000) 
          {
               public void onTick(long millisUntilFinished) 
               {
              
               }
      	     public void onFinish() 
               {
      	       locateStage5();
      	     }
      	  }.start();
        }

        private void locateStage5()
        {
      	  AppUtils.logDebugTag("GPSManager","goLocate5() Lat =" +  latitude + " long=" + longitude + " accuracy=" + accuracy);
      	  
      	  if (accuracy < 5000)
      	  {
      		  acceptPosition();
      		  return;
      	  }
      	      	  
      	  new CountDownTimer(1000, 1000) 
          {
               public void onTick(long millisUntilFinished) 
               {
              
               }
      	     public void onFinish() 
               {
      	       locateStage6();
      	     }
      	  }.start();
        }

        private void locateStage6()
        {
      	  AppUtils.logDebugTag("GPSManager","goLocate6() Lat =" +  latitude  + " long=" + longitude + " accuracy=" + accuracy);
      	  
      	  if (accuracy < 5000)
      	  {
      		  acceptPosition();
      		  return;
      	  }      	  
      	  
      	  new CountDownTimer(1000, 1000) 
          {
               public void onTick(long millisUntilFinished) 
               {
              
               }
      	     public void onFinish() 
               {
      	       locateStage7();
      	     }
      	  }.start();
        }

        private void locateStage7()
        {
      	  AppUtils.logDebugTag("GPSManager","goLocate7() Lat =" +  latitude + " long=" + longitude + " accuracy=" + accuracy);
      	  
      	  // The last stage accepts a coarser fix, under 10000 m, before giving up on live updates.
      	  if (accuracy < 10000)
      	  {
      		  acceptPosition();
      		  return;
      	  }      	    	  
      	  stopUpdatingWithTimeout();            
        }
        
        private void acceptPosition()
        {
      	  AppUtils.logDebugTag(this.logTag,"revealWikiWithPosition() Lat =" + latitude + " long=" + longitude + " accuracy=" + accuracy);
      	 
      	  finishLocation();
        }

	/**
	 * Returns the text that saveLocation wrote with String.valueOf(double), or null when no
	 * location was ever saved.
	 */
	public static String getLastLatitude()
	{
		return AppState.preferences.getString("lastLatitude", null);
	}

	public static String getLastLongitude()
	{
		return AppState.preferences.getString("lastLongitude", null);
	}
	
        private void finishLocation()
	{
      	  AppUtils.logDebugTag(this.logTag,"revealWikiWithPosition2() bLocationFound =" + locationFound + " Lat =" +  latitude  + " long=" + longitude + " accuracy=" + accuracy);

      	  // Updates are removed first, so no later fix changes the coordinates after they are
      	  // used.
      	  if (locationManager != null)
      	  {
  			locationManager.removeUpdates(this);      		  
      	  }
      	  if (finished)
      	  {
      		  return;
      	  }
      	  
      	if (locationFound)
      	{
      		saveLocation(latitude, longitude);
      	}
	  
      	// Runs even when no fix was found, in which case the stored position is left as it was.
      	AppState.mainActivity.fetchTopRadiosFromServer();
	}  
        
	private void saveLocation(double latitude, double longitude)
	{
		AppUtils.logDebugTag("GPSManager", "lat/long = " + latitude + " / " + longitude);
		
		AppState.preferencesEditor.putString("lastLatitude", String.valueOf(latitude));
		AppState.preferencesEditor.putString("lastLongitude", String.valueOf(longitude));
		// commit writes synchronously, so both values are stored before fetchTopRadiosFromServer runs.
		AppState.preferencesEditor.commit();
	}

        private void onNoProvider()
        {
        }
        
        private void stopUpdatingWithTimeout()
        {
      	  List<String> matchingProviders;
		
      	  AppUtils.logDebugTag("GPSManager","stopUpdatingLocationWithTimout() Lat =" + latitude + " long=" + longitude + " accuracy=" + accuracy);
       	
      	// Uses only enabled providers, scanning from the end of the list, and takes the first
      	// non-null last known location without comparing accuracy or age.
      	matchingProviders = locationManager.getProviders(true);
      	
      	Location bestResult = null; 
      	
      	for (int i = matchingProviders.size()-1; i>=0; i--)
      	{
      		String provider = matchingProviders.get(i);
      		Location location = locationManager.getLastKnownLocation(provider);

      		if (location != null)
      		{
      			bestResult = location;
                                            
                        break;     
      		} 
      	}
      	  
      	// A location with latitude or longitude exactly 0 is rejected. acceptPosition runs either
      	// way; with nothing accepted, locationFound stays false and nothing is saved.
      	if ((bestResult != null) && (bestResult.getLatitude()!=0) && (bestResult.getLongitude()!=0))
      	{
      		latitude  = bestResult.getLatitude();
      		longitude  = bestResult.getLongitude();  
      		
          	locationFound = true;
      	}   
              	
      	acceptPosition();      	
        }
        
        private void startLocationUpdates()
        {
        	boolean networkIsEnabled = false;
     	    boolean gpsIsEnabled = false;
            
        	if (locationManager == null)
            {
            	locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            if (locationManager == null) 
            {
           	   	onNoProvider(); 
           	   	return;
            }

            // If a provider check throws, its flag stays false and that provider is not requested.
            try{
               gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }catch(Exception ex)
            {
               AppUtils.handleError(AppState.appContext,ex);
               AppUtils.reportException(ex);
            }
 
            try{
               networkIsEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }catch(Exception ex2)
            {
               AppUtils.handleError(AppState.appContext,ex2);
               AppUtils.reportException(ex2);
            }
                            
            if (!(networkIsEnabled || gpsIsEnabled))
            {
           	  onNoProvider();
            }
							
			// Clears any earlier subscription of this listener before requesting new updates.
			locationManager.removeUpdates(this);
			// Only ACCESS_FINE_LOCATION is checked. Without it no updates are requested, but the
			// stage timers started by locate() still run.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				if (gpsIsEnabled)
				{
					// A minimum time of 1 ms and distance of 1 m, so every fix the provider
					// produces is delivered.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,  1, 1,  this);
				}	
				if (networkIsEnabled)
				{
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,  1, 1,  this);
				}
			}
        }
       
	public void locate()
	{
		AppUtils.logDebugTag("GPSManager", "goLocate()");
      	
        // 100000 is above both stage thresholds, so no stage accepts before a real fix arrives.
        accuracy = 100000;		
      			
		locationFound = false;
		
        startLocationUpdates();
          	  
        AppUtils.logDebugTag("GPSManager", "goLocate() #1");
      	
      	new CountDownTimer(1000, 1000) 
        {
             public void onTick(long millisUntilFinished) 
             {
            
             }
    	     public void onFinish() 
             {
    	       locateStage2();
    	       AppUtils.logDebugTag("GPSManager", "goLocate() #2");
    	     }
    	  }.start();
        
	}
   
	public void onLocationChanged(Location location)
	{
    	  AppUtils.logDebugTag(this.logTag, "onLocationChanged latitude =" + latitude  + " longitude = " + longitude + " accuracy = " + accuracy);
    	  
    	  double newAccuracy;
    	 
    	  // If reading the accuracy throws, 0 is used, which beats any current value and is
    	  // accepted at the next stage.
    	  try{
    	  
    	  newAccuracy = location.getAccuracy();
    	  }catch(Exception ex)
    	  {
    		ex.printStackTrace();  
    		newAccuracy = 0;
    	  }
    	  
    	  // Only strictly better fixes are kept. Example: starting from 100000, a fix at 25 m
    	  // replaces it and a later one at 40 m is logged and dropped.
    	  if (accuracy > newAccuracy)
    	  {
    	  
           latitude  = location.getLatitude();
           longitude = location.getLongitude();
           accuracy = newAccuracy;
           
       	   locationFound = true;    		   
    	   
    	   AppUtils.logDebugTag(this.logTag, "onLocationChanged latitude =" + latitude  + " longitude = " + longitude + " accuracy = " + accuracy);
    	  }
    	  else
    	  {
     		  AppUtils.logDebugTag(this.logTag, "accuracy moins bonne = " + newAccuracy);          
    	  }
 	}

	/**
	 * These LocationListener callbacks are left empty.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
	
	public void onProviderDisabled(String provider)
	{
	}	
	
	public void onProviderEnabled(String provider)
	{
	}

}
