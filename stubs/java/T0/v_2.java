// Stand-in for Play Billing (not rebuilt): SkuDetailsResponseListener.
package T0;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e_2;

import java.util.List;

public interface v_2 {
    void a(e_2 billingResult, List<SkuDetails> skuDetailsList);
}
