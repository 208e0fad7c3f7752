/*
 * A singleton subclass of TriangleCutTransform that fixes its edge to the top one.
 */
package com.elvefen.pulsemusic.picassotransformations;

/**
 * Keeps only the triangle between the image's top edge and its centre.
 */
public class TriangleTopCutTransform extends TriangleCutTransform {

    private static TriangleTopCutTransform sInstance;

    public static TriangleTopCutTransform getInstance() {
        if (sInstance == null)
            sInstance = new TriangleTopCutTransform();
        return sInstance;
    }

    private TriangleTopCutTransform() {
        // (0, 0) to (1, 0) as fractions: the top-left and top-right corners.
        super(0, 0, 1, 0);
    }
}
