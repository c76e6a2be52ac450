// Stand-in for the Google Play billing helper's listener (a billing service, not served here): every callback
// does nothing unless a listener overrides it.
package org.cocos2dx.javascript;

import com.android.billingclient.api.g;

import java.util.List;

public class OnGoogleBillingListener {

    public void onSetupSuccess(boolean subscribeSupport) {
    }

    public void onQuerySuccess(String skuType, List skuDetailsList, boolean consumeSupport) {
    }

    public void onPurchaseSuccess(g purchase, boolean isPre) {
    }

    public void onConsumeSuccess(String purchaseToken, boolean onServer) {
    }

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean onServer) {
    }

    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean onServer) {
    }
}
