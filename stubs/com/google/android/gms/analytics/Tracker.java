// Stand-in for a Google Analytics tracker (an analytics service, not served here): it logs each hit it is given.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public static final String TAG = "Tracker";

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, mTrackingId + " " + params);
    }
}
