// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served by
// any registry): it records the logged events instead of sending them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    /** Every logged event as (name, parameters), oldest first. */
    public static final List<Pair<String, Bundle>> EVENTS = new ArrayList<>();

    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Any name is recorded as given; the real SDK checks event names and parameters and drops
     * invalid ones.
     */
    public void logEvent(String name, Bundle params) {
        EVENTS.add(new Pair<>(name, params));
    }
}
