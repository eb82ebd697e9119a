// Stand-in for the analytics tracker of play-services-analytics (its classes are in play-services-analytics-impl,
// which is not served here). Only the members the app calls; hits are written to the log instead of being sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource names the tracker; every tracker here logs its hits. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
