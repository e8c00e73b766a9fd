/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls, under
 * the names it calls them. No ad is ever served.
 */
package com.google.android.gms.ads;

/** Stand-in: the request configuration. */
public class RequestConfiguration {

    public Builder toBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignores the rating; the SDK's builder keeps it in the configuration it builds.
         */
        public Builder setMaxAdContentRating(String rating) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
