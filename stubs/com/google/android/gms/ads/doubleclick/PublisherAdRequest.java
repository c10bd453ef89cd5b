/*
 * Only network extras are kept here; the real request has many more options.
 */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

/**
 * Stand-in for Google Mobile Ads' ad request: it carries the network extras that PublisherAdView
 * logs.
 */
public class PublisherAdRequest {
    final Bundle networkExtras = new Bundle();

    public static class Builder {
        private final PublisherAdRequest request = new PublisherAdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public PublisherAdRequest build() {
            return request;
        }
    }
}
