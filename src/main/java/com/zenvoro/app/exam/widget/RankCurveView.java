/*
 * Draws a score trend as a line chart. Each draw reads the view size and computes point positions,
 * then paints the X axis band, the line and a white gradient under it, and a guide, dot and value
 * tag for each point. setData stores int values and triggers a redraw. setMaxY fixes the vertical
 * scale instead of deriving it from the data. Sizes declared in dp or sp are converted to pixels
 * once in initView, so the fields hold pixels after that.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoro.app.R;
import com.zenvoro.app.library.util.BitmapUtil;

/**
 * <p> Description 成绩走势</p>
 */
public class RankCurveView extends View {

    // 距顶部,左边,右边,底部的距离,X,Y刻度区域的宽度
    private int top_margin = 20, lelf_margin = 12, right_margin = 40, buttom_margin = 35, x_plot_width = 1,
            y_plot_margin = 38;
    /**
     * Starts in sp and is multiplied by scaledDensity in initView, so drawing code uses it as a
     * pixel size.
     */
    private int textSize = 10;
    // 阴影渐变色,笔画颜色,坐标值,边框等的颜色
    private int shaderColor = -1, pathColor = -1, line_width = 1, color_divider, common_margin = 5;
    // 笔画的宽度,文字内边距
    private float path_width = 2f, textPadding = 3f;
    // 要绘制的X点的数量
    public int point_num = 6;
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
    private int[] datas;
    // 是否动态计算Y轴最大值
    private boolean isNeedDyCalY = true;

    /**
     * Every constructor runs initView, so density scaling and the point arrays are set up however
     * the view is created.
     */
    public RankCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RankCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankCurveView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 描述：计算最大Y值与X轴坐标点的位置
     */
    private void calMaxAndXPot() {
        //首先计算X轴坐标点
        float step_X = (mCanvasWidth - y_plot_margin - right_margin) / (point_num - 1);
        // Points are spread evenly from the left plot margin to right_margin from the right edge,
        // e.g. 6 points over an inner width of 500 pixels gives step_X 100. Y is reset to 0 before
        // any data is applied.
        for (int i = 0; i < point_num; i++) {
            float x_value = y_plot_margin + i * step_X;
            xdots[i] = x_value;
            ydots[i] = 0;
        }
        // With no data only X positions are laid out, so the axis labels still draw.
        if (datas == null || datas.length == 0) {
            return;
        }
        //如果要绘制的数据点数超过了已设的point_num值，则要重置point_num，且重新计算X轴坐标点
        if (datas.length >= xdots.length) {
            // point_num keeps the larger count afterwards, so a later shorter data set still gets
            // axis labels for every slot, and its points keep the wider spacing.
            point_num = datas.length;
            step_X = (mCanvasWidth - y_plot_margin - right_margin) / (point_num - 1);
            xdots = new float[point_num];
            ydots = new float[xdots.length];
            for (int i = 0; i < point_num; i++) {
                // The step is recomputed with the new point_num, so all points stay within the
                // right margin.
                float x_value = y_plot_margin + i * step_X;
                xdots[i] = x_value;
            }
        }
        //如果需要系统动态计算
        if (isNeedDyCalY) {
            // max_temp starts at 0, so negative values never become the maximum.
            int max_temp = 0, ii;
            for (ii = 0; ii < datas.length; ii++) {
                max_temp = max_temp > datas[ii] ? max_temp : datas[ii];
            }
            // Leaves 10% headroom above the largest value, e.g. a top value of 80 gives maxY 88.
            // If all values are 0 or negative, the previous maxY is kept.
            if (max_temp > 0)
                maxY = max_temp * 1.1f;
        }

        // Y is measured up from the axis line: 0 lands on the axis and maxY lands at top_margin.
        // E.g. height 400, bottom margin 70, top margin 40 gives diagram_height 290; with maxY 100
        // a value of 50 maps to 400 - 70 - 145 = 185.
        for (int j = 0; j < datas.length; j++) {
            float y_value = mCanvasHeight - buttom_margin - datas[j] * diagram_height / maxY;
            ydots[j] = y_value;
        }
    }

