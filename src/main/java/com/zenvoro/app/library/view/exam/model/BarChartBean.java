/*
 * Plain data holder for one bar: its colour, title, drawable id and value.
 */
package com.zenvoro.app.library.view.exam.model;

import java.io.Serializable;

public class BarChartBean implements Serializable{
    public int color;
    public String mTitle;
    public int drawableId;
    public float value;
}
