/*
 * Gathers helpers the exam screen tests share. They build explicit intents against the
 * application, open activities through Robolectric's setup, and follow the intent a tap just
 * started. They also create exam beans that carry only an id and fetch laid-out RecyclerView rows.
 * follow consumes the next started intent, so a test that needs that intent again must peek it
 * first.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;

import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.SubjectExamResultBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the exam screens: screens opened with their callers' intents. */
class ExamScreens {

    /**
     * An explicit intent that names the screen class directly, so no resolution is needed.
     */
    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist when the
        // caller gets it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the last tap started, with the intent the tap built. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so a second follow from the
        // same activity sees the next start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The null check comes first; an implicit intent with no component would fail with a
        // NullPointerException at getComponent rather than with this message.
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return open(screen, next);
    }

    /** An exam as the result screens hand it on before its detail is loaded. */
    static SubjectExamResultBean exam(String examId) {
        // Only examId is set, and every other field keeps its default, as before the detail is
        // loaded.
        SubjectExamResultBean exam = new SubjectExamResultBean();
        exam.examId = examId;
        return exam;
    }

    /** The subject summary of an exam, opened as UnionExamResultActivity opens it, once its detail has arrived. */
    static SubjectExamSummaryActivity summary(String examId, String examName) throws Exception {
        SubjectExamSummaryActivity summary = open(SubjectExamSummaryActivity.class,
                intent(SubjectExamSummaryActivity.class).putExtra("data", exam(examId)));
        TextView title = summary.findViewById(R.id.title);
        // The title matching the exam name shows the detail has arrived, so callers can tap its
        // views at once.
        TestSupport.waitUntil(() -> examName.equals(title.getText().toString()));
        return summary;
    }

    /** The row view at an adapter position, laid out. */
    static View row(RecyclerView list, int position) throws Exception {
        // Each poll measures the list at 1080 by 20000 and lays it out again, so rows bound after
        // late data still get holders. The tall height lets rows far down the list be bound too.
        TestSupport.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looked up again after the poll, which has already shown that the holder is not null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
