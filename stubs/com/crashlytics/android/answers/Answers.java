// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers kit, not served by any
// registry): it records the logged content views instead of sending them.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    /** Content names of every logged content view, oldest first. */
    public static final List<String> CONTENT_VIEWS = new ArrayList<>();

    /** The kit given to Fabric.with, or null before that. */
    public static Answers getInstance() {
        // The real Fabric throws IllegalStateException here when with() has not run; this stub
        // gives null.
        return (Answers) Fabric.KITS.get(Answers.class);
    }

    public void logContentView(ContentViewEvent event) {
        CONTENT_VIEWS.add(event.contentName);
    }
}
