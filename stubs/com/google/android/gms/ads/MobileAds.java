/*
 * Initialising only logs the id here, unlike Google Mobile Ads, which starts the SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: initialising only logs
 * the app id.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "initialize: " + applicationCode);
    }
}
