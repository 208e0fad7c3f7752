package com.elvefen.pulsemusic.picassotransformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.squareup.picasso.Transformation;

/**
 * Keeps the image's size and only the triangle between its top edge and its centre. The four
 * triangle cuts, drawn over one another, tile the square along its diagonals.
 */
public class TriangleTopCutTransform implements Transformation {

    private static TriangleTopCutTransform sInstance;

    public static TriangleTopCutTransform getInstnace() {
        if (sInstance == null)
            sInstance = new TriangleTopCutTransform();
        return sInstance;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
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
        return "triangleTopCut";
    }
}
