/*
 * Composes outgoing emails and hands them to whichever app the user picks from a system chooser.
 * The two recommendation methods build a body, HTML or plain text, and pass it to the matching
 * sender; openContactEmail gathers device and build details and sends them to a fixed support
 * address through sendMail. Every sender starts the chooser from AppState.appContext and, when no
 * activity handles it, reports the error and shows a short toast.
 */
package com.garnenor.radio.fm;

import app.AppEdition;
import app.radio.AppState;
import app.radio.AppUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.widget.Toast;

public class EmailManager {
	
	
	
	/**
	 * Builds an HTML body whose store link depends on AppState.platform. AppState.platform must be
	 * non-null for equals.
	 */
	public static void openRecommendEmail(){

		
		AppUtils.logAction("EmailManager", "openRecommendEmail()", "0");
		String emailTitle = "Wonderful app to download!";
		
		
		String app_store_root_url = "http://play.google.com/store/apps/details?id=";
		String platform = "Android";
		//Utilisé pour Google Play, Amazon Kindle.
		if(AppState.platform.equals("Amazon App-Shop")){
			// The Amazon store link takes the package after p= instead of id=, and the link label
			// switches to Kindle.
			app_store_root_url = "http://www.amazon.com/gp/mas/dl/android?p=";
			platform = "Kindle";
		}
		String emailBody = "<html>";
		emailBody += "<br/>I use a wonderful radio app. You should download it:";
		
		String appFullName			= "radio.FM";
		
		
		// The package name is appended directly, so both store roots end with the parameter that
		// takes it.
		emailBody += "<br/><br/><a href='"+app_store_root_url+"com.garnenor.radio.fm'>"+appFullName+" for "+platform+"</a> ";
		
		emailBody += "<br/><br/>If you have an iPhone/iPad: <a href='http://itunes.apple.com/app/id774869819?mt=8' >"+appFullName+" for iPhone/iPad</a>";
		emailBody += "<br/><br/>Other apps by the same developer:<br/>+ <a href='https://play.google.com/store/apps/developer?id=Example%20Studio'>Android apps</a><br/>+ <a href='https://itunes.apple.com/artist/id353424238'>iPhone/iPad apps</a><br/>+ <a href='http://itunes.apple.com/fr/artist/examplestudio/id359234515?mt=12'>apps for Mac computers</a>"
			    				+ "<br/>+ <a href='http://www.windowsphone.com/en-us/search?q=example%20studio'>Windows Phone apps</a>";
		emailBody += "</html>";
		sendEmailWithSubjectAndBody(emailTitle, emailBody);
		
	}
	public static void openRecommendEmailNoHtml(){

		
		AppUtils.logAction("EmailManager", "openRecommendEmailNoHtml()", "0");
		String emailTitle = "Wonderful app to download!";
		String shortRadinoURL = "https://goo.gl/1LcnvC";
		
		String emailBody = "";
		emailBody += "\nI use a wonderful radio app. You should download it:";
		
		
		emailBody += "\n\n"+shortRadinoURL;
		
		emailBody += "\n\nIf you have an iPhone/iPad:\n\nhttp://goo.gl/ilfjDZ";
		emailBody += "\n\n\nOther apps by the same developer:\n\nFor Android: https://goo.gl/qte8Up\n\nFor iPhone/iPad: \nhttps://goo.gl/0BWOZ0"
		+"\n\nFor Mac computers: \nhttp://goo.gl/4OGQWl\n\nFor Windows Phone: \nhttp://goo.gl/azvT01";
		sendEmailWithSubjectAndBodyNoHtml(emailTitle, emailBody);
		
	}
	
	private static void sendEmailWithSubjectAndBody(String emailTitle,String emailBody) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        
        // Html.fromHtml turns the markup into styled text, so EXTRA_TEXT carries formatted text
        // rather than raw tags.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));



