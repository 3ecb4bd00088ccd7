/*
 * Exercises joining a class by code. submit types a code and taps complete. confirm waits for the
 * confirm dialog, checks its message and accepts it. waitForSuccess waits for the join screen to
 * finish and checks that it opened CommonSuccessActivity with the expected key_content text. One
 * test enters from the class list, then pauses and resumes the list to show that it reloads with
 * two classes. The other tests start the join screen directly: one with no classes stored, one
 * with an unknown code and a blank code.
 */
package com.zenvoro.app.classes.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvoro.app.classes.ui.ClassListActivityTest.list;
import static com.zenvoro.app.classes.ui.ClassListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassJoinActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    private static void submit(ClassJoinActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.code_input)).setText(code);
        activity.findViewById(R.id.complete_btn).performClick();
    }

    /** Waits for the confirm dialog, checks its text and confirms. */
    private static void confirm(String message) throws Exception {
        // The confirm dialog appears only after the code lookup replies, so the test polls for it
        // instead of reading it at once.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForSuccess(final ClassJoinActivity activity, String content) throws Exception {
        // The join screen finishing marks that the request completed; its started intent is read
        // only after that.
        TestSupport.waitUntil(() -> activity.isFinishing());
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(content, success.getStringExtra("key_content"));
    }

    @Test
    public void joinsByCodeAndTheClassListThenShowsTheClass() throws Exception {
        // Account 10002 starts with exactly one class, which the first wait checks.
        support.signIn("10002", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassListActivity.class);
        ActivityController<ClassListActivity> classes = Robolectric.buildActivity(ClassListActivity.class, intent).setup();
        final ClassListActivity list = classes.get();
        TestSupport.waitUntil(() -> list(list).getAdapter().getItemCount() == 1);
        list.findViewById(R.id.bt_join_class).performClick();
        ClassJoinActivity join = ClassDetailActivityTest.follow(list, ClassJoinActivity.class);

        submit(join, "654321");
        confirm("确定申请加入物理兴趣班吗？");
        waitForSuccess(join, "已向物理兴趣班提交加入申请，请等待老师审核");

        // Pausing and then resuming the list makes it reload, and the joined class then shows as
        // the second row.
        classes.pause().resume();
        TestSupport.waitUntil(() -> list(list).getAdapter().getItemCount() == 2);
        assertEquals("物理兴趣班", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aFirstClassCanBeJoinedWithNoClassesStored() throws Exception {
        support.signIn("10002", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassJoinActivity.class);
        ClassJoinActivity join = Robolectric.buildActivity(ClassJoinActivity.class, intent).setup().get();

        submit(join, "654321");
        confirm("确定申请加入物理兴趣班吗？");
        waitForSuccess(join, "已向物理兴趣班提交加入申请，请等待老师审核");
    }

    @Test
    public void unknownAndBlankCodesAreRefused() throws Exception {
        support.signIn("10002", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassJoinActivity.class);
        ClassJoinActivity join = Robolectric.buildActivity(ClassJoinActivity.class, intent).setup().get();

        submit(join, "999999");
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast joins a code and the server's message with a colon, here 1 and the not-found
        // text. The screen stays open for another try.
        assertEquals("1:班级不存在，请检查班级码", ShadowToast.getTextOfLatestToast());
        assertTrue(!join.isFinishing());

        // A code of only spaces is refused without a request, so one idle of the main looper is
        // enough for its toast to show.
        submit(join, "   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入班级码", ShadowToast.getTextOfLatestToast());
    }
}
