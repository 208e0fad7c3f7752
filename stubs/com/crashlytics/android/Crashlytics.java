// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics kit, not served by any
// registry): a kit that does nothing; no crash reports are sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * An empty kit: unlike the real Crashlytics, it installs no crash handler, so crashes are neither
 * caught nor recorded here.
 */
public class Crashlytics extends Kit {
}
