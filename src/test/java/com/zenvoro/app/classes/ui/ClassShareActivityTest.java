/*
 * Checks the invite screen opened from the class detail's code. It covers the code and share hint
 * shown, the text the copy button puts on the clipboard, and the toasts shown when WeChat or QQ is
 * picked with neither app installed on the test device. shareTo opens ShareDialog and clicks a
 * target by its index among the children of the first child of the dialog's content view, so the
 * test depends on that layout order.
 */
package com.zenvoro.app.classes.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.dialogs.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassShareActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /** Opens the share dialog and picks the target at this position (0 WeChat friends, 2 QQ). */
    private static void shareTo(ClassShareActivity activity, int target) {
        activity.findViewById(R.id.share_btn).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        // The share targets are the children of the content view's first child, and target indexes
        // into them.
        ViewGroup targets = (ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) targets.getChildAt(0)).getChildAt(target).performClick();
        // Idling runs the work the click posted, so the toast exists before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheInviteCodeCopiesItAndSharesWithoutWeChatOrQq() throws Exception {
        support.signIn("10001", 3);
        ClassDetailActivity detail = ClassDetailActivityTest.openDetail();
        detail.findViewById(R.id.tv_class_code).performClick();
        ClassShareActivity activity = ClassDetailActivityTest.follow(detail, ClassShareActivity.class);

        assertEquals("班级码 123456", ((TextView) activity.findViewById(R.id.class_code)).getText().toString());
        assertEquals("班级码：123456", ((TextView) activity.findViewById(R.id.share_hint)).getText().toString());
        activity.findViewById(R.id.paste_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text wraps the code in a sentence that also names the class, unlike the code
        // shown on screen.
        assertEquals("请使用班级码123456加入初一(1)班", clipboard.getText().toString());

        shareTo(activity, 0);
        assertEquals("您还没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        shareTo(activity, 2);
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
    }
}
