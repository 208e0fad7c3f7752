// Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (not served by any registry): it only
// records the kits it is given, with no network.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

    /** The kits passed to with(), by class; a later kit of the same class replaces the earlier one. */
    public static final Map<Class<? extends Kit>, Kit> KITS = new HashMap<>();

    /**
     * Every call records its kits here; the real Fabric sets itself up only on the first with()
     * call and ignores later ones.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            KITS.put(kit.getClass(), kit);
        }
    }
}
