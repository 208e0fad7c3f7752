/*
 * Keeps one process-wide FirebaseAnalytics instance and logs every event under a single event name
 * with four parameters.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Mirrors the GA events to Firebase. getFirebaseAnalytics must run once (the application does it)
 * before logFirebaseEvent is called.
 */
public class FirebaseAnalyticsUtils {

    /**
     * Set only by getFirebaseAnalytics and never cleared.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Synchronized, so concurrent first calls create the instance only once; later calls return it
     * and ignore their context.
     */
    public static synchronized FirebaseAnalytics getFirebaseAnalytics(Context context) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return mFirebaseAnalytics;
    }

    /**
     * Logs one event carrying the GA category, action, label and value as its parameters.
     */
    public static void logFirebaseEvent(String category, String action, String label, long value) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putLong("value", value);
        // Every event shares one name, so events can only be told apart by the category, action
        // and label parameters.
        mFirebaseAnalytics.logEvent("analytics_event", bundle);
    }
}
