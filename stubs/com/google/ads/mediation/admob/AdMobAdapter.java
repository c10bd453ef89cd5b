package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob adapter: it only names whose network extras a request
 * carries.
 */
public class AdMobAdapter {
}
