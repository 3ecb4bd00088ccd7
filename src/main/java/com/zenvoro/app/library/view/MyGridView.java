/*
 * Lays out a caller's list in a grid through a callback and sizes the grid to show all of its
 * rows. setData stores the items, column count and callback, then setupAdapter builds a new inner
 * adapter and sets the layout height from measured rows. The adapter reads the shared items and
 * itemCallback fields on every call.
 */
package com.zenvoro.app.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zenvoro.app.library.util.DensityUtil;

import java.util.List;

//Gridview
public class MyGridView<T> extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    private List<T> items;
    private GridAdapter adapter;
    private GridItemCallback itemCallback;
    private int columnCount = 4;//列数 默认4列

    /**
     * setAdapter must run before the height pass, because setGridViewHeightByChildren reads the
     * adapter back with getAdapter() and returns early if it is null.
     */
    private void setupAdapter() {
        adapter = new GridAdapter();
        setAdapter(adapter);
        setGridViewHeightByChildren(this,columnCount);
    }


    public interface GridItemCallback<T> {
        View bindView(T t, int position, View target, ViewGroup parent);

        void onItemClick(T t, int position, View target, ViewGroup parent);
    }

    /**
     * items must be non-null, since getCount calls size() on it; setNumColumns gets the same count
     * the height pass steps by, so both agree on how many rows there are.
     */
    public void setData(List<T> items, int columnCount, GridItemCallback itemCallback) {
        this.items = items;
        this.columnCount = columnCount;
        setNumColumns(columnCount);
        this.itemCallback = itemCallback;
        setupAdapter();

    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View target, final ViewGroup parent) {
            // target is the recycled view from the grid, or null; bindView must return a non-null
            // view, because a click listener is set on whatever it returns.
            View view = target;
            // With no callback the target is returned as passed, or an empty view when the grid
            // passes null.
            if (itemCallback != null) {
                view = itemCallback.bindView(items.get(position), position, target, parent);
            } else if (view == null) {
                view = new View(parent.getContext());
            }
            final View itemView = view;
            // Each bind replaces the listener and captures this position; the item itself is
            // fetched from items at click time, not at bind time.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemCallback != null) {
                        itemCallback.onItemClick(items.get(position), position, itemView, parent);
                    }
                }
            });
            return view;
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec, so with AT_MOST the grid may grow to the full height of its rows whatever
        // the parent offered.
        heightMeasureSpec = MeasureSpec
                .makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
    /**
     * 设置GridView显示总高度
     * @param grid
     */
    public void setGridViewHeightByChildren(GridView grid,int columnCount) {
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = adapter.getCount();

        // Steps one row at a time and measures only the first item of each row, so that item sets
        // the row height; e.g. 10 items in 4 columns visit i = 0, 4 and 8 and sum three heights.
        for (int i = 0; i < count; i+=columnCount) {
            View listItem = adapter.getView(i, null, grid);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        params.height = totalHeight;

        grid.setLayoutParams(params);


        int px= DensityUtil.dip2px(getContext(),10);
        grid.setPadding(px,0,px,0);
        grid.setLayoutParams(params);
    }
}
