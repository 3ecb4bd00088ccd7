/*
 * Drives the class detail screen from a click in the class list and follows its navigation to the
 * teacher and student detail screens. openDetail reuses ClassListActivityTest to open a list of
 * two classes, takes the intent its first row started, and waits until three teacher rows show.
 * follow checks the class of the next started activity and builds that activity from the intent.
 * dial reads the call dialog and confirms it. The student test then drops the network and rebuilds
 * the student screen from the same intent, showing that the parent contacts are read from data
 * cached by the earlier online load.
 */
package com.zenvoro.app.classes.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.zenvoro.app.classes.ui.ClassListActivityTest.list;
import static com.zenvoro.app.classes.ui.ClassListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /** Class 101's detail, opened from the class list's first row, with its members loaded. */
    static ClassDetailActivity openDetail() throws Exception {
        ClassListActivity classes = ClassListActivityTest.openList(2);
        row(classes, 0).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later call sees the next
        // one.
        Intent intent = shadowOf(classes).getNextStartedActivity();
        final ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
        // Members load asynchronously after setup, so the count is polled until all three teacher
        // rows show.
        TestSupport.waitUntil(() -> list(activity).getAdapter().getItemCount() == 3);
        return activity;
    }

    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares fully qualified class names and fails when a different screen was started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the positive button of the dialog on screen and returns its message. */
    private static String dial() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the work the button click posted, so the dial intent has started
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void showsTeachersAndInviteCodeAndATeacherCanBeCalled() throws Exception {
        support.signIn("10001", 3);
        ClassDetailActivity activity = openDetail();

        assertEquals("初一(1)班", text(activity, R.id.title));
        assertEquals("班级码 123456", text(activity, R.id.tv_class_code));
        View master = row(activity, 0);
        assertEquals("王芳", ((TextView) master.findViewById(R.id.tv_name)).getText().toString());
        // Row 0 is the class master, marked by the visible master icon.
        assertEquals(View.VISIBLE, master.findViewById(R.id.iv_master).getVisibility());

        master.performClick();
        TeacherDetailActivity teacher = follow(activity, TeacherDetailActivity.class);
        assertEquals("班主任，教数学", text(teacher, R.id.tv_desc));
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.tv_master).getVisibility());
        teacher.findViewById(R.id.tel_layout).performClick();
        // The dialog's message is the teacher's phone number. Confirming it must start an
        // ACTION_DIAL intent with that number as a tel: URI.
        assertEquals("13900000001", dial());
        Intent call = shadowOf(teacher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void aClassmateShowsWithParentContactsAlsoFromTheCache() throws Exception {
        support.signIn("10001", 3);
        ClassDetailActivity activity = openDetail();
        ViewGroup tabs = activity.findViewById(R.id.tab_change_container);
        // Child 1 of the tab container switches the list to students, of whom there are two.
        tabs.getChildAt(1).performClick();
        assertEquals(2, list(activity).getAdapter().getItemCount());

        row(activity, 1).performClick();
        // peek leaves the intent queued so follow can still take it, and this copy is kept to
        // rebuild the screen offline later.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        final StudentDetailActivity student = follow(activity, StudentDetailActivity.class);
        assertEquals("张静", text(student, R.id.tv_name));
        assertEquals("20190002", text(student, R.id.tv_num));
        // The phone number is filled in asynchronously, so the test waits for it instead of
        // asserting at once.
        TestSupport.waitUntil(() -> text(student, R.id.tv_tel).equals("13700000002"));
        assertEquals("张伟", text(student, R.id.tv_parent_name));
        student.findViewById(R.id.tel_layout).performClick();
        assertEquals("13700000002", dial());
        assertEquals("tel:13700000002", shadowOf(student).getNextStartedActivity().getDataString());

        // Offline, the same screen fills the parent rows from what the reply cached.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next screen see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        StudentDetailActivity offline = Robolectric.buildActivity(StudentDetailActivity.class, intent).setup().get();
        assertEquals("13700000002", text(offline, R.id.tv_tel));
        assertEquals("张伟", text(offline, R.id.tv_parent_name));
    }
}
