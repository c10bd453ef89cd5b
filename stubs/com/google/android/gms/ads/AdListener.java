/*
 * Only click callbacks here; the real AdListener also reports loads and failures.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener: PublisherAdView calls both methods when its banner
 * is clicked.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }
}
