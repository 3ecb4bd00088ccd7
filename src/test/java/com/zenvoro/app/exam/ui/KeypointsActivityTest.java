/*
 * Covers picking a knowledge point for subject 2, in two ways. The first is the collapsible
 * chapter tree in KeypointsActivity, which shows collected counts and returns the tapped point as
 * an activity result. The second is the text search in KaodianSearchActivity, which runs only on
 * the keyboard's search action and replaces its whole list with each reply. Both screens hand the
 * chosen point back to the caller as a KeyPointModel under the "keypoints" extra.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeypointsActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Before
    public void login() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
    }

    /**
     * Both screens read the subject as a plain int extra (2), not as a subject model.
     */
    private static Intent pick(Class<?> screen) {
        // as QuestionCollectionSearchHolder and KeypointsActivity start them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("subject", 2);
        return intent;
    }

    @Test
    public void keyPointTreeShowsCollectedCountsAndReturnsThePickedPoint() throws Exception {
        KeypointsActivity screen = Robolectric.buildActivity(KeypointsActivity.class, pick(KeypointsActivity.class)).setup().get();
        final ExpandableListView tree = screen.findViewById(R.id.lv_key_points);
        // The tree fills asynchronously with three chapter groups.
        TestSupport.waitUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 3);
        // Child rows exist only once the group is expanded and the tree is laid out. After that,
        // child 0 is the group header and child 1 is its first point.
        tree.expandGroup(0);
        StudyLogin.layout(tree);
        View group = tree.getChildAt(0);
        assertEquals("数与式", ((TextView) group.findViewById(R.id.tv_chapter_group)).getText().toString());
        assertEquals("3", ((TextView) group.findViewById(R.id.tv_miss_count)).getText().toString());

        View child = tree.getChildAt(1);
        assertEquals("有理数", ((TextView) child.findViewById(R.id.tv_keypoint_l1)).getText().toString());
        // Tapping a point's indicator is enough to finish the screen with RESULT_OK and the chosen
        // point.
        child.findViewById(R.id.iv_indicator_child).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("k211", ((KeyPointModel) shadow.getResultIntent().getSerializableExtra("keypoints")).id);
    }

    @Test
    public void searchListsMatchesAndAnEmptyResultClearsTheList() throws Exception {
        KaodianSearchActivity screen = Robolectric.buildActivity(KaodianSearchActivity.class, pick(KaodianSearchActivity.class)).setup().get();
        EditText box = screen.findViewById(R.id.edit_search);
        final RecyclerView list = ((PullRefreshView) screen.findViewById(R.id.pull_refresh_view)).getRecyclerView();

        box.setText("数");
        // Setting the text does not search by itself; only the IME search action sends the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "数" matches three points.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("数与式", ((TextView) StudyLogin.row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        box.setText("函数");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no matches empties the list instead of leaving the earlier three rows.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0);

        box.setText("绝对");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // A row click returns its point the same way the tree does, here k2112.
        StudyLogin.row(list, 0).performClick();
        assertEquals("k2112", ((KeyPointModel) shadowOf(screen).getResultIntent().getSerializableExtra("keypoints")).id);
    }
}
