/*
 * Static helpers shared across the app: opening external apps, store pages and settings screens
 * with web fallbacks, scaling text in view trees, toasts, consent-gated analytics and crash
 * reporting, screen and device checks, and rate limits based on timestamps kept in preferences.
 * Event logging runs through buildEventName, which joins controller, action, label and index into
 * one sanitized name of at most 40 characters and then hands it to both the Facebook logger and
 * the analytics instance when they exist. Most helpers read globals from AppState (context,
 * activity, preferences, flags), so that state must be initialised first. wasShownRecently reads
 * the timestamps that recordTimestamp writes under the same name.
 */
package app.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garnenor.radio.fm.GdprActivity;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class AppUtils {

	public static void openFacebook(Context context) {

		// Like every logAction call, this records nothing unless personal data is allowed.
		AppUtils.logAction("AGTools", "openFacebook", "0");
		String facebookId = "100000000000000";
		Uri uri;
		try {
			// getPackageInfo throws NameNotFoundException when the Facebook app is absent, sending
			// control to the catch block, which opens the web page instead.
			int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
			// App builds from this version code on open the page through the faceweb URI; older
			// builds get the page-id URI, and the browser is used when no activity can handle it.
			if (versionCode >= 3002850) {
				String facewebUrl = "https://www.facebook.com/examplestation";
				uri = Uri.parse("fb://facewebmodal/f?href=" + facewebUrl);
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Intent intentFb = new Intent(Intent.ACTION_VIEW,
						Uri.parse("fb://page/" + facebookId));
				if (intentFb.resolveActivity(
						AppState.mainActivity.getPackageManager()) != null) {
					context.startActivity(intentFb);
				} else {
					Intent internetIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/examplestation"));
					context.startActivity(internetIntent);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Intent internetIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/examplestation"));
			context.startActivity(internetIntent);
			AppUtils.reportException(e);
		}
	}

	public static void openAppSettings(Context appContext) {
		if (appContext == null) {
			return;
		}

		Intent intentPermissionForApp = new Intent();
		intentPermissionForApp.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intentPermissionForApp.addCategory(Intent.CATEGORY_DEFAULT);
		intentPermissionForApp.setData(Uri.parse("package:" + appContext.getPackageName()));
		// NEW_TASK is required because the context may not be an Activity; NO_HISTORY and
		// EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
		// list.
		intentPermissionForApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentPermissionForApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intentPermissionForApp.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		appContext.startActivity(intentPermissionForApp);

	}

	public static void openPrivacyPolicy(Activity activity) {
		Intent intent = new Intent(activity, GdprActivity.class);
		// GdprActivity picks its page from the "pageToOpen" extra: "privacy" here, "terms" in
		// openTerms.
		intent.putExtra("pageToOpen", "privacy");
		activity.startActivity(intent);

	}

	public static void openTerms(Activity activity) {
		Intent intent = new Intent(activity, GdprActivity.class);
		intent.putExtra("pageToOpen", "terms");
		activity.startActivity(intent);

	}

	public static void openTwitter(Context context) {

		AppUtils.logAction("AGTools", "openTwitter", "0");
		Intent intent;
		try {
			String twitterUserName = "100000000";
			// Throws when the Twitter app is missing, which falls through to the web profile; if
			// that also fails a toast is shown. The first exception is passed to handleError and
			// reportException either way.
			context.getPackageManager().getPackageInfo("com.twitter.android", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + twitterUserName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplestation"));
			try {
				context.startActivity(webIntent);
			} catch (Exception e2) {
				AppUtils.showToast(context, "Error. Cannot open Twitter.");
				e2.printStackTrace();
				AppUtils.handleError(AppState.appContext, e2);
			}
			AppUtils.handleError(AppState.appContext, e);
			AppUtils.reportException(e);
		}

	}

	public static void recordTimestamp(String name) {
		Date date = new Date(System.currentTimeMillis());
		// Stores the current time in milliseconds under the given name, and wasShownRecently reads
		// it back; commit writes synchronously before returning.
		AppState.preferencesEditor.putLong(name, date.getTime());
		AppState.preferencesEditor.commit();

	}

	public static void scaleTextSizes(ViewGroup vg, boolean isTabletScale) {

		float screenScale = AppState.screenScale;
		// A tablet-scale request on a phone layout gets an extra 1.4 factor, e.g. a screenScale of
		// 0.9 becomes 1.26.
		if (isTabletScale && !AppState.isTabletLayout) {
			screenScale = screenScale * 1.4f;
		}
		for (int i = 0; i < vg.getChildCount(); i++) {
			View ch = vg.getChildAt(i);

			// Matching is on the exact simple class name, so views with any other simple name,
			// subclasses included, are left unscaled unless they are ViewGroups.
			String viewClass = ch.getClass().getSimpleName();
			if (viewClass.equals("EditText")) {
				EditText editText = (EditText) ch;

				// getTextSize returns pixels, so setting pixels multiplies the current size;
				// running this twice on the same tree scales the text twice.
				editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize() * screenScale);
			} else if (viewClass.equals("TextView")) {
				TextView textView = (TextView) ch;

				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * screenScale);
			} else if (viewClass.equals("Button")) {
				Button button = (Button) ch;

				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize() * screenScale);
			} else if (ch instanceof ViewGroup) {
				ViewGroup childGroup = (ViewGroup) ch;
				if (childGroup.getChildCount() > 0) {
					// Nested groups are handled by recursion with the same scale flag, and empty
					// groups are skipped.
					scaleTextSizes(childGroup, isTabletScale);
				}
			}
		}

	}

	public static void showToast(Context context, String txt) {
		Toast toast = Toast.makeText(context, txt, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showAppToast(String txt) {
		Toast toast = Toast.makeText(AppState.appContext, txt, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	public static void handleError(Context context, Exception e) {
	}

	public static void reportException(Exception e) {
		// Nothing reaches Crashlytics without personal-data consent, and a failure of the reporter
		// itself is only printed.
		if (!AppState.personalDataAllowed) {
			return;
		}
		if (e == null) {
			return;
		}
		try {
			FirebaseCrashlytics.getInstance().recordException(e);

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}


	public static void logEvent(String actionName)  {

		if (!AppState.personalDataAllowed) {
			return;
		}
		// Unlike logAction, the raw name is sent without going through buildEventName, so it is
		// neither sanitized nor cut to 40 characters.
		logMessage(actionName);
		logBundleEvent(actionName);
	}

	public static void logAction(String controllerActionName,
								 String actionName, String label) {
		if (!AppState.personalDataAllowed) {
			return;
		}
		// With the label "0" and index 0, only controller and action make up the name, e.g.
		// "AGTools_openFacebook".
		String messageName =  buildEventName(controllerActionName, actionName, label, 0);
		logMessage(messageName);
		logBundleEvent(messageName);
	}

	public static void logActionWithIndex(String controllerActionName,
										  String actionName, String label, int index)  {
		if (!AppState.personalDataAllowed) {
			return;
		}
		String messageName = buildEventName(controllerActionName, actionName, label, index);
		logMessage(messageName);
		logBundleEvent(messageName);
	}

	public static void logMessage(String eventMessage)  {
		if (AppState.personalDataAllowed) {
			if (AppState.facebookLogger != null) {
				AppState.facebookLogger.logEvent(eventMessage);
			}
		}
	}

	public static void logBundleEvent(String actionName)  {

		if (!AppState.personalDataAllowed) {
			return;
		}
		if (AppState.analytics == null) {
			return;
		}
		// The bundle is empty, so analytics records only the event name.
		Bundle bundle = new Bundle();
		AppState.analytics.logEvent(actionName, bundle);


	}

	public static void logSimpleAction(String controllerActionName,
									   String actionName, String label) {
		if (!AppState.personalDataAllowed) {
			return;
		}
		String messageName = buildEventName(controllerActionName, actionName, label, 0);
		logMessage(messageName);
		logBundleEvent(messageName);
	}

	public static boolean areNotificationsEnabled(Context appContext) {
		return NotificationHelper.areNotificationsEnabled(appContext);
	}

	public static Bitmap renderHtmlBitmap(Context context, String html, String textColor) {
		return drawableToBitmap(createStyledText(context, html, textColor));
	}

	public static String trimText(String st) {

		// Throws NullPointerException when st is null, because trim is called first.
		st = st.trim();
		st = st.replaceAll("", "");

		return st;
	}

	/**
	 * Each character is compared as a one-character string, so a sym longer than one character
	 * never matches and the count is 0; "a.b.c" with "." gives 2.
	 */
	public static int countOccurrences(String text, String sym) {
		int resultNum = 0;
		for (int i = 0; i < text.length(); i++) {

			String cc = Character.toString(text.charAt(i));
			if (cc.equals(sym)) {
				resultNum = resultNum + 1;
			}
		}
		return resultNum;
	}

	public static TextLayoutDrawable createStyledText(Context context, String text, String textColor) {
		TextLayoutDrawable textDrawable = new TextLayoutDrawable(context);
		int textSize = 20;
		textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

		textDrawable.setAlignment(alignment);
		textDrawable.setTypeface(AppState.awesomeFont);
		textDrawable.setText(Html.fromHtml(text));
		// Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
		int color = Color.parseColor(textColor);
		textDrawable.setTextColor(ColorStateList.valueOf(color));

		return textDrawable;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap, so drawing into the result changes that
		// drawable's image.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		// A TextLayoutDrawable reports -1 while its bounds are empty, which lands in the 1x1
		// branch.
		if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		} else {
			// Single color bitmap will be created of 1x1 pixel
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// Bounds are set to the whole canvas so the drawable fills the bitmap; TextLayoutDrawable
		// copies these bounds in onBoundsChange.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Worked example: ("Player", "play (fm)", "Main Screen", 3) becomes "Player_play (fm)_Main
	 * Screen_3", then "Player_play_(fm)_Main_Screen_3" once spaces are replaced, and
	 * "Player_play_fm_Main_Screen_3" once the parentheses are removed.
	 */
	private static String buildEventName(String controllerActionName, String actionName, String label, int index) {

		String messageName = controllerActionName;

		if (actionName != null) {
			if (actionName.length() > 0) {
				// Empty, null or "NoAction" actions add nothing; labels are skipped the same way
				// for empty, null, "NoLabel" and "0".
				if (!actionName.equals("NoAction")) {
					messageName = messageName + "_" + actionName;
				}
			}
		}

		if (label != null) {
			if (label.length() > 0) {
				if (!label.equals("NoLabel")) {
					if (!label.equals("0")) {
						messageName = messageName + "_" + label;
					}
				}
			}
		}
		if (index != 0) {
			messageName = messageName + "_" + index;
		}
		messageName = messageName.replaceAll(" ", "_");
		messageName = messageName.replaceAll(">", "");
		messageName = messageName.replace(")", "");
		messageName = messageName.replace("(", "");

		// Names longer than 40 characters are cut to their first 40, so two long names that differ
		// only after that point are logged as one event.
		if (messageName.length() > 40) {
			messageName = messageName.substring(0, 40);
		}
		return messageName;
	}


	public static String getFileExtension(String path) {
		int lastPeriodPos = path.lastIndexOf('.');
		// Requiring a position above 0 means "song.mp3" gives "mp3", while "README" and ".nomedia"
		// both give an empty string.
		if (lastPeriodPos > 0) {
			path = path.substring(lastPeriodPos + 1);
		} else {
			path = "";
		}
		return path;

	}

	/**
	 * Scale is the shorter screen side over 800 px, e.g. 1080x1920 gives 1080/800 = 1.35;
	 * usualScale and usualWidth are both 1 and leave it unchanged.
	 */
	public static float getScreenScale() {
		WindowManager wm = (WindowManager) AppState.appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		display.getMetrics(displayMetrics);
		float usualScale = 1.0f;
		float usualWidth = 1.0f;
		int minScreenSide = displayMetrics.widthPixels;
		if (displayMetrics.heightPixels < minScreenSide) {
			minScreenSide = displayMetrics.heightPixels;
		}
		float multiplier = (float) minScreenSide / 800;
		return ((usualScale * multiplier) / usualWidth);
	}

	public static int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		Context myContext = AppState.appContext;
		if (myContext != null) {
			((Activity) myContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.heightPixels;
		} else {
			// 900 and 600 are fixed fallback sizes returned when no context exists.
			return 900;
		}
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		Context myContext = AppState.appContext;
		if (myContext != null) {
			((Activity) myContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		} else {
			return 600;
		}
	}

	public static String getStringByName(String name) {
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		int constantId = AppState.mainActivity.getResources().getIdentifier(name,
				"string", AppState.mainActivity.getPackageName());
		return AppState.mainActivity.getResources().getString(constantId);
	}

	public static String getCountryCode() {
		String simCountry = "";
		String networkCountry = "";
		Context context = AppState.appContext;
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				simCountry = telephonyManager.getSimCountryIso();
				networkCountry = telephonyManager.getNetworkCountryIso();
			} else {
				AppUtils.logSimpleAction("CountryLog", "TelephonyManagerNull", "0");
			}
		}

		String localCode = Locale.getDefault().getCountry();
		String countryCode = "";
		// Order of preference is SIM country, then network country, then locale, upper-cased; e.g.
		// an empty SIM value with network "de" returns "DE".
		if (simCountry != null && !simCountry.equalsIgnoreCase("")) {
			countryCode = simCountry;
		} else if (networkCountry != null && !networkCountry.equalsIgnoreCase("")) {
			countryCode = networkCountry;
		} else {
			countryCode = localCode;

		}
		countryCode = countryCode.toUpperCase(Locale.getDefault());
		return countryCode;
	}

	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isPhoneCapable() {
		Context myContext = AppState.appContext;
		if (myContext != null) {
			TelephonyManager telephonyManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				return false;
			} else {
				return true;
			}
		}
		// With no context the device is taken to be phone-capable, which keeps isTabletLayout from
		// choosing tablet on that ground.
		return true;

	}

	private static boolean isLargeScreen() {
		// A screen counts as large from a diagonal of 9 inches.
		Context c = AppState.appContext;
		if (c != null && c instanceof Activity) {
			Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			// The diagonal comes from pixels over densityDpi; 1600x2560 at 320 dpi gives 5 by 8
			// inches, about 9.43, so the screen counts as large.
			int widthPixels = metrics.widthPixels;
			int heightPixels = metrics.heightPixels;

			int density = metrics.densityDpi;
			double x = (double) widthPixels / density;
			double y = (double) heightPixels / density;
			double diagonalInches = Math.sqrt(x * x + y * y);
			double minDiagonalInches = 9.0;
			return diagonalInches >= minDiagonalInches;
		}
		// Any context that is not an Activity, or no context at all, counts as not large.
		return false;
	}

	public static void emptyActivityHook(Activity activity) {
	}

	public static boolean wasShownRecently(String name, int timeout) {

		SharedPreferences preferences = AppState.preferences;
		if (preferences == null) {
			return false;
		}
		// A missing or zero timestamp means never shown. The difference is taken as an absolute
		// value in seconds, so a timestamp recorded 90 s ago with a timeout of 120 counts as
		// recent, and a future timestamp does too.
		long lastTime = preferences.getLong(name, 0);
		if (lastTime == 0) return false;
		Date d = new Date(System.currentTimeMillis());
		long diff = d.getTime() - lastTime;
		long diffSec = Math.abs(TimeUnit.MILLISECONDS.toSeconds(diff));
		return diffSec <= timeout;

	}


	public static boolean isTimeoutElapsed(String name, int timeout) {
		return !wasShownRecently(name, timeout);
	}

	public static boolean isNetworkAvailable() {
		Context context = AppState.mainActivity;
		// Without an activity the network is assumed to be available.
		if (context == null) {
			return true;
		}
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		// Only checks that some active network exists; whether it can reach the internet is not
		// tested.
		return activeNetwork != null;
	}

	public static boolean isTabletLayout() {
		// A device with no phone radio, or with a screen of 9 inches or more, gets the tablet
		// layout.
		if (!AppUtils.isPhoneCapable()) {
			return true;
		}
		if (AppUtils.isLargeScreen()) {
			return true;
		}
		return false;
	}

	public static void logParam(String actionName, String parameterName, String parameterValue)  {

		if (!AppState.personalDataAllowed) {
			return;
		}

		// Parameter events go only to the Facebook logger, not to analytics, and are sent under
		// the raw action name.
		if (AppState.facebookLogger != null) {
			Bundle parameters = new Bundle();
			parameters.putString(parameterName, parameterValue);
			AppState.facebookLogger.logEvent(actionName, parameters);
		}
	}

	public static void logTwoParams(String actionName,
									String parameterName1, String parameterValue1, String parameterName2,
									String parameterValue2) {
		if (!AppState.personalDataAllowed) {
			return;
		}

		if (AppState.facebookLogger != null) {
			Bundle parameters = new Bundle();
			parameters.putString(parameterName1, parameterValue1);
			parameters.putString(parameterName2, parameterValue2);
			AppState.facebookLogger.logEvent(actionName, parameters);
		}
	}

	public static void logDebug(String message) {
		if (AppState.isDebug) {
			logDebugTag("MyApp", message);
		}
	}

	public static void logDebugTag(String tag, String message) {
		if (AppState.isDebug) {
			Log.d(tag, message);
		}

	}


	public static void openPublisherCatalog(Context context) {
		AppUtils.logAction("AGTools", "openCatalog", "0");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example%20Publisher"));
		// The store app's URI is tried first; the web fallback is started outside any try, so if
		// it fails the exception propagates to the caller.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher"));
			context.startActivity(intent);
		}
	}


}
