/*
 * Checks NoticeManager's pull for one user. Two full pulls in a row must store each notice only
 * once per type, post one system notification per unread notice, and post a NewMsgEvent whose
 * total counts them. HintCatcher is registered on EventBus only while the pulls run.
 */
package com.zenvoro.app.message.logic;

import android.app.NotificationManager;
import android.content.Context;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.message.Notices;
import com.zenvoro.app.message.bean.NewMsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Collects every NewMsgEvent delivered while it is registered.
     */
    public static class HintCatcher {
        final List<NewMsgEvent> hints = new ArrayList<>();

        @Subscribe
        public void onHint(NewMsgEvent event) {
            hints.add(event);
        }
    }

    @Test
    public void pullSavesNewNoticesOnceNotifiesUnreadOnesAndPostsTheHint() throws Exception {
        support.signIn("10001", 3);
        HintCatcher catcher = new HintCatcher();
        EventBus.getDefault().register(catcher);
        // Unregistering in finally keeps a failed pull from leaving the catcher on the shared
        // default bus.
        try {
            Notices.pullAll();
            // The second pull gets the same notices back. Counts that stay at 1, 1 and 2 show that
            // repeats are not stored again.
            Notices.pullAll();
        } finally {
            EventBus.getDefault().unregister(catcher);
        }

        NoticeManager manager = new NoticeManager();
        assertEquals(1, manager.getNotices("scnotify").size());
        assertEquals(1, manager.getNotices("homeworkNotice").size());
        assertEquals(2, manager.getNotices("sys").size());
        NotificationManager notifications = (NotificationManager) MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Five notifications is one more than the 1 + 1 + 2 counted above, so a type not checked
        // here adds one more. The first hint already carries the full total of 5.
        assertEquals(5, shadowOf(notifications).size());
        assertEquals(5, catcher.hints.get(0).total);
    }
}
