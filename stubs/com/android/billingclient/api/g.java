// Stand-in for Google Play billing's purchase (the obfuscated class g; a billing service, not served here).
package com.android.billingclient.api;

public class g {

    private final String mProductId;

    public g(String productId) {
        mProductId = productId;
    }

    // the purchased product's id
    public String a() {
        return mProductId;
    }
}
