/*
 * Opens the chapter picker for subject 2 with chapter c212 preselected. It checks that the tree
 * opens with that chapter's group expanded and its dot selected. It then checks that clicking
 * another chapter finishes the screen and returns that chapter together with its parent.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.ChapterBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChaptersActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void opensAtTheChosenChapterAndReturnsTheNewOneWithItsParent() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // as QuestionCollectionSearchHolder.chooseChapter builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChaptersActivity.class);
        // Only the id is set on the chosen chapter, so the screen has to find c212 in the tree it
        // loads itself.
        intent.putExtra("subject", 2);
        ChapterBean chosen = new ChapterBean();
        chosen.id = "c212";
        intent.putExtra("chapter", chosen);
        ChaptersActivity screen = Robolectric.buildActivity(ChaptersActivity.class, intent).setup().get();
        final ExpandableListView tree = screen.findViewById(R.id.lv_key_points);
        // The three groups come from an asynchronous load, so expansion and selection can be
        // checked only after the count is reached.
        TestSupport.waitUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 3);

        assertTrue(tree.isGroupExpanded(0));
        StudyLogin.layout(tree);
        // Flat child 0 is the header of expanded group 0, so children 1 and 2 are its first two
        // chapters, the second being c212.
        assertEquals("1.1 正数和负数", ((TextView) tree.getChildAt(1).findViewById(R.id.tv_chapter_detail)).getText().toString());
        assertTrue(tree.getChildAt(2).findViewById(R.id.dot_select).isSelected());

        // Clicking flat position 1 picks c211, and the result also carries its group as pChapter
        // with RESULT_OK.
        tree.performItemClick(tree.getChildAt(1), 1, tree.getItemIdAtPosition(1));

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("c211", ((ChapterBean) shadow.getResultIntent().getSerializableExtra("chapter")).id);
        assertEquals("第一章 有理数", ((ChapterBean) shadow.getResultIntent().getSerializableExtra("pChapter")).title);
    }
}
