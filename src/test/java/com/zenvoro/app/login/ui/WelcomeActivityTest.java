/*
 * Robolectric tests of where the splash screen sends the user. Each test builds WelcomeActivity,
 * moves the main looper's virtual clock past the splash delay, and checks which screen starts and
 * that the splash finishes itself. Logging in or signing in through TestSupport beforehand decides
 * whether the splash opens login or main.
 */
package com.zenvoro.app.login.ui;

import android.content.Intent;

import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.main.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Pins the splash delay between 3900 and 4100 ms of virtual time. Nothing may have started at
     * 3900 ms, yet 200 ms later the splash must be finishing with exactly one next screen, whose
     * intent is returned.
     */
    private Intent afterSplash() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void withoutSessionSplashOpensLogin() {
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void savedSessionWithRejectedTokenOpensOneLogin() throws Exception {
        support.signIn("10001", 3);
        // Replacing the saved token makes the startup session check fail, which clears the user
        // info. The wait below holds until that happens before the clock is advanced.
        UserSession.getInstance().getUserInfo().token = "expired";
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestSupport.waitUntil(() -> UserSession.getInstance().getUserInfo() == null);
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofMillis(4100));

        assertEquals(LoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // A second queued start would mean both the token failure and the splash timer opened
        // login, and only one opening is allowed.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void withSessionSplashOpensMain() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