    /**
     * 描述：画折现
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // 画折线的路径
        if (datas == null || datas.length < 2)
            return;
        // Builds one path through every data point and needs at least two values to draw.
        Path shader_path = new Path();

        float i_float = 4095f;
        // 从第一个点开始绘制
        shader_path.moveTo(xdots[0], ydots[0]);
        int i = 0;
        for (; i < datas.length; i++) {
            //记录最小的Y坐标
            if (!(i_float < ydots[i])) {
                i_float = ydots[i];
            }
            //连线到下个点
            shader_path.lineTo(xdots[i], ydots[i]);
        }
        //连接到最后的点
        shader_path.lineTo(xdots[datas.length - 1], ydots[datas.length - 1]);
        shader_path.lineTo(xdots[datas.length - 1], ydots[datas.length - 1]);

        Paint paint = new Paint();
        // 边缘抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(pathColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(path_width);
        //设置笔刷形状
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // CornerPathEffect rounds each join with radius path_coner, so sharp peaks are softened
        // where the line turns.
        paint.setPathEffect(new CornerPathEffect(path_coner));
        canvas.drawPath(shader_path, paint);
    }

    /**
     * 描述：背景渐变色
     *
     * @param canvas
     */
    private void drawShader(Canvas canvas) {
        if (datas == null || datas.length < 2)
            return;
        // Closed outline: it starts on the axis under the first point, rises through each data
        // point, then drops to the axis under the last point and returns. The fill therefore
        // covers the area between the line and the X axis.
        Path shader_path = new Path();

        // 从原点开始绘制
        shader_path.moveTo(xdots[0], mCanvasHeight - buttom_margin);
        for (int i = 0; i < datas.length; i++) {
            shader_path.lineTo(xdots[i], ydots[i]);
        }
        shader_path.lineTo(xdots[datas.length - 1], ydots[datas.length - 1]);
        shader_path.lineTo(xdots[datas.length - 1], mCanvasHeight - buttom_margin);
        shader_path.lineTo(xdots[0], mCanvasHeight - buttom_margin);
        shader_path.lineTo(xdots[0], ydots[0]);

        Paint paint = new Paint();
        // 边缘抗锯齿
        paint.setAntiAlias(true);
        // The gradient runs vertically from top_margin down to the axis line whatever the line's
        // height, so the lowest parts of the fill are always the faintest.
        paint.setStyle(Paint.Style.FILL);
        // 线性渐变
        paint.setShader(new LinearGradient(0, top_margin, 0, mCanvasHeight - buttom_margin, Color.parseColor("#80ffffff"), Color.parseColor("#04ffffff"), Shader.TileMode.REPEAT));

        paint.setStrokeWidth(path_width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(path_coner));
        canvas.drawPath(shader_path, paint);
    }

