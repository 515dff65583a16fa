/*
 * Static helper toolbox that reads and writes the app-wide state held in MyApp's static fields
 * (appContext, preferences, editor, mTracker, mainActivity, scale, isTablet, hasPaid, debugMode),
 * so MyApp must be set up before most calls. Analytics events all funnel through the four-argument
 * trackAction, which drops events while the context or tracker is null. Screen helpers read
 * display metrics through MyApp.appContext cast to an Activity, and their results drive font
 * scaling, tablet detection and orientation locking. recordModificationDateForKey stores a
 * timestamp that the isKeyModified pair later compares with the current time. The icon helpers
 * render an icon-font glyph into a TextDrawable and then into a Bitmap.
 */
package com.garnenor.radio.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AGTools {


    /**
     * Uses the shared MyApp.appContext rather than a caller context; the overload taking a Context
     * below behaves the same way.
     */
    public static void showToastWithMessage(String aMessage)
    {
        Toast aToast = Toast.makeText(MyApp.appContext, aMessage, Toast.LENGTH_LONG);
        aToast.setGravity(Gravity.CENTER, 0, 0);
        aToast.show();
    }


    /**
     * Returns only the language part of the default locale, for example "fr" for a French-France
     * locale, with no country suffix.
     */
    public static String getUserLanguageCode()
    {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language;
    }
    
    
    /**
     * Picks the country from the SIM first, then the network, then the default locale, and
     * upper-cases the result. A phone with no SIM on a French network under an en_US locale
     * returns "FR".
     */
    public static String getUserCountryCode() {

        String cSim="";
        String cNet="";

        if (MyApp.appContext!=null)
        {
            TelephonyManager tm = (TelephonyManager) MyApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                cSim = tm.getSimCountryIso();   // get sim code
                cNet = tm.getNetworkCountryIso();   // get network code
            } else {
                trackAction("Country log", "TelephonyManager tm = null", "0" );
            }

        } else {
            trackAction("Country log", "appContext = null", "0" );
        }

        String cCode = Locale.getDefault().getCountry();
        String result="";

        // Empty strings count as missing, so a device with no SIM falls through to the network
        // code and then to the locale's country.
        if ((cSim!=null)&&(!cSim.equalsIgnoreCase(""))) { result = cSim; }
        else  if ((cNet!=null)&&(!cNet.equalsIgnoreCase(""))) { result = cNet; }
        else  { result = cCode; }

        result = result.toUpperCase(Locale.getDefault());

        // The diagnostic event is sent only while the "lastAlertDate" preference is unset (still
        // 0); once that key holds a time, lookups no longer report their inputs.
        if (MyApp.preferences != null) {

            long aDate = MyApp.preferences.getLong("lastAlertDate", 0);
            if (aDate == 0) {

                trackAction("Country log", "getUserCountryCode()", "result=" + result
                        + "/cCode=" + cCode
                        + "/cSim=" + cSim
                        + "/cNet=" + cNet
                        + "/lang=" + getUserLanguageCode()
                );
            }
        }

        return result;
    }
    
    
    /**
     * Compares one char at a time as a one-character string, so aCharacter longer than one
     * character never matches and gives 0; "a.b.c" with "." gives 2.
     */
    public static int countOccurrencesInStringOfChar(String aMainString, String aCharacter)
    {
        int result = 0;
        
        for (int pos=0; pos < aMainString.length(); pos++)
        {
            String c = Character.toString(aMainString.charAt(pos));
            
            if (c.equals(aCharacter)) {
                result=result+1;
            }
        }
        
        return result;
    }
    
    
    /**
     * Takes the text after the last dot; i > 0 rejects a leading dot, so ".nomedia" gives "",
     * "a.tar.gz" gives "gz" and "name." gives "".
     */
    public static String getExtension(String fileName)
    {
        String extension = "";

        int i = fileName.lastIndexOf('.');

        if (i > 0) {
            extension = fileName.substring(i+1);
        }
        
        return extension;
    }
    
    
    public static String cleanUrl(String anUrl)
    {
        return anUrl.trim().replaceAll("\\s+","");
    }
    
    
    /**
     * Multiplies the current pixel text size of each matching child, so calling it twice on the
     * same tree compounds the scale. Views are matched by exact simple class name, so subclasses
     * such as AppCompatTextView are not resized and, unless they are ViewGroups, are skipped.
     */
    public static void resizeFontsOfView(ViewGroup aViewGroup, boolean withPotentialMajoration)
    {
        float aScale = MyApp.scale;
        
        // On non-tablets the extra factor applies: with MyApp.scale 1.35, a 30px font becomes 30 ×
        // 1.35 × 1.4 ≈ 56.7px.
        if ((withPotentialMajoration)&&(!MyApp.isTablet))
        {
            aScale = aScale*1.4f;
        }


        for (int i = 0; i < aViewGroup.getChildCount(); i++)
        {
            View aView = aViewGroup.getChildAt(i);

            String className = aView.getClass().getSimpleName();


            if (className.equals("EditText"))
            {
                float oldFontSize = ((EditText)aView).getTextSize();
                float newFontSize = oldFontSize * aScale;
                ((EditText) aView).setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
            }

            else if (className.equals("TextView"))
            {
                float oldFontSize = ((TextView)aView).getTextSize();
                float newFontSize = oldFontSize * aScale;
                ((TextView) aView).setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
            }

            else if (className.equals("Button"))
            {
                float oldFontSize = ((Button)aView).getTextSize();
                float newFontSize = oldFontSize * aScale;
                ((Button) aView).setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
            }

            else if (aView instanceof ViewGroup) {
                // Recurses only into non-empty groups; a matched EditText, TextView or Button is
                // never searched for children.
                if (((ViewGroup)aView).getChildCount()>0) {
                    resizeFontsOfView((ViewGroup) aView, withPotentialMajoration);
                }
            }

        }
    }


    /**
     * Scale relative to an 800-pixel short side: a 1080×1920 screen gives 1080 / 800 = 1.35.
     * MyApp.appContext must be an Activity and non-null here, since it is cast without checks.
     */
    public static float getScale(){

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)MyApp.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float s = Math.min(dm.widthPixels, dm.heightPixels)/800.0f;
        return s*1.0f;
    }

    
    /**
     * Returns 600 when no context is set yet; otherwise the context must be an Activity for the
     * cast.
     */
    public static int getScreenW()
    {
        DisplayMetrics dm = new DisplayMetrics();
        int aScreenW = 600;
        
        if (MyApp.appContext != null) {
            ((Activity)MyApp.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            aScreenW = dm.widthPixels;
        }

        return aScreenW;
    }

    
    /**
     * Same as getScreenW but for height, with 900 as the fallback when no context is set.
     */
    public static int getScreenH()
    {
        DisplayMetrics dm = new DisplayMetrics();
        int aScreenH = 900;
        
        if (MyApp.appContext != null) {
            ((Activity)MyApp.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            aScreenH = dm.heightPixels;
        }
        
        return aScreenH;
    }

    /**
     * A device counts as a tablet if it has no phone radio or if its screen diagonal reaches the
     * size threshold in isBigScreenSize.
     */
    public static boolean isTablet()
    {
        return (!hasTelephony() || isBigScreenSize());
    }


    /**
     * Reports true by default when no context exists, so early calls treat the device as a phone.
     */
    public static boolean hasTelephony()
    {
        boolean result = true;

        if (MyApp.appContext!=null)
        {
            TelephonyManager manager =  (TelephonyManager) MyApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE)
            {
                result = false;
            }
        }
        return result;
    }


    /**
     * Returns false unless MyApp.appContext is an Activity, because window metrics are read
     * through the Activity's WindowManager.
     */
    private static boolean isBigScreenSize()
    {
        boolean result = false;

        if (MyApp.appContext != null) {
            if (MyApp.appContext instanceof Activity) {

                Display display = ((Activity)MyApp.appContext).getWindowManager().getDefaultDisplay();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);

                // Pixels divided by dots per inch give inches, but both divisions are integer, so
                // each side is truncated first: 1600×2560 at 320 dpi gives 5 and 8, a diagonal of
                // sqrt(89) ≈ 9.43, which passes the 9.0 test.
                int width = displayMetrics.widthPixels / displayMetrics.densityDpi;
                int height = displayMetrics.heightPixels / displayMetrics.densityDpi;

                double screenDiagonal = Math.sqrt(width * width + height * height);

                result = (screenDiagonal >= 9.0f);
            }

        } else {
            result = false;
        }
        
        return result;
    }


    public static void trackAction(String category)
    {
        trackAction(category, "0", "0");
    }


    public static void trackAction(String category, String action, String label) {
        trackAction(category, action, label, 0);
    }


    /**
     * Every overload ends here; events are silently dropped while MyApp.appContext or
     * MyApp.mTracker is still null.
     */
    public static void trackAction(String category, String action, String label, int value) {
        if ((MyApp.appContext != null) && (MyApp.mTracker != null))
        {
            MyApp.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }


    /**
     * Writes the event to the debug log (only when MyApp.debugMode is on) and also sends it to
     * analytics.
     */
    public static void superTrackAction(String category, String action, String label, int value) {

            logd(category + " " + action + " " + label + " " + value);
            trackAction(category, action, label, value);
    }


    public static void trackException(Context aContext, Exception e)
    {
        if (aContext == null)
        {
            Context appContext = MyApp.appContext;
        }
    }


    public static void openTwitter(Context aContext)
    {
        trackAction("AGTools", "openTwitter", "0");

        try
        {
            // get the Twitter app if possible
            final PackageManager pm = aContext.getPackageManager();
            // getPackageInfo throws when the package is not installed, which sends control to the
            // catch block and the browser fallback; a failing startActivity also lands there.
            pm.getPackageInfo("com.twitter.android", 0);

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=123456789"));
            // The new-task flag is needed when aContext is not an Activity; it is set only on the
            // app path, not on the browser fallback.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(intent);
        }

        catch (Exception e)
        {
            // no Twitter app, revert to browser
            final Intent intent = new Intent(Intent.ACTION_VIEW,

                    Uri.parse("https://twitter.com/ExampleAccount"));
            aContext.startActivity(intent);

            trackException(MyApp.appContext, e);
        }

    }


    public static void openCatalog(Context aContext)
    {
        trackAction("AGTools", "openCatalog", "0");

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example%20Publisher"));
        aContext.startActivity(browserIntent);
    }


    public static void openFacebook(Context aContext) {

        trackAction("AGTools", "openFacebook", "0");

        String urlFB = "https://www.facebook.com/examplepage";

        try {

            // check if the app exists on the phone
            PackageInfo info = aContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            int versionCode = info.versionCode;

            // The installed app's version code chooses between two deep-link URI forms; only a
            // missing package falls back to the browser, so other exceptions propagate to the
            // caller.
            if(versionCode >= 3002850)
            {
                //newer versions of fb app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + urlFB);
                aContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));

            } else {

                // open page
                aContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
            }

        } catch (PackageManager.NameNotFoundException e) {

            // no Facebook app, open the page in the browser
            aContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(urlFB)));
        }
    }


    public static void openInfo(Context aContext)
    {
        trackAction("AGTools", "openInfo", "0");
        
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.radios.example/tos.htm"));
        aContext.startActivity(browserIntent);
    }


    /**
     * Starts the browser from MyApp.appContext, so that context must be set; anUrlString is parsed
     * as given, with no cleanUrl pass.
     */
    public static void openUrl(String anUrlString)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(anUrlString));
        MyApp.appContext.startActivity(browserIntent);
    }


    /**
     * For unpaid users, moves the ad views owned by the main activity into this activity's
     * adMobLayout, so that one set of ad views is shared across screens.
     */
    public static void loadAdMob(Activity anActivity)
    {
        if (!MyApp.hasPaid)
        {
            RelativeLayout layout = (RelativeLayout)anActivity.findViewById(R.id.adMobLayout);

            if (MyApp.mainActivity!=null && MyApp.mainActivity.mAdView!=null) {

                // A view can have only one parent and addView throws if it already has one, so the
                // old parent is emptied first; this also removes any other children that parent
                // held, and assumes the parent is a RelativeLayout.
                RelativeLayout l = (RelativeLayout)MyApp.mainActivity.mAdView.getParent();
                if(l != null){
                     l.removeAllViews();
                }

                layout.addView(MyApp.mainActivity.mAdView);
            }

            if (MyApp.mainActivity!=null && MyApp.mainActivity.mNativeExpressAdView!=null) {
                RelativeLayout l = (RelativeLayout)MyApp.mainActivity.mNativeExpressAdView.getParent();
                if(l != null){
                     l.removeAllViews();
                }
                layout.addView(MyApp.mainActivity.mNativeExpressAdView);
            }
        }
    }


	/**
	 * Phones are forced to portrait while tablets keep free rotation; each branch sends an
	 * analytics event recording the choice.
	 */
	public static void lockScreenOrientationIfPhone(Activity anActivity)
    {
        if (!AGTools.isTablet())
        {
            trackAction("AGTools", "lockScreenOrientationIfPhone", "locked = true");
            anActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        else
        {
            trackAction("AGTools", "lockScreenOrientationIfPhone", "locked = false");
        }
    }
	

	/**
	 * Defaults to true when the main activity is not set, and reports false only when the system
	 * returns no active network.
	 */
	public static boolean isNetworkAvailable() {
        boolean result = true;
		
		if (MyApp.mainActivity!=null)
    	{
			ConnectivityManager connectivityManager = (ConnectivityManager) MyApp.mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        	if (activeNetworkInfo == null) {result = false;} 
    	}
		
		return result;
	}
	
	/**
	 * Nothing is shown when the context is null. show() is posted to a Handler with zero delay, so
	 * it runs on a later pass of the calling thread's looper rather than inside the current call;
	 * that thread must have a Looper.
	 */
	public static void displayAlertWithTitleAndMessage(Context anActivity, String aTitle, String aMessage)
    {
        if (anActivity != null) {

            final Dialog dialog = new AlertDialog.Builder(anActivity)
                    .setTitle(aTitle)
                    .setMessage(aMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            }, 0);
        }
    }

    /**
     * Debug output is emitted only when MyApp.debugMode is true; the single-argument overload uses
     * the "MyApp" tag.
     */
    public static void logd (String tag, String aMessage)
    {
        if (MyApp.debugMode) {
            Log.d(tag, aMessage);
        }
    }

    public static void logd (String aMessage)
    {
        logd ("MyApp", aMessage);
    }


    public static boolean areNotificationsSystemEnabled(Context aContext)
    {
        return NotificationsUtils.isNotificationEnabled(aContext);
    }


    /**
     * Builds a 20dip centred glyph in MyApp.awesomeFont. The string goes through Html.fromHtml, so
     * it may be an HTML character entity rather than a literal character.
     */
    public static TextDrawable drawableFromAwesomeString(Context aContext, String unicodeString, String aColorString) {

        TextDrawable faIcon = new TextDrawable(aContext);
        faIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        faIcon.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        faIcon.setTypeface(MyApp.awesomeFont);
        faIcon.setText(Html.fromHtml(unicodeString));
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        ColorStateList colors = ColorStateList.valueOf(Color.parseColor(aColorString));
        faIcon.setTextColor(colors);
        return faIcon;
    }


    public static Bitmap bitmapFromAwesomeString(Context aContext, String unicodeString, String aColorString) {

        TextDrawable td = AGTools.drawableFromAwesomeString(aContext, unicodeString, aColorString);
        Bitmap bitmap = AGTools.drawableToBitmap(td);
        return bitmap;
    }


    /**
     * A BitmapDrawable that already holds a bitmap returns that bitmap as is, without drawing;
     * anything else is drawn onto a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables with no intrinsic size, such as plain colour drawables that report -1, get a
        // 1×1 bitmap so that createBitmap never receives a zero or negative size.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas before draw, or the drawable paints at its old bounds and
        // may miss the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    public static void showToastWithMessage(Context aContext, String aMessage)
    {
        Toast aToast = Toast.makeText(aContext, aMessage, Toast.LENGTH_LONG);
        aToast.setGravity(Gravity.CENTER, 0, 0);
        aToast.show();
    }


    /**
     * Negation of the method below, so a key that was never recorded counts as modified more than
     * X seconds ago.
     */
    public static boolean isKeyModifiedSinceMoreThanXSeconds(String aKey, int numberOfSeconds)
    {
        boolean result = !isKeyModifiedSinceLessThanXSeconds(aKey, numberOfSeconds);

        return result;
    }


    /**
     * A missing key or one stored as 0 gives false. Otherwise the age in whole seconds is compared
     * to the limit: recorded 30 s ago with a limit of 60 gives true, and 90 s ago gives false.
     */
    public static boolean isKeyModifiedSinceLessThanXSeconds(String aKey, int numberOfSeconds)
    {
        boolean result = false;

        if (MyApp.preferences != null) {

            long aDate = MyApp.preferences.getLong(aKey, 0);
            if (aDate != 0) {

                Date currentDate = new Date(System.currentTimeMillis());
                long lastDate = aDate;

                long diffInMilliSec = currentDate.getTime() - lastDate;
                // toSeconds truncates, so 59,999 ms counts as 59 seconds; Math.abs makes a
                // timestamp in the future count as recent as well.
                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMilliSec);

                if (Math.abs(diffInSec) <= numberOfSeconds) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }


    /**
     * Stores the current time in milliseconds under aKey, which the two isKeyModified methods read
     * back. commit writes synchronously on the calling thread.
     */
    public static void recordModificationDateForKey(String aKey)
    {
        Date now = new Date(System.currentTimeMillis());
        MyApp.editor.putLong(aKey, now.getTime());
        MyApp.editor.commit();
    }


    public static void openDeviceAppSettings(Context context)
    {
        trackAction("AGTools", "openDeviceAppSettings", "0");

        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * The ad height is one tenth of the screen height in dp, never below 80: 1920px at density 3
     * gives 640dp and 64, raised to 80, while 2560px at density 2 gives 1280dp and 128.
     */
    public static int getScreenHeightForNativeAd(Context aContext)
    {
        DisplayMetrics displayMetrics = aContext.getResources().getDisplayMetrics();
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;

        return (aContext!=null)?Math.max(80, (int)(dpHeight / 10)):80;
    }
}
