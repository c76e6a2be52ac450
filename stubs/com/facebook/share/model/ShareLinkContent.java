// Stand-in for Facebook sharing's link content (a sign-in and sharing service, not served here): the link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final Uri mContentUrl;

    private ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    public static final class Builder {

        private Uri mContentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
