// Stand-in for MPAndroidChart 3.0's PieRadarChartBase: a round chart that turns (rotation angle in degrees, 270 = up) by dragging or by spin().
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {

    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private ValueAnimator spinAnimator;
    private float lastTouchAngle;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = (angle % 360f + 360f) % 360f;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Turns the chart from one angle to another over the duration. */
    public void spin(int durationMillis, float fromAngle, float toAngle, Easing.EasingOption easing) {
        stopSpin();
        setRotationAngle(fromAngle);
        spinAnimator = ValueAnimator.ofFloat(fromAngle, toAngle);
        spinAnimator.setDuration(durationMillis);
        spinAnimator.setInterpolator(Easing.getEasingFunctionFromOption(easing));
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotationAngle((Float) animation.getAnimatedValue());
            }
        });
        startAnimator(spinAnimator);
    }

    public void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    protected PointF center() {
        return new PointF(viewPortHandler.getContentRect().centerX(), viewPortHandler.getContentRect().centerY());
    }

    /** The angle of a point around the centre, in the chart's own turned frame (0..360). */
    protected float angleOf(float x, float y) {
        PointF c = center();
        double deg = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        return (float) ((deg - rotationAngle) % 360 + 720) % 360;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled && rotationEnabled && hasData()) {
            PointF c = center();
            float angle = (float) Math.toDegrees(Math.atan2(event.getY() - c.y, event.getX() - c.x));
            // MPAndroidChart keeps the chart turning after a drag is released and slows it by a
            // deceleration friction; this stub turns it only while the finger moves.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                setRotationAngle(rotationAngle + angle - lastTouchAngle);
            }
            lastTouchAngle = angle;
        }
        return super.onTouchEvent(event);
    }
}
