/*
 * Stand-in for Google Analytics of Play services: play-services-analytics 17.0.0 is served but
 * the classes below live in play-services-analytics-impl, which is not. Only the members the app
 * calls. Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

/** Sends hits for one tracking configuration; the app sends none through it. */
public class Tracker {
    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }
}
