/*
 * Builds two emails and hands each to the Android chooser. openContactEmail fills a subject and a
 * body with the app name, the paid or free edition, the country and language codes, the Android
 * release, getDeviceName and getVersionName. It then passes them to sendFeedbackEmail, which
 * addresses them to a fixed recipient. openRecommendEmail builds a fixed text with links and
 * passes it to startEmailChooser. Both paths catch ActivityNotFoundException and show a toast
 * instead of letting it escape.
 */
package app.radio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.garnenor.radio.fm.R;
import app.AppEdition;

/**
 * Builds and launches the contact and recommend emails. Most methods here read AppState.appContext
 * directly, so it has to be set before they run.
 */
public abstract class EmailManager
{
  /**
   * Upper-cases only the first character and keeps the rest: "motorola" gives "Motorola" and
   * "Pixel" comes back unchanged. Null or empty input gives "" instead of throwing.
   */
  private static String capitalize(String s)
  {
    if (s == null || s.length() == 0)
    {
      return "";
    }
    char first = s.charAt(0);
    if (Character.isUpperCase(first))
    {
      return s;
    }
    else
    {
      return Character.toUpperCase(first) + s.substring(1);
    }       
  }
  
  /**
   * Reads versionName from this package's own PackageInfo, with flags 0. With no context, no
   * PackageManager or a failed lookup, it returns "not available" instead.
   */
  private static String getVersionName()
  {
        String vn = "not available"; 
        if (AppState.appContext == null)
        {
            return vn;
        }
        PackageManager pm = AppState.appContext.getPackageManager();
        if (pm == null) 
        {
            return vn; 
        }

        String pn = AppState.appContext.getPackageName(); 
        
        try 
        {
            PackageInfo pi;
            pi = pm.getPackageInfo(pn, 0);
            vn = pi.versionName;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
            AppUtils.reportException(e);
            vn = "not available";
        } 
        return vn;        
  }


  /**
   * When the model already begins with the manufacturer (case-sensitive), only the model is used,
   * so the brand is not repeated. Manufacturer "Google" with model "Google Pixel" gives "Google
   * Pixel", while "motorola" with "moto g" gives "Motorola moto g".
   */
  public static String getDeviceName() 
  {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      if (model.startsWith(manufacturer)) 
      {
          return capitalize(model);
      } 
      else
      {
          return capitalize(manufacturer) + " " + model;
      }
  }  
  
  public static void openContactEmail()
  {
      AppUtils.logAction("EmailManager", "openContactEmail()", "0");
      String appName = AppState.appContext.getResources().getString(R.string.app_name);
      String subject = "About " + appName + " for Android (Google Play)";
      // AppEdition.isPaid picks between "paid version" and "free version", and the country and
      // language codes are joined by a hyphen.
      String bodyMsg = "Hi,\n\nI use '" + appName + "' for Android (Google Play, " + (AppEdition.isPaid ? "paid version" : "free version") + ", " + AppUtils.getCountryCode() + "-" + AppUtils.getLanguageCode() + "), I want to inform you...\n\nAndroid version: " + Build.VERSION.RELEASE + "\nDevice model: " + getDeviceName() + "\nApp version: " + getVersionName();
      String errMsg = "There are no email clients installed. Please, contact us by another mean at contact@radio-app.example";
      sendFeedbackEmail("contact@radio-app.example", subject, bodyMsg, errMsg);      
  }
  
  public static void openRecommendEmail()
  {
      AppUtils.logAction("EmailManager", "openRecommendEmailNoHtml()", "0");
      String subject = "Super app!";
      String base = "";
      
      base = base + "\nGreat radio app (Android & iPhone/iPad)";
      base +=  ":";
      base += "\n\nhttps://links.example/radio";
      base += "\n\n";
      base += "\nOther apps by the same developer";
      base +=  ":";
      base += "\n\nFor Android and iPhone/iPad: ";
      base += "\nhttps://links.example/apps";
      base += "\n\nFor Mac computers: ";
      base += "\nhttps://links.example/mac";

      // No recipient is set here, unlike the contact email, so the user chooses who receives the
      // recommendation.
      startEmailChooser(subject, base);
  }
  
  
  private static void startEmailChooser(String subject, String text)
  {
      // ACTION_SEND with text/plain matches any app that accepts plain text, not only email apps.
      final Intent emailIntent=new Intent(Intent.ACTION_SEND);
      emailIntent.setType("text/plain");
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
      emailIntent.putExtra(Intent.EXTRA_TEXT, text);
      try
      {
        AppState.appContext.startActivity(Intent.createChooser(emailIntent, "Email:"));
      }
      catch (ActivityNotFoundException ex)
      {
        // The failure is logged, shown as a short toast, passed to handleError and reported, in
        // that order.
        AppUtils.logSimpleAction("EmailManager", "NoEmailApp2","");            
        String errMsg = "No email app installed.";
        Toast.makeText(AppState.appContext, errMsg, Toast.LENGTH_SHORT).show();
        AppUtils.handleError(AppState.appContext, ex);
        AppUtils.reportException(ex);
      }          
  }    
  
  private static void sendFeedbackEmail(String destinationEmail, String subject, String bodyMsg, String errMsg) 
  {
      try 
      {
          final Intent emailIntent;

          emailIntent = new Intent(Intent.ACTION_SENDTO);
          // This mailto: ACTION_SENDTO intent serves only as the selector below. It limits
          // matching to apps that handle mailto, while the ACTION_SEND intent carries the
          // recipient, subject and body as extras.
          emailIntent.setData(Uri.parse("mailto:"));
          Intent intent = new Intent(Intent.ACTION_SEND);
          intent.putExtra(Intent.EXTRA_EMAIL, new String[]{destinationEmail});
          intent.putExtra(Intent.EXTRA_SUBJECT, subject);
          intent.putExtra(Intent.EXTRA_TEXT, bodyMsg);
          intent.setSelector(emailIntent);
          // Started from AppState.mainActivity rather than appContext, so that field must also be
          // set before this runs.
          AppState.mainActivity.startActivity(Intent.createChooser(intent, "Send feedback to XYZ"));
      } 
      catch (ActivityNotFoundException e) 
      {
        Toast.makeText(AppState.appContext, errMsg, Toast.LENGTH_SHORT).show();
        AppUtils.reportException(e);
      }
  }
  
}
