/*
 * Checks exam screens opened from custom-scheme links in the form IntentRouter sends them. Each
 * link is routed from a bare activity and the resulting intent is resolved through the package
 * manager. The resolved name must be the expected screen, which is then opened with that intent.
 * Two links name an exam summary and a score-sheet item. The other two lack an item number or
 * carry an empty argument object, and must still open their screens, showing a missing-parameter
 * toast or the first tab.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.util.IntentRouter;
import com.zenvoro.app.exam.model.ScoreFeedbackTestModel;
import com.zenvoro.app.exam.widget.FeedbackTabViewHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Exam screens opened from zenvoro:// links (notices, web pages), as IntentRouter sends them. */
@RunWith(RobolectricTestRunner.class)
public class ExamLinksTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * IntentRouter needs a context to start from, so a bare Activity is built. Its started intent
     * is resolved against the manifest, the resolved name must match the expected class, and the
     * intent is given that explicit class before opening. If nothing resolves, target is null and
     * the test fails with a NullPointerException.
     */
    private <T extends Activity> T openLink(String url, Class<T> screen) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openUrl(from, url);
        Intent link = shadowOf(from).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(screen.getName(), target.activityInfo.name);
        return ExamScreens.open(screen, link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name));
    }

    private static String link(String host, String arguments) {
        // The JSON arguments are URI-encoded into a single query parameter, so quotes and braces
        // survive the link.
        return "zenvoro://" + host + "?arguments=" + Uri.encode(arguments);
    }

    @Test
    public void summaryLinkLoadsTheExamNamed() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        SubjectExamSummaryActivity summary = openLink(link("subject-exam-summary", "{\"examId\":\"1103\"}"), SubjectExamSummaryActivity.class);
        TextView title = summary.findViewById(R.id.title);
        TestSupport.waitUntil(() -> "第一次月考·英语".equals(title.getText().toString()));
        // The score shown must be the logged-in student's score in exam 1103.
        assertEquals("69", ((TextView) summary.findViewById(R.id.tv_my_score)).getText().toString());
    }

    @Test
    public void scoreSheetLinkJumpsToTheItemNamed() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        ScoreSheetCardActivity sheet = openLink(link("score-sheet",
                "{\"examId\":\"1202\",\"paperUrl\":\"papers/1202/10001-suj.png\",\"userScore\":53,\"itemNumber\":13}"), ScoreSheetCardActivity.class);
        TabLayout items = sheet.findViewById(R.id.tb_tests_list);
        // Four item tabs must load, and itemNumber 13 must select the third, at position 2.
        TestSupport.waitUntil(() -> items.getTabCount() == 4 && items.getSelectedTabPosition() == 2);

        // Each tab's tag holds its view holder, whose model must be item 13.
        ScoreFeedbackTestModel item = ((FeedbackTabViewHolder) items.getTabAt(2).getTag()).getScoreFeedbackTestModel();
        assertEquals(13, item.itemNumber);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_feedback_test_error).getVisibility());
        assertEquals("满分15分", ((TextView) sheet.findViewById(R.id.tv_total_score)).getText().toString());
    }

    @Test
    public void linksLackingANumberOpenTheirScreenInsteadOfFailing() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // Without itemNumber the screen must still open and show the missing-parameter toast
        // rather than crash.
        openLink(link("score-sheet", "{\"examId\":\"1202\",\"paperUrl\":\"papers/1202/10001-suj.png\",\"userScore\":53}"), ScoreSheetCardActivity.class);
        assertEquals("缺失请求参数", ShadowToast.getTextOfLatestToast());

        // An empty arguments object must open the exam list on its first tab.
        SubjectExamListActivity list = openLink(link("subject-exam-list", "{}"), SubjectExamListActivity.class);
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
