// Stand-in for the AppConsent CMP SDK (not rebuilt): AppConsent.
package com.sfbx.appconsentv3;

import android.os.Handler;
import android.os.Looper;

import com.sfbx.appconsentv3.ui.listener.OnPresentNoticeListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * It has no notice screen: presenting the notice records the user's answer at once (dismissed,
 * nothing accepted) and reports it to the listener. Answers last for the process.
 */
public class AppConsent {
    /** The answer given when the notice is next presented; false unless test code, in this package, sets it. */
    static boolean acceptAllAnswer;

    private OnPresentNoticeListener onPresentNoticeListener;
    private boolean answered;
    private boolean acceptedAll;

    public void setOnPresentNoticeListener(OnPresentNoticeListener listener) {
        this.onPresentNoticeListener = listener;
    }

    /** Presents the notice when forced or not yet answered; true when it was presented. */
    public boolean tryToDisplayNotice(boolean force) {
        if (!force && answered) {
            return false;
        }
        answered = true;
        acceptedAll = acceptAllAnswer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onPresentNoticeListener != null) {
                onPresentNoticeListener.presentConsentGiven();
            }
        });
        return true;
    }

    /** The stand-in's notice never changes, so no new presentation is needed. */
    public void checkForUpdate(Function1<Boolean, Unit> onResult, Function1<Throwable, Unit> onError) {
        new Handler(Looper.getMainLooper()).post(() -> onResult.invoke(false));
    }

    public void clearConsent() {
        answered = false;
        acceptedAll = false;
    }

    public boolean userAcceptAll() {
        return answered && acceptedAll;
    }

    public boolean consentGiven() {
        return answered;
    }
}
