// Stand-in for Play Billing (not rebuilt): SkuDetails, a product's id and price.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /** getPrice: the price formatted in its currency for the default locale. */
    public String a() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(priceCurrencyCode));
        return format.format(priceAmountMicros / 1000000.0);
    }

    /** getPriceAmountMicros. */
    public long b() {
        return priceAmountMicros;
    }

    /** getSku. */
    public String c() {
        return sku;
    }
}
