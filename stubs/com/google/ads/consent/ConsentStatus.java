package com.google.ads.consent;

/**
 * Stand-in for the ad consent library's status, part of an ad service that is not rebuilt here.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
