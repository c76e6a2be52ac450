// Stand-in for Google Mobile Ads' ad (the obfuscated class e_2 that AdData holds; an ad service, not served here).
// An ad loads when its ad unit id is set and fails with an error code when it is empty; a banner shows as a plain
// grey bar; a shown full-screen ad opens and closes at once, earning its reward when it is a rewarded one.
// It logs what it does.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public class e_2 extends View {

    public static final String TAG = "e_2";

    public static final int FORMAT_BANNER = 0;
    public static final int FORMAT_INTERSTITIAL = 1;
    public static final int FORMAT_REWARDED = 2;

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public interface AdListener {
        void onAdLoaded(e_2 ad);

        void onAdFailedToLoad(e_2 ad, int errorCode);

        void onAdClosed(e_2 ad, boolean rewarded);
    }

    private final String mAdUnitId;
    private final int mFormat;
    private AdListener mListener;
    private boolean mLoaded;

    public e_2(Context context, String adUnitId, int format) {
        super(context);
        mAdUnitId = adUnitId;
        mFormat = format;
        if (format == FORMAT_BANNER) {
            setBackgroundColor(Color.GRAY);
            setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        }
    }

    public void loadAd(AdListener listener) {
        mListener = listener;
        if (TextUtils.isEmpty(mAdUnitId)) {
            Log.d(TAG, "load failed, no ad unit id, format " + mFormat);
            listener.onAdFailedToLoad(this, ERROR_CODE_INVALID_REQUEST);
            return;
        }
        mLoaded = true;
        Log.d(TAG, "loaded " + mAdUnitId);
        listener.onAdLoaded(this);
    }

    public void show() {
        if (!mLoaded || mFormat == FORMAT_BANNER) {
            throw new IllegalStateException("no full-screen ad loaded for " + mAdUnitId);
        }
        mLoaded = false;
        boolean rewarded = mFormat == FORMAT_REWARDED;
        Log.d(TAG, "shown and closed " + mAdUnitId + (rewarded ? ", reward earned" : ""));
        mListener.onAdClosed(this, rewarded);
    }
}
