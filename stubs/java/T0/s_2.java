// Stand-in for Play Billing (not rebuilt): PurchasesUpdatedListener, the outcome of a purchase flow.
package T0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

import java.util.List;

public interface s_2 {
    void a(e_2 billingResult, List<Purchase> purchases);
}
