// Stand-in for com.talralio.sdk.TalraLio of the TalraLio feedback SDK (not served by any registry):
// setup only keeps the application for the SDK's other parts.
package com.talralio.sdk;

import android.app.Application;

public class TalraLio {

    private static Application sApplication;

    public static void setup(Application application) {
        sApplication = application;
    }

    /** The application given to setup, or null before that. */
    public static Application getApplication() {
        return sApplication;
    }
}
