/*
 * Tests the daily homework list through HomeworkListHost. Six rows load for the student, each with
 * an icon for its state. The state filter popup shows a count per state, and choosing one narrows
 * the list and relabels the header. A refresh after the server's homework list is emptied shows
 * the no-data view.
 */
package com.zenvoro.app.main.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class NormalHomeworkFragmentTest {
    @Rule
    public TestSupport support = new TestSupport();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsStatesFiltersByStateWithCountsAndEmptiesOnRefresh() throws Exception {
        HomeworkListHost host = HomeworkListHost.open("s20190001", "abc12345", 6);
        RecyclerView list = host.list();
        View page = host.fragment.getView();

        // Rows 0, 2 and 3 cover the pending, done and overdue icons.
        assertEquals(R.drawable.tab_pending_, host.stateIcon(0));
        assertEquals(R.drawable.tab_done, host.stateIcon(2));
        assertEquals(R.drawable.tab_overdue2, host.stateIcon(3));
        assertEquals("全部状态(6)", text(page, R.id.tv_home_state));

        page.findViewById(R.id.rv_home_state).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View states = popup.getContentView();
        // The counts 3, 2 and 1 add up to the 6 in the header, and the expired row stays hidden.
        assertEquals("待处理(3)", text(states, R.id.tv_state_unfinish));
        assertEquals("已完成(2)", text(states, R.id.tv_state_accomplish));
        assertEquals("已过期(1)", text(states, R.id.tv_state_overdue));
        assertEquals(View.GONE, states.findViewById(R.id.rv_state_expired).getVisibility());
        states.findViewById(R.id.rv_state_accomplish).performClick();
        // Choosing a state closes the popup asynchronously, so the test waits for that before
        // reading the narrowed list.
        TestSupport.waitUntil(() -> !popup.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("已完成(2)", text(page, R.id.tv_home_state));

        // With the server's homework list emptied, a refresh must empty the adapter rather than
        // keep the old rows.
        support.server.list("homeworks").clear();
        host.fragment.onRefresh();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
    }
}
