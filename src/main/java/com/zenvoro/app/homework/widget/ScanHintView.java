/*
 * Overlay view that draws a filled orange circle for each point of a ScanPointsModel. It places
 * points by scaling their x and y against the view size captured when the model is set, and onDraw
 * draws only once a model is present.
 */
package com.zenvoro.app.homework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoro.app.R;
import com.zenvoro.app.homework.model.ScanPointModel;
import com.zenvoro.app.homework.model.ScanPointsModel;
import com.zenvoro.app.library.util.ColorUtil;
import com.zenvoro.app.library.util.DensityUtil;

public class ScanHintView extends View {
    private Paint paint;
    private int radius;
    private int viewWidth, viewHeight;
    private ScanPointsModel pointsModel;

    public ScanHintView(Context context) {
        super(context);
        initPaint();
    }

    public ScanHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        // 8 dp converted to pixels for the current screen density.
        radius = DensityUtil.dpToPx(getContext(), 8.0F);
        paint = new Paint();
        paint.setColor(ColorUtil.getColor(getContext(), R.color.orange));
    }

    public void drawPoints(Canvas canvas) {
        for (ScanPointModel pointModel: pointsModel.points) {
            // Point coordinates are fractions of the view: x 0.5 on a 1080 px wide view puts the
            // centre at 540 px.
            canvas.drawCircle(pointModel.x * viewWidth, pointModel.y * viewHeight, radius, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (pointsModel != null) {
                drawPoints(canvas);
            }
        } catch (Throwable throwable) {
            // drawing errors are ignored
        }
    }

    public void setScanPointsModel(ScanPointsModel model) {
        pointsModel = model;
        // Size is taken on a call that finds viewWidth still 0; before layout getWidth returns 0,
        // so a later call takes it again, and once non-zero the size is kept even if the view is
        // resized.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }
}
