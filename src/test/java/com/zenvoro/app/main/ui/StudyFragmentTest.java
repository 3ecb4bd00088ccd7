/*
 * Checks the study tab of MainActivity once a user is signed in. It expects the fragment to show
 * two banners, a tap on the first loaded banner to open WebBaseActivity with that banner's link,
 * and each of four study rows to start its own screen. logIn runs before the activity is built, so
 * the main screen starts signed in.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.ui.ExamErrCollectSubjectListActivity;
import com.zenvoro.app.exam.ui.ExerciseEnhanceActivity;
import com.zenvoro.app.exam.ui.SubjectsActivity;
import com.zenvoro.app.exam.ui.UnionExamListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyFragmentTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void showsStoredBannersThatOpenTheirLinksAndOpensTheStudyScreens() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.tab_content)).setCurrentItem(2);
        // The fragment is found by the tag MainActivity.FRAGMENT_TAG plus the page index, so this
        // index must match the setCurrentItem call above.
        View study = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG + 2).getView();
        View banners = study.findViewById(R.id.banner_view);
        ViewPager pager = (ViewPager) banners.findViewById(R.id.banner_pager);

        // Banners load asynchronously. The wait needs both an adapter count of two and at least
        // one attached child, because getChildAt(0) below is null until a page is attached.
        TestSupport.waitUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // The click is tried only after the first page shows the picture colour, which means its
        // image has loaded.
        TestSupport.waitUntil(() -> TestSupport.shownColor((ImageView) pager.getChildAt(0)) == TestSupport.PICTURE);
        // Clears intents started earlier, so the next getNextStartedActivity returns the one the
        // banner started.
        shadowOf(activity).clearNextStartedActivities();
        pager.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBaseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ext.campus.example/activity/reading.html", page.getStringExtra(WebBaseActivity.KEY_URL));

        // rows and screens are parallel arrays, so index i of one must pair with index i of the
        // other. Each click's started activity is read right after that click, so the order of
        // both arrays matters.
        int[] rows = {R.id.study_subjects, R.id.study_union_exam, R.id.study_err_collect, R.id.study_exercise};
        Class<?>[] screens = {SubjectsActivity.class, UnionExamListActivity.class,
                ExamErrCollectSubjectListActivity.class, ExerciseEnhanceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            study.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
