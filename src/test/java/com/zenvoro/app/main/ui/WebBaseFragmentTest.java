/*
 * Hosts a WebBaseFragment in a bare activity and checks that it loads its URL and signs data for
 * its own pages. It also checks that ToggleEvents on the default EventBus follow the page's
 * bottom-bar needs and that goBack steps through web history. The test object itself subscribes to
 * the bus to record each event.
 */
package com.zenvoro.app.main.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.exam.ui.FavorCollectionTest;
import com.zenvoro.app.library.event.ToggleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBaseFragmentTest {
    private static final String HEALTH = "https://ext.campus.example/health/index.html?token=t";
    /**
     * Each ToggleEvent's enabled value in arrival order.
     */
    private final List<Boolean> toggles = new ArrayList<>();

    /**
     * An empty MyActivity subclass is enough to host the fragment.
     */
    public static class Host extends MyActivity {
    }

    @Subscribe
    public void onToggle(ToggleEvent event) {
        toggles.add(event.enabled);
    }

    @After
    public void tearDown() {
        // Unregisters after each test so the bus keeps no reference to a finished test instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pageLoadsAndBottomBarFollowsThePage() throws Exception {
        EventBus.getDefault().register(this);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container needs an id so the fragment transaction can place the fragment in it.
        container.setId(0x7f7f0001);
        host.setContentView(container);
        WebBaseFragment fragment = new WebBaseFragment();
        Bundle args = new Bundle();
        args.putString(WebBaseFragment.KEY_URL, HEALTH);
        // Lets the fragment post bottom-bar ToggleEvents.
        args.putBoolean(WebBaseFragment.KEY_IS_SHOW_OR_HIDE_BOTTOM_NAV, true);
        fragment.setArguments(args);
        // commitNow creates the fragment and its web view at once, so webView can be read on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        ShadowWebView web = shadowOf(fragment.webView);

        assertEquals(HEALTH, web.getLastLoadedUrl());
        web.getWebViewClient().onPageStarted(fragment.webView, HEALTH, null);
        // The health page's host gets a non-empty signature through the bridge.
        assertFalse(((String) FavorCollectionTest.callPage(web, "signData", "x")).isEmpty());
        web.getWebViewClient().onPageStarted(fragment.webView, "https://ext.campus.example/health/detail.html", null);
        fragment.onReceiveAction("show_bottom_nav", null);
        // The events from the page loads and the show_bottom_nav action arrive as true, false,
        // true, in that order.
        assertEquals("[true, false, true]", toggles.toString());

        web.setCanGoBack(true);
        // goBack returns true when the web view had history to go back through.
        assertTrue(fragment.goBack());
        assertEquals(1, web.getGoBackInvocations());
    }
}
