/*
 * Drives the wrong-question and favourites flow through real activities under Robolectric, with
 * the TestSupport rule supplying a stub server and a signed-in user. The subject list opens the
 * question list, whose web page is simulated by calling its "jsObj" bridge by reflection. The
 * detail page then deletes a question, and the open list updates its counts. A second test checks
 * that the wrong-question book loads its page with scene 2 and the session token.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.exam.model.SubjectErrModel;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.main.ui.WebBaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavorCollectionTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Before
    public void login() throws Exception {
        // Runs before every test, so each screen starts with a logged-in session and its token can
        // go into page URLs.
        TestSupport.logIn("s20190001", "abc12345");
    }

    /** The page's script calls the web view's "jsObj" object, as the question list page does. */
    private static void callPage(WebBaseActivity screen, String method, Object... args) throws Exception {
        // Shortcut for activities: takes the shadow of the screen's own web view and calls the
        // overload below.
        callPage(shadowOf(screen.webView), method, args);
    }

    /**
     * Public and static so other test classes can import it and reach any web view's bridge.
     */
    public static Object callPage(ShadowWebView web, String method, Object... args) throws Exception {
        Object page = web.getJavascriptInterface("jsObj");
        // Matches by name alone and invokes the first public method found, so overloads are not
        // told apart and args must fit that method's parameters.
        for (Method m : page.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(page, args);
            }
        }
        // Fails with the method name when the bridge has no such method.
        throw new AssertionError(method);
    }

    @Test
    public void subjectListOpensQuestionListWithSceneFilterAndQuestionPageDeletes() throws Exception {
        ExamErrCollectSubjectListActivity subjects =
                Robolectric.buildActivity(ExamErrCollectSubjectListActivity.class).setup().get();
        final RecyclerView list = ((PullRefreshView) subjects.findViewById(R.id.lv_sub_list)).getRecyclerView();
        // Subjects load asynchronously, so wait until both rows are in the adapter before reading
        // them.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Index 1 is the second row, the math subject with four entries.
        View math = StudyLogin.row(list, 1);
        assertEquals("数学", ((TextView) math.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("4", ((TextView) math.findViewById(R.id.tv_count)).getText().toString());

        math.performClick();
        Intent open = shadowOf(subjects).getNextStartedActivity();
        // The clicked row travels as a serialized SubjectErrModel whose subject id is 2.
        assertEquals(2, ((SubjectErrModel) open.getSerializableExtra("subject")).subject);
        FavorQuestionListActivity questions =
                Robolectric.buildActivity(FavorQuestionListActivity.class, open).setup().get();
        ShadowWebView web = shadowOf((WebView) questions.findViewById(R.id.web_view));
        // Subject 2 and an empty knowledgeId give the query, and scene 3 is the starting scene;
        // only the prefix is checked because a token follows.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(
                "https://ext.exam-app.example/list.html?subject=2&knowledgeId=&scene=3&token="));
        assertEquals("数学错题与收藏", ((TextView) questions.findViewById(R.id.tv_title)).getText().toString());

        TestSupport.waitUntil(() -> true);
        questions.findViewById(R.id.tv_scene).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView all = popup.getContentView().findViewById(R.id.lv_item_all);
        // The popup counts arrive later, so wait for the total; it matches the 4 shown on the
        // subject row.
        TestSupport.waitUntil(() -> "全部(4)".equals(all.getText().toString()));
        assertEquals("错题(3)", ((TextView) popup.getContentView().findViewById(R.id.lv_item_err)).getText().toString());
        // Acts as the page script opening a question: the activity adds itemId, isParent=0 and the
        // token to the given base URL.
        callPage(web, "seeQuestionDetail", "http://ext.exam-app.example/question.html", "q2003");
        Intent detail = shadowOf(questions).getNextStartedActivity();
        assertEquals(FavorErrQuestionWebActivity.class.getName(), detail.getComponent().getClassName());
        String url = detail.getStringExtra(WebBaseActivity.KEY_URL);
        assertTrue(url, url.startsWith("http://ext.exam-app.example/question.html?itemId=q2003&isParent=0&token="));

        FavorErrQuestionWebActivity page = Robolectric.buildActivity(FavorErrQuestionWebActivity.class, detail).setup().get();
        // The page reports which question is shown, item q2003 at index 0, before the more button
        // acts on it.
        callPage(page, "setCurQuestion", "q2003", 0);
        TestSupport.waitUntil(() -> true);
        page.getBtnMore().performClick();
        // The delete ends by closing the page, so waiting for finish means the request has
        // completed.
        TestSupport.waitUntil(page::isFinishing);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The server record is gone, not just hidden on screen.
        assertNull(support.server.find("questionMistakes", "itemId", "q2003"));
        // the open list hears of the change and counts again
        TextView wrong = popup.getContentView().findViewById(R.id.lv_item_err);
        // One wrong question fewer: 3 becomes 2 in the still-open popup.
        TestSupport.waitUntil(() -> "错题(2)".equals(wrong.getText().toString()));

        // choosing a scene reloads the list for it (after the counts, so no reply overtakes another)
        wrong.performClick();
        assertEquals("错题", ((TextView) questions.findViewById(R.id.tv_scene)).getText().toString());
        // Picking the wrong-question item switches the list URL to scene 2.
        assertTrue(web.getLastLoadedUrl().contains("&scene=2&"));
    }

    @Test
    public void wrongQuestionBookShowsTheSubjectsWrongQuestions() {
        SubjectErrModel math = new SubjectErrModel();
        math.subject = 2;
        math.subjectLabel = "数学";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrQuestionListActivity.class);
        intent.putExtra("subject", math);
        ErrQuestionListActivity book = Robolectric.buildActivity(ErrQuestionListActivity.class, intent).setup().get();

        assertEquals("数学错题本", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) book.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("?subject=2&knowledgeId=&scene=2&token=" + UserSession.getInstance().getToken()));
    }
}
