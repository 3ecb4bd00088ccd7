/*
 * Tests WebBaseActivity under Robolectric by driving its web view's shadow clients and page bridge
 * directly. They cover URL and title loading, progress, back through history and closing. They
 * also cover which pages may read the session through the bridge, a hidden title, zenvoro: links
 * going to the router, a missing URL, and the agreement screen subclass.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.login.ui.ProtocolWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenvoro.app.exam.ui.FavorCollectionTest.callPage;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBaseActivityTest {
    private static final String PAGE = "https://ext.study.example/page.html";
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Builds the screen with an intent carrying the URL and title, since the activity reads both
     * from its extras.
     */
    private WebBaseActivity open(Class<? extends WebBaseActivity> type, String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra(WebBaseActivity.KEY_URL, url);
        intent.putExtra(WebBaseActivity.KEY_TITLE, title);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void loadsPageWithTitleShowsProgressAndGoesBackThroughHistory() {
        WebBaseActivity activity = open(WebBaseActivity.class, PAGE, "学习");
        ShadowWebView web = shadowOf(activity.webView);

        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals("学习", activity.getTitleTextView().getText().toString());
        // Calls the chrome client directly, as the web view would while loading.
        web.getWebChromeClient().onProgressChanged(activity.webView, 60);
        assertEquals(60, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());

        // Back first steps back through web history and keeps the screen open; only when there is
        // no history does it finish.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheLoadedPagesHostGetsTheSessionThroughThePageBridge() throws Exception {
        // signIn returns the session whose token the bridge should hand to the page.
        String token = support.signIn("10001", 3).token;
        WebBaseActivity activity = open(WebBaseActivity.class, PAGE, null);
        ShadowWebView web = shadowOf(activity.webView);

        // The bridge compares against the host of the page that last started loading.
        web.getWebViewClient().onPageStarted(activity.webView, PAGE, null);
        assertEquals(token, callPage(web, "getToken"));
        web.getWebViewClient().onPageStarted(activity.webView, "http://pages.other.example/a.html", null);
        // After a page from another host starts, the bridge returns empty strings for both the
        // token and the signature.
        assertEquals("", callPage(web, "getToken"));
        assertEquals("", callPage(web, "signData", "x"));
        callPage(web, "onTokenErr");
        // onTokenErr from a foreign page does not clear the logged-in user.
        assertNotNull(UserSession.getInstance().getUserInfo());
    }

    @Test
    public void titleHiddenByTheLauncherStaysHiddenWhenThePageFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBaseActivity.class);
        intent.putExtra(WebBaseActivity.KEY_URL, PAGE);
        // No title is passed, and the launcher asks for the title bar to be hidden.
        intent.putExtra(WebBaseActivity.KEY_HIDE_TITLE, true);
        WebBaseActivity activity = Robolectric.buildActivity(WebBaseActivity.class, intent).setup().get();

        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, PAGE);
        // Finishing the page load must not show the title bar again.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void zenvoroLinkInPageOpensThroughRouter() {
        WebBaseActivity activity = open(WebBaseActivity.class, PAGE, null);
        String link = "zenvoro://homework/detail?arguments=%7B%7D";

        // Returning true means the web view does not load the link; the screen passes it to a VIEW
        // intent instead.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(link, next.getDataString());
    }

    @Test
    public void missingUrlClosesScreen() {
        // Without a URL the screen closes during setup.
        assertTrue(open(WebBaseActivity.class, null, null).isFinishing());
    }

    @Test
    public void protocolPageShowsAgreement() {
        // The agreement URL is made from an arbitrary host plus the screen's own path constant.
        String agreement = "https://ext.service.example/" + ProtocolWebActivity.PROTOCOL_PATH;
        WebBaseActivity activity = open(ProtocolWebActivity.class, agreement, null);

        assertEquals(agreement, shadowOf(activity.webView).getLastLoadedUrl());
    }
}
