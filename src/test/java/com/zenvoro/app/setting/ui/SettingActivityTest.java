/*
 * Exercises the settings screen for a logged-in s20190001: clearing the cache behind a confirm
 * dialog, offering and downloading a newer version and installing it, opening the about, phone and
 * password screens, and logging out. setUp resets the UpdateChecker singleton and ApkStorage
 * before logging in, so no update state carries over from an earlier test. The update test
 * registers this class on the default EventBus to gather download progress into the progress list,
 * and tearDown unregisters it after every test.
 */
package com.zenvoro.app.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zenvoro.app.ApkStorage;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.common.storage.StoragePaths;
import com.zenvoro.app.login.ui.LoginActivity;
import com.zenvoro.app.main.model.DownloadProgressEvent;
import com.zenvoro.app.main.update.UpdateChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public TestSupport support = new TestSupport();
    /**
     * Filled by onProgress. Only the update test registers this class, so the list stays empty in
     * the other tests.
     */
    private final List<Integer> progress = new ArrayList<>();

    @Subscribe
    public void onProgress(DownloadProgressEvent event) {
        progress.add(event.progress);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingleton(UpdateChecker.class);
        ApkStorage.reset();
        TestSupport.logIn("s20190001", "abc12345");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Presses a button of the dialog on top; the dialog hands the press on through the main looper. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Without idling the main looper, the dialog's click handler would not yet have run when
        // the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsCacheSizeAndClearsItAfterConfirming() throws Exception {
        // A 2048-byte file in the APK folder makes the cache size non-zero, so the label is
        // expected to end in KB.
        File cached = new File(StoragePaths.getApkDir(MyApplication.instance), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity activity = open();
        TextView size = (TextView) activity.findViewById(R.id.clear_text);
        TestSupport.waitUntil(() -> size.getText().length() > 0);
        assertTrue(size.getText().toString().endsWith("KB"));

        activity.findViewById(R.id.clear_layout).performClick();
        // Cancelling must leave the file in place; only the positive button clears it.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cached.exists());
        activity.findViewById(R.id.clear_layout).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        // After clearing, the size label is emptied rather than set to a zero size.
        assertEquals("", size.getText().toString());
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        EventBus.getDefault().register(this);
        SettingActivity activity = open();
        // The update check starts on its own when the screen opens, and the row is tapped only
        // after the check has found a newer version.
        TestSupport.waitUntil(() -> UpdateChecker.getInstance().isUpdateAvailable());

        activity.findViewById(R.id.version_layout).performClick();
        // The offer dialog must be cancelable.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        press(DialogInterface.BUTTON_POSITIVE);
        // The install intent is only peeked at while waiting, so getNextStartedActivity below
        // still finds it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The last progress event must be 100, and the saved file must hold the full 256 * 1024 =
        // 262144 bytes.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(new File(UpdateChecker.getInstance().getVersionModel().savePath).length() == 256 * 1024);
    }

    @Test
    public void rowsOpenAboutPhoneAndPassword() {
        SettingActivity activity = open();
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tel_text)).getText().toString());
        // Rows and screens pair by index: the about row opens AboutActivity, the phone row
        // UpdatePhoneActivity, and the password row ChangePasswordActivity.
        int[] rows = {R.id.about_layout, R.id.tel_layout, R.id.modify_secret_layout};
        Class<?>[] screens = {AboutActivity.class, UpdatePhoneActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes each intent from the queue, so every pass sees only
            // the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("优课学生", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("V1.7.2", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void logOutEndsSessionAndOpensLogin() {
        SettingActivity activity = open();
        activity.findViewById(R.id.exit_btn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        assertNull(UserSession.getInstance().getUserInfo());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking the flags with the pair and comparing to the pair fails if either flag is
        // missing.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals("a new task without the main screen", newTask, login.getFlags() & newTask);
        assertTrue(activity.isFinishing());
    }
}
