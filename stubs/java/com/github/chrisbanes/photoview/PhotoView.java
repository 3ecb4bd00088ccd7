// Stand-in for PhotoView: an ImageView that fits its image in the centre and lets the user pinch-zoom and drag it, keeping it in view.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /** The user's zoom and drag, applied on top of the centred fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom has no bounds here; the library keeps the scale between its minimum and
                // maximum.
                suppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                suppMatrix.postTranslate(-distanceX, -distanceY);
                updateMatrix();
                return true;
            }
        });
    }

    /** Replaces the user's zoom and drag with the given matrix; false while there is no image. */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (getDrawable() == null) {
            return false;
        }
        // A null matrix resets the zoom and drag here, where the library throws
        // IllegalArgumentException for it.
        suppMatrix.set(finalMatrix);
        updateMatrix();
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinch and drag are handled; the library also zooms on a double tap and lets a flung
        // image keep moving.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        return true;
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        // Called from ImageView's constructor too, before the fields are set.
        if (drawMatrix == null || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        drawMatrix.postConcat(suppMatrix);
        // The image stays in view: centred along a side where it is smaller than the view, its
        // edges not pulled inside the view where it is larger.
        RectF shown = new RectF(src);
        drawMatrix.mapRect(shown);
        float dx = keepInView(shown.left, shown.right, dst.left, dst.right);
        float dy = keepInView(shown.top, shown.bottom, dst.top, dst.bottom);
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }

    private static float keepInView(float start, float end, float viewStart, float viewEnd) {
        if (end - start <= viewEnd - viewStart) {
            return (viewStart + viewEnd - start - end) / 2;
        }
        return start > viewStart ? viewStart - start : end < viewEnd ? viewEnd - end : 0;
    }
}
