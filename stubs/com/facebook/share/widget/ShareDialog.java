// Stand-in for Facebook's share dialog (a sign-in and sharing service, not served here): it logs the link it is given to share.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final String TAG = "ShareDialog";

    /**
     * No dialog appears here, unlike Facebook's, which opens one.
     */
    public static void show(Activity activity, ShareLinkContent content) {
        Log.d(TAG, "share " + content.getContentUrl());
    }
}
