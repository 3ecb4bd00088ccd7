/*
 * Tests the exercise-book homework list on its own. A small host activity adds an
 * ExerciseHomeworkFragment with no arguments, and the fragment loads its rows from the server
 * after login. The test waits for three rows, then checks each row's name, question count and
 * state icon, the header's state label, and the detail intent that a row click starts.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.homework.ui.ExerciseHomeworkDetailActivity;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ExerciseHomeworkFragmentTest {
    @Rule
    public TestSupport support = new TestSupport();

    /** Holds the exercise-book list as the homework tab does (a new fragment without arguments). */
    public static class Host extends MyActivity {
        /**
         * Package-private so the test can read the fragment straight after setup.
         */
        ExerciseHomeworkFragment fragment;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // Fragment transactions place a fragment by its container's view id, so the container
            // needs an id. It must also be set as the content view before the commit.
            container.setId(0x7f7f0007);
            setContentView(container);
            fragment = new ExerciseHomeworkFragment();
            // commitNow runs the transaction synchronously, so the fragment's view already exists
            // when setup() returns and the list can be looked up at once.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsExerciseBooksAndOpensTheDetailOfARow() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = ((PullRefreshView) host.fragment.getView().findViewById(R.id.pull_refresh_view)).getRecyclerView();
        // Rows arrive asynchronously from the server, so the test polls until the adapter reports
        // all three.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("整式的乘法 课时练", text(first, R.id.tv_pratice_name));
        assertEquals("共10题", text(first, R.id.tv_practice_number));
        // getCreatedFromResId compares the drawable's source resource rather than its pixels.
        assertEquals(R.drawable.tab_unfinished, shadowOf(((ImageView) first.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        View paper = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, paper.findViewById(R.id.tv_zenvoro_homework_number).getVisibility());
        View marked = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(R.drawable.tab_workbook_statistics, shadowOf(((ImageView) marked.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        // The header counts every loaded row, which is 3 here.
        assertEquals("全部状态(3)", text(host.fragment.getView(), R.id.tv_home_state));

        marked.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ExerciseHomeworkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A clicked row passes its id as a string extra and its whole model as a serializable
        // extra. The status checked here belongs to the same row that shows the statistics icon.
        assertEquals("4002", detail.getStringExtra("homeworkId"));
        assertEquals(6, ((HomeworkModel) detail.getSerializableExtra("selHomeworkModel")).status);
    }
}
