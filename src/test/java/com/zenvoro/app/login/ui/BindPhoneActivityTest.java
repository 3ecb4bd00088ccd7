/*
 * Tests binding a phone number to an account that has none, and changing an existing number. Both
 * go through the same steps in bind: type the number, request a code, read the code the test
 * server recorded, type it, and submit. Each test checks that the new number reaches UserSession
 * and the screens that are already open (MainActivity's tab and SettingActivity) without reopening
 * them, and that success opens CommonSuccessActivity. bind accepts UpdatePhoneActivity as a
 * BindPhoneActivity, so both screens share the view ids it uses.
 */
package com.zenvoro.app.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.main.ui.CommonSuccessActivity;
import com.zenvoro.app.main.ui.MainActivity;
import com.zenvoro.app.setting.ui.SettingActivity;
import com.zenvoro.app.setting.ui.UpdatePhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /** Sends a code to the number, types the code the stand-in issued and submits. */
    private Intent bind(BindPhoneActivity activity, String mobile) throws Exception {
        ((EditText) activity.findViewById(R.id.tel_input)).setText(mobile);
        activity.findViewById(R.id.verify_send_btn).performClick();
        // The server records each issued code in verifyCodes; waiting for exactly one entry relies
        // on each test starting with an empty list.
        TestSupport.waitUntil(() -> support.server.list("verifyCodes").size() == 1);
        JSONArray codes = support.server.list("verifyCodes");
        ((EditText) activity.findViewById(R.id.verify_input)).setText(((JSONObject) codes.get(0)).getString("code"));
        activity.findViewById(R.id.complete_btn).performClick();
        // peekNextStartedActivity waits without removing the intent, so the next line can still
        // return it to the caller.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bindsPhoneShownInSessionAndMyTabThenSuccessPage() throws Exception {
        // This account starts with no phone, so the tab's phone row offers to bind one.
        TestSupport.logIn("s20190002", "qwe12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.tab_content)).setCurrentItem(3);
        TextView myPhone = (TextView) main.findViewById(R.id.tv_phone_modify);
        assertEquals("绑定手机", myPhone.getText().toString());
        // Started activities are queued for the whole application, so clearing those from
        // MainActivity's setup lets bind wait only for the bind screen's intent.
        shadowOf(main).clearNextStartedActivities();
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();

        Intent success = bind(activity, "13800000002");
        assertEquals(CommonSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("绑定成功", success.getStringExtra(CommonSuccessActivity.KEY_TITLE));
        assertEquals("13800000002", UserSession.getInstance().getUserInfo().mobile);
        // The label created earlier now shows the modify text, so the tab updated from the session
        // without being rebuilt.
        assertEquals("修改手机", myPhone.getText().toString());
        // Returning from the success page, even with RESULT_CANCELED, sends the bind screen on to
        // MainActivity and finishes it.
        shadowOf(activity).receiveResult(success, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changesPhoneShownInSettingsThenSuccessPage() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // Settings is created before the change, so the later check shows it updated in place.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UpdatePhoneActivity activity = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        // The existing number is shown as the input's hint.
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.tel_input)).getHint().toString());

        Intent success = bind(activity, "13800000009");
        assertEquals(activity.getString(R.string.str_modify_success), success.getStringExtra(CommonSuccessActivity.KEY_TITLE));
        // The change screen finishes as soon as it opens the success page, while the bind screen
        // waits for that page's result.
        assertTrue(activity.isFinishing());
        assertEquals("13800000009", UserSession.getInstance().getUserInfo().mobile);
        assertEquals("13800000009", ((TextView) settings.findViewById(R.id.tel_text)).getText().toString());
    }
}
