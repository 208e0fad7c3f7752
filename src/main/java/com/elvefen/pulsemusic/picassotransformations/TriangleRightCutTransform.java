/*
 * A singleton subclass of TriangleCutTransform that fixes its edge to the right one.
 */
package com.elvefen.pulsemusic.picassotransformations;

/**
 * Keeps only the triangle between the image's right edge and its centre.
 */
public class TriangleRightCutTransform extends TriangleCutTransform {

    private static TriangleRightCutTransform sInstance;

    public static TriangleRightCutTransform getInstance() {
        if (sInstance == null)
            sInstance = new TriangleRightCutTransform();
        return sInstance;
    }

    private TriangleRightCutTransform() {
        // (1, 0) to (1, 1) as fractions: the top-right and bottom-right corners.
        super(1, 0, 1, 1);
    }
}
