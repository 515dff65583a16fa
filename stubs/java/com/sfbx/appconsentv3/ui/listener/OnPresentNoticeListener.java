// Stand-in for the AppConsent CMP SDK (not rebuilt): OnPresentNoticeListener, the outcome of a shown notice.
package com.sfbx.appconsentv3.ui.listener;

public interface OnPresentNoticeListener {
    void presentConsentError(Throwable throwable);

    void presentConsentGiven();
}
