/*
 * Draws one or more score series as dots joined by lines inside a framed plot, with labels under
 * the X axis and two or three labels beside the Y axis. Callers pass series through setDatas, X
 * labels through setXAxisValues and min, centre and max Y labels through setYAxisVlaues; none of
 * these invalidates the view. Each onDraw reads the size and draws the frame, then lays out xdots
 * while drawing the X labels, then draws the Y labels and the series. drawXPlot must therefore run
 * before drawValues.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoro.app.R;

public class ScoreChartView extends View {

    // 距顶部,左边,右边,底部的距离,X,Y刻度区域的宽度
    private int top_margin = 15, lelf_margin = 12, right_margin = 30, buttom_margin = 30, x_plot_width = 1,
            y_plot_margin = 38;
    private int textSize = 10;
    // 阴影渐变色,笔画颜色,坐标值,边框等的颜色
    private int shaderColor = -1, pathColor = -1, color_divider, common_margin = 5, textColor;
    // 线的宽度,笔画的宽度
    private float line_width = 0.5f;
    private float path_width = 2f;
    // 要绘制的X点的数量
    public int point_num = 7;
    // 连折线路时的转角半径
    private int path_coner = 6;
    // 图表宽度与高度
    private float mCanvasHeight = 0, mCanvasWidth = 0, maxY = 100, minY = 0;
    // 图表的内嵌上下高度,左右宽度
    private float diagram_height, diagram_width;
    //y轴刻度线的宽度
    private int y_plot_line_width = 1;
    // 要绘制的折点X,Y坐标
    private float[] xdots, ydots;
    // 要绘制的数据值
    private GrowthContentView.ScoreLine[] scores;
    private String[] xPlotValues;
    private String[] yPlotValues;

    public ScoreChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScoreChartView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The frame spans from the left plot margin to half of right_margin short of the right edge,
     * and from top_margin down to the axis line.
     */
    private void drawBgSquare(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(color_divider);
        p.setStrokeWidth(line_width);
        p.setStyle(Paint.Style.STROKE);
        Rect r = new Rect(y_plot_margin, top_margin, (int) (mCanvasWidth - right_margin / 2),
                (int) (mCanvasHeight - buttom_margin));
        canvas.drawRect(r, p);
    }

    /**
     * A series starts at xdots[1], so X slot 0 gets a label but no point. When ratios is given, Y
     * uses it as a fraction of the plot height; otherwise it scales values against maxY. E.g. with
     * diagram_height 300, a ratio of 0.5 and a value of 50 with maxY 100 both sit 150 pixels above
     * the axis.
     */
    private void drawPoints(Canvas canvas, float[] values, int color, float[] ratios) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStrokeWidth(path_width);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        Path path = new Path();
        float radius = 2f * getContext().getResources().getDisplayMetrics().density;
        for (int i_dian = 0; i_dian < values.length; i_dian++) {
            float x = xdots[i_dian + 1];
            float y;
            if (ratios == null) {
                y = mCanvasHeight - buttom_margin - values[i_dian] * diagram_height / maxY;

            } else {
                y = mCanvasHeight - buttom_margin - ratios[i_dian] * diagram_height;
            }
            // 根据X,Y坐标画点
            if (values.length > 1) {
                if (i_dian == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawCircle(x, y, radius, p);
        }
        // The same paint switches to STROKE after the dots, so the path is outlined in the series
        // colour rather than filled.
        p.setStyle(Paint.Style.STROKE);
        if (values.length > 1) {
            canvas.drawPath(path, p);
        }
    }

    private void drawValues(Canvas canvas) {
        if (scores == null || scores.length == 0)
            return;
        // Series are drawn from last to first, so the first series ends up on top.
        for (int i = scores.length - 1; i >= 0; i--) {
            drawPoints(canvas, scores[i].values, scores[i].color, scores[i].ratios);
        }
    }

    private void drawXPlot(Canvas canvas) {
        if (xPlotValues != null && xPlotValues.length > 0) {
            // setXAxisValues grows xdots to hold at least this many axis labels.
            point_num = xPlotValues.length;
        }
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setColor(textColor);
        //文字显示平行高度
        float y = mCanvasHeight - buttom_margin - x_plot_width + common_margin + textSize;
        //设置X坐标点的间距
        float step_X = (mCanvasWidth - y_plot_margin - right_margin) / (point_num - 1);
        for (int i = 0; i < point_num; i++) {
            float x_value = y_plot_margin + i * step_X;
            xdots[i] = x_value;
            String number;
            // Without custom labels each slot shows its 0-based index.
            if (xPlotValues == null) {
                number = String.valueOf(i);
            } else {
                number = xPlotValues[i];
            }
            canvas.drawText(number, x_value - p.measureText(number) / 2, y, p);
        }
    }

    private void drawYPlot(Canvas canvas, int diagram_separate_margin) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setColor(textColor);
        String max;
        if (yPlotValues == null) {
            // Custom labels are read as [0] min, [1] centre, [2] max. Without them the top label
            // is maxY, the centre label is half of maxY - minY, and no bottom label is drawn.
            max = String.valueOf((int) maxY);
        } else {
            max = yPlotValues[2];
        }
        float max_width = p.measureText(max);
        // Each label is horizontally centred on half of y_plot_margin + lelf_margin. Adding half
        // the text size to the baseline roughly centres it on its grid height.
        canvas.drawText(max, (y_plot_margin + lelf_margin - max_width) / 2, diagram_separate_margin + textSize / 2, p);

        String centre;
        if (yPlotValues == null) {
            centre = String.valueOf((int) ((maxY - minY) / 2));
        } else {
            centre = yPlotValues[1];
        }
        float centreY = diagram_separate_margin + diagram_height / 2;
        float centre_width = p.measureText(centre);
        canvas.drawText(centre, (y_plot_margin + lelf_margin - centre_width) / 2, centreY + textSize / 2, p);

        if (yPlotValues != null) {
            String min;
            min = yPlotValues[0];
            float min_width = p.measureText(min);
            canvas.drawText(min, (y_plot_margin + lelf_margin - min_width) / 2, mCanvasHeight - buttom_margin + textSize / 2, p);
        }
    }

    private void initView(Context context) {
        // Colours come from resources. Sizes are converted from dp once: line_width and path_width
        // keep fractions, while the int fields are truncated.
        color_divider = ContextCompat.getColor(context, R.color.line_color);
        textColor = ContextCompat.getColor(context, R.color.black_3);

        float density = getResources().getDisplayMetrics().density;
        top_margin = (int) (top_margin * density);
        lelf_margin = (int) (lelf_margin * density);
        right_margin = (int) (right_margin * density);
        buttom_margin = (int) (buttom_margin * density);
        x_plot_width = (int) (x_plot_width * density);
        y_plot_margin = (int) (y_plot_margin * density);
        y_plot_line_width = (int) (y_plot_line_width * density);
        common_margin = (int) (common_margin * density);
        path_coner = (int) (path_coner * density);
        line_width = line_width * density;
        path_width = path_width * density;
        textSize = (int) (textSize * getResources().getDisplayMetrics().scaledDensity);

        // Only xdots is allocated; drawPoints computes Y positions directly.
        xdots = new float[point_num];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvasHeight = getHeight();
        mCanvasWidth = getWidth();
        diagram_height = mCanvasHeight - buttom_margin - top_margin;
        diagram_width = mCanvasWidth - y_plot_margin - right_margin;

        drawBgSquare(canvas);
        drawXPlot(canvas);
        this.drawYPlot(canvas, top_margin);
        drawValues(canvas);
    }

    /**
     * 设置需要显示的数据
     *
     * @param scores
     */
    public void setDatas(GrowthContentView.ScoreLine[] scores) {
        // Null or empty input is ignored, so earlier series stay. Otherwise the array is kept by
        // reference.
        if (scores == null || scores.length == 0) {
            return;
        }
        this.scores = scores;
    }

    /**
     * A null array clears the custom labels, and slots fall back to index labels at the current
     * point_num.
     */
    public void setXAxisValues(String[] values) {
        this.xPlotValues = values;
        if (values != null) {
            // Changes the count and grows xdots when it is too small.
            this.point_num = values.length;
            if (xdots.length < point_num) {
                xdots = new float[point_num];
            }
        }
    }

    /**
     * Only exactly three labels are accepted, since drawYPlot reads indexes 0 to 2. Anything else
     * keeps the previous labels.
     */
    public void setYAxisVlaues(String[] values) {
        if (values == null || values.length != 3) {
            return;
        }
        this.yPlotValues = values;
    }
}
