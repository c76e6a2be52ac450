// Stand-in for Google Mobile Ads' entry point (an ad service, not served here): it logs the app id it is started with.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static final String TAG = "MobileAds";

    public static void initialize(Context context, String applicationCode) {
        Log.d(TAG, "initialize " + applicationCode);
    }
}
