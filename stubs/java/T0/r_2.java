// Stand-in for Play Billing (not rebuilt): PurchasesResponseListener, the answer to a purchases query.
package T0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

import java.util.List;

public interface r_2 {
    void a(e_2 billingResult, List<Purchase> purchases);
}
