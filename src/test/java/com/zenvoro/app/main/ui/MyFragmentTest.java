/*
 * Tests the My tab. After login and switching the main pager to page 3, the fragment must show the
 * session's name, account, class and phone label plus an avatar, and each of ten rows must start
 * its own screen. The rows and screens arrays are parallel, so index i of one belongs to index i
 * of the other.
 */
package com.zenvoro.app.main.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.classes.ui.ClassListActivity;
import com.zenvoro.app.exam.ui.ExamTargetShowActivity;
import com.zenvoro.app.setting.ui.ChangePasswordActivity;
import com.zenvoro.app.setting.ui.MedalsActivity;
import com.zenvoro.app.setting.ui.ReportQuestionActivity;
import com.zenvoro.app.setting.ui.SettingActivity;
import com.zenvoro.app.setting.ui.UpdatePhoneActivity;
import com.zenvoro.app.setting.ui.UserInfoModifyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Rule
    public TestSupport support = new TestSupport();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSessionAndOpensEachRow() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.tab_content)).setCurrentItem(3);
        // The fragment is found by the tag prefix plus index 3, and its view is read only after
        // the pager has switched to that page.
        View my = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG + 3).getView();

        assertEquals("李明", text(my, R.id.my_name));
        assertEquals("s20190001", text(my, R.id.tv_account));
        assertEquals("初一(1)班", text(my, R.id.tv_class_name));
        assertEquals("修改手机", text(my, R.id.tv_phone_modify));
        assertNotNull(((ImageView) my.findViewById(R.id.my_header)).getDrawable());

        // Order matters because rows[i] must start screens[i], so a new row needs its screen added
        // at the same index.
        int[] rows = {R.id.rl_header, R.id.rl_notice, R.id.my_class_layout, R.id.my_target_layout, R.id.my_setting,
                R.id.my_question_report, R.id.my_medal_layout, R.id.my_modify_secret, R.id.my_modify_mobile,
                R.id.my_question_common};
        Class<?>[] screens = {UserInfoModifyActivity.class, NoticeActivity.class, ClassListActivity.class,
                ExamTargetShowActivity.class, SettingActivity.class, ReportQuestionActivity.class, MedalsActivity.class,
                ChangePasswordActivity.class, UpdatePhoneActivity.class, WebBaseActivity.class};
        // Setup's starts are cleared so each read returns the intent from the click just made.
        // getNextStartedActivity also removes that intent, which keeps the loop in step.
        shadowOf(activity).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
