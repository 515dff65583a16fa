/*
 * Wraps three notification tasks around the system NotificationManager, AppOpsManager and the
 * shared AppState preferences. cancelNotifications clears what the app has posted, and
 * areNotificationsEnabled asks the app-ops service whether this package may post notifications.
 * toggleNotifications flips the app's own notificationsAllowed switch, which is separate from the
 * system setting, and then refreshes the main screen.
 */
package app.radio;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper pour les opérations liées aux notifications système.
 * Gère l'annulation des notifications, leur état et leur activation.
 */
public abstract class NotificationHelper {

    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Failures are printed and reported rather than thrown, so callers never have to
            // handle them.
            notificationManager.cancelAll();
        } catch (Exception e){
        	e.printStackTrace();
        	AppUtils.reportException(e);
        }  
    }

	public static boolean areNotificationsEnabled(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        int value = -1;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection, and any lookup
            // or invocation failure is reported and treated as notifications disabled.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int field = (int) opPostNotificationValue.get(Integer.class);
            value = (int) checkOpNoThrowMethod.invoke(appOps, field, uid, pkg);
          } catch (ClassNotFoundException e) {
        	  e.printStackTrace();
        	  AppUtils.reportException(e);
              return false; 
          } catch (NoSuchMethodException e) {
        	  e.printStackTrace();
        	  AppUtils.reportException(e);
          	  return false;
          } catch (NoSuchFieldException e) {
        	e.printStackTrace();
        	  AppUtils.reportException(e);
          	return false;
          }  catch (InvocationTargetException e) {
        	e.printStackTrace();
        	  AppUtils.reportException(e);
          	return false;
          } catch (IllegalAccessException e) {
        	e.printStackTrace();
        	  AppUtils.reportException(e);
          	return false;
          } 
        // This is reached only after a successful invoke, and any mode other than MODE_ALLOWED,
        // for example MODE_IGNORED, gives false.
        return (value == AppOpsManager.MODE_ALLOWED);
	}
	
    /** Bascule les préférences de notifications et met à jour l'interface. */
	public static void toggleNotifications(Context context) {
		AppUtils.logActionWithIndex("AboutActivity", "Click notificationsButton", "NoLabel", 0); 
		SharedPreferences.Editor editor = AppState.preferences.edit();
		// The memory flag and the stored preference are flipped together, so the next
		// initPreferences reads back the same choice; commit writes synchronously before the UI
		// refresh, which expects AppState.mainActivity to be set.
		if (AppState.notificationsAllowed) {
			editor.putBoolean("notificationsAllowed", false);
			AppState.notificationsAllowed = false;
		} else {
			editor.putBoolean("notificationsAllowed", true);
			AppState.notificationsAllowed = true;
		}
		editor.commit();
		AppState.mainActivity.updateSetupText();
	}
}
