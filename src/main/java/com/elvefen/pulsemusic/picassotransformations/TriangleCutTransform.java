/*
 * The base of the four triangle-cut Picasso transformations. Each subclass passes two corners as
 * fractions of the size. transform scales those corners to the source, closes a triangle through
 * the centre and paints the source through it onto a transparent bitmap of the same size.
 */
package com.elvefen.pulsemusic.picassotransformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.squareup.picasso.Transformation;

/**
 * Keeps the image's size and only the triangle between one of its edges and its centre. The four
 * triangle cuts, drawn over one another, tile the square along its diagonals.
 */
abstract class TriangleCutTransform implements Transformation {

    // The edge's two corners, as fractions of the width and height.
    private final float mX1, mY1, mX2, mY2;

    TriangleCutTransform(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Path path = new Path();
        // For a 200 x 100 source with corners (0, 1) and (1, 1), the triangle is (0, 100), (200,
        // 100), (100, 50).
        path.moveTo(mX1 * w, mY1 * h);
        path.lineTo(mX2 * w, mY2 * h);
        path.lineTo(w / 2f, h / 2f);
        path.close();

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP tiling is never visible here, because the shader's bitmap matches the canvas size.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        // Always recycled, since a new bitmap is always returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The subclass's simple name, so each cut gets its own cache key while sharing this code.
        return getClass().getSimpleName();
    }
}
