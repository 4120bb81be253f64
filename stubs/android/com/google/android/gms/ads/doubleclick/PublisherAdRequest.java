// Stand-in for the Google Mobile Ads SDK's PublisherAdRequest (Ad Manager; the ad service is not rebuilt
// here): carries nothing.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
