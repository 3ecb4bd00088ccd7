/*
 * Checks the confirmation screen. The title and content passed under KEY_TITLE and KEY_CONTENT
 * must appear in their text views, and the complete button must finish the activity. The test
 * checks only that the activity finishes, not any result code.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.widget.TextView;

import com.zenvoro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonSuccessActivityTest {

    @Test
    public void showsTitleAndContentAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSuccessActivity.class);
        intent.putExtra(CommonSuccessActivity.KEY_TITLE, "提交成功");
        intent.putExtra(CommonSuccessActivity.KEY_CONTENT, "感谢你的反馈");
        CommonSuccessActivity activity = Robolectric.buildActivity(CommonSuccessActivity.class, intent).setup().get();

        assertEquals("提交成功", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("感谢你的反馈", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        activity.findViewById(R.id.complete_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
