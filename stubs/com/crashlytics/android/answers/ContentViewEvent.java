// Stand-in for com.crashlytics.android.answers.ContentViewEvent (Fabric Answers, not served by any
// registry).
package com.crashlytics.android.answers;

/**
 * Only putContentName exists here; the real event also takes a content type, an id and custom
 * attributes.
 */
public class ContentViewEvent {

    String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
