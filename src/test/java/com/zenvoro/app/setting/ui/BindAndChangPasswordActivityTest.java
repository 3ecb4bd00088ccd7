/*
 * Drives the bind-and-set-password screen end to end for a logged-in account. It enters a phone
 * number and asks for a code, then reads that code back from the server's stored verifyCodes list.
 * It fills both password fields and submits, then checks that the session holds the new number and
 * that the new password logs in.
 */
package com.zenvoro.app.setting.ui;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BindAndChangPasswordActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void bindsPhoneAndSetsPasswordInOneGo() throws Exception {
        TestSupport.logIn("s20190002", "qwe12345");
        BindAndChangPasswordActivity activity = Robolectric.buildActivity(BindAndChangPasswordActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.tel_input)).setText("13800000002");
        activity.findViewById(R.id.verify_send_btn).performClick();
        TestSupport.waitUntil(() -> support.server.list("verifyCodes").size() == 1);
        JSONArray codes = support.server.list("verifyCodes");
        // A code request made from this screen is stored with verifyCodeType "2", and the
        // assertion pins that type.
        assertEquals("2", ((JSONObject) codes.get(0)).getString("verifyCodeType"));
        ((EditText) activity.findViewById(R.id.verify_input)).setText(((JSONObject) codes.get(0)).getString("code"));
        ((EditText) activity.findViewById(R.id.new_pass_input)).setText("bound1234");
        ((EditText) activity.findViewById(R.id.again_pass_input)).setText("bound1234");
        activity.findViewById(R.id.complete_btn).performClick();

        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals("13800000002", UserSession.getInstance().getUserInfo().mobile);
        // Logging in again with bound1234 is the last check, showing that the password changed
        // along with the phone binding.
        TestSupport.logIn("s20190002", "bound1234");
    }
}
