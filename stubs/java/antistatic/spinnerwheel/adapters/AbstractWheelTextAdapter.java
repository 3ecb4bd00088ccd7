// Stand-in for android-spinnerwheel's AbstractWheelTextAdapter: the items of a wheel as text, with the text's colour and size.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Holds only text, colour and size; the library's class also builds items' TextViews.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private int textColor = 0xFF585858;
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** In sp. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
