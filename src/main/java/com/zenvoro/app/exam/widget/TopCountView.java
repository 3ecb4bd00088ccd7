/*
 * Draws a line chart of integer values, with an axis band labelled by point index, top and middle
 * labels on the y axis, a stroked polyline, a gradient fill beneath it, and a ringed dot on a
 * vertical guide for each value. setData stores the array and invalidates, and each onDraw reads
 * the current size, works out the plot area, fills xdots and ydots through calMaxAndXPot, and then
 * draws axes, line, fill and dots in that order, each layer painting over the ones before. xdots
 * and ydots are shared between the draw methods: slot 0 is the y-axis position, and slot i+1 holds
 * value i. Calling setMaxY fixes the scale and turns off automatic scaling.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoro.app.R;

public class TopCountView extends View {

    /**
     * These sizes start in dp or sp and are scaled in place by initView, which must therefore run
     * exactly once.
     */
    private int top_margin = 7;
    private int lelf_margin = 12;
    private int right_margin = 40;
    private int buttom_margin = 35;
    private int x_plot_width = 1;
    private int y_plot_margin = 38;
    private int textSize = 10;
    private int line_width = 1;

    private float path_width = 2f;
    private int common_margin = 5;

    private float diagram_width;
    private float diagram_height;

    private int shaderColor = Color.WHITE;
    private int pathColor = Color.WHITE;


    /**
     * Number of x intervals, so xdots has point_num + 1 slots. It grows to datas.length when the
     * data fills every slot, and it never shrinks.
     */
    public int point_num =6;


    private int path_coner =6;

    /**
     * Pixel coordinates, rebuilt on every draw by calMaxAndXPot.
     */
    private float[] xdots;
    private float[] ydots;
    private float mCanvasHeight = 0;
    private float mCanvasWidth = 0;

    /**
     * Top of the y scale in data units; a value equal to maxY is drawn at the top margin.
     */
    private float maxY = 100;
    private float minY = 0;

    private int[] datas;
    private int color_divider;

    private int y_plot_line_width = 1;
    public TopCountView(Context context) {
        super(context);
        initView(context);
    }

    public TopCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * With a width of 400 px and margins of 38 and 40, plot_width is 322 / 6, about 53.7, so xdots
     * runs from 38 to 360.
     */
    private void calMaxAndXPot(){
        // The interval width is taken from the current point_num and recomputed below when
        // point_num grows, so the x positions stay within the right margin.
        float plot_width = (mCanvasWidth-y_plot_margin-right_margin)/point_num ;
        for (int i=0;i<point_num+1;i++){
            float dot_x = y_plot_margin+plot_width*i;
            xdots[i]=dot_x;
        }
        if (datas==null)return;
        if (datas.length==0)return;
        // For example, 7 values against 7 slots sets point_num to 7 and reallocates both arrays at
        // 8 slots, so that ydots[i + 1] stays in bounds. With 6 values nothing changes, and they
        // fill slots 1 to 6.
        if (datas.length>=xdots.length){
            point_num = datas.length;
            plot_width = (mCanvasWidth-y_plot_margin-right_margin)/point_num ;
            xdots = new float[point_num+1];
            ydots = new float[xdots.length];
            for (int i=0;i<point_num+1;i++){
                float dot_x = y_plot_margin+plot_width*i;
                xdots[i]=dot_x;
            }
        }
        // Adds 10% headroom above the largest value, for example a largest value of 80 gives maxY
        // 88. If every value is 0 or less, the previous maxY is kept.
        if (isNeedDyCalY){
            int max = 0;
            for (int i=0;i<datas.length;i++){
                if (datas[i]>max){
                    max = datas[i];
                }
            }
            if (max>0)
                maxY = max*1.1f;
        }
        // data points start at index 1; index 0 repeats the first value
        for (int i=0;i<datas.length;i++){
            // With a height of 200, a bottom margin of 35 and a top margin of 7, diagram_height is
            // 158, so a value of 44 with maxY 88 lands at 200 - 35 - 79 = 86, halfway up.
            float dot_y = mCanvasHeight - buttom_margin -(datas[i]*diagram_height/maxY);
            if (i==0)
                ydots[i]=dot_y;
            ydots[i+1]=dot_y;
        }
    }
    /**
     * Needs at least two values, and the path starts at slot 1, the first value, not at the axis
     * in slot 0.
     */
    private void drawLine(Canvas canvas){
        if (datas==null)return;
        if (datas.length<2)return;
        Path path = new Path();
        float minYInPath = 4095;
        path.moveTo(xdots[1],ydots[1]);
        // The loop stops at datas.length - 1, and the last data point is then joined through
        // slot datas.length of xdots and ydots.
        for (int i=1;i<datas.length;i++){
            if (minYInPath>=ydots[i]){
                minYInPath = ydots[i];
            }

            path.lineTo(xdots[i],ydots[i]);
        }
        path.lineTo(xdots[datas.length],ydots[datas.length]);
        path.lineTo(xdots[datas.length],ydots[datas.length]);
        Paint pathpaint = new Paint();
        pathpaint.setAntiAlias(true);
        pathpaint.setColor(pathColor);
        pathpaint.setStyle(Paint.Style.STROKE);
        pathpaint.setStrokeWidth(path_width);
        pathpaint.setStrokeCap(Paint.Cap.SQUARE);
        pathpaint.setPathEffect(new CornerPathEffect(path_coner));
        canvas.drawPath(path,pathpaint);
    }

    /**
     * Closes a polygon from the baseline under the first value, up through every point, down to
     * the baseline under the last, and back. The gradient runs vertically from the top margin to
     * the baseline, between two translucent whites.
     */
    private void drawShader(Canvas canvas){
        if (datas==null)return;
        if (datas.length<2)return;
        Path shaderpath = new Path();
        shaderpath.moveTo(xdots[1],mCanvasHeight - buttom_margin);
        for (int i=1;i<=datas.length;i++){
            shaderpath.lineTo(xdots[i],ydots[i]);
        }
        shaderpath.lineTo(xdots[datas.length],ydots[datas.length]);
        shaderpath.lineTo(xdots[datas.length],mCanvasHeight - buttom_margin);
        shaderpath.lineTo(xdots[1],mCanvasHeight - buttom_margin);
        shaderpath.lineTo(xdots[1],ydots[1]);
        Paint shaderpaint = new Paint();

        shaderpaint.setAntiAlias(true);
        shaderpaint.setStyle(Paint.Style.FILL);
        Shader mShader = new LinearGradient(0,top_margin,0, mCanvasHeight - buttom_margin, Color.parseColor("#80ffffff"), Color.parseColor("#04ffffff"), Shader.TileMode.REPEAT);


        shaderpaint.setShader(mShader);
        shaderpaint.setStrokeWidth(path_width);
        shaderpaint.setStrokeCap(Paint.Cap.ROUND);
        shaderpaint.setPathEffect(new CornerPathEffect(path_coner));
        canvas.drawPath(shaderpath,shaderpaint);
    }



    /**
     * True until setMaxY is called, and it is never reset.
     */
    private boolean isNeedDyCalY=true;
    private void drawValue(Canvas canvas){

        if (datas==null)return;
        if (datas.length==0)return;
        // A 5 dp orange disc under a 3 dp white disc leaves a 2 dp orange ring. The guide line is
        // drawn first so the dot covers its top end.
        float dot_radius1 = 5*getResources().getDisplayMetrics().density;
        float dot_radius2 = 3*getResources().getDisplayMetrics().density;
        int  valuePointcolor= ContextCompat.getColor(getContext(),R.color.orange_1);
        Paint datapaint = new Paint();
        datapaint.setAntiAlias(true);
        for (int i=0;i<datas.length;i++){
            float dot_y = ydots[i+1];
            float dot_x = xdots[i+1];
            datapaint.setColor(color_divider);
            canvas.drawLine(dot_x,mCanvasHeight - buttom_margin,dot_x,dot_y,datapaint);
            datapaint.setColor(valuePointcolor);
            canvas.drawCircle(dot_x,dot_y,dot_radius1,datapaint);
            datapaint.setColor(Color.WHITE);
            canvas.drawCircle(dot_x,dot_y,dot_radius2,datapaint);
        }
    }

    /**
     * The lelf_margin parameter hides the field; onDraw passes y_plot_margin, so the baseline runs
     * from the y axis to mCanvasWidth - right_margin / 2. The band below the baseline is filled
     * with orange_3.
     */
    private void drawXPlot(Canvas canvas,int lelf_margin){

        Paint plotPaint = new Paint();
        plotPaint.setColor(ContextCompat.getColor(getContext(),R.color.orange_3));
        canvas.drawRect(0,mCanvasHeight-buttom_margin,mCanvasWidth,mCanvasHeight,plotPaint);
        plotPaint.setTextSize(textSize);
        plotPaint.setStrokeWidth(line_width);
        plotPaint.setColor(ContextCompat.getColor(getContext(),R.color.white));
        Paint paint = new Paint();
        paint.setStrokeWidth(line_width);

        // Places the label text baseline common_margin + textSize below the chart baseline, less
        // x_plot_width.
        float str_dotY =  mCanvasHeight-buttom_margin-x_plot_width+common_margin+textSize;
        // Labels every slot with its own index from 0 to point_num, so value i appears above label
        // i + 1, and only slot 0 gets the vertical axis line.
        for (int i =0;i<xdots.length;i++){
            float dot_x = xdots[i];
            paint.setColor(Color.WHITE);
            String dot_value = String.valueOf(i);
            float value_width = plotPaint.measureText(dot_value);
            canvas.drawText(dot_value,dot_x-value_width/2,str_dotY,plotPaint);
            if (i == 0){
                paint.setColor(color_divider);
                canvas.drawLine(dot_x,mCanvasHeight - buttom_margin,dot_x,top_margin,paint);
            }
        }
        paint.setColor(color_divider);
        canvas.drawLine(lelf_margin,mCanvasHeight - buttom_margin,mCanvasWidth - right_margin/2,mCanvasHeight - buttom_margin,paint);
    }

    /**
     * The top_margin parameter hides the field, and onDraw passes the same value. Labels are
     * centred on (lelf_margin + y_plot_margin) / 2; with maxY 88 they read 88 at the top and 44 at
     * mid-height, truncated to int.
     */
    private void drawYPlot(Canvas canvas,int top_margin){
        Paint plotPaint = new Paint();
        plotPaint.setTextSize(textSize);
        float str_void_width = 0;
        plotPaint.setColor(ContextCompat.getColor(getContext(),R.color.white));
        String month = String.valueOf((int)maxY);
        str_void_width = plotPaint.measureText(month);
        canvas.drawText(month,(lelf_margin+y_plot_margin-str_void_width)/2,textSize/2+top_margin,plotPaint);

        float half_height = textSize+top_margin+diagram_height/2;
        String months = String.valueOf((int)((maxY-minY)/2));
        str_void_width = plotPaint.measureText(months);
        canvas.drawText(months,(lelf_margin+y_plot_margin-str_void_width)/2,textSize/2+top_margin+textSize+diagram_height/2,plotPaint);

        Paint paint = new Paint();
        paint.setStrokeWidth(line_width);
        paint.setColor(color_divider);
        // The ticks run y_plot_line_width pixels leftward from the y axis, one at the top and one
        // at the middle label.
        canvas.drawLine(y_plot_margin,top_margin+line_width,y_plot_margin-y_plot_line_width,top_margin+line_width,paint);
        canvas.drawLine(y_plot_margin,half_height+line_width,y_plot_margin-y_plot_line_width,half_height+line_width,paint);
    }
    /**
     * At density 2, for example, buttom_margin 35 becomes 70 px. Text size uses scaledDensity so
     * that it follows the user's font scale, and the arrays are allocated here at the default
     * point_num so the first draw has slots to fill.
     */
    private void initView(Context context){
        color_divider = Color.parseColor("#88ffffff");
        float density = getResources().getDisplayMetrics().density;
        top_margin = (int) ((top_margin)*density);
        lelf_margin = (int) ((lelf_margin)*density);
        right_margin = (int) ((right_margin)*density);
        buttom_margin = (int) ((buttom_margin)*density);
        x_plot_width = (int) ((x_plot_width)*density);
        y_plot_margin = (int) ((y_plot_margin)*density);
        y_plot_line_width = (int) ((y_plot_line_width)*density);
        common_margin = (int) ((common_margin)*density);
        path_coner = (int) ((path_coner)*density);
        line_width = (int) ((line_width)*density);


        path_width =path_width * density;

        float scaleDensity = getResources().getDisplayMetrics().scaledDensity;
        textSize = (int) ((textSize)*scaleDensity);

        xdots = new float[point_num+1];
        ydots = new float[xdots.length];
    }

    /**
     * Everything is recomputed from getWidth and getHeight on each draw, so a resize needs no
     * extra handling.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvasHeight = getHeight();
        mCanvasWidth = getWidth();
        diagram_height = mCanvasHeight - buttom_margin-top_margin;
        diagram_width = mCanvasWidth - y_plot_margin-right_margin ;
        calMaxAndXPot();
        drawXPlot(canvas,y_plot_margin);
        drawYPlot(canvas,top_margin);
        drawLine(canvas);
        drawShader(canvas);
        drawValue(canvas);
    }

    /**
     * Keeps the caller's array itself, so later changes to it show up on the next draw.
     */
    public void setData(int[] ds){
        datas = ds;
        invalidate();
    }

    /**
     * Does not invalidate, so the new scale appears on the next draw, and automatic scaling stays
     * off from then on.
     */
    public void setMaxY(float maxY){
        this.maxY = maxY;
        isNeedDyCalY = false;
    }
}
