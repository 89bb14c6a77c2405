/*
 * Canvas drawing helpers. drawRoundBitmap paints a bitmap stretched into a rectangle with rounded
 * corners, using setBitmapShaderMatrix to map the bitmap onto that rectangle. drawARLabel draws
 * the icon_vr drawable into a box of outputSize placed margin pixels from the top-left corner.
 */
package com.welritra.lovebot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Size;

import com.melveria.instantreply.R;

public class CanvasUtils {

    public static void drawRoundBitmap(Canvas canvas, Bitmap bitmap, Rect rect, float corners) {
        // The bitmap is painted through a shader so that drawRoundRect can clip it to the rounded
        // shape; CLAMP repeats the edge pixels outside the mapped area.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        setBitmapShaderMatrix(bitmapShader, rect, bitmap);

        Paint roundedImagePaint = new Paint();
        roundedImagePaint.setAntiAlias(true);
        roundedImagePaint.setShader(bitmapShader);

        RectF roundedBitmapRect = new RectF(rect);
        canvas.drawRoundRect(roundedBitmapRect, corners, corners, roundedImagePaint);
    }

    private static void setBitmapShaderMatrix(BitmapShader bitmapShader, Rect contentRect, Bitmap bitmap) {
        Matrix matrix = new Matrix();

        // Width and height scale independently, so the aspect ratio is not kept: a 200x100 bitmap
        // drawn into a 100x200 rect gets scaleX 0.5 and scaleY 2.
        float scaleX = 1f * (float) contentRect.width() / (float) bitmap.getWidth();
        float scaleY = 1f * (float) contentRect.height() / (float) bitmap.getHeight();
        matrix.setScale(scaleX, scaleY);
        // Translation comes after the scale so the offset stays in canvas pixels; for a rect at
        // (10,20), the bitmap's origin lands exactly there.
        matrix.postTranslate(contentRect.left, contentRect.top);

        bitmapShader.setLocalMatrix(matrix);
    }


    public static void drawARLabel(Canvas canvas, Context context, int margin, Size outputSize) {
        // The icon is decoded on every call; if decoding returns null, nothing is drawn.
        Bitmap arLabel = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_vr);
        if (arLabel != null) {
            Rect src = new Rect(0, 0, arLabel.getWidth(), arLabel.getHeight());
            // A margin of 16 and an outputSize of 48x48 give the destination (16,16,64,64), and
            // the whole icon is scaled into it.
            Rect des = new Rect(margin, margin, margin + outputSize.getWidth(), margin + outputSize.getHeight());
            canvas.drawBitmap(arLabel, src, des, null);
        }
    }
}
