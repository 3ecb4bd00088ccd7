/*
 * Draws a ring split into colored segments, one per ScoreLevelModel, each spanning its rate as a
 * share of the full circle. onDraw fills pie wedges over the whole view and then covers their
 * centre with a white circle, which leaves a band strokeLen thick. setData stores the levels and
 * requests a redraw.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoro.app.exam.model.ScoreLevelModel;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

/**
 * 描述：班级内，本人成绩的 等级指示
 */

public class LevelIndicatorView extends View {


    private float innerRaduis;

    private float startAngle = 270f;

    private List<ScoreLevelModel> levels;

    private float strokeLen = 10f;

    private float padding = 1f;


    private int[] colors;

    @Deprecated
    private int curLevel;

    public LevelIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);



        // Padding and ring thickness are given in dp and turned into pixels here; the one-argument
        // constructor delegates to this one.
        padding = DensityUtil.dip2px(context, padding);
        strokeLen = DensityUtil.dip2px(context, strokeLen);

        colors = new int[]{
                 Color.parseColor("#00ae7b"),
                 Color.parseColor("#7bdde3"),
                 Color.parseColor("#fdd400"),
                 Color.parseColor("#fa8478")
        };

    }

    public LevelIndicatorView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getWidth()/2 is integer division, so a 201px-wide view gives an inner radius of 100
        // minus strokeLen.
        innerRaduis = getWidth()/2 - strokeLen;

        int right = getWidth();
        int w = right/2;
        int bottom = getHeight();

        // With a null or empty list nothing is drawn, not even the white centre.
        if(StringUtil.isEmpty(levels)) return;

        float innerAngle = 0;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // p is zero, so the wedges' bounds are the full view.
        int p = w - w;
        RectF rectF = new RectF(p, p, right - p, bottom - p);
        float currentStartAngle = startAngle;

        // Segments run clockwise from 270 degrees, the top of the circle; e.g. rates 0.5, 0.3 and
        // 0.2 sweep 180, 108 and 72 degrees, starting at 270, 450 and 558. Colors repeat after the
        // fourth level.
        for(int i=0; i<levels.size(); i++){
            ScoreLevelModel model = levels.get(i);
            innerAngle = model.rate*360f;

            paint.setColor(colors[i%colors.length]);
            // leave a small gap between neighbouring segments
            canvas.drawArc(rectF, currentStartAngle + 0.5f, innerAngle - 0.5f,true,paint);
            currentStartAngle += innerAngle;
        }

        paint.setColor(Color.WHITE);
        canvas.drawCircle(w, bottom / 2 , innerRaduis, paint);



    }

    public void setData(List<ScoreLevelModel> levels,int curLevel) {
        this.levels = levels;

        this.curLevel = curLevel;
        invalidate();
    }

}
