/*
 * Drives the exercise-book homework detail screen with the data a row of the student's
 * exercise-book list would pass it. open fetches that list, picks the row by homeworkId, starts
 * the detail and waits until the screen has replaced the row with its own loaded model. One test
 * checks a marked homework (4002): scores, grids, highlights, and the web pages and image viewer
 * reached from it. The other follows homework 4001, still to do, into submission and into helping
 * a classmate scan.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.ui.CommonImageViewPaperActivity;
import com.zenvoro.app.homework.api.HomeworkApi;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.main.ui.WebBaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 360 x 1400 dp window gives the long detail page room to lay out in one pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ExerciseHomeworkDetailActivityTest {
    @Rule
    public TestSupport support = new TestSupport();
    /**
     * Set fresh before each test and compared against the token embedded in started URLs and
     * extras.
     */
    private String token;

    @Before
    public void signIn() {
        token = support.signIn("10001", 3).token;
    }

    /** The detail as a row of the exercise-book list opens it. */
    private static ExerciseHomeworkDetailActivity open(String id) throws Exception {
        // Loads the exercise-book list through HomeworkApi and blocks until the subscriber has
        // terminated, so values() holds exactly one result.
        TestSubscriber<ApiResult> list = new TestSubscriber<>();
        new HomeworkApi().listStudentExercisebooks(list, 1, 0);
        TestSupport.waitUntil(list::isTerminated);
        // Keeps the last row whose homeworkId matches. With no match, row stays null and row.id
        // below throws a NullPointerException.
        HomeworkModel row = null;
        for (HomeworkModel model : JSONArray.parseArray(list.values().get(0).data, HomeworkModel.class)) {
            if (id.equals(model.homeworkId)) {
                row = model;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseHomeworkDetailActivity.class);
        // The "homeworkId" extra carries the row's numeric id turned into text, not its homeworkId
        // field. The whole row also goes along as "selHomeworkModel".
        intent.putExtra("homeworkId", row.id + "");
        intent.putExtra("selHomeworkModel", row);
        ExerciseHomeworkDetailActivity detail = Robolectric.buildActivity(ExerciseHomeworkDetailActivity.class, intent).setup().get();
        // A final copy so the lambda below can capture it.
        final HomeworkModel listed = row;
        // Compares references: waiting ends only when the screen has swapped in its own loaded
        // model. Without this wait, assertions could read data that came only from the list row.
        TestSupport.waitUntil(() -> detail.homeworkModel != listed);
        return detail;
    }

    /**
     * Searches the whole decor view, so views outside the content layout are found too.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void markedHomeworkShowsScoresGridsHighlightsAndItsPages() throws Exception {
        // Homework 4002 is the marked one, so the score section, both grids and the highlights are
        // present.
        ExerciseHomeworkDetailActivity detail = open("4002");

        assertEquals("A", text(detail, R.id.tv_rank_label));
        assertEquals("得分榜第3名", text(detail, R.id.mtv_score_rank));
        assertEquals("80%", text(detail, R.id.tv_score_rate));
        assertEquals("72%", text(detail, R.id.tv_class_score_rate));
        assertEquals("得分 10分", text(detail, R.id.mtv_object_score));
        // The objective grid has 6 cells. The single subjective block holds a 4-cell grid of its
        // own, so its views are looked up inside that block.
        assertEquals(6, ((GridView) detail.findViewById(R.id.objectGrideView)).getAdapter().getCount());
        ViewGroup subjective = detail.findViewById(R.id.ll_subject_container);
        assertEquals(1, subjective.getChildCount());
        assertEquals("得分 12.5分", text(subjective, R.id.mtv_subject_score));
        assertEquals(4, ((GridView) subjective.findViewById(R.id.subjectGrideView)).getAdapter().getCount());
        ViewGroup highlights = detail.findViewById(R.id.ll_highlight_content);
        assertEquals(2, highlights.getChildCount());
        // Only the second highlight child is checked for text. There are exactly two children.
        assertEquals("步骤不完整、时态错误", text(highlights.getChildAt(1), R.id.tv_info));

        // The URL must carry the current token, homeworkId 4002 and type studentTopic, or the page
        // opens for the wrong user or view.
        detail.findViewById(R.id.tv_number).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExerciseBookH5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ext.study-portal.example/look-homework.html?token=" + token + "&homeworkId=4002&type=studentTopic",
                page.getStringExtra(WebBaseActivity.KEY_URL));

        detail.findViewById(R.id.btn_homework_analysis).performClick();
        Intent analysis = shadowOf(detail).getNextStartedActivity();
        assertEquals(token, analysis.getStringExtra("token"));
        // The analysis page is built from the very intent the detail started, so its right-hand
        // button reflects what that intent passed.
        ExerciseBookH5WebActivity web = Robolectric.buildActivity(ExerciseBookH5WebActivity.class, analysis).setup().get();
        assertEquals("查看答题卡", web.getRightButtonTextView().getText().toString());
        web.getRightButtonTextView().performClick();
        // The viewer starts only after an asynchronous step. peek waits without consuming the
        // intent, which getNext then takes.
        TestSupport.waitUntil(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent cards = shadowOf(web).getNextStartedActivity();
        assertEquals(CommonImageViewPaperActivity.class.getName(), cards.getComponent().getClassName());
        // The image list must match in order, because ArrayList equality compares element by
        // element.
        assertEquals(new ArrayList<>(Arrays.asList("http://static.example/android/student/homework/10001/15700000000000.jpg",
                "http://static.example/android/student/homework/10001/15700000000001.jpg")), cards.getSerializableExtra("images"));
    }

    @Test
    public void homeworkToDoOpensSubmissionAndHelpScanning() throws Exception {
        // Homework 4001 has no submissions yet, so the button offers scanning instead of analysis.
        ExerciseHomeworkDetailActivity detail = open("4001");

        assertEquals("还没有同学提交作业，争做第一！", text(detail, R.id.tv_hint));
        assertEquals("扫描提交作业", text(detail, R.id.btn_homework_analysis));
        detail.findViewById(R.id.btn_homework_analysis).performClick();
        // Submission starts asynchronously, hence the wait before the intent is taken.
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent submit = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitHomeworkActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("4001", ((HomeworkModel) submit.getSerializableExtra("homeworkModel")).homeworkId);
        // The started intent carries the full HomeworkModel plus status 1.
        assertEquals(1, submit.getIntExtra("status", 0));

        detail.findViewById(R.id.tv_scan_homework).performClick();
        // The help-scan list is built from the intent that the scan link started.
        HelpScanHomeworkListActivity help = Robolectric.buildActivity(HelpScanHomeworkListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewGroup students = help.findViewById(R.id.ll_students);
        // Student rows arrive from a load; the screen must list exactly one classmate before the
        // row is tapped.
        TestSupport.waitUntil(() -> students.getChildCount() == 1);
        assertEquals("张静", text(students.getChildAt(0), R.id.tv_name));
        students.getChildAt(0).performClick();
        Intent scan = shadowOf(help).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("isHelpScanHomework", false));
        // The homework id and type travel as ints here (4001 and 2), not as text as on the detail
        // screen.
        assertEquals(4001, scan.getIntExtra("helpScanHomeworkId", 0));
        assertEquals(2, scan.getIntExtra("homeworkType", 0));
    }
}
