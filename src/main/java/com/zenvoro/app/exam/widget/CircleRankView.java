/*
 * Draws six concentric rings, each a band path_width thick over a grey track, stepping inward by
 * an even gap down to a grey centre disc inner_width across. Each ring gets a filled wedge of
 * rates[i] of a full turn, starting where the previous ring's wedge ended, so the wedges chain
 * around the circle from ring to ring. Colours run in reverse order, so the outermost ring takes
 * the last colour.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleRankView extends View {
    private float path_width = 2;
    private float inner_width = 60;
    private int color_path = Color.parseColor("#f2f2f2");
    /**
     * Needs at least as many entries as colors. Each entry is a fraction of a turn, so 0.25 sweeps
     * 90 degrees.
     */
    private float[] rates;
    private int[] colors;

    public CircleRankView(Context context) {
        super(context);
    }

    public CircleRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float densityScale = context.getResources().getDisplayMetrics().density;
        inner_width *= densityScale;
        path_width *= densityScale;
        colors = new int[6];
        colors[0] = Color.parseColor("#00ae7c");
        colors[1] = Color.parseColor("#ff713f");
        colors[2] = Color.parseColor("#9191c5");
        colors[3] = Color.parseColor("#fdd400");
        colors[4] = Color.parseColor("#88c6eb");
        colors[5] = Color.parseColor("#fa9778");
    }

    public CircleRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float calAngleByPosition(int position) {
        return rates[position] * 360;
    }

    private int getColorByPosiotion(int position) {
        return colors[colors.length - position - 1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int radius = width / 2;
        // Splits the space between the outer edge and the centre disc into six steps. For example,
        // width 300 with inner_width 120 gives (150 - 60) / 6 = 15.
        float gapRadius = (radius - inner_width / 2) / 6f;
        int currentRadius = radius;

        float lastAngle = 0;
        for (int i = 0; i < colors.length; i++) {
            Paint paint = new Paint();
            paint.setColor(color_path);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(width / 2, height / 2, currentRadius, paint);

            // Without rates the rings stay as plain grey tracks.
            if (rates != null) {
                paint.setColor(getColorByPosiotion(i));
                RectF oval = new RectF(radius - currentRadius, radius - currentRadius, width - (radius - currentRadius), height - (radius - currentRadius));
                float angle = calAngleByPosition(i);
                canvas.drawArc(oval, lastAngle, angle, true, paint);
                // Carries the end angle forward so the next ring's wedge starts here.
                lastAngle += angle;
            }
            currentRadius -= path_width;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(width / 2, height / 2, currentRadius, paint);
            // Together with the earlier path_width step, this moves one full gap inward. The int
            // target truncates, so with path_width 4 and a gap of 15 the radius goes 150, 146,
            // then 135.
            currentRadius -= gapRadius - path_width;
        }

        Paint aPaint = new Paint();
        aPaint.setColor(color_path);
        aPaint.setAntiAlias(true);
        aPaint.setStrokeWidth(path_width);
        aPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, height / 2, inner_width / 2, aPaint);
    }

    public void setValues(float[] rates) {
        this.rates = rates;
    }
}
