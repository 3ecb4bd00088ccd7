/*
 * Checks that BaseRecyclerAdapter installs itself as the adapter of the RecyclerView given to its
 * constructor. It also checks that the adapter builds one row per data item through
 * getListItemView and initItemView, and reports clicks and long clicks by adapter position. The
 * list is measured and laid out by hand so that its child rows exist before the assertions run.
 */
package com.zenvoro.app.library.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void adapterAttachesItselfBindsRowsAndDispatchesClicksByPosition() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        final String[] rows = {"a", "b", "c"};
        // The anonymous subclass serves three fixed rows of one view type, and each row is a
        // TextView showing its string.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(activity, list) {
            @Override
            protected BaseViewHolder createHolder(int viewType, View itemView) {
                return null;
            }

            @Override
            public int getDataCount() {
                return rows.length;
            }

            @Override
            public int getItemDataType(int position) {
                return 0;
            }

            @Override
            protected View getListItemView(ViewGroup parent, int viewType) {
                return new TextView(context);
            }

            @Override
            protected void initItemView(int viewType, BaseViewHolder holder, int position) {
                ((TextView) holder.getParentView()).setText(rows[position]);
            }
        };
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((position, holder) -> clicked.add(position));
        // The long-click listener must return a boolean; List.add returns true, so the expression
        // yields true and records the position negated, so row 2 becomes -2.
        adapter.setOnItemLongClickListener((position, holder) -> clicked.add(-position) && true);
        // An exact 480x800 size leaves room for all three rows, so getChildCount is 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // setAdapter is never called in this test, so the adapter was attached by its constructor.
        assertSame(adapter, list.getAdapter());
        assertEquals(3, list.getChildCount());
        assertEquals("c", ((TextView) list.getChildAt(2)).getText().toString());
        list.getChildAt(1).performClick();
        list.getChildAt(2).performLongClick();
        // A click on row 1 and a long click on row 2 are recorded in order as [1, -2].
        assertEquals("[1, -2]", clicked.toString());
    }
}
