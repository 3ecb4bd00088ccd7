/*
 * Checks the wrong-question distribution screen for exam 1202 in class 101, from list order
 * through to saving a favourite. The list must load one header plus two question rows. Switching
 * on the header's score sort must put the question with a score rate of 0 first in the row's grid.
 * Tapping that question opens a web page whose URL carries the question id, the session token and
 * the exam id. The page's JavaScript bridge is then called by reflection to report the current
 * question, and the star button must store the favourite on the test server.
 */
package com.zenvoro.app.exam.ui;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.GridView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.main.ui.WebBaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrQuesDistributeActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void questionsSortByScoreRateAndOneOpensAsAPageToFavourite() throws Exception {
        TestSupport.logIn("s20190002", "qwe12345");
        SubjectExamResultBean exam = ExamScreens.exam("1202");
        exam.classId = "101";
        ErrQuesDistributeActivity activity = ExamScreens.open(ErrQuesDistributeActivity.class,
                ExamScreens.intent(ErrQuesDistributeActivity.class).putExtra("data", exam));
        RecyclerView list = ((PullRefreshView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        // One header row plus two data rows; the sort switch lives in row 0 and the question grid
        // in row 1.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 2);

        // Before sorting, the grid's first item must be the question labelled "1".
        GridView choices = ExamScreens.row(list, 1).findViewById(R.id.gv_rate);
        assertEquals("1", ((QuestionModel) choices.getAdapter().getItem(0)).itemLabel);
        ((SwitchCompat) ExamScreens.row(list, 0).findViewById(R.id.box_sort_score)).setChecked(true);
        // The grid is read again after the switch, and its first item must now carry the lowest
        // score rate, exactly 0.
        GridView sorted = ExamScreens.row(list, 1).findViewById(R.id.gv_rate);
        QuestionModel lowest = (QuestionModel) sorted.getAdapter().getItem(0);
        assertEquals(0f, lowest.itemScoreRate, 0f);
        // The click is made by position alone, with a null view, so no grid child needs to be laid
        // out.
        sorted.performItemClick(null, 0, 0);

        QuestionWebActivity page = ExamScreens.follow(activity, QuestionWebActivity.class);
        Uri url = Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(lowest.itemId, url.getQueryParameter("itemId"));
        assertEquals(UserSession.getInstance().getToken(), url.getQueryParameter("token"));
        assertEquals("1202", url.getQueryParameter("examId"));

        // the page reports its question, then the star toggles the favourite
        Object js = shadowOf(page.webView).getJavascriptInterface("jsObj");
        // The method is looked up on the runtime class of the object registered as jsObj, and
        // setAccessible lets the reflective call proceed even if that class is not public.
        Method report = js.getClass().getMethod("setCurQuestion", String.class, int.class);
        report.setAccessible(true);
        // Reports the lowest-rate question at index 0, as the page would when it shows that
        // question.
        report.invoke(js, lowest.itemId, 0);
        // The condition is always true; the wait sits between the report and the star tap so the
        // reported question is in place before the tap.
        TestSupport.waitUntil(() -> true);
        page.findViewById(R.id.btn_more).performClick();
        TestSupport.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite must exist on the test server under the reported question's itemId.
        assertNotNull(support.server.find("questionFavorites", "itemId", lowest.itemId));
    }
}
