/*
 * Tests the main screen after login: the four-tab bar and pager, red dots driven by EventBus
 * events, the double back press, and the startup pulls of banners and notices. It also covers the
 * health web page and its tab-bar toggle events, a forced update dialog, and sending a session
 * without a phone to binding. One test registers this class on the default bus to collect banner
 * events, and tearDown always unregisters it. The tab helpers rely on each tab holding a column of
 * icon and name, followed by a red-dot view.
 */
package com.zenvoro.app.main.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.ApkStorage;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.homework.model.HomeworkReadEvent;
import com.zenvoro.app.library.event.ToggleEvent;
import com.zenvoro.app.library.view.SlidingTabLayout;
import com.zenvoro.app.main.model.BannerUpdateEvent;
import com.zenvoro.app.main.update.UpdateChecker;
import com.zenvoro.app.message.bean.MsgReadEvent;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.app.setting.ui.BindAndChangPasswordActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TestSupport support = new TestSupport();
    /**
     * Filled by onBanners. Only the startup test registers, so in every other test it stays empty.
     */
    private final List<BannerUpdateEvent> bannerEvents = new ArrayList<>();

    /**
     * EventBus finds this handler by its annotation and its parameter type once the instance has
     * been registered.
     */
    @Subscribe
    public void onBanners(BannerUpdateEvent event) {
        bannerEvents.add(event);
    }

    @After
    public void tearDown() {
        // The default bus is shared by the whole process, so a registration left behind would keep
        // receiving events in later tests.
        EventBus.getDefault().unregister(this);
    }

    private MainActivity open() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each child of the SlidingTabLayout is one tab, in page order.
     */
    private static ViewGroup tab(MainActivity activity, int index) {
        return (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(index);
    }

    /**
     * A tab's first child is a column with the icon at 0 and the name at 1.
     */
    private static ViewGroup tabColumn(MainActivity activity, int index) {
        return (ViewGroup) tab(activity, index).getChildAt(0);
    }

    /**
     * A tab's second child is its red dot, which is shown when it is visible.
     */
    private static boolean redDot(MainActivity activity, int index) {
        return tab(activity, index).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void fourTabsWithIconsAndNamesSwitchPagesAndShowRedDots() throws Exception {
        MainActivity activity = open();
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.tab_layout);
        ViewPager pages = (ViewPager) activity.findViewById(R.id.tab_content);

        assertEquals(4, tabs.getChildCount());
        String[] names = {"作业", "健康", "学习", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) tabColumn(activity, i).getChildAt(1)).getText().toString());
            assertTrue(((ImageView) tabColumn(activity, i).getChildAt(0)).getDrawable() != null);
        }
        // Selection is checked on the icon for tabs 0 and 2 and on the name for tab 3, so both
        // children must follow the current page.
        assertTrue(tabColumn(activity, 0).getChildAt(0).isSelected());
        tab(activity, 2).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertTrue(tabColumn(activity, 2).getChildAt(0).isSelected());
        assertFalse(tabColumn(activity, 0).getChildAt(0).isSelected());
        pages.setCurrentItem(3);
        assertTrue(tabColumn(activity, 3).getChildAt(1).isSelected());

        // readStatus 0 shows the homework tab's dot and 1 hides it. The same event object is
        // posted again after its field changes.
        HomeworkReadEvent unread = new HomeworkReadEvent();
        unread.readStatus = 0;
        EventBus.getDefault().post(unread);
        assertTrue(redDot(activity, 0));
        unread.readStatus = 1;
        EventBus.getDefault().post(unread);
        assertFalse(redDot(activity, 0));
    }

    @Test
    public void backTwiceLeavesToHome() throws Exception {
        MainActivity activity = open();
        shadowOf(activity).clearNextStartedActivities();

        // The first back press starts nothing. The second, with no clock advance between them,
        // starts an intent in the HOME category.
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void startUpPullStoresBannersAndNoticesWhoseUnreadShowOnMy() throws Exception {
        // Registering before open is needed because banner events are posted during startup and
        // would otherwise be missed.
        EventBus.getDefault().register(this);
        MainActivity activity = open();

        // The banner pull and the notice pull finish independently, so the test waits for both the
        // two banner events and the My tab's dot.
        TestSupport.waitUntil(() -> bannerEvents.size() == 2 && redDot(activity, 3));
        assertEquals(2, new MyConfigHelper(MyApplication.instance).getBannersByPosition(StudyFragment.BANNER_POSITION).size());
        // The stored banners are read back from MyConfigHelper because the second event carries no
        // JSON.
        assertNull("posted by MainActivity on the reply", bannerEvents.get(1).bannersJson);
        // After notices are marked read and a MsgReadEvent is posted, the My tab's dot must be
        // hidden.
        new NoticeManager().markNoticeRead(null);
        EventBus.getDefault().post(new MsgReadEvent());
        assertFalse(redDot(activity, 3));
    }

    @Test
    public void healthTabShowsPageWithTokenAndItsEventsToggleTheTabBar() throws Exception {
        MainActivity activity = open();
        // Tab index 1 is the health page, held in a WebBaseFragment.
        WebBaseFragment health = (WebBaseFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.FRAGMENT_TAG + 1);
        ShadowWebView web = shadowOf(health.webView);
        // The loaded URL carries the session token as a query parameter, so it must match the
        // token held after login.
        assertEquals("https://ext.campus.example/health/index.html?token=" + UserSession.getInstance().getToken(),
                web.getLastLoadedUrl());

        View tabs = activity.findViewById(R.id.tab_layout);
        EventBus.getDefault().post(new ToggleEvent(false));
        // isShown is checked only after 500 ms of virtual time, so hiding or showing the bar may
        // happen after a delay of up to that length.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(tabs.isShown());
        EventBus.getDefault().post(new ToggleEvent(true));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(tabs.isShown());
    }

    @Test
    public void forcedUpdateFoundAtStartCannotBeCancelledAndInstallsItsDownload() throws Exception {
        // Update state lives in static storage and in a singleton. Both are reset so that an offer
        // or download from an earlier test cannot carry over.
        ApkStorage.reset();
        TestSupport.resetSingleton(UpdateChecker.class);
        ((JSONObject) support.server.list("appVersions").get(0)).put("isForce", 1);
        // MyApplication.onCreate is called again below, and EventBus throws when the same
        // subscriber is registered twice, so it is unregistered first.
        EventBus.getDefault().unregister(MyApplication.instance);
        MyApplication.instance.onCreate();   // the process starts, with the stand-in set
        // The update check starts with the application and runs asynchronously. Opening
        // MainActivity only after it reports an update makes the offer appear at startup.
        TestSupport.waitUntil(() -> UpdateChecker.getInstance().isUpdateAvailable());
        MainActivity activity = open();

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Earlier starts are cleared so the wait below sees only the install intent.
        shadowOf(activity).clearNextStartedActivities();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The download finishes asynchronously, and the intent it starts carries the APK MIME type
        // for installing the package.
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void sessionWithoutPhoneIsSentToForcedBind() throws Exception {
        TestSupport.logIn("s20190002", "qwe12345");
        // This account's session has no phone, so MainActivity starts the bind screen during
        // setup, before any click.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindAndChangPasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
