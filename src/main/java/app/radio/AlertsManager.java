/*
 * Decides which one-off prompt the app shows, and records each answer as a boolean flag in
 * AppState.preferences so that prompt is skipped afterwards. manageAlerts allows the promo
 * sequence only after a 20-hour gap, stored as lastAlertDate. displayAlert then walks a fixed
 * order: a silent full-version marker, the rating prompt, and four promo dialogs built by
 * showAlertDialog. showRatingAlertIfNecessary keeps its own 20-hour clock under
 * dateLastRatingAlert. The no-internet alert and the power-save negative button both set
 * applicationRated, which turns off both rating paths.
 */
package app.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;

import com.garnenor.radio.fm.MainActivity;
import com.garnenor.radio.fm.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers only. Alert state lives in AppState.preferences, and most writes go through the
 * shared AppState.preferencesEditor and are committed at once.
 */
public abstract class AlertsManager {

    /**
     * Shows at most one prompt per call, taking the first step whose flag is still false. Example
     * for a non-buyer with every flag false: the first eligible call only sets
     * fullVersionDisplayed, the next shows the rating alert, and once applicationRated is true
     * later calls show the catalog, camtoplan, meteo and we dialogs in that order.
     */
    private static void displayAlert() {
        AppUtils.logDebug("displayAlert()");
        AppUtils.logAction("AlertsManager", "0", "0");

        // This branch shows no dialog. It only marks fullVersionDisplayed, so the step is used up
        // on the first eligible call.
        if (!AppState.preferences.getBoolean("fullVersionDisplayed", false) && !BillingManager.alreadyPurchased) {
            AppUtils.logDebug("displayAlert #0");
            AppState.preferencesEditor.putBoolean("fullVersionDisplayed", true);
            AppState.preferencesEditor.commit();
        }else if (!AppState.preferences.getBoolean("applicationRated", false)) {
            AppUtils.logDebug("displayAlert #1 showRatingAlert()");
            AppUtils.logAction("AlertsManager", "showRatingAlert()","0");
            showRatingAlert();
        } else {
            // Buyers stop here once the rating step is done, but when AppState.isDebug is true
            // they fall through to the promo dialogs.
            if (BillingManager.alreadyPurchased && !AppState.isDebug) {
                AppUtils.logDebug("displayAlert #2 goldUser");
                AppState.preferencesEditor.commit();
                return;
            } else {
                // Each promo keeps coming back on later eligible calls until its key is written
                // true by the positive or negative button; the neutral button leaves it unset.
                if (!AppState.preferences.getBoolean("catalogAlertAccepted", false)) {
                    AppUtils.logDebug("displayAlert #3 catalogAlert");
                    AppUtils.logAction("AlertsManager", "showCatalogAlert()","0");
                    showAlertDialog(AppState.appContext.getString(R.string.our_apps), AppState.appContext.getString(R.string.catalog_message),
                            AppState.appContext.getString(R.string.discover_now), AppState.appContext.getString(R.string.no_thanks), AppState.appContext.getString(R.string.bye),
                            "market://search?q=pub:Example%20Studio","catalogAlertAccepted");
                }
                else if (!AppState.preferences.getBoolean("camtoplanFreeAlertAccepted", false)) {
                    AppUtils.logDebug("displayAlert #4 ctpAlert");
                    AppUtils.logAction("AlertsManager", "showCamToPlanAlert()","0");
                    showAlertDialog(AppState.appContext.getResources().getString(R.string.good_news), AppState.appContext.getResources().getString(R.string.ctp_message),
                            AppState.appContext.getString(R.string.discover_now), AppState.appContext.getString(R.string.no_thanks), AppState.appContext.getString(R.string.bye),
                            "https://links.example/promo","camtoplanFreeAlertAccepted");
                }
                else if (!AppState.preferences.getBoolean("meteoAlertAccepted", false)) {
                    AppUtils.logDebug("displayAlert #5 weatherAlert");
                    AppUtils.logAction("AlertsManager", "showMeteoAlert","0");
                    showAlertDialog(AppState.appContext.getString(R.string.meteo_title), AppState.appContext.getString(R.string.meteo_message),
                            AppState.appContext.getString(R.string.discover_now), AppState.appContext.getString(R.string.no_thanks), AppState.appContext.getString(R.string.bye),
                            "market://details?id=com.example.myweather","meteoAlertAccepted");
                } else if (!AppState.preferences.getBoolean("weAlertAccepted", false)) {
                    AppUtils.logAction("AlertsManager", "showWEfreeAlert","0");
                    AppUtils.logDebug("displayAlert #5 weAlert");
                    showAlertDialog(AppState.appContext.getString(R.string.free_app_title), AppState.appContext.getString(R.string.we_free_message),
                            AppState.appContext.getString(R.string.discover_now), AppState.appContext.getString(R.string.no_thanks), AppState.appContext.getString(R.string.bye),
                            "market://details?id=com.example.worldexplorer","weAlertAccepted");
                }
            }
        }
        // Commits whatever is pending on the shared editor. Flags set by dialog buttons are
        // committed separately, when the buttons are clicked.
        AppState.preferencesEditor.commit();
    }

