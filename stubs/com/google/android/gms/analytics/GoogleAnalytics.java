/*
 * Stand-in for Google Analytics of Play services: play-services-analytics 17.0.0 is served but
 * the classes below live in play-services-analytics-impl, which is not. Only the members the app
 * calls. Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /** A tracker set up from the given XML resource (the app's global_tracker). */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
