/*
 * A Picasso transformation that redraws the source through a zero-saturation colour matrix into a
 * new bitmap of the same size.
 */
package com.elvefen.pulsemusic.picassotransformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Draws the image without colour.
 */
public class GrayScaleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel into a grey of matching brightness and leaves alpha as it
        // is.
        matrix.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        // Recycled because a different bitmap is always returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "grayScale";
    }
}
