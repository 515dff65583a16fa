// Stand-in for Play Billing (not rebuilt): AcknowledgePurchaseResponseListener.
package T0;

import com.android.billingclient.api.e_2;

public interface b_2 {
    void a(e_2 billingResult);
}
