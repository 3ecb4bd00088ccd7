/*
 * Checks that ChooseTeacherActivity lists class 101's teachers from what ClassApi.getClassUsers
 * loaded for that class, and that it returns the clicked member as its result. The member load
 * runs until it terminates before the activity is built, so the screen's rows come after that load
 * and not from a load of its own started first.
 */
package com.zenvoro.app.classes.ui;

import android.app.Activity;
import android.content.Intent;

import com.zenvoro.app.TestSupport;
import com.zenvoro.app.classes.api.ClassApi;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.library.http.ApiResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.subscribers.TestSubscriber;

import static com.zenvoro.app.classes.ui.ClassListActivityTest.list;
import static com.zenvoro.app.classes.ui.ClassListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseTeacherActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void listsTheClassTeachersCachedByTheMemberLoadAndReturnsTheChosenOne() throws Exception {
        support.signIn("10001", 3);
        final TestSubscriber<ApiResult> members = new TestSubscriber<>();
        new ClassApi().getClassUsers("101", members);
        TestSupport.waitUntil(() -> members.isTerminated());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTeacherActivity.class);
        intent.putExtra("classId", "101");
        ChooseTeacherActivity activity = Robolectric.buildActivity(ChooseTeacherActivity.class, intent).setup().get();
        // Class 101 is expected to yield three teacher rows.
        assertEquals(3, list(activity).getAdapter().getItemCount());

        // Row 1, not row 0, is clicked. The result extra "data" must carry that member with role
        // "1" and RESULT_OK.
        row(activity, 1).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ClassMemberInfo teacher = (ClassMemberInfo) shadow.getResultIntent().getSerializableExtra("data");
        assertEquals("陈刚", teacher.nickname);
        assertEquals("1", teacher.role);
    }
}
