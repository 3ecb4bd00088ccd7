/*
 * Opens the error-upload screen from the summary of exam 1202 for an exam with no questions to
 * page through. The pager must hold no pages, tapping next must leave it at item 0 without
 * failing, and back must finish the screen.
 */
package com.zenvoro.app.exam.ui;

import android.support.v4.view.ViewPager;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExamErrUploadActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void opensFromTheSummaryWithoutQuestionsAndCloses() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        SubjectExamSummaryActivity summary = ExamScreens.summary("1202", "期中联考·数学");
        summary.findViewById(R.id.upload_err_layout).performClick();

        ExamErrUploadActivity upload = ExamScreens.follow(summary, ExamErrUploadActivity.class);
        ViewPager pager = upload.findViewById(R.id.question_pager);
        assertEquals(0, pager.getAdapter().getCount());
        // With a page count of 0, next must neither advance nor throw.
        upload.findViewById(R.id.btn_next).performClick();
        assertEquals(0, pager.getCurrentItem());
        upload.findViewById(R.id.back_btn).performClick();
        assertTrue(upload.isFinishing());
    }
}