    /**
     * The OK button casts context to Activity and finishes it, so context must be an Activity; it
     * also finishes AppState.gdprActivity when that is set. applicationRated is written through a
     * separate editor and committed before the dialog appears.
     */
    public static void showNoInternetConnectionAlert(Context context){
        AppUtils.logDebugTag("MyApp", "AlertsManager displayNoInternetConnectionAlert()");
        AppUtils.logActionWithIndex("AlertsManager", "displayNoInternetConnectionAlert", "0", 0);

        SharedPreferences.Editor editor = AppState.preferences.edit();
        editor.putBoolean("applicationRated", true);
        editor.commit();

        final String title = context.getResources().getString(R.string.no_internet_alert_title);
        final String message = context.getResources().getString(R.string.no_internet_alert_message);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((Activity)context).finish();
                        if(AppState.gdprActivity !=null) {
                            AppState.gdprActivity.finish();
                        }
                    }
                }).show();
    }

    /**
     * Runs the alert step only when shouldDisplayAlert allows it, and returns false on every path,
     * even after a dialog was shown.
     */
    public static boolean manageAlerts() {
        if (AlertsManager.shouldDisplayAlert()) {
            AppUtils.logDebug("manageAlerts shouldDisplayAlert true");
            Date date = new Date(System.currentTimeMillis());
            // Stamped before the dialog, so the wait restarts even when displayAlert shows
            // nothing.
            AppState.preferencesEditor.putLong("lastAlertDate", date.getTime());
            AppState.preferencesEditor.commit();

            displayAlert();
        }
        AppUtils.logDebug("manageAlerts shouldDisplayAlert false");
        return false;
    }

    /**
     * True when no lastAlertDate is stored (read as 0) or when more than 72000 seconds (20 hours)
     * have passed. Example: a stamp 19 hours old gives 68400 seconds and false, while 21 hours
     * gives 75600 and true. Exactly 72000 gives false, and a clock set back makes diff negative,
     * which also gives false.
     */
    private static boolean shouldDisplayAlert() {
        long lastAlertDateValue = AppState.preferences.getLong("lastAlertDate", 0);
        if (lastAlertDateValue == 0) {
            // never happened before
            return true;
        } else {
            // it happened before
            Date now = new Date(System.currentTimeMillis());
            long diff = now.getTime() - lastAlertDateValue;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

            if (seconds > 72000) {
                return true;
            }
        }
        return false;
    }

    /**
     * setCancelable(false) blocks back-press and outside-touch dismissal, so a button always
     * decides the outcome. The positive and negative buttons both write prefKey true, which
     * retires the prompt; the neutral button only dismisses, so the same prompt returns on the
     * next eligible displayAlert call.
     */
    private static void showAlertDialog(String title, String msg, String button1Text, String button2Text, String button3Text, final String url, final String prefKey) {
        new AlertDialog.Builder(AppState.appContext)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button1Text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppState.preferencesEditor.putBoolean(prefKey, true);
                        AppState.preferencesEditor.commit();
                        AppUtils.logDebugTag("MyApp", " urlString = " + url);
                        AppUtils.logSimpleAction("AlertsManager", "ClickOK", prefKey);
                        // The checks run in this order and the first match wins: the facebook key,
                        // a url containing twitter, a key containing notif, the full-version key,
                        // and otherwise a plain view intent. The four callers in displayAlert pass
                        // keys and urls that match none of the first four, so they reach the view
                        // intent.
                        if (prefKey.equals("facebookAlertAccepted")) {
                            AppUtils.openFacebook(AppState.appContext);
                        } else if (url.contains("twitter")) {
                            AppUtils.openTwitter(AppState.appContext);
                        } else if (prefKey.contains("notif")) {
                            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                    .putExtra("android.provider.extra.APP_PACKAGE", "com.garnenor.radio.fm");
                            AppState.appContext.startActivity(intent);
                        } else if(prefKey.equals("fullVersionDisplayed")) {
                            ((MainActivity)AppState.appContext).openFullVersion(AppState.mainActivity);
                        } else{
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity launch from a Context that
                            // is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppState.appContext.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(button2Text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppUtils.logSimpleAction("AlertsManager", "Click2", prefKey);
                        AppState.preferencesEditor.putBoolean(prefKey, true);
                        AppState.preferencesEditor.commit();
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(button3Text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppUtils.logSimpleAction("AlertsManager", "Click3", prefKey);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Shows nothing when noInternetAlertShown is true or context is null. AppState.mainActivity is
     * read before the null check, so it must be non-null.
     */
    public static void showNoInternetToast(Context context) {
        if (!AppState.mainActivity.noInternetAlertShown && context != null) {
            AppUtils.logSimpleAction("AlertsManager", "noInternetToast", "");
            AppUtils.showToast(context, context.getResources().getString(R.string.no_internet_toast1) + " " + context.getResources().getString(R.string.no_internet_toast2));
        }
    }

    /**
     * lastPowerSaveAlertDate is recorded before the dialog shows, so the stamp is taken even if no
     * button is ever tapped.
     */
    private static void showPowerSaveAlert(final Context context) {
        AppUtils.recordTimestamp("lastPowerSaveAlertDate");
        AppUtils.logSimpleAction("PowerSaveMode", "Show", "");
        final String PKG_SAMSUNG_BATTERY = "com.samsung.android.lool";
        final String CLAZZ_SAMSUNG_BATTERY = "com.samsung.android.sm.ui.battery.BatteryActivity";
        final String action = android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS;
        final String title = context.getResources().getString(R.string.saver_mode_alert_title);
        final String message = context.getResources().getString(R.string.saver_mode_alert_message);
        final String button1Text = context.getResources().getString(R.string.open_text);

        new AlertDialog.Builder(AppState.appContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // try the Samsung battery screen first, then the generic battery saver settings
                        try {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setClassName(PKG_SAMSUNG_BATTERY, CLAZZ_SAMSUNG_BATTERY);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ((Activity) context).startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Only ActivityNotFoundException, thrown when the Samsung component is
                            // absent, falls back to the generic battery saver settings (request
                            // code 0). Any other exception is reported and logged, and no screen
                            // opens.
                            AppUtils.reportException(e);
                            ((Activity) context).startActivityForResult(new Intent(action), 0);
                        } catch (Exception e) {
                            AppUtils.reportException(e);
                            AppUtils.logEvent("AlertsManager_Exception_Power_Alert");
                        }
                        AppUtils.logSimpleAction("PowerSaveMode", "OK", "");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(button1Text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppUtils.logSimpleAction("PowerSaveMode", "Later", "");
                        // Besides logging, this button sets applicationRated, which also stops
                        // both rating paths.
                        SharedPreferences.Editor editor = AppState.preferences.edit();
                        editor.putBoolean("applicationRated", true);
                        editor.commit();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Shows the power-save alert only when PowerManager reports the mode is on, and logs status 1
     * or 0. The return value mirrors the mode.
     */
    public static boolean checkPowerSaveMode(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm.isPowerSaveMode()) {
            // here you know that the power save is enabled
            AppUtils.logActionWithIndex("PowerSaveMode", "Status", "1", 0);
            showPowerSaveAlert(context);
            return true;
        }
        AppUtils.logActionWithIndex("PowerSaveMode", "Status", "0", 0);
        return false;
    }

    /**
     * Both rating paths end here, and AppState.mainActivity must be set. This method itself never
     * stamps dateLastRatingAlert.
     */
    private static void showRatingAlert() {
        AppUtils.logAction("AlertsManager", "showRatingAlert()","0");
        AppState.mainActivity.displayGoogleRatingAlert();
    }

    /**
     * Returns true only when it shows the prompt. It returns false when preferences are not loaded
     * yet, when the app is already rated, on the first call (which only records
     * dateLastRatingAlert to start the clock), or while AppUtils.isTimeoutElapsed reports the
     * 72000-second delay still running.
     */
    public static boolean showRatingAlertIfNecessary(MainActivity mainActivity) {
        AppUtils.logDebug("showRatingAlertIfNecessary #0  aabbcc");
        if (AppState.preferences == null) {
            return false;
        }
        AppUtils.logDebug("showRatingAlertIfNecessary #1  aabbcc");
        if(AppState.preferences.getBoolean("applicationRated",false)){
            return false;
        }
        AppUtils.logDebug("showRatingAlertIfNecessary #2  aabbcc");

        long timeDelay = 72000; // 20 hours
        // This is evaluated before the first-call stamp below, so that stamp never changes this
        // call's result.
        boolean timeOutOK = AppUtils.isTimeoutElapsed("dateLastRatingAlert", (int) timeDelay);
        long dateLastRatingAlertValue = AppState.preferences.getLong("dateLastRatingAlert", 0);
        if (dateLastRatingAlertValue == 0) {
            AppUtils.recordTimestamp("dateLastRatingAlert");
            return false;
        }
        AppUtils.logDebug("showRatingAlertIfNecessary #3  aabbcc");

        if (timeOutOK) {
            // Re-stamped before showing, so the next prompt waits another full delay whatever the
            // user answers.
            AppUtils.recordTimestamp("dateLastRatingAlert");
            showRatingAlert();
            return true;
        }
        AppUtils.logDebug("showRatingAlertIfNecessary #4  aabbcc");
        return false;
    }

}