    /**
     * 描述：绘制数据值
     *
     * @param canvas
     */
    private void drawValue(Canvas canvas) {
        if (datas == null || datas.length == 0)
            return;
        // Each value gets a tag image scaled to 25.3 by 18.6 dp. It is centred over the point and
        // raised by its own height plus twice textPadding, with the number drawn inside it.
        Drawable tagDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_2label);
        float width = 25.3f * getResources().getDisplayMetrics().density;
        float height = 18.6f * getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        int color_value = ContextCompat.getColor(getContext(), R.color.purple_4);
        for (int i = 0; i < datas.length; i++) {
            float y_value = ydots[i];
            float x = xdots[i];
            String text = String.valueOf(datas[i]);
            float textWidth = paint.measureText(text);
            float textHeight = textSize;
            Bitmap bitmap = BitmapUtil.drawableToBitmap(tagDrawable);
            //通过Matrix、createBitmap设置图片大小
            Matrix matrix = new Matrix();
            matrix.setScale(width / tagDrawable.getIntrinsicWidth(), height / tagDrawable
                    .getIntrinsicHeight());

            // The matrix maps the drawable's intrinsic size to the target size. E.g. an intrinsic
            // width of 50 pixels at density 2 gives a target of 50.6 and a scale of 1.012.
            Bitmap bitmapOrg = Bitmap.createBitmap(bitmap, 0, 0, bitmap
                    .getWidth(), bitmap.getHeight(), matrix, true);
            //释放原Bitmap
            if (!bitmap.isRecycled()) {
                // After scaling, only bitmapOrg is drawn, so the source bitmap is freed here.
                bitmap.recycle();
            }
            float startX = x - bitmapOrg.getWidth() / 2;
            float startY = y_value - (bitmapOrg.getHeight() + textPadding * 2);
            canvas.drawBitmap(bitmapOrg, startX, startY, paint);

            paint.setColor(color_value);
            // The text is centred on the point's X. Its baseline sits textPadding plus 0.8 of the
            // text size below the tag's top, so the digits fall inside the tag.
            canvas.drawText(text, xdots[i] - textWidth / 2, startY + textPadding + textHeight * 0.8f, paint);

        }
    }

    /**
     * 描述：绘制数据点
     *
     * @param canvas
     */
    private void drawValueDot(Canvas canvas) {
        if (datas == null || datas.length == 0)
            return;
        float outerR = 5 * getResources().getDisplayMetrics().density;
        float innerR = 3 * getResources().getDisplayMetrics().density;
        int color_value = ContextCompat.getColor(getContext(), R.color.purple_4);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // For each point a divider-coloured line rises from the axis to the point. A 5 dp accent
        // circle and a 3 dp white circle are drawn over it, leaving a 2 dp ring.
        for (int i = 0; i < datas.length; i++) {
            float y_value = ydots[i];
            float x = xdots[i];
            paint.setColor(color_divider);
            canvas.drawLine(x, mCanvasHeight - buttom_margin, x, y_value, paint);

            paint.setColor(color_value);
            canvas.drawCircle(x, y_value, outerR, paint);

            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y_value, innerR, paint);
        }
    }

    /**
     * 描述：绘制X坐标刻度
     *
     * @param canvas
     * @param diagram_separate_margin
     */
    private void drawXPlot(Canvas canvas, int diagram_separate_margin) {
        Paint p = new Paint();
        p.setColor(ContextCompat.getColor(getContext(), R.color.purple_4));
        // A filled accent band covers the full width below the axis line, and the position labels
        // are drawn on it in white.
        canvas.drawRect(0, mCanvasHeight - buttom_margin, mCanvasWidth, mCanvasHeight, p);
        p.setTextSize(textSize);
        p.setStrokeWidth(line_width);
        p.setColor(ContextCompat.getColor(getContext(), R.color.white));
        Paint p1 = new Paint();
        p1.setStrokeWidth(line_width);
        // The label baseline sits common_margin plus one text size below the axis line.
        float y = mCanvasHeight - buttom_margin - x_plot_width + common_margin + textSize;
        for (int i = 0; i < xdots.length; i++) {
            float x = xdots[i];
            p1.setColor(Color.WHITE);
            // Labels are 1-based slot numbers, not data values, so a slot without data still gets
            // a number.
            String number = String.valueOf(i + 1);
            canvas.drawText(number, x - p.measureText(number) / 2, y, p);
        }
        p1.setColor(color_divider);
        // The axis line runs from the left plot margin to half of right_margin short of the right
        // edge, past the last point at right_margin.
        canvas.drawLine(diagram_separate_margin, mCanvasHeight - buttom_margin, mCanvasWidth - right_margin / 2, mCanvasHeight - buttom_margin, p1);
    }

    /**
     * 描述：初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // Margins are scaled by density and truncated, e.g. at density 2.75 right_margin 40
        // becomes 110 pixels and top_margin 20 becomes 55. A second call would scale them again.
        color_divider = Color.parseColor("#88ffffff");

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
        line_width = (int) (line_width * density);
        path_width = path_width * density;
        textSize = (int) (textSize * getResources().getDisplayMetrics().scaledDensity);
        textPadding = textPadding * density;

        // Sized to the default point_num; calMaxAndXPot replaces the arrays when the data needs
        // more slots.
        xdots = new float[point_num];
        ydots = new float[xdots.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is read on every draw, so positions follow layout changes. calMaxAndXPot must
        // run before any drawing step, because all of them read xdots and ydots.
        mCanvasHeight = getHeight();
        mCanvasWidth = getWidth();
        diagram_height = mCanvasHeight - buttom_margin - top_margin;
        diagram_width = mCanvasWidth - y_plot_margin - right_margin;

        calMaxAndXPot();
        drawXPlot(canvas, y_plot_margin);
        // The gradient fill is painted after the line, on top of it. Dots and tags are drawn last
        // so they stay above both.
        drawLine(canvas);
        drawShader(canvas);
        drawValueDot(canvas);
        drawValue(canvas);
    }

    /**
     * 描述：设置要绘制的数据
     *
     * @param datas
     */
    public void setData(int[] datas) {
        // The array is kept by reference; positions and scale are worked out in the next onDraw.
        this.datas = datas;
        invalidate();
    }

    /**
     * Turns off deriving maxY from the data. There is no invalidate here, so the new scale appears
     * on the next redraw, such as after setData.
     */
    public void setMaxY(float maxY) {
        this.maxY = maxY;
        this.isNeedDyCalY = false;
    }
}
