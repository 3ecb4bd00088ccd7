/*
 * Shows a marker above a highlighted MPAndroidChart entry. The constructor inflates the given
 * layout and finds its text view, refreshContent fills that text from the entry, and getOffset
 * places the marker. An entry with no attached data shows its Y value plus the unit from setUnit;
 * an entry carrying a LegendItem shows its title and drawable.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zenvoro.app.R;
import com.zenvoro.app.library.util.ViewUtils;
import com.zenvoro.app.library.view.exam.model.LegendItem;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 */
public class RadarMakerView extends MarkerView {

    private TextView tvContent;
    /**
     * The pattern keeps at most one decimal, e.g. 72.46 shows as 72.5 and 80.0 as 80.
     */
    private DecimalFormat format = new DecimalFormat("##.#");
    private String unit;

    public RadarMakerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width centres the marker on the point, and shifting up by its
        // height plus 10 pixels puts it above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e.getData() == null) {
            tvContent.setText(format.format(e.getY()) + unit);
        } else {
            Object obj = e.getData();
            if (obj instanceof LegendItem) {
                LegendItem legendItem = (LegendItem) obj;
                ViewUtils.setDrawable(this, legendItem.drawable);
                tvContent.setText(legendItem.title);
                tvContent.invalidate();
            }
        }
        // The superclass call comes last so the marker is measured and laid out with the new
        // content.
        super.refreshContent(e, highlight);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
