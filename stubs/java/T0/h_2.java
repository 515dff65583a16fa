// Stand-in for Play Billing (not rebuilt): BillingClientStateListener.
package T0;

import com.android.billingclient.api.e_2;

public interface h_2 {
    void onBillingSetupFinished(e_2 billingResult);

    void onBillingServiceDisconnected();
}
