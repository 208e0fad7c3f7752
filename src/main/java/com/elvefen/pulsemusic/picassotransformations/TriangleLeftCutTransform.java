/*
 * A singleton subclass of TriangleCutTransform that fixes its edge to the left one.
 */
package com.elvefen.pulsemusic.picassotransformations;

/**
 * Keeps only the triangle between the image's left edge and its centre.
 */
public class TriangleLeftCutTransform extends TriangleCutTransform {

    private static TriangleLeftCutTransform sInstance;

    public static TriangleLeftCutTransform getInstance() {
        if (sInstance == null)
            sInstance = new TriangleLeftCutTransform();
        return sInstance;
    }

    private TriangleLeftCutTransform() {
        // (0, 0) to (0, 1) as fractions: the top-left and bottom-left corners.
        super(0, 0, 0, 1);
    }
}
