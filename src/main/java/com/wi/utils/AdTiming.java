package com.wi.utils;

/**
 * Timings for the start screen and the ads, and the longest name a quiz uses as an answer.
 */
public class AdTiming {
    /**
     * How long the start screen waits before ads start and the main menu opens.
     */
    public static final long delayMillis = 1500;

    /**
     * How long ads stay hidden after a click, in whole minutes.
     */
    public static final int adFreeMinutes = 30;

    /**
     * Names this long or longer are not used as answers; "United Kingdom" (14) still fits.
     */
    public static final int MAX_NAME_LENGTH = 15;
}
