/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls, under
 * the names it calls them. No ad is ever served.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in: an ad request. */
public class AdRequest {

    public static class Builder {
        /**
         * Ignores the adapter class and bundle, unlike the SDK's builder, which keeps them as
         * network extras for that adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
