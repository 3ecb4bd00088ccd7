/*
 * Draws a circular progress ring in layers: a grey disc, then a wedge in the progress colour
 * covering progress percent of a turn, then an inner disc that hides all but an outer band
 * pathWidth wide. When an inner drawable is set, the inner disc uses the window background colour
 * and the drawable is scaled into the square inside the band. Otherwise the inner disc is white.
 * Only setProgress requests a redraw; the colour and drawable setters take effect at the next
 * draw.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoro.app.R;
import com.zenvoro.app.library.util.BitmapUtil;

public class CircleProgressView extends View {
    /**
     * Band thickness. The two-argument constructor, which Android uses when inflating from XML,
     * multiplies it by screen density, so 2 becomes 6 pixels at density 3.
     */
    private float pathWidth = 2;
    private int color_path = Color.parseColor("#f2f2f2");
    private int progressColor = Color.RED;
    private int progress = 30;
    private Drawable innerDrawable;

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float densityScale = context.getResources().getDisplayMetrics().density;
        pathWidth *= densityScale;
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The radius comes from the width alone; the height only places the vertical centre.
        int radius = width / 2;
        Paint paint = new Paint();
        paint.setColor(color_path);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, height / 2, radius, paint);

        if (progress > 0) {
            paint.setColor(progressColor);
            // the progress arc covers the whole view bounds
            int innerRadius = radius - radius;
            RectF oval = new RectF(innerRadius, innerRadius, width - innerRadius, height - innerRadius);
            // Integer degrees, starting at three o'clock and sweeping clockwise: progress 30 gives
            // 360*30/100 = 108. useCenter true makes a filled wedge, which the inner disc drawn
            // next trims down to a band.
            canvas.drawArc(oval, 0, 360 * progress / 100, true, paint);
        }

        if (innerDrawable != null) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.window_background_color));
            // Covers the centre of the wedge, leaving only the outer band of pathWidth visible.
            canvas.drawCircle(width / 2, height / 2, radius - pathWidth, paint);

            Bitmap bitmap = BitmapUtil.drawableToBitmap(innerDrawable);
            // Stretches the drawable to fill the square inside the band. For example, width 100,
            // pathWidth 6 and intrinsic width 44 give 88/44 = 2.
            float scaleX = (width - pathWidth * 2) / innerDrawable.getIntrinsicWidth();
            float scaleY = (height - pathWidth * 2) / innerDrawable.getIntrinsicHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            Bitmap targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Offset by pathWidth so the scaled image starts just inside the band.
            canvas.drawBitmap(targetBitmap, pathWidth, pathWidth, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(width / 2, height / 2, radius - pathWidth, paint);
        }
    }

    public void setInnerDrawable(Drawable mDrawable) {
        this.innerDrawable = mDrawable;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }
}
