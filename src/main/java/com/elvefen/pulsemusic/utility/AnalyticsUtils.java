/*
 * Sends screen views and events to Google Analytics through one shared static tracker, and mirrors
 * events to Firebase and screen views to Answers. getGoogleAnalyticsTracker must be called first:
 * it creates the tracker and the shared event builder. Until then, every Google Analytics send is
 * skipped, and so are the Firebase mirror and the debug log.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsUtils {

    private static Tracker mTracker = null;
    private static HitBuilders.EventBuilder eventBuilder;
    private static final String TAG = "AnalyticsUtils";

    public static synchronized Tracker getGoogleAnalyticsTracker(Context context) {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mTracker = analytics.newTracker("UA-00000000-0");
        }

        if (eventBuilder == null) {
            eventBuilder = new HitBuilders.EventBuilder();
        }

        return mTracker;
    }


    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public static void trackScreen(String screenName) {

        if (mTracker != null) {
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
        // Answers logging runs even when the tracker has not been created.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(screenName));
    }

    /***
     * Tracking event
     */
    public static void sendEvent(String category, String action, String label) {
        // Sends with value 0 through the shared builder, which is non-null whenever mTracker is,
        // since both are set in getGoogleAnalyticsTracker.
        sendEvent(category, action, label, 0, eventBuilder);
    }

    /**
     * With category true, event and value become the category and action with an empty label; with
     * false, the category is empty, event is the action and value is the label.
     */
    public static void sendEvent(String event, String value, boolean category) {
        if (category) {
            sendEvent(event, value, "");
        } else {
            sendEvent("", event, value);
        }
    }

    /***
     * Tracking event with details of google analytics
     */
    public static void sendEvent(String category, String action, String label, long value, HitBuilders.EventBuilder eventBuilder) {
        if (mTracker != null) {

            mTracker.send(eventBuilder.setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());

            FirebaseAnalyticsUtils.logFirebaseEvent(category, action, label, value);
            Log.d(TAG, "Category: " + category + " Action: " + action + " Label: " + label + " Value: " + value);

        }
    }
}
