/*
 * Builds a bottom-anchored picker with three wheel slots. Callers set the title, adapters and
 * starting indexes before the first show. onCreate then hides every slot without an adapter and
 * applies the stored indexes. On sure, the listener gets the index and text of each leading slot
 * with an adapter, and any button closes the dialog.
 */
package com.zenvoro.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenvoro.app.R;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * A bottom dialog with up to three wheels; "sure" reports each shown wheel's index and text.
 */
public class CommonWheelDialog extends Dialog implements View.OnClickListener {
    /**
     * Protected so subclasses can read the wheels and swap adapters; the wheels are filled only in
     * onCreate, so they are null before the first show.
     */
    protected WheelVerticalView[] wheels = new WheelVerticalView[3];
    protected AbstractWheelTextAdapter[] adapters = new AbstractWheelTextAdapter[3];
    /**
     * Kept so indexes set before onCreate can be applied once the wheels exist.
     */
    private int[] currentItems = new int[3];
    private String title;
    private OnValuesSelectListener onValuesSelectListener;

    public CommonWheelDialog(Context context) {
        super(context);
    }

    /**
     * Gives an adapter the wheels' text style.
     */
    public static void setupAdapter(Context context, AbstractWheelTextAdapter adapter) {
        // Call before handing the adapter to setAdapters so all wheels share one text style.
        adapter.setTextColor(context.getResources().getColor(R.color.black_2));
        adapter.setTextSize(18);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_wheel);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        // The ids map to slots 0 to 2 in order, matching the adapters array.
        int[] ids = {R.id.wheel_1, R.id.wheel_2, R.id.wheel_3};
        for (int i = 0; i < 3; i++) {
            wheels[i] = (WheelVerticalView) findViewById(ids[i]);
            if (adapters[i] == null) {
                wheels[i].setVisibility(View.GONE);
            } else {
                wheels[i].setVisibleItems(5);
                wheels[i].setViewAdapter(adapters[i]);
                wheels[i].setCurrentItem(currentItems[i]);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored instead of set on a view, because the title view exists only after onCreate,
        // which reads this field once.
        this.title = title == null ? null : title.toString();
    }

    /**
     * A null adapter hides its wheel.
     */
    public void setAdapters(AbstractWheelTextAdapter first, AbstractWheelTextAdapter second, AbstractWheelTextAdapter third) {
        // Read by onCreate when the wheels are built and by onClick when the values are reported.
        adapters[0] = first;
        adapters[1] = second;
        adapters[2] = third;
    }

    public void setCurrentItems(int first, int second, int third, boolean animated) {
        currentItems = new int[]{first, second, third};
        for (int i = 0; i < 3; i++) {
            // Wheels not yet created are skipped; onCreate applies the stored indexes instead.
            if (wheels[i] != null && adapters[i] != null) {
                wheels[i].setCurrentItem(currentItems[i], animated);
            }
        }
    }

    public void setOnValuesSelectListener(OnValuesSelectListener listener) {
        this.onValuesSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure && onValuesSelectListener != null) {
            int count = 0;
            // Counting stops at the first empty slot, so only leading adapters are reported: with
            // adapters A, null, C, only A's value is sent.
            while (count < 3 && adapters[count] != null) {
                count++;
            }
            int[] indexes = new int[count];
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                indexes[i] = wheels[i].getCurrentItem();
                values[i] = String.valueOf(adapters[i].getItemText(indexes[i]));
            }
            onValuesSelectListener.onValuesSelect(indexes, values);
        }
        // Cancel, sure and any other click all close the dialog; only sure reports values.
        dismiss();
    }

    public interface OnValuesSelectListener {
        void onValuesSelect(int[] indexes, String[] values);
    }
}
