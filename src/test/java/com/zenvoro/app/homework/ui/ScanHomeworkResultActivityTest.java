/*
 * Drives the scan-result screen as it opens after the user helps a classmate scan a page. It
 * checks that the screen looks up the classmate named by the scanned student code and shows the
 * scanned page instead of the placeholder sheet. It also checks that the help-scan homework id is
 * passed on to both the submit screen and the rescan screen. The test signs in through
 * TestSupport, builds the intent from ScannedPages crops in a temporary folder, and waits on the
 * views because the lookup finishes asynchronously. Submitting is checked before rescanning
 * because rescanning finishes the activity.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.homework.model.HomeworkBookStudentParamsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanHomeworkResultActivityTest {
    @Rule
    public TestSupport support = new TestSupport();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads a TextView's current text as a String; it throws ClassCastException if the id names a
     * view of another type.
     */
    private static String text(ScanHomeworkResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void helpScanResolvesTheClassmateAndKeepsTheHomeworkForRescanAndSubmit() throws Exception {
        // The signed-in user is 10001, so the classmate's code must resolve to a different user,
        // which the submit intent's userId of 10002 later proves.
        support.signIn("10001", 3);
        // As the scan screen opens it after helping with classmate 20190002's first page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanHomeworkResultActivity.class);
        intent.putExtra("scanResultListModel", ScannedPages.pages(folder.getRoot(), "20190002", 1));
        intent.putExtra("homeworkType", 2);
        intent.putExtra("scanPageNumber", 1);
        intent.putExtra("isHelpScanHomework", true);
        intent.putExtra("helpScanHomeworkId", 4001);
        ScanHomeworkResultActivity activity = Robolectric.buildActivity(ScanHomeworkResultActivity.class, intent).setup().get();

        // The name label stays empty until the asynchronous student lookup returns, so every label
        // check below waits for it first.
        TestSupport.waitUntil(() -> text(activity, R.id.tv_name).length() > 0);
        assertEquals("姓名：张静", text(activity, R.id.tv_name));
        assertEquals("准考证号：20190002", text(activity, R.id.tv_user_number));
        assertEquals("数学 数学同步练习册 第三章 整式的乘法", text(activity, R.id.tv_exercise_name));
        assertTrue(activity.findViewById(R.id.btn_ok).isEnabled());
        // the scanned page (2:3), not the placeholder sheet (3:4)
        ImageView page = activity.findViewById(R.id.pv_object);
        // The crops are 100x150, so a drawable with a 2:3 ratio (width*3 == height*2, as 100*3 ==
        // 150*2) shows the scanned file was loaded; the wait is needed because the image arrives
        // after setup.
        TestSupport.waitUntil(() -> page.getDrawable().getIntrinsicWidth() * 3 == page.getDrawable().getIntrinsicHeight() * 2);

        activity.findViewById(R.id.btn_ok).performClick();
        // getNextStartedActivity removes the intent from the queue, so the rescan check below sees
        // only the intent started by the rescan button.
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitHomeworkActivity.class.getName(), submit.getComponent().getClassName());
        // The submission is made for the classmate's user id, not for the signed-in user.
        assertEquals(10002, ((HomeworkBookStudentParamsModel) submit.getSerializableExtra("stuParamsModel")).userId);
        assertEquals(4001, submit.getIntExtra("helpScanHomeworkId", 0));

        activity.findViewById(R.id.btn_rescan).performClick();
        Intent rescan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), rescan.getComponent().getClassName());
        // The rescan returns to the same page number that was scanned, page 1.
        assertEquals(1, rescan.getIntExtra("scanPageNumber", 0));
        assertEquals(4001, rescan.getIntExtra("helpScanHomeworkId", 0));
        // Rescanning also finishes this result screen.
        assertTrue(activity.isFinishing());
    }
}