        try {
            AppState.appContext.startActivity(Intent.createChooser(emailIntent, "Email:"));
        } catch (android.content.ActivityNotFoundException ex) {
        	// Reached when no activity can take the chooser intent; the error is reported and
        	// logged before the toast.
        	AppUtils.handleError(AppState.appContext, ex);
        	AppUtils.logAction("EmailManager", "No email app installed.", "0");
            Toast.makeText(AppState.appContext, "No email app installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }
	
	private static void sendEmailWithSubjectAndBodyNoHtml(String emailTitle,String emailBody) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);



        try {
            AppState.appContext.startActivity(Intent.createChooser(emailIntent, "Email:"));
        } catch (android.content.ActivityNotFoundException ex) {
        	AppUtils.logAction("EmailManager", "No email app installed.", "0");
            Toast.makeText(AppState.appContext, "No email app installed.",
                    Toast.LENGTH_SHORT).show();
        	AppUtils.handleError(AppState.appContext, ex);
        }
    }
	
	
	
	  /**
	   * The subject names the app; the body states free or paid edition, country and language
	   * codes, OS release, device name and app version, so replies arrive with that context.
	   */
	  public static void openContactEmail() {
			AppUtils.logAction("EmailManager", "openContactEmail()", "0");
			
			String appName = AppState.appContext.getResources().getString(R.string.appName);

		    String emailTitle = "About "+appName+" for Android (Google Play)";
		    String freeOrPaidString = "free version";
		    if(AppEdition.isPaid){freeOrPaidString = "paid version";}
		    String emailBody = "Hi,"
		    			+"\n\nI use '"+appName+"' for Android (Google Play, "
		    			+freeOrPaidString+", "
		    			+AppUtils.getCountryCode()+"-"+AppUtils.getLanguageCode()
		    			+"), I want to inform you..."
		    			+"\n\nAndroid version: "+android.os.Build.VERSION.RELEASE
		    			+"\nDevice model: "+ getDeviceName()
		    			+"\nApp version: "+getAppVersion();
		    
		    String emailErrorMessage = "There are no email clients installed. "
		    		+ "Please, contact us by another mean at contact@studio.example";
		sendMail("contact@studio.example", emailTitle, emailBody, emailErrorMessage);
		  }
	  
	  
	  /**
	   * Returns the versionName, or "not available" when the context or PackageManager is null or
	   * the package lookup fails.
	   */
	  private static String getAppVersion() {
		String myVersionName = "not available"; // initialize String
		if(AppState.appContext != null){
			PackageManager packageManager = AppState.appContext.getPackageManager();
			if(packageManager != null){
				String packageName = AppState.appContext.getPackageName();
				try {
				    myVersionName = packageManager.getPackageInfo(packageName, 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
				    e.printStackTrace();
				}
			}
		}
		return myVersionName;
	}
	private static void sendMail(
			String recipientAdress, 
			String emailTitle,
			String emailBody,
			String emailErrorMessage
			){
			//Create the intent
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			//Set the MIME type
			i.setType("text/plain");

			//Add the recipients
			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipientAdress });
			//Add the subject
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
			//Add the message
			i.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
			   
			// setType replaces the earlier text/plain, so the chooser matches on message/rfc822.
			i.setType("message/rfc822");
			     
			try {
			//Start the email app from intent
			    AppState.appContext.startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (android.content.ActivityNotFoundException ex) {
			//This catches if the device doesn't have email installed, and displays toast
				Toast.makeText(AppState.appContext, 
						  emailErrorMessage, Toast.LENGTH_SHORT).show();
				AppUtils.handleError(AppState.appContext, ex);
			}

	}
	
	
	/**
	 * Avoids repeating the maker when the model already starts with it; manufacturer samsung with
	 * model SM-G960F gives Samsung SM-G960F. The startsWith test is case-sensitive.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}



	/**
	 * Null or empty input gives an empty string; only the first character changes.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	} 

	

}/*class*/
