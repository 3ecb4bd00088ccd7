/*
 * Tests the homework tab inside MainActivity. Its two-segment control and its view pager must
 * follow each other in both directions, and page 0 holds the daily list while page 1 holds the
 * exercise-book list. The scan button asks first and only opens the scanner once the camera
 * permission is granted.
 */
package com.zenvoro.app.main.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.homework.ui.ScanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeworkFragmentTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void twoSegmentsFollowThePagesAndScanNeedsTheCamera() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeworkFragment homework = (HomeworkFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.FRAGMENT_TAG + 0);
        ViewGroup segments = (ViewGroup) homework.getView().findViewById(R.id.scv_segment_control);
        ViewPager pages = (ViewPager) homework.getView().findViewById(R.id.viewpager);

        assertEquals("日常作业", ((TextView) segments.getChildAt(0)).getText().toString());
        assertEquals("作业纸", ((TextView) segments.getChildAt(1)).getText().toString());
        // instantiateItem returns the fragment for each position, so the page types are checked
        // without swiping.
        assertTrue(pages.getAdapter().instantiateItem(pages, 0) instanceof NormalHomeworkFragment);
        assertTrue(pages.getAdapter().instantiateItem(pages, 1) instanceof ExerciseHomeworkFragment);
        // A segment click moves the pager, and setting the pager moves the segment selection back,
        // so both directions of the link are covered.
        segments.getChildAt(1).performClick();
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        assertTrue(segments.getChildAt(0).isSelected());

        // Starts queued during setup are cleared so the null check below refers only to the scan
        // click.
        shadowOf(activity).clearNextStartedActivities();
        View scan = homework.getView().findViewById(R.id.btn_right);
        scan.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The negative button closes the dialog. The permission is then granted directly on the
        // application's shadow, so the second click skips the dialog and starts ScanActivity.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.CAMERA);
        scan.performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
