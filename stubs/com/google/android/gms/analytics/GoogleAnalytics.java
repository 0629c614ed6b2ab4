// Stand-in for Google Analytics (not served here): only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers; it sends nothing anywhere.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
