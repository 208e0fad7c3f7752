/*
 * A singleton subclass of TriangleCutTransform that fixes its edge to the bottom one.
 */
package com.elvefen.pulsemusic.picassotransformations;

/**
 * Keeps only the triangle between the image's bottom edge and its centre.
 */
public class TriangleBottomCutTransform extends TriangleCutTransform {

    private static TriangleBottomCutTransform sInstance;

    public static TriangleBottomCutTransform getInstance() {
        if (sInstance == null)
            sInstance = new TriangleBottomCutTransform();
        return sInstance;
    }

    private TriangleBottomCutTransform() {
        // (0, 1) to (1, 1) as fractions: the bottom-left and bottom-right corners.
        super(0, 1, 1, 1);
    }
}
