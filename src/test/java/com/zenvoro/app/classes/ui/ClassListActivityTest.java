/*
 * Holds the list helpers that the other class screen tests import, and checks the class list for
 * an account with two classes. list reaches the RecyclerView inside the PullRefreshView. row
 * forces a measure and layout at 1080 by 1920, because a position has a view holder only after
 * layout. openList starts ClassListActivity and waits until its adapter holds the expected count.
 */
package com.zenvoro.app.classes.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassListActivityTest {
    @Rule
    public TestSupport support = new TestSupport();


    static RecyclerView list(Activity activity) {
        return ((PullRefreshView) activity.findViewById(R.id.pull_refresh_view)).getRecyclerView();
    }

    /** The row's view once the list has laid it out. */
    static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The position must fit on the 1920-pixel-high layout. Otherwise no holder exists and
        // reading itemView throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The class list as the "my" tab opens it, once the stand-in's reply is shown. */
    static ClassListActivity openList(int classes) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassListActivity.class);
        final ClassListActivity activity = Robolectric.buildActivity(ClassListActivity.class, intent).setup().get();
        // The wait fails after ten seconds if the count never matches, for example when the
        // account has fewer classes than expected.
        TestSupport.waitUntil(() -> list(activity).getAdapter().getItemCount() == classes);
        return activity;
    }

    @Test
    public void listsMyClassesFromServerAndOpensOne() throws Exception {
        support.signIn("10001", 3);
        ClassListActivity activity = openList(2);

        // With classes present, the join panel stays hidden and the pull-to-refresh spinner has
        // stopped.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_join_class).getVisibility());
        assertFalse(((SwipeRefreshLayout) list(activity).getParent()).isRefreshing());
        View first = row(activity, 0);
        assertEquals("初一(1)班", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("物理兴趣班", ((TextView) row(activity, 1).findViewById(R.id.tv_name)).getText().toString());

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the clicked class as a serializable ClassModel under "info".
        assertEquals("101", ((ClassModel) next.getSerializableExtra("info")).classId);
    }
}
