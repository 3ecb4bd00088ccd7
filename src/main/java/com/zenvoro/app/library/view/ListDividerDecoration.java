/*
 * RecyclerView decoration that reserves a strip after each item and paints a divider into that
 * strip. The strip is below the item in vertical lists and to its right in horizontal ones.
 * getItemOffsets makes room, and onDraw picks the vertical or horizontal drawing path by the
 * orientation fixed at construction. The theme's list divider drawable is painted when the theme
 * defines one. With the four-argument constructor, a solid rectangle in the given colour is
 * painted over it as well.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Rect bounds = new Rect(); // 存放分隔线的绘制坐标
    /**
     * Theme attribute queried for the default divider; getDrawable(0) reads this single entry.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;
    private Paint paint;
    private int orientation;
    /**
     * Thickness in pixels of the reserved strip and of the painted divider. Both getItemOffsets
     * and the draw methods use it, so the painted divider stays inside the reserved space.
     */
    private int dividerHeight = 2;

    /**
     * @param context     上下文对象
     * @param orientation 列表的显示方向
     */
    public ListDividerDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        //获取主题中默认的分割线
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    public ListDividerDecoration(Context context, int orientation, int dividerHeight, int color) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        // A non-null paint switches on the coloured rectangle, in addition to any theme drawable.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    //绘制纵向列表的分割线
    private void drawVerticalList(Canvas c, RecyclerView parent) {
        c.save();
        final int left = 0;
        final int right = parent.getWidth();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Decorated bounds include the offset from getItemOffsets, so the strip ends at the
            // decorated bottom. Adding the translation keeps dividers under their items while they
            // animate. Example: a decorated bottom of 300 and a height of 2 give a strip from 298
            // to 300.
            final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));//getTranslationY:可获取View的属性动画操作坐标
            final int top = bottom - dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);//设置分割线坐标
                divider.draw(c);//绘制默认分割线
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
        c.restore();
    }

    //绘制横向列表的分割线
    private void drawHorizontalList(Canvas c, RecyclerView parent) {
        c.save();
        final int top = 0;
        final int bottom = parent.getHeight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            final int right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
            // In horizontal lists the divider is the rightmost strip of the child bounds,
            // inside the offset reserved in getItemOffsets.
            final int left = right - dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 在每个 item 的底部（横向列表为右侧）留出分割线高度的空白区域
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Example: a height of 2 in a vertical list leaves 2 px under every item, including
            // the last.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalList(c, parent);//绘制纵向列表的分割线
        } else {
            drawHorizontalList(c, parent);//绘制横向列表的分割线
        }
    }
}
