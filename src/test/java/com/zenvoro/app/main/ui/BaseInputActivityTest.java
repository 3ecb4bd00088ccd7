/*
 * Tests for the single-field text editor screen, which is launched by an intent carrying a title,
 * an initial text and a character limit. Each test builds the activity through open and then
 * drives the input, the indicator, the submit view and the back press. It then checks either the
 * result intent or the discard-confirmation dialog.
 */
package com.zenvoro.app.main.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseInputActivityTest {

    /**
     * The limit of 5 sets the numbers in the first test. The text may be null, so the screen
     * starts with nothing prefilled.
     */
    private BaseInputActivity open(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseInputActivity.class);
        intent.putExtra(BaseInputActivity.KEY_TITLE, "修改昵称");
        intent.putExtra(BaseInputActivity.KEY_TEXT, text);
        intent.putExtra(BaseInputActivity.KEY_LIMIT, 5);
        return Robolectric.buildActivity(BaseInputActivity.class, intent).setup().get();
    }

    @Test
    public void returnsTypedTextCutToItsLimit() {
        BaseInputActivity activity = open(null);
        EditText input = activity.getInput();

        assertEquals("修改昵称", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // "  hello world" is longer than the limit, so the indicator reads 5/5. The expected
        // result "hel" equals the first five characters "  hel" with the leading blanks removed.
        input.setText("  hello world");
        assertEquals("5/5", activity.getIndicator().getText().toString());
        activity.getSubmitView().performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result key is written here as the literal "data_input", so renaming the key in the
        // activity breaks this assertion.
        assertEquals("hel", shadow.getResultIntent().getStringExtra("data_input"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithChangesAsksFirst() {
        BaseInputActivity activity = open(null);
        activity.getInput().setText("新名字");

        // Typed text counts as a change, so back shows a confirmation dialog instead of finishing,
        // and the activity stays open while the dialog is up.
        activity.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定放弃编辑并退出吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingUntouchedEmptyInputClosesAtOnce() {
        BaseInputActivity activity = open(null);

        // With no initial text and nothing typed there is nothing to discard, so back finishes at
        // once without a dialog.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
