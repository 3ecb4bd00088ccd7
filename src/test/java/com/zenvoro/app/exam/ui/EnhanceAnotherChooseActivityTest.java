/*
 * Drives a subject pick from the major list into the key-point chooser screen and checks what that
 * screen shows and does. The list fragment is hosted in a bare FragmentActivity, and the tap on
 * its second row must start an intent whose serialized subject is 2. The chooser opened with that
 * intent must show the subject's title and a default error level of 10%, which moves to 30% when
 * the third level indicator is tapped. The chapter tree loads after the screen opens, so the test
 * polls for its three groups, then checks that ticking a chapter ticks every key point in its
 * nested list.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.main.model.SubjectModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnhanceAnotherChooseActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Finds a TextView by id under the given row and returns its text; a wrong id fails with a
     * null or class-cast exception rather than an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void subjectFromMajorListOpensKeyPointTreeWithLevelsAndGroupChecks() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SelectByMajorFragment(), "major").commitNow();
        ListView majors = (ListView) host.getSupportFragmentManager().findFragmentByTag("major").getView();
        // A ListView has child views only after it is laid out, and getChildAt(1) below needs the
        // second row to exist.
        StudyLogin.layout(majors);
        // Position 1 is the second subject row, which the next assertion ties to subject 2.
        majors.performItemClick(majors.getChildAt(1), 1, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(2, ((SubjectModel) intent.getSerializableExtra("subject")).subject);

        EnhanceAnotherChooseActivity screen = Robolectric.buildActivity(EnhanceAnotherChooseActivity.class, intent).setup().get();
        assertEquals("数学", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("10%", text(screen.getWindow().getDecorView(), R.id.tv_err_level));
        ViewGroup levels = screen.findViewById(R.id.level_indicator);
        // Tapping the third child of the indicator must move the label from the default 10% to
        // 30%.
        levels.getChildAt(2).performClick();
        assertEquals("30%", text(screen.getWindow().getDecorView(), R.id.tv_err_level));

        final ExpandableListView tree = screen.findViewById(R.id.expand_chapters);
        // The adapter fills in after a load, so the test polls until all three chapter groups
        // exist before expanding one.
        TestSupport.waitUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 3);
        tree.expandGroup(0);
        StudyLogin.layout(tree);
        // With group 0 expanded, flat child 0 is the group row carrying the question count and
        // flat child 1 is its first chapter row.
        assertEquals("6题", text(tree.getChildAt(0), R.id.tv_count));
        View rational = tree.getChildAt(1);
        assertEquals("有理数", text(rational, R.id.tv_item_detail));
        ((CheckBox) rational.findViewById(R.id.checkbox)).performClick();
        ListView points = rational.findViewById(R.id.lv_childrens);
        StudyLogin.layout(points);
        assertEquals(2, points.getChildCount());
        assertEquals("相反数", text(points.getChildAt(0), R.id.tv_key_point));
        // Both key points under the chapter must be checked by the single tap on the chapter's
        // checkbox.
        assertTrue(((CheckBox) points.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) points.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
    }
}
