/*
 * Text view that shows a number rounded to at most one decimal, followed by a unit and optionally
 * wrapped in a format string, with -1 shown as --. setNumber stores the value as an int or a float
 * depending on whether its rounded form has a fractional part. setPhaseValue can then show that
 * stored value scaled by a percentage.
 */
package com.zenvoro.app.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DecimalFormat;

public class TextNumView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {
    private String valueFormat;
    /**
     * -1 marks no value for both fields, and at most one of them holds a number at a time.
     */
    private int intValue = -1;
    private float floatValue = -1;
    private int phase = 0;

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    private String unit = "";
    private DecimalFormat formatter = new DecimalFormat("##.#");

    public TextNumView(Context context) {
        super(context);
    }

    public TextNumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setPhaseValue(int currentValue) {
        this.phase = currentValue;
        String phaseString;
        if (intValue != -1) {
            // Integer arithmetic: a value of 50 at phase 30 gives 50*30/100 = 15, with any
            // remainder dropped.
            phaseString = formatter.format(intValue * currentValue / 100) + unit;
        } else if (floatValue == -1) {
            phaseString = "--";
        } else {
            phaseString = formatter.format(floatValue * currentValue / 100f) + unit;
        }
        setText(valueFormat != null ? String.format(valueFormat, phaseString) : phaseString);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }

    public void onPhaseChanged(int phase) {

    }

    public boolean setNumber(float number) {
        // Example: 12.34 formats as 12.3 and is kept as a float, while 12.04 formats as 12 and is
        // kept as the int 12.
        if (formatter.format(number).contains(".")) {
            floatValue = number;
            intValue = -1;
        } else {
            intValue = (int) number;
            floatValue = -1;
        }
        boolean hasValue = false;
        // -1 shows as "--" with hasValue false, also when a format is set. The format wraps the
        // text, which already carries the unit.
        String target = "--";
        if (-1 != number) {
            target = formatter.format(number) + unit;
            hasValue = true;
        }
        if (valueFormat != null) {
            target = String.format(valueFormat, target);
        }
        setText(target);
        return hasValue;
    }

    public void setValueFormat(String format) {
        this.valueFormat = format;
    }
}
