/*
 * Holds the app's custom permission name as a string constant.
 */
package com.elvefen.pulsemusic;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elvefen.pulsemusic.permission.C2D_MESSAGE";
    }
}
