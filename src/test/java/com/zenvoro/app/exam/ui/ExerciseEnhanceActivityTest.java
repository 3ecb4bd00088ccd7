/*
 * Builds exercise files on the enhance screen through both tabs, by chapter and by key point. Each
 * path picks a subject, then a chapter or key point from its tree, then a question type with a
 * count on the wheel dialog, and taps sure. The by-chapter test follows the send screen's one
 * launch, downloads the file and reads it from disk. It then tries a blank address, a malformed
 * one and a valid one. The by-key-point test checks which questions the server stored for the
 * file. The step fragments are found by class-name tags in each tab's child fragment manager.
 */
package com.zenvoro.app.exam.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import antistatic.spinnerwheel.WheelVerticalView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseEnhanceActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Opened afresh before each test, after logging in as the first test student.
     */
    private ExerciseEnhanceActivity screen;

    @Before
    public void open() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        screen = Robolectric.buildActivity(ExerciseEnhanceActivity.class).setup().get();
    }

    /** The step fragment the tab shows now, found under the tab's fragment by class. */
    private View step(Class<? extends Fragment> tab, Class<? extends Fragment> step) throws Exception {
        // The condition is always true, so this waits only once before the fragment lookups below.
        TestSupport.waitUntil(() -> true);
        // Tab fragments are tagged with their class names in the activity's manager, and step
        // fragments with theirs in the tab's child manager. A missing tag yields null and a
        // NullPointerException.
        Fragment host = screen.getSupportFragmentManager().findFragmentByTag(tab.getName());
        Fragment fragment = host.getChildFragmentManager().findFragmentByTag(step.getName());
        StudyLogin.layout(fragment.getView());
        return fragment.getView();
    }

    private static void click(ListView list, int position) {
        StudyLogin.layout(list);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Sets the latest dialog's wheel to the given index and confirms; the value is a wheel index,
     * not a question count.
     */
    private static void pickCount(int count) {
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelVerticalView) wheel.findViewById(R.id.wheel_1)).setCurrentItem(count);
        wheel.findViewById(R.id.tv_sure).performClick();
    }

    /**
     * Waits for the three question types, then picks wheel index 0, which must leave sure
     * disabled. Picking the same type again with the given index must enable it before it is
     * tapped, so both states of the button are checked.
     */
    private void chooseTypeAndBuild(Class<? extends Fragment> tab, int typeRow, int count) throws Exception {
        final ListView types = step(tab, QuestionTypeFragment.class).findViewById(R.id.lv_question_types);
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 3);
        View sure = screen.findViewById(R.id.btn_sure);
        click(types, typeRow);
        pickCount(0);
        assertFalse(sure.isEnabled());
        click(types, typeRow);
        pickCount(count);
        assertTrue(sure.isEnabled());
        sure.performClick();
    }

    /**
     * Polls until a start appears and checks that it is the send screen. A second start would make
     * the null assertion fail, so a double launch is caught.
     */
    private Intent sendScreenOpenedOnce() throws Exception {
        final ShadowActivity shadow = shadowOf(screen);
        // A one-element array holds the intent because a lambda can only capture effectively final
        // locals.
        final Intent[] send = new Intent[1];
        TestSupport.waitUntil(() -> (send[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(ExerciseSendActivity.class.getName(), send[0].getComponent().getClassName());
        assertNull(shadow.getNextStartedActivity());
        return send[0];
    }

    @Test
    public void byChapterBuildsFileThatDownloadsAndMailsToAValidAddress() throws Exception {
        Class<? extends Fragment> tab = SelectByChapterFragment.class;
        // Row 1 of the majors list picks the subject whose chapters and key points the rest of
        // this test uses.
        click((ListView) step(tab, MajorsFragment.class), 1);
        final ExpandableListView chapters = step(tab, ExcerciseChapterFragment.class).findViewById(R.id.lv_key_points);
        TestSupport.waitUntil(() -> chapters.getExpandableListAdapter().getGroupCount() == 3);
        chapters.expandGroup(0);
        StudyLogin.layout(chapters);
        // With group 0 expanded, flat position 1 is its first chapter. The item id comes from the
        // list so the click matches the adapter's own ids.
        chapters.performItemClick(chapters.getChildAt(1), 1, chapters.getItemIdAtPosition(1));
        chooseTypeAndBuild(tab, 0, 2);
        Intent send = sendScreenOpenedOnce();
        String fileUrl = send.getStringExtra("fileUrl");
        // The file URL must point under the static exercise path; the same URL is checked later in
        // the server's email record.
        assertTrue(fileUrl, fileUrl.startsWith("http://static.exam-platform.example/exercise/"));

        ExerciseSendActivity sender = Robolectric.buildActivity(ExerciseSendActivity.class, send).setup().get();
        sender.findViewById(R.id.rv_down_load).performClick();
        final Dialog wait = ShadowDialog.getLatestDialog();
        final ShadowActivity shadow = shadowOf(sender);
        // Done means the success screen has started and the progress dialog has been dismissed.
        TestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null && !wait.isShowing());
        Intent done = shadow.getNextStartedActivity();
        assertEquals(CommonSuccessActivity.class.getName(), done.getComponent().getClassName());
        String content = done.getStringExtra("key_content");
        // The success text carries the saved file path starting at its first '/', so the substring
        // from there is read as an absolute path. Text with no '/' would make substring fail.
        String file = new String(Files.readAllBytes(new File(content.substring(content.indexOf('/'))).toPath()),
                StandardCharsets.UTF_8);
        // The file must list the two chosen multiple-choice questions, numbered from 1.
        assertTrue(file, file.contains("一、选择题（共2题）\n1. −3 的相反数是（　）\n2. |−5| 等于（　）"));

        EditText email = sender.findViewById(R.id.et_content);
        // A whitespace-only address counts as empty and is rejected at once, without a request.
        email.setText("   ");
        sender.findViewById(R.id.btn_send_email).performClick();
        assertEquals("邮箱地址不能为空", ShadowToast.getTextOfLatestToast());
        email.setText("liming.example.com");
        sender.findViewById(R.id.btn_send_email).performClick();
        // A malformed address is rejected by the server, so its error toast, prefixed with code 1,
        // is polled for.
        TestSupport.waitUntil(() -> "1:邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        email.setText("liming@example.com");
        sender.findViewById(R.id.btn_send_email).performClick();
        TestSupport.waitUntil(sender::isFinishing);
        assertEquals("练习题已发送至邮箱liming@example.com", shadow.getNextStartedActivity().getStringExtra("key_content"));
        JSONObject sent = support.server.find("exerciseEmails", "email", "liming@example.com");
        // The server's email record must point at the same file URL that was handed to the send
        // screen.
        assertEquals(fileUrl, sent.getString("filePath"));
    }

    @Test
    public void byKeyPointTabBuildsFromTheKeyPointsQuestions() throws Exception {
        TestSupport.waitUntil(() -> true);
        ViewGroup tabs = screen.findViewById(R.id.tab_change_container);
        // Child 1 of the tab container switches to the by-key-point tab before its fragments are
        // looked up.
        tabs.getChildAt(1).performClick();
        Class<? extends Fragment> tab = SelectByKeyPointFragment.class;
        click((ListView) step(tab, MajorsFragment.class), 1);
        final ExpandableListView points = step(tab, ExcerciseKeyPointFragment.class).findViewById(R.id.lv_key_points);
        TestSupport.waitUntil(() -> points.getExpandableListAdapter().getGroupCount() == 3);
        // Group 1 is expanded, so flat position 2 below is its second key point.
        points.expandGroup(1);
        StudyLogin.layout(points);
        // The child's indicator is tapped rather than the row, which must be enough to select that
        // key point.
        points.getChildAt(2).findViewById(R.id.iv_indicator_child).performClick();
        chooseTypeAndBuild(tab, 2, 1);
        sendScreenOpenedOnce();
        JSONObject file = (JSONObject) support.server.list("exerciseFiles").get(0);
        // Only one exercise file must exist, holding just question q2006 for the chosen key point.
        assertEquals("[\"q2006\"]", file.getJSONArray("questions").toJSONString());
    }
}
