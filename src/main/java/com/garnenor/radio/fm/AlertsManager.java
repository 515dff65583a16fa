/*
 * Decides which prompt dialog, if any, to show the user and records the answers in MyApp's shared
 * preferences. chooseClassicOrUpdateAlert compares the installed build with Firebase Remote Config
 * values and routes either to the update prompt or to manageAlerts. manageAlerts holds a chain of
 * prompts behind a 20-hour interval, and displayAlert shows the first prompt whose flag is still
 * unset. Each three-button prompt goes through one builder: yes or never set the prompt's key to
 * true, later leaves it unset, and the yes action is routed by key or URL. Separate helpers handle
 * the notification, no-connection and power-saving prompts.
 */
package com.garnenor.radio.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlertsManager {
	/**
	 * The timestamp is saved before displayAlert runs, so the 20-hour window restarts even when
	 * displayAlert shows nothing, for example once every prompt flag is already set.
	 */
	public static void manageAlerts(){
		if(shouldDisplayAlert()){
			Date now = new Date(System.currentTimeMillis());
			MyApp.editor.putLong("lastAlertDate",now.getTime());
			MyApp.editor.commit();
			displayAlert();
		}
	}
	/**
	 * Returns true when no timestamp was ever stored (the default 0) or when more than 72000
	 * seconds, that is 20 hours, have passed since it; a stamp 19 hours old gives 68400 seconds
	 * and false.
	 */
	private static boolean shouldDisplayAlert() {
		boolean result = true;
		long previousAlertTimeStamp = MyApp.preferences.getLong("lastAlertDate",0);
		if(previousAlertTimeStamp==0){
			//L'utilisateur n'a jamais vu une alerte.
		}
		else{
			Date now = new Date(System.currentTimeMillis());
			long difference = now.getTime() - previousAlertTimeStamp;
			// A clock set back before the stored stamp makes the difference negative, which also
			// yields false.
			if( TimeUnit.MILLISECONDS.toSeconds(difference) > 72000){
				result = true;
			}
			else{
				result=false;
			}
			
		}
		return result;
	}
	private static void displayAlert() {
		
		AGTools.logd("MyApp", "displayAlert()");
		AGTools.trackAction("AlertsManager",  "0", "0");
		
		// For an unpaid user who has not passed this step, the first eligible call only records
		// fullVersionDisplayed and shows no dialog; the rating prompt comes on a later call.
		if(!MyApp.preferences.getBoolean("fullVersionDisplayed", false) && !MyApp.hasPaid){
			MyApp.editor.putBoolean("fullVersionDisplayed", true);
			MyApp.editor.commit();
			//Le commit est également effectué ci-dessous à titre de sécurité, au cas où on quitte la boucle avant.
		}
		else if(!MyApp.preferences.getBoolean("applicationRated14", false)){
			// Paid users reach the rating prompt directly, and unpaid users reach it once
			// fullVersionDisplayed is set; it keeps coming back until yes or never sets its key.
			AGTools.trackAction("AlertsManager",  "showRatingAlert()", "0");
			showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
					MyApp.appContext.getString(R.string.review_title),
					MyApp.appContext.getString(R.string.delegate_ratingMsg),
					MyApp.appContext.getString(R.string.delegate_yes),
					MyApp.appContext.getString(R.string.delegate_neverAgain),
					MyApp.appContext.getString(R.string.later),
					"market://details?id=com.garnenor.radio.fm",
					"applicationRated14"
					);
		}
		else{
			
			
			// Paid users stop after the rating prompt; the prompts below are reached only without
			// hasPaid.
			if(MyApp.hasPaid){
				MyApp.editor.commit();
			}
			else{
				// Each nested level shows the first prompt whose key is still false, in the order
				// catalog, meteo, we, js, facebook, twitter; answering later leaves the key false,
				// so that prompt returns at the next eligible call, and once every key is true
				// nothing is shown.
				if(!MyApp.preferences.getBoolean("catalogAlertAccepted", false)){
					AGTools.trackAction("AlertsManager",  "showCatalogAlert()", "0");
					showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
							MyApp.appContext.getString(R.string.catalog_alert_title),
							MyApp.appContext.getString(R.string.catalog_alert_message),
							MyApp.appContext.getString(R.string.delegate_yes),
							MyApp.appContext.getString(R.string.delegate_neverAgain),
							MyApp.appContext.getString(R.string.delegate_notNow),
							"market://search?q=pub:Example%20Studio",
							"catalogAlertAccepted"
							);
				}else{
					if(!MyApp.preferences.getBoolean("meteoAlertAccepted", false)){
						AGTools.trackAction("AlertsManager", "showMeteoAlert",  "0");
						showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
								MyApp.appContext.getString(R.string.delegate_checkW5D),
								MyApp.appContext.getString(R.string.delegate_checkW5DMsg),
								MyApp.appContext.getString(R.string.delegate_yes),
								MyApp.appContext.getString(R.string.delegate_neverAgain),
								MyApp.appContext.getString(R.string.delegate_notNow),
								"market://details?id=com.audioguidia.myweather",
								"meteoAlertAccepted"
								);
					}else{
						if(!MyApp.preferences.getBoolean("weAlertAccepted", false)){
							AGTools.trackAction("AlertsManager", "showWEfreeAlert",  "0");
							showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
									MyApp.appContext.getString(R.string.delegate_checkWE),
									MyApp.appContext.getString(R.string.delegate_checkWEMsg),
									MyApp.appContext.getString(R.string.delegate_yes),
									MyApp.appContext.getString(R.string.delegate_neverAgain),
									MyApp.appContext.getString(R.string.delegate_notNow),
									"market://details?id=com.audioguidia.worldexplorer",
									"weAlertAccepted"
									);
						}else{
							if(!MyApp.preferences.getBoolean("jsAlertAccepted", false)){
								AGTools.trackAction("AlertsManager", "showJSAlert",  "0");
								showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
										MyApp.appContext.getString(R.string.delegate_checkJS),
										MyApp.appContext.getString(R.string.delegate_checkJSMsg),
										MyApp.appContext.getString(R.string.delegate_yes),
										MyApp.appContext.getString(R.string.delegate_neverAgain),
										MyApp.appContext.getString(R.string.delegate_notNow),
										"market://details?id=com.audioguidia.games.js",
										"jsAlertAccepted"
										);
							}
							else{
								
								// The URL given here is never opened, because the yes handler
								// matches this key first and calls AGTools.openFacebook instead.
								if(!MyApp.preferences.getBoolean("facebookAlertAccepted", false)){
									AGTools.trackAction("AlertsManager", "showFBalert",  "0");
									showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
											MyApp.appContext.getString(R.string.delegate_checkFB),
											MyApp.appContext.getString(R.string.delegate_checkFBMsg),
											MyApp.appContext.getString(R.string.delegate_yes),
											MyApp.appContext.getString(R.string.delegate_neverAgain),
											MyApp.appContext.getString(R.string.delegate_notNow),
											"toto",
											"facebookAlertAccepted"
											);
								}
								else{
									// The yes handler finds twitter in this URL and calls
									// AGTools.openTwitter rather than starting a view intent.
									if(!MyApp.preferences.getBoolean("twitterAlertAccepted", false)){
										AGTools.trackAction("AlertsManager", "showTwitterAlert",  "0");
										showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
												MyApp.appContext.getString(R.string.delegate_checkTwitter),
												MyApp.appContext.getString(R.string.delegate_checkTwitterMsg),
												MyApp.appContext.getString(R.string.delegate_yes),
												MyApp.appContext.getString(R.string.delegate_neverAgain),
												MyApp.appContext.getString(R.string.delegate_notNow),
												"http://mobile.twitter.com/examplestudio",
												"twitterAlertAccepted"
												);
									}
								}
								
							}
						}
					}
				}
					
			}
		}
		// Flushes whatever the branches above queued on the shared editor.
		MyApp.editor.commit();
	}

	/**
	 * Builds and shows a three-button prompt at once and returns nothing. Yes and never both set
	 * key to true so the prompt is not offered again; later only dismisses.
	 */
	private static void showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
			String title,
			String message		,
			String button1String,
			String button2String,
			String button3String,
			final String urlString,
			final String key) {
		Dialog alertDialog = new AlertDialog.Builder(MyApp.appContext)
        .setTitle(title)
        .setMessage(message)
        
        .setPositiveButton(button1String, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // YES: open the target of the alert.
                
                
                MyApp.editor.putBoolean(key, true);
                // The answer is committed before the action runs, so it is already saved if
                // launching the target throws.
                MyApp.editor.commit();
                
                AGTools.logd("MyApp", " urlString = "+urlString);
                AGTools.trackAction("AlertsManager",  "Click ok sur alerte", key+" "+urlString);
                // Routing order: this key check runs first, then a URL containing twitter, then
                // keys containing notif (app settings), then the full-version key (billing);
                // anything else opens urlString with ACTION_VIEW.
                if (key.equals("facebookAlertAccepted")) {
                	AGTools.openFacebook(MyApp.appContext);
				} else {
					if(urlString.contains("twitter")){
						AGTools.openTwitter(MyApp.appContext);
					}
					else{
						if(key.contains("notif")){
							AGTools.openDeviceAppSettings(MyApp.mainActivity);
						}else{
							// This path casts MyApp.appContext to MainActivity, so it needs that
							// context to be that activity.
							if(key.equals("fullVersionDisplayed")){
								((MainActivity) MyApp.appContext).bindToMarketBillingService();
							}
							else{
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
						        // Starting an activity from a context that is not an Activity
						        // throws unless NEW_TASK is set.
						        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        MyApp.appContext.startActivity(browserIntent);
							}
						}
					}
				}
                dialog.dismiss();
            }

        })


        .setNegativeButton(button2String, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // NO: Asks to not show alert anymore.
                 
            	AGTools.trackAction("AlertsManager",  "Click bouton 2 - Never ask again", key+" "+urlString);
            	
            	// Never reuses the same key as yes, so the stored flag cannot tell acceptance from
            	// refusal.
            	MyApp.editor.putBoolean(key, true);
                MyApp.editor.commit();
            	
                dialog.dismiss();
            }

        })
        .setNeutralButton(button3String, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // LATER: just close, the alert may be shown again.
                
                AGTools.trackAction("AlertsManager",  "Click bouton 3 - Later", key+" "+urlString);
                // Later leaves the key unset, so the prompt stays eligible next time.
                dialog.dismiss();
            }

        })
        .create();

	    

		
		alertDialog.show();

		
	}



	/**
	 * The update prompt wins only when the store build is newer and the device meets the store's
	 * minimum SDK; installed 40, store 42, device SDK 29 and minimum 21 give the update prompt,
	 * while a minimum of 30 falls back to manageAlerts.
	 */
	public static void chooseClassicOrUpdateAlert(Context theContext) {
		try {
			int installedAppCode = theContext.getPackageManager().getPackageInfo(theContext.getPackageName(), 0).versionCode;
			String store_version_code_string				= MyApp.mFirebaseRemoteConfig.getString("store_version_code");
			// Both remote values must parse as integers; parseInt throws NumberFormatException
			// otherwise, and the catch below handles only NameNotFoundException.
			int 	store_version_code	=				Integer.parseInt( store_version_code_string	);
			String store_min_sdk_string			= MyApp.mFirebaseRemoteConfig.getString("store_min_sdk");
	    	int 	store_min_sdk				=				Integer.parseInt( store_min_sdk_string	);
	    	
	    	int installedSDK = android.os.Build.VERSION.SDK_INT;
			
			//Alors y a une mise à jour
	    	if(
	    			installedAppCode < store_version_code
	    		&&	installedSDK >= store_min_sdk){
	    		//Afficher l'alerte de màj dispo
	    		manageAppUpdateAlert();
	    	}
	    	else{
	    		manageAlerts();
	    	}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the app's own package info cannot be read, the regular chain still runs.
			manageAlerts();
		}
	}

	/**
	 * Shows the update prompt at most once per 23 hours (82800 seconds), timed under
	 * updateAlertDate; the updateAlertAccepted flag its buttons write is not read here, so
	 * answering does not stop later update prompts.
	 */
	public static void manageAppUpdateAlert() {
    	
    	
    	Context theContext = MyApp.appContext;
    	String key8 = "updateAlertDate";
    	
    	boolean isKeyModifiedSinceMoreThanXSeconds = AGTools.isKeyModifiedSinceMoreThanXSeconds(key8, 23 * 60 * 60);
    	
		if(isKeyModifiedSinceMoreThanXSeconds){
  		  String title8 = theContext.getResources().getString(R.string.update_alert_title);
  		  String message8 = theContext.getResources().getString(R.string.update_alert_message);
  		  String button1String = theContext.getResources().getString(R.string.update);
  		  String button2String = "";
  		  String button3String = theContext.getResources().getString(R.string.later);
          // The store link is the root held in MyApp followed by this package name.
          String urlString8	= MyApp.appStoreRootURL + theContext.getPackageName();
          String key8b	= "updateAlertAccepted";
    		
		AGTools.trackAction("manageAlerts", "displayAppUpdateAlert", "0", 0);
		// The date is recorded before the dialog opens, so the 23-hour wait starts even if the
		// user only dismisses it.
		AGTools.recordModificationDateForKey(key8);
		
		showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
        		title8, message8, 
        		button1String, button2String, button3String, urlString8 , 
        		key8b );
  		}
		
	}
	
	/**
	 * Returns true only when it shows the notification prompt: at least 15 hours (54000 seconds)
	 * since the last one, no earlier yes or never, and notifications currently disabled for the
	 * app.
	 */
	public static boolean manageNotifsAlert() {
		int delay = 15*60*60;
		boolean result = false;
		String key11 = "notifAlertDate";
		
		//Vérifier si le dernier cycle de page affichée est terminé 
		boolean isPeriodeDelayActive = AGTools.isKeyModifiedSinceLessThanXSeconds(key11, delay);
		
    	if(!isPeriodeDelayActive){
    		//Notifications
    		Context theContext = MyApp.appContext;
			boolean notifAlertAccepted 	= MyApp.preferences.getBoolean("notifAlertAccepted", false);
			boolean notifSettingsAllowed 	= NotificationsUtils.isNotificationEnabled(theContext);
			
    		if( notifAlertAccepted == false
    		&&	notifSettingsAllowed == false){
    			
	    			//Afficher l'alerte
		    		String title11 		= theContext.getResources().getString(R.string.notifs_alert_title);
		    		String message11 	= theContext.getResources().getString(R.string.notifs_alert_message);
		    		// This URL only reaches tracking: the key contains notif, so yes opens the
		    		// device's app settings instead.
		    		String urlString11	= "notif url";
		    		String key11b		= "notifAlertAccepted";
		    		String button1String11 =  theContext.getResources().getString(R.string.enable);
		    		String button2String11 = theContext.getResources().getString(R.string.no);
		    		String button3String11 = theContext.getResources().getString(R.string.later);

		    		AGTools.trackAction("manageAlerts", "displayNotifAlert", "delay = 0", 0);
		    		AGTools.recordModificationDateForKey(key11);
		    		showMessageBoxWithTitleMessageButton1Button2Button3andUrlForKey(
		    				title11, message11, 
		    				button1String11, button2String11, button3String11, urlString11 , 
		        		key11b );
		    		
		    		result = true;
    		}
    	}
		return result;
	}
	/**
	 * Shows nothing once the main activity has set noMoreNoInternetConnectionToasts; otherwise
	 * joins the title and message strings with a space into one toast.
	 */
	public static void showNoInternetConnectionToast(Context context) {
		if(!MyApp.mainActivity.noMoreNoInternetConnectionToasts){
			
			AGTools.trackAction("AlertsManager", "showNoInternetConnectionToast","0", 0);
			String toastMessage = context.getResources().getString(R.string.viewCtrl_InternetNonAvailableTitle)
					+ " "+context.getResources().getString(R.string.viewCtrl_InternetNotAvailable);
			AGTools.showToastWithMessage(context, toastMessage);
		}
	}
	/**
	 * context must be an Activity, because the only button casts it and calls finish. The method
	 * also sets applicationRated, a key separate from applicationRated14 used by the rating
	 * prompt.
	 */
	public static void displayNoInternetConnectionAlert(final Context context) {
		AGTools.logd("MyApp", "AlertsManager displayNoInternetConnectionAlert()");
		AGTools.trackAction("AlertsManager", "displayNoInternetConnectionAlert", "0", 0);
		String title = context.getResources().getString(R.string.no_internet_connection);
		String message =  context.getResources().getString(R.string.no_internet_connection_message);
		
		
        SharedPreferences.Editor editor = MyApp.preferences.edit();
        editor.putBoolean("applicationRated", true);
        editor.commit();
        
		new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(context.getResources().getString(R.string.quit_the_app), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which ) {

						      // Retrieve current active Activity, and finish it 
				    ((Activity)context).finish();
				}
			})
		
	    .show();		
	}

	/**
	 * isPowerSaveMode exists from API 21, hence the Lollipop check; older devices get neither
	 * tracking nor prompt.
	 */
	public static void showPowerSaveAlertIfNecesary(Context context) {
		int thisApiVersion 					= android.os.Build.VERSION.SDK_INT;
		if(thisApiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
		
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			
			if(powerManager.isPowerSaveMode()){
				AGTools.trackAction("PowerSaveMode", "Status", "1", 0);
				
				//Alert
				showPowerSaveAlert(context);
				
			}else{
				AGTools.trackAction("PowerSaveMode", "Status", "0", 0);
			}
			
		}
		
	}
	/**
	 * No flag gates this prompt, so it shows on every call made while power saving is on. OK needs
	 * context to be an Activity for startActivityForResult; the later button writes
	 * applicationRated like the no-connection alert.
	 */
	private static void showPowerSaveAlert(final Context context) {

		AGTools.trackAction("PowerSaveMode", "showPowerSaveAlert", "Show", 0);
		
		String title = context.getResources().getString(R.string.power_saving_mode_title);
		String message = context.getResources().getString(R.string.power_saving_mode_message);
		String button2String = context.getResources().getString(R.string.later_not_recommended);
		
		Dialog alertDialog = new AlertDialog.Builder(MyApp.appContext)
        .setTitle(title)
        .setMessage(message)
        
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            	 
            	((Activity) context).startActivityForResult(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS),0);
            	AGTools.trackAction("PowerSaveMode", "showPowerSaveAlert", "OK", 0);
                
                dialog.dismiss();
                
                
            }

        })


        .setNegativeButton(button2String, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // NO: Asks to not show alert anymore.
                
                AGTools.trackAction("PowerSaveMode", "showPowerSaveAlert", "Later", 0);
                
            	SharedPreferences.Editor editor = MyApp.preferences.edit();
		        editor.putBoolean("applicationRated", true);
		        editor.commit();
		        

            	dialog.dismiss();
            }

        })
        .create();

	    

		alertDialog.show();
		
	}
}
