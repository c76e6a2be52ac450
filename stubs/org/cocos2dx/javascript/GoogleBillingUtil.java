// Stand-in for the Google Play billing helper (a billing service, not served here). It answers unpaid: a
// purchase is cancelled, and nothing is owned, unless a test's own call to setPaidForTest marks the product paid.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleBillingUtil {

    public enum GoogleBillingListenerTag {
        QUERY,
        PURCHASE
    }

    public static final String TAG = "GoogleBillingUtil";
    public static final String SKU_TYPE_INAPP = "inapp";
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;

    private static GoogleBillingUtil instance = null;

    private OnGoogleBillingListener mListener;
    private final List<String> mInAppSkus = new ArrayList<String>();
    private final Set<String> mPaid = new HashSet<String>();
    /**
     * Ownership lives only in this process-wide instance, so it lasts across a test's restarts but
     * not beyond the process, while Google Play keeps it with the account.
     */
    private final List<g> mOwned = new ArrayList<g>();

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    public void isDebug(boolean debug) {
    }

    public void setIsAutoConsumeAsync(boolean autoConsume) {
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        mListener = listener;
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        Log.d(TAG, "connected");
        mListener.onSetupSuccess(true);
        return this;
    }

    public void setSkus(String[] inAppSkus, String[] subsSkus) {
        mInAppSkus.clear();
        mInAppSkus.addAll(Arrays.asList(inAppSkus));
        mListener.onQuerySuccess(SKU_TYPE_INAPP, new ArrayList<String>(mInAppSkus), true);
    }

    // Only a test calls this: the store of this stand-in never takes a payment.
    void setPaidForTest(String sku) {
        mPaid.add(sku);
    }

    public void purchaseInApp(Activity activity, String sku) {
        if (!mInAppSkus.contains(sku)) {
            Log.d(TAG, "unknown product " + sku);
            mListener.onFail(GoogleBillingListenerTag.QUERY, ITEM_UNAVAILABLE, false);
            return;
        }
        if (!mPaid.contains(sku)) {
            Log.d(TAG, "purchase not paid " + sku);
            mListener.onFail(GoogleBillingListenerTag.PURCHASE, USER_CANCELED, false);
            return;
        }
        g purchase = new g(sku);
        mOwned.add(purchase);
        Log.d(TAG, "purchased " + sku);
        mListener.onPurchaseSuccess(purchase, false);
    }

    public List<g> queryPurchasesInApp(Activity activity) {
        return new ArrayList<g>(mOwned);
    }

    public int getPurchasesSizeSubs(Activity activity) {
        return 0;
    }
}
