/*
 * Tests the profile edit screen against the test server. The first test edits the description
 * through BaseInputActivity, gender and birthday through the wheel dialog, and the photo through a
 * picked file, waiting after each edit for the session's UserInfo to change. It then checks the
 * server account and the stored photo, and that a reopened screen shows the edits. The second test
 * plants a session with a bound child so the name and emergency rows work. It checks that a bad
 * emergency number is refused and is left out of the next save.
 */
package com.zenvoro.app.setting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.main.ui.BaseInputActivity;
import com.zenvoro.stub.AccountRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import antistatic.spinnerwheel.WheelVerticalView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoModifyActivityTest {
    @Rule
    public TestSupport support = new TestSupport();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UserInfoModifyActivity open() {
        return Robolectric.buildActivity(UserInfoModifyActivity.class,
                new Intent(MyApplication.instance, UserInfoModifyActivity.class)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Answers a row's input request without running the input screen: it clicks the row, takes the
     * intent it started and returns RESULT_OK with the typed text under data_input.
     */
    private static void returnInput(UserInfoModifyActivity activity, int rowId, String typed) {
        activity.findViewById(rowId).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        Intent data = new Intent().putExtra("data_input", typed);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Turns each given wheel (id, item pairs) of the open wheel dialog, then confirms. */
    private static void chooseOnWheels(int... wheelItems) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < wheelItems.length; i += 2) {
            ((WheelVerticalView) dialog.findViewById(wheelItems[i])).setCurrentItem(wheelItems[i + 1]);
        }
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void editsAreKeptByServerAndSessionAndShowAfterReopening() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // Kept so the waits below can read its fields. They rely on each edit updating this same
        // UserInfo instance, not a replacement.
        final UserInfo session = UserSession.getInstance().getUserInfo();
        UserInfoModifyActivity activity = open();
        assertEquals("男", text(activity, R.id.gender_text));

        // description through the shared input screen
        activity.findViewById(R.id.description_text).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The input screen is built from the very intent the row started, so it gets that row's
        // extras. Its result code and intent are then handed back by hand.
        BaseInputActivity input = Robolectric.buildActivity(BaseInputActivity.class, request).setup().get();
        input.getInput().setText("爱读书");
        input.getSubmitView().performClick();
        ShadowActivity shadowInput = shadowOf(input);
        shadowOf(activity).receiveResult(request, shadowInput.getResultCode(), shadowInput.getResultIntent());
        TestSupport.waitUntil(() -> "爱读书".equals(session.desc));

        activity.findViewById(R.id.gender_layout).performClick();
        // Item 0 of wheel_1 is stored as gender "0" and later shown as 女.
        chooseOnWheels(R.id.wheel_1, 0);
        TestSupport.waitUntil(() -> "0".equals(session.gender));

        activity.findViewById(R.id.age_layout).performClick();
        // Wheel items count from zero: item 4 of wheel_2 gives month 5 and item 19 of wheel_3
        // gives day 20, while the remaining wheel is not turned.
        chooseOnWheels(R.id.wheel_2, 4, R.id.wheel_3, 19); // 2008-03-15 becomes 2008-05-20
        // parseDate's value divided by 1000, as text, is what both the session and the server
        // account must hold.
        final String birthday = DateUtil.parseDate("2008-05-20") / 1000 + "";
        TestSupport.waitUntil(() -> birthday.equals(session.birthday));

        File picked = folder.newFile("picked.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        activity.findViewById(R.id.photo_layout).performClick();
        request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The photo URL is known only after the upload, so the wait checks for the account's
        // /head/10001/ folder instead of an exact value.
        TestSupport.waitUntil(() -> session.photo != null && session.photo.contains("/head/10001/"));

        JSONObject account = support.server.find("accounts", "uid", "10001");
        assertEquals("爱读书", account.getString("description"));
        assertEquals("0", account.getString("gender"));
        assertEquals(birthday, account.getString("birthday"));
        assertEquals(session.photo, account.getString("photo"));
        // Swapping the static host prefix for a bare slash gives a path that can be fetched from
        // the test server's address.
        String objectPath = session.photo.replace("http://static.example/", "/");
        try (InputStream in = new URL("http://" + support.server.address() + objectPath).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1. A 4096-byte buffer never gets a 0 return, so the loop
            // ends only at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            assertTrue(bytes.size() > 0);
        }

        // Reopening builds a fresh screen, so the rows must be filled from stored data and not
        // from the finished screen's views.
        activity.finish();
        UserInfoModifyActivity reopened = open();
        assertEquals("爱读书", text(reopened, R.id.description_text));
        assertEquals("女", text(reopened, R.id.gender_text));
        assertEquals("2008-05-20", text(reopened, R.id.age_text));
    }

    @Test
    public void badEmergencyNumberIsRefusedAndNotSentWithTheNextEdit() throws Exception {
        // the name and emergency rows are live for a profile with a bound child (userType 2)
        final JSONObject account = support.server.find("accounts", "uid", "10001");
        // The session is built from the server's own account JSON, so only the token, userType and
        // bound child differ from a normal login.
        UserInfo info = JSON.parseObject(AccountRoutes.userInfo(account).toJSONString(), UserInfo.class);
        // A token issued by the test server for uid 10001 lets later saves go through as this
        // account.
        info.token = support.server.issueToken("10001");
        info.userType = 2;
        info.bindUser = new UserInfo();
        info.bindUser.nickname = "李小明";
        UserSession.getInstance().saveUserInfo(info);
        UserInfoModifyActivity activity = open();

        // 12345 is too short for a phone number, and the prompt must already be showing when this
        // call returns.
        returnInput(activity, R.id.emergency_layout, "12345");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        returnInput(activity, R.id.name_layout, "明明");
        // account is the server's own JSONObject, so the wait sees its nickname change in place
        // once the save lands.
        TestSupport.waitUntil(() -> "明明".equals(account.getString("nickname")));

        // The emergency number keeps its earlier 13900000011 on both server and screen, so the
        // refused 12345 was not sent with the name save.
        assertEquals("13900000011", account.getString("emergencyNumber"));
        assertEquals("13900000011", text(activity, R.id.tv_emergency));
        assertEquals("明明", UserSession.getInstance().getUserInfo().nickname);
    }
}
