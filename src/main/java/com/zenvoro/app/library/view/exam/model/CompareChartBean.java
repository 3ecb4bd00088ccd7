/*
 * Serializable settings and data for one comparison chart, covering values, colours and drawing
 * flags.
 */
package com.zenvoro.app.library.view.exam.model;

import java.io.Serializable;

public class CompareChartBean implements Serializable {
    public Object[] objectData;
    public String mTitle;
    public int color;
    public int[] colors;

    public boolean isNeedValue;
    /**
     * Animation and left-axis dependency default to on, as does zero-point drawing; the other
     * flags start false.
     */
    public boolean isNeedAnima = true;
    public boolean isNeedFull;
    public float[] mValues;
    public float[] totalScore;

    public boolean isLeftDependency = true;
    public boolean isNeedDrawZero = true;   //是否绘制0值点
    public boolean isAvarageZeroValue;
    public int isZeroPoint[];
}
