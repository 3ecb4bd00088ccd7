/*
 * Follows password recovery from the login screen. The forget-password link opens
 * ForgetPasswordActivity, and the test requests a code for the phone and reads it from the test
 * server's records. Submitting the code with a matching new password finishes the screen, shows a
 * toast, and starts LoginActivity from the application context. Logging in with the new password
 * at the end shows the server stored it.
 */
package com.zenvoro.app.login.ui;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void phoneCodeSetsNewPasswordAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_secret).performClick();
        // The screen is built from the intent the login link started, so it receives whatever
        // LoginActivity passes to it.
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.str_find_secret),
                ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());

        ((EditText) activity.findViewById(R.id.tel_input)).setText("13800000001");
        activity.findViewById(R.id.verify_send_btn).performClick();
        // Waits until the server has recorded the one code sent to this number, then types that
        // code.
        TestSupport.waitUntil(() -> support.server.list("verifyCodes").size() == 1);
        JSONArray codes = support.server.list("verifyCodes");
        ((EditText) activity.findViewById(R.id.verify_input)).setText(((JSONObject) codes.get(0)).getString("code"));
        ((EditText) activity.findViewById(R.id.new_pass_input)).setText("forgot123");
        ((EditText) activity.findViewById(R.id.again_pass_input)).setText("forgot123");
        // The new password and its repeat match; the code, the number and both passwords are sent
        // together.
        activity.findViewById(R.id.complete_btn).performClick();

        // Finishing the screen is the signal that the server accepted the reset.
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals("密码修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(MyApplication.instance).getNextStartedActivity().getComponent().getClassName());
        TestSupport.logIn("s20190001", "forgot123");
    }
}
