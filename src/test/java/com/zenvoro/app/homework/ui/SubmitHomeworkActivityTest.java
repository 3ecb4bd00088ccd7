/*
 * Exercises the submit screen end to end against the test server: uploading the two scanned pages,
 * moving the record into parent review, reopening it as a detail view, withdrawing it, and
 * deleting pages through the answer-card screen. signIn runs before each test and fetches homework
 * 4001 through HomeworkApi, so the screen gets the same model the scan flow passes. openWithScans
 * builds the intent the review screen receives once both pages are scanned. record reads the
 * server's stored completion for this student and homework. NATIVE graphics mode gives bitmaps
 * real pixels, which the colour check on the uploaded page needs.
 */
package com.zenvoro.app.homework.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.homework.model.HomeworkBookStudentParamsModel;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HomeworkModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitHomeworkActivityTest {
    @Rule
    public TestSupport support = new TestSupport();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled by signIn before each test and passed unchanged into every intent the tests build.
     */
    private HomeworkModel homework;

    /** The student's homework 4001 as the student lookup after a scan gives it. */
    @Before
    public void signIn() throws Exception {
        support.signIn("10001", 3);
        TestSubscriber<ApiResult> info = new TestSubscriber<>();
        // The lookup for user 10001 and homework 4001 delivers one ApiResult whose data field is
        // JSON, parsed into HomeworkModel below.
        new HomeworkApi().loadStudentDiscernInfo(info, 10001, 4001);
        TestSupport.waitUntil(info::isTerminated);
        // values().get(0) throws if the call ended in an error without emitting a value, so a
        // failed lookup fails every test here.
        homework = JSONObject.parseObject(info.values().get(0).data, HomeworkModel.class);
    }

    /** As the review screen opens it once both pages are scanned. */
    private SubmitHomeworkActivity openWithScans() throws Exception {
        HomeworkBookStudentParamsModel params = new HomeworkBookStudentParamsModel();
        params.status = 1;
        params.userId = 10001;
        params.homeworkId = 4001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitHomeworkActivity.class);
        intent.putExtra("stuParamsModel", params);
        intent.putExtra("homeworkModel", homework);
        intent.putExtra("homeworkType", 2);
        // Two pages for student code 20190001, each with three crops written into the temporary
        // folder.
        intent.putExtra("scanResultListModel", ScannedPages.pages(folder.getRoot(), "20190001", 2));
        intent.putExtra("scanPageNumber", 2);
        intent.putExtra("isHelpScanHomework", false);
        intent.putExtra("status", 1);
        return Robolectric.buildActivity(SubmitHomeworkActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the exerciseCompletions list for the entry with homework 4001 and user 10001. It
     * returns an empty JSONObject when nothing matches, so a later getIntValue reads 0 instead of
     * throwing.
     */
    private JSONObject record() {
        for (Object o : support.server.list("exerciseCompletions")) {
            JSONObject done = (JSONObject) o;
            if ("4001".equals(done.getString("homeworkId")) && "10001".equals(done.getString("uid"))) {
                return done;
            }
        }
        return new JSONObject();
    }

    @Test
    public void uploadsBothPagesSubmitsWaitsForParentThenShowsAndWithdrawsTheSubmission() throws Exception {
        SubmitHomeworkActivity submit = openWithScans();
        assertEquals("扫描完成！共2页", text(submit, R.id.tv_progress));
        Button send = submit.findViewById(R.id.btn_submmit);
        send.performClick();
        // The button switching to the withdraw label is the only signal the test has that the
        // upload and the submit both finished.
        TestSupport.waitUntil(() -> "撤回提交".equals(send.getText().toString()));

        assertEquals("等待家长审核！共2页", text(submit, R.id.tv_progress));
        // The screen sets this result code so the screen that opened it knows to reload.
        assertEquals(SubmitHomeworkActivity.RESULT_CODE_NEED_REFRESH, shadowOf(submit).getResultCode());
        JSONObject done = record();
        assertEquals(2, done.getIntValue("status"));
        // Six files are the three crops of each of the two pages.
        assertEquals(6, done.getJSONArray("files").size());
        String front = done.getString("frontOriginalFilePath");
        // The stored path sits under the user's homework folder, and fetching it from the server
        // must return 200, which shows the file itself was uploaded and not only recorded.
        assertTrue(front.startsWith("android/student/homework/10001/"));
        HttpURLConnection stored = (HttpURLConnection) new URL("http://" + support.server.address() + "/" + front).openConnection();
        assertEquals(200, stored.getResponseCode());

        // The detail opens a submission waiting for the parent with status 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitHomeworkActivity.class);
        // This intent carries no scans and no student params, so the screen loads the submission
        // itself, which is why the name is awaited.
        intent.putExtra("homeworkModel", homework);
        intent.putExtra("homeworkType", 2);
        intent.putExtra("status", 3);
        SubmitHomeworkActivity shown = Robolectric.buildActivity(SubmitHomeworkActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> "李明".equals(text(shown, R.id.tv_name)));
        assertEquals("20190001", text(shown, R.id.tv_user_number));
        assertEquals("撤回提交", text(shown, R.id.btn_submmit));
        // The crops are blank black JPEGs, so a black shown colour confirms the image came from
        // the uploaded file.
        TestSupport.waitUntil(() -> TestSupport.shownColor(shown.findViewById(R.id.iv_object)) == 0xFF000000);   // the uploaded black page
        assertFalse(shown.findViewById(R.id.btn_object).isEnabled());

        shown.findViewById(R.id.btn_submmit).performClick();
        // Withdrawing finishes the screen, and the record then returns to status 1, the status
        // openWithScans started from.
        TestSupport.waitUntil(shown::isFinishing);
        assertEquals("撤回作业成功,请重新提交!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, record().getIntValue("status"));
    }

    @Test
    public void answerCardShowsAPageAndDeletesIt() throws Exception {
        SubmitHomeworkActivity submit = openWithScans();

        // Tapping this page opens the answer-card screen for it; the started intent is replayed
        // into a real HomeworkAnswerCardActivity.
        submit.findViewById(R.id.iv_subject).performClick();
        Intent back = shadowOf(submit).getNextStartedActivity();
        HomeworkAnswerCardActivity card = Robolectric.buildActivity(HomeworkAnswerCardActivity.class, back).setup().get();
        assertEquals("主观题答题卡", text(card, R.id.title));
        card.findViewById(R.id.tv_delete).performClick();
        assertTrue(card.isFinishing());
        // Robolectric does not carry results between activities, so the card's result code and
        // intent are passed back to the submit screen by hand.
        shadowOf(submit).receiveResult(back, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        // Deleting this page leaves one of the two pages scanned.
        assertEquals("扫描进度：1/2", text(submit, R.id.tv_progress));
        assertEquals("已删除，请重新拍摄", ShadowToast.getTextOfLatestToast());

        // The back page is read against the front one, so deleting the front takes both.
        submit.findViewById(R.id.iv_object).performClick();
        Intent front = shadowOf(submit).getNextStartedActivity();
        card = Robolectric.buildActivity(HomeworkAnswerCardActivity.class, front).setup().get();
        card.findViewById(R.id.tv_delete).performClick();
        shadowOf(submit).receiveResult(front, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals("扫描进度：0/2", text(submit, R.id.tv_progress));
        // With no pages left, the submit button is disabled.
        assertFalse(submit.findViewById(R.id.btn_submmit).isEnabled());
    }
}
