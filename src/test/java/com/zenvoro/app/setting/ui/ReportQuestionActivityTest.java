/*
 * Walks the feedback screen through an empty submit, which is refused with a prompt and stores
 * nothing. It then attaches two PNG files through the image-pick request and submits padded text.
 * Finally it checks the success screen and the stored feedback: the content trimmed, the contact
 * filled with the account's phone, and two image paths under the account's folder that the test
 * server serves back with status 200.
 */
package com.zenvoro.app.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportQuestionActivityTest {
    @Rule
    public TestSupport support = new TestSupport();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sendsTextWithPhotosAndShowsSuccess() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        final ReportQuestionActivity activity = Robolectric.buildActivity(ReportQuestionActivity.class,
                new Intent(MyApplication.instance, ReportQuestionActivity.class)).setup().get();

        activity.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(support.server.list("feedbacks").isEmpty());

        GridView grid = (GridView) activity.findViewById(R.id.gv_imgs);
        // Each pass clicks the last grid cell, which is the add cell, and answers the pick request
        // it started with a file URI, adding one image ahead of that cell.
        for (int i = 0; i < 2; i++) {
            File picked = folder.newFile("picked" + i + ".png");
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picked);
            // Recomputed on every pass because each added image moves the add cell one place to
            // the right.
            int addCell = grid.getAdapter().getCount() - 1;
            grid.performItemClick(grid.getAdapter().getView(addCell, null, grid), addCell, addCell);
            Intent request = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        // Two images plus the add cell make 3 cells.
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.input_content)).setText(" 作业页面打不开 ");
        activity.findViewById(R.id.submit).performClick();
        TestSupport.waitUntil(() -> activity.isFinishing());

        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("提交成功", success.getStringExtra("key_title"));
        JSONObject feedback = support.server.list("feedbacks").getJSONObject(0);
        assertEquals("作业页面打不开", feedback.getString("content"));
        assertEquals("13800000001", feedback.getString("contact"));
        JSONArray img = feedback.getJSONArray("img");
        assertEquals(2, img.size());
        for (Object path : img) {
            // Uploads for s20190001 must land under the feedback folder named by 10001.
            assertTrue(((String) path).startsWith("android/student/question/feedback/10001/"));
            // The stored path is relative, so it is fetched from the test server's own address to
            // show the file really arrived.
            HttpURLConnection stored = (HttpURLConnection) new URL("http://" + support.server.address() + "/" + path)
                    .openConnection();
            assertEquals(200, stored.getResponseCode());
        }
    }
}
