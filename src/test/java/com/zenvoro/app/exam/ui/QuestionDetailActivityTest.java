/*
 * Opens the exam paper feedback screen so that it loads exam 1202's questions. Those loaded models
 * are then passed as JSON to QuestionDetailActivity, whose pager shows one page per question. The
 * test pages forward and back with the buttons. It then taps the first inline image in the
 * question text and expects the image preview to open with that image's source.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.ui.ImagePreviewActivity;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void pagesThroughTheCachedPaperAndOpensAQuestionImage() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // the paper feedback screen is what caches the exam's questions
        ExamPaperFeedbackActivity feedback = ExamScreens.open(ExamPaperFeedbackActivity.class,
                ExamScreens.intent(ExamPaperFeedbackActivity.class).putExtra("examId", "1202"));
        // Both questions must have loaded, because their models become the detail screen's data.
        RecyclerView loaded = ((PullRefreshView) feedback.findViewById(R.id.recycler_view)).getRecyclerView();
        TestSupport.waitUntil(() -> loaded.getAdapter().getItemCount() == 2);

        // The question list travels as a JSON string under "data", alongside the class, exam and
        // item ids.
        Intent intent = ExamScreens.intent(QuestionDetailActivity.class)
                .putExtra("classId", "101").putExtra("examId", "1202").putExtra("itemId", "120211")
                .putExtra("data", JSON.toJSONString(feedback.models));
        QuestionDetailActivity activity = ExamScreens.open(QuestionDetailActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // One page per loaded question: 2.
        assertEquals(2, pager.getAdapter().getCount());
        activity.findViewById(R.id.btn_next).performClick();
        TestSupport.waitUntil(() -> pager.getCurrentItem() == 1);
        activity.findViewById(R.id.btn_before).performClick();
        TestSupport.waitUntil(() -> pager.getCurrentItem() == 0);

        // After paging back, the pager's first child holds page 0's question text.
        TextView question = pager.getChildAt(0).findViewById(R.id.tv_title);
        assertTrue(question.getText().toString().startsWith("一、选择题"));
        Spanned text = (Spanned) question.getText();
        // The question text is a Spanned with at least one ImageSpan; the first one is the tap
        // target.
        ImageSpan image = text.getSpans(0, text.length(), ImageSpan.class)[0];
        Layout layout = question.getLayout();
        // The tap point is computed from the text layout. Horizontally it is the span start's
        // offset plus 2 px, to land inside the image. Vertically it is the middle of the span's
        // line. Layout coordinates leave out padding, so the total padding is added to both.
        int at = text.getSpanStart(image);
        int line = layout.getLineForOffset(at);
        float x = question.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at) + 2;
        float y = question.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down followed by an up 50 ms later at the same point forms the tap that the text's
        // image handling reacts to.
        question.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        question.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the tapped span's own source string under "source".
        assertEquals(image.getSource(), preview.getStringExtra("source"));
    }
}
