/*
 * Exercises the favourites list. Its first row is a subject header that opens a wheel dialog;
 * choosing an item reloads the questions for that subject. The sticky and delete actions on a row
 * change the local list at once and reach the rule's server later. Unfavouriting from the question
 * page removes the server record. The chosen subject must survive destroying and recreating the
 * screen.
 */
package com.zenvoro.app.exam.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antistatic.spinnerwheel.WheelVerticalView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionCollectionActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Lays the list out first, so the holder for the position exists before the text is read.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) StudyLogin.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void headerPicksSubjectRowsStickAndRemoveAndTheFilterIsKept() throws Exception {
        // There is no @Before here; this test logs in itself.
        TestSupport.logIn("s20190001", "abc12345");
        ActivityController<QuestionCollectionActivity> controller =
                Robolectric.buildActivity(QuestionCollectionActivity.class).setup();
        QuestionCollectionActivity screen = controller.get();
        final RecyclerView list = ((PullRefreshView) screen.findViewById(R.id.pull_refresh_view)).getRecyclerView();
        // Two rows load: the subject header, showing 语文, and one question.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("语文", text(list, 0, R.id.tv_subject));

        StudyLogin.row(list, 0).findViewById(R.id.rv_subject_choose).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelVerticalView) wheel.findViewById(R.id.wheel_1)).setCurrentItem(1);
        // Confirming wheel item 1 reloads the list. It grows to three rows: the header plus two
        // math questions.
        wheel.findViewById(R.id.tv_sure).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("单项式 −2x²y 的次数是 ____", text(list, 1, R.id.tv_question_title));

        // Sticking row 2 moves it up to position 1 at once, before any server reply.
        StudyLogin.row(list, 2).findViewById(R.id.rv_hang_up).performClick();
        assertEquals("−3 的相反数是（　）", text(list, 1, R.id.tv_question_title));
        // Delete also acts locally first: the count is 2 immediately after the click.
        StudyLogin.row(list, 2).findViewById(R.id.rv_delete).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // The server catches up later: q2004 is gone and q2001 is marked sticky. This shows the
        // deleted and stuck rows were those two questions.
        TestSupport.waitUntil(() -> support.server.find("questionFavorites", "itemId", "q2004") == null
                && support.server.find("questionFavorites", "itemId", "q2001").getIntValue("isSticky") == 1);

        StudyLogin.row(list, 1).findViewById(R.id.tv_question_title).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionWebActivity.class.getName(), open.getComponent().getClassName());
        QuestionWebActivity page = Robolectric.buildActivity(QuestionWebActivity.class, open).setup().get();
        // Reuses the bridge helper from FavorCollectionTest. Here the second argument is 1, where
        // the wrong-question page used 0.
        FavorCollectionTest.callPage(shadowOf(page.webView), "setCurQuestion", "q2001", 1);
        TestSupport.waitUntil(() -> true);
        page.getBtnMore().performClick();
        // For a favourited question the more button cancels the favourite; the record then
        // disappears from the server.
        TestSupport.waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(support.server.find("questionFavorites", "itemId", "q2001"));

        // The first screen is fully destroyed before a fresh one is built.
        controller.pause().stop().destroy();
        QuestionCollectionActivity again = Robolectric.buildActivity(QuestionCollectionActivity.class).setup().get();
        RecyclerView list2 = ((PullRefreshView) again.findViewById(R.id.pull_refresh_view)).getRecyclerView();
        // The fresh screen shows 数学 without any wait, so the subject chosen earlier outlives the
        // activity.
        assertEquals("数学", text(list2, 0, R.id.tv_subject));
    }
}
