/*
 * Checks that the session survives a fresh UserSession. After each change the singleton is
 * cleared, so the next getInstance has to reload what was stored. That covers the token saved at
 * sign-in, a nickname changed by updateBaseInfo, and no user at all after logout.
 */
package com.zenvoro.app.db;

import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.message.Notices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void theSessionTokenIsStoredUpdatedAndDeletedThroughTheProvider() throws Exception {
        UserInfo user = support.signIn("10001", 3);

        TestSupport.resetSingleton(UserSession.class);
        assertEquals(user.token, UserSession.getInstance().getToken());

        UserInfo profile = new UserInfo();
        profile.nickname = "李明";
        profile.userType = 3;
        // Only nickname and userType are set on the update, and only the nickname is read back.
        UserSession.getInstance().updateBaseInfo(profile);
        TestSupport.resetSingleton(UserSession.class);
        assertEquals("李明", UserSession.getInstance().getUserInfo().nickname);

        UserSession.getInstance().logout();
        TestSupport.resetSingleton(UserSession.class);
        assertNull(UserSession.getInstance().getUserInfo());
    }
}
