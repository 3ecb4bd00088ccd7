// Stand-in for MPAndroidChart 3.0's XAxis: the horizontal axis (or the spoke labels of a radar), with the app's fork's extra room after the last value.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int extraContentWidth;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** In px: room left free to the right of the last value. */
    public void setExtraContentWidth(int width) {
        extraContentWidth = width;
    }

    public int getExtraContentWidth() {
        return extraContentWidth;
    }
}
