/*
 * Follows a score complaint from the exam summary, through the answer paper, to the score sheet.
 * On the sheet a corrected score and reason go into the error basket. The basket submits them to
 * the rule's server as a revision request. Its success result is then handed back to the sheet,
 * which shows a waiting hint. Native graphics mode lets the sheet's card image be checked by its
 * drawn colour.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreSheetCardActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void scoreErrorGoesThroughTheBasketToARevisionRequest() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // Opens the summary of exam 1202, titled 期中联考·数学.
        SubjectExamSummaryActivity summary = ExamScreens.summary("1202", "期中联考·数学");
        summary.findViewById(R.id.rv_exam_answer_paper).performClick();
        ExamAnswerPaperActivity paper = ExamScreens.follow(summary, ExamAnswerPaperActivity.class);
        paper.findViewById(R.id.rv_exam_subject).performClick();
        ScoreSheetCardActivity sheet = ExamScreens.follow(paper, ScoreSheetCardActivity.class);
        TabLayout items = sheet.findViewById(R.id.tb_tests_list);
        // Four scored items load, with a total of 53.5.
        TestSupport.waitUntil(() -> items.getTabCount() == 4);
        assertEquals("分数：53.5", ((TextView) sheet.findViewById(R.id.tv_score)).getText().toString());
        sheet.onWindowFocusChanged(true);   // the sheet loads once its window has focus
        // The card counts as loaded only once its view draws as the PICTURE colour.
        TestSupport.waitUntil(() -> TestSupport.shownColor(sheet.findViewById(R.id.iv_card)) == TestSupport.PICTURE);

        sheet.findViewById(R.id.tv_submit_err).performClick();
        // The error button reveals the feedback form.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_feedback_test_error).getVisibility());
        // The feedback below is recorded against the selected first item.
        items.getTabAt(0).select();
        ((EditText) sheet.findViewById(R.id.et_feedback_score)).setText("15");
        ((EditText) sheet.findViewById(R.id.et_feedback_reason)).setText("第三步应该给分");
        sheet.findViewById(R.id.bt_add_to_error_test_basket).performClick();
        // Adding to the basket raises its badge to 1.
        assertEquals("1", ((TextView) sheet.findViewById(R.id.tv_error_test_basket)).getText().toString());
        sheet.findViewById(R.id.rl_error_test_basket).performClick();

        // Peeking leaves the request in place for ExamScreens.follow. The saved intent is needed
        // later to hand the basket's result back to the sheet.
        Intent toBasket = shadowOf(sheet).peekNextStartedActivityForResult().intent;
        ErrorTestBasketActivity basket = ExamScreens.follow(sheet, ErrorTestBasketActivity.class);
        TestSupport.waitUntil(() -> ((PullRefreshView) basket.findViewById(R.id.prv_error_test_baskt_list)).getRecyclerView().getAdapter().getItemCount() == 1);
        basket.findViewById(R.id.bt_submmit).performClick();
        TestSupport.waitUntil(() -> basket.findViewById(R.id.ll_submmit_success).getVisibility() == View.VISIBLE);
        // The request is stored under the numeric itemId 120211. It keeps the entered score as the
        // string "15", along with the reason.
        JSONObject apply = support.server.find("examReviseApplies", "itemId", 120211);
        assertEquals("15", apply.getString("deserveScore"));
        assertEquals("第三步应该给分", apply.getString("content"));

        basket.onBackPressed();
        // After a successful submit, going back reports RESULT_CODE_SUBMMIT_SUCCESS.
        assertEquals(ErrorTestBasketActivity.RESULT_CODE_SUBMMIT_SUCCESS, shadowOf(basket).getResultCode());
        // Delivers that result to the sheet as if the basket had returned it.
        shadowOf(sheet).receiveResult(toBasket, ErrorTestBasketActivity.RESULT_CODE_SUBMMIT_SUCCESS, null);
        TextView hint = sheet.findViewById(R.id.tv_go_beyond_total_score_hint);
        // The sheet reacts to the success code by showing the waiting-for-teacher hint.
        TestSupport.waitUntil(() -> "你已提交，等待老师确认修改！".equals(hint.getText().toString()));
    }
}
