/*
 * A Picasso transformation that keeps the bitmap's full width and height and paints only a centred
 * circle of the source, through a shader, onto a transparent bitmap. getInstance shares a single
 * instance.
 */
package com.elvefen.pulsemusic.picassotransformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Keeps the image's size and cuts away everything outside the largest circle centred in it.
 */
public class CircularCutTransform implements Transformation {

    private static CircularCutTransform sInstance;

    public static CircularCutTransform getInstance() {
        if (sInstance == null)
            sInstance = new CircularCutTransform();
        return sInstance;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // For a 400 x 300 source, the circle is centred at (200, 150) with radius 150, so the left
        // and right 50-pixel bands are cleared.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        // The source is always recycled, because a new bitmap is always returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circularCut";
    }
}
