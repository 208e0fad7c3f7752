package com.elvefen.pulsemusic.picassotransformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.squareup.picasso.Transformation;

/**
 * Keeps the image's size and only the triangle between its bottom edge and its centre. The four
 * triangle cuts, drawn over one another, tile the square along its diagonals.
 */
public class TriangleBottomCutTransform implements Transformation {

    private static TriangleBottomCutTransform sInstance;

    public static TriangleBottomCutTransform getInstance() {
        if (sInstance == null)
            sInstance = new TriangleBottomCutTransform();
        return sInstance;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Path path = new Path();
        path.moveTo(0, h);
        path.lineTo(w, h);
        path.lineTo(w / 2f, h / 2f);
        path.close();

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "triangleBottomCut";
    }
}
