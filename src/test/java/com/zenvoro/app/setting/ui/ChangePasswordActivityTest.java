/*
 * Checks the change-password screen for account s20190001: the phone field comes prefilled, a code
 * is requested and read back from the server, and a new password is submitted. The helpers all
 * work on the activity built in setUp: sendCode and toastAfterSubmit wait on toasts, and logsIn
 * tries a fresh login through AccountLogin. The tests cover a successful change that logs the user
 * out and opens the login screen, a wrong code whose server message is shown as is, and the
 * prompts for empty or mismatched fields.
 */
package com.zenvoro.app.setting.ui;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.login.account.AccountLogin;
import com.zenvoro.app.login.ui.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    @Rule
    public TestSupport support = new TestSupport();
    private ChangePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for the sent-code toast before reading the list, then returns the newest stored code,
     * so a second request in one test yields the latest code rather than the first.
     */
    private String sendCode() throws Exception {
        activity.findViewById(R.id.verify_send_btn).performClick();
        TestSupport.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray codes = support.server.list("verifyCodes");
        return ((JSONObject) codes.get(codes.size() - 1)).getString("code");
    }

    /**
     * Clearing toasts first makes the wait below see only a toast raised by this submit, not one
     * left over from sendCode or an earlier submit.
     */
    private String toastAfterSubmit() throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.complete_btn).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A subscriber that terminated with no error counts as success, so a login that ends in
     * onError, such as one with a wrong password, gives false.
     */
    private boolean logsIn(String password) throws Exception {
        TestSupport.stopMqtt();
        TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        new AccountLogin().login("s20190001", password, subscriber);
        TestSupport.waitUntil(() -> subscriber.isTerminated());
        return subscriber.errorCount() == 0;
    }

    @Test
    public void codeThenNewPasswordWhichAloneWorksAndLogsOut() throws Exception {
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.tel_input)).getText().toString());
        type(R.id.verify_input, sendCode());
        type(R.id.new_pass_input, "newpass88");
        type(R.id.again_pass_input, "newpass88");

        assertEquals("密码修改成功，请重新登录！", toastAfterSubmit());
        assertTrue(activity.isFinishing());
        assertNull(UserSession.getInstance().getUserInfo());
        Intent login = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both attempts go to the server, so they show the change was stored there and not only in
        // the app: the old password must fail and the new one must succeed.
        assertFalse(logsIn("abc12345"));
        assertTrue(logsIn("newpass88"));
    }

    @Test
    public void wrongCodeShowsServersMessage() throws Exception {
        sendCode();
        type(R.id.verify_input, "000000x");
        type(R.id.new_pass_input, "newpass88");
        type(R.id.again_pass_input, "newpass88");

        // The toast shows the server's error as code:message, here 2:验证码错误 for a code that was
        // never issued.
        assertEquals("2:验证码错误", toastAfterSubmit());
        assertFalse(activity.isFinishing());
        // A refused code must leave the old password working.
        assertTrue(logsIn("abc12345"));
    }

    @Test
    public void emptyOrMismatchedFieldsShowPrompts() throws Exception {
        // Each submit stops at the first missing or wrong field, checked in the order code, new
        // password, confirmation. Each type call fills one more field so the next prompt appears.
        assertEquals(activity.getString(R.string.str_warning_input_verify), toastAfterSubmit());
        type(R.id.verify_input, "123456");
        assertEquals(activity.getString(R.string.str_warning_input_pass_new), toastAfterSubmit());
        type(R.id.new_pass_input, "newpass88");
        type(R.id.again_pass_input, "newpass89");
        assertEquals(activity.getString(R.string.str_warning_pass_sure_err), toastAfterSubmit());
    }
}
