/*
 * Drives LoginActivity through its views against the test server. A seeded account opens
 * MainActivity and saves the session, and a wrong password shows the server's message as a toast
 * and stays on the screen. An empty password is refused with a prompt, and the agreement link
 * opens ProtocolWebActivity on the protocol page. loginWith fills both fields and clicks login,
 * then returns before any reply, so each test waits for the screen to finish or for a toast.
 */
package com.zenvoro.app.login.ui;

import android.content.Intent;
import android.widget.EditText;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.main.ui.MainActivity;
import com.zenvoro.app.main.ui.WebBaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    private LoginActivity loginWith(String account, String password) {
        // setup creates, starts and resumes the activity before the fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_account)).setText(account);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void seededAccountLogsInAndOpensMain() throws Exception {
        LoginActivity activity = loginWith("s20190001", "abc12345");

        // Finishing the login screen is the signal that the login completed.
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10001", UserSession.getInstance().getUid());
    }

    @Test
    public void wrongPasswordShowsServersMessageAndStays() throws Exception {
        LoginActivity activity = loginWith("s20190001", "wrong123");

        // The latest toast text is null until a toast is shown.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast repeats the server's error text unchanged, in the same form AccountLogin
        // reports it.
        assertEquals("1:用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No screen is started after a failed login.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordShowsPrompt() throws Exception {
        LoginActivity activity = loginWith("s20190001", "");

        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The prompt comes from the app's own string resource.
        assertEquals(activity.getString(R.string.str_warning_input_pass), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementLinkOpensItsPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_protocol).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolWebActivity.class.getName(), page.getComponent().getClassName());
        // The page address travels in the KEY_URL extra.
        assertEquals("https://ext.service.example/protocol.html", page.getStringExtra(WebBaseActivity.KEY_URL));
        // Building the activity from that intent checks that it creates its webView.
        assertTrue(Robolectric.buildActivity(ProtocolWebActivity.class, page).setup().get().webView != null);
    }
}
