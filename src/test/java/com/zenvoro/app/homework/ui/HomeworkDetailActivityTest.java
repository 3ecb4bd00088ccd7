/*
 * Follows a homework from the student's list, a deep link or a parent's QR confirmation into the
 * detail screen, and checks what each step records on the server through
 * HomeworkListHost.completion. openRow taps a list row and builds the detail from the intent it
 * started. The first test also registers on the default EventBus to catch the read event. tearDown
 * unregisters after every test, so this instance never stays registered into the next one.
 */
package com.zenvoro.app.homework.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.homework.model.HomeworkReadEvent;
import com.zenvoro.app.main.ui.CommonSuccessActivity;
import com.zenvoro.app.main.ui.HomeworkListHost;
import com.zenvoro.app.message.logic.NoticeDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeworkDetailActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Filled by onRead only while this instance is registered, which happens in the first test
     * alone.
     */
    private final List<HomeworkReadEvent> readEvents = new ArrayList<>();

    /**
     * With EventBus's default thread mode, the handler runs on the posting thread.
     */
    @Subscribe
    public void onRead(HomeworkReadEvent event) {
        readEvents.add(event);
    }

    @After
    public void tearDown() {
        // The default EventBus is process-wide. Without unregistering, it would keep this test
        // instance and deliver later events to it.
        EventBus.getDefault().unregister(this);
    }

    /** Taps a row of the list and opens the detail screen the way the row starts it. */
    private HomeworkDetailActivity openRow(HomeworkListHost host, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so position must be
        // a visible row.
        RecyclerView list = host.list();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), intent.getComponent().getClassName());
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, intent).setup().get();
        // A non-empty majorLabel shows the detail's own load has finished. majorLabel must already
        // be non-null before that, or the lambda throws.
        TestSupport.waitUntil(() -> !detail.homeworkModel.majorLabel.isEmpty());
        return detail;
    }

    private static String contentRow(HomeworkDetailActivity detail, int row) {
        // Each child of homework_contents is one content line; row picks a child by index.
        LinearLayout rows = detail.findViewById(R.id.homework_contents);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.et_content)).getText().toString();
    }

    @Test
    public void rowOpensDetailMarkedReadAndFinishingItShowsDoneInTheList() throws Exception {
        // Registered before the detail opens, so the read event posted while it opens is caught.
        EventBus.getDefault().register(this);
        HomeworkListHost host = HomeworkListHost.open("s20190001", "abc12345", 6);

        HomeworkDetailActivity detail = openRow(host, 1);

        // Only the last event is checked, so extra read events posted earlier do not matter.
        assertEquals(1, readEvents.get(readEvents.size() - 1).readStatus);
        assertEquals("朗读《春》三遍", contentRow(detail, 0));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.homework_contents)).getChildCount());
        // The read mark for homework 3002 and user 10001 reaches the server asynchronously, hence
        // the polling.
        TestSupport.waitUntil(() -> HomeworkListHost.completion(support.server, "3002", "10001").getIntValue("readStatus") == 1);
        Button complete = detail.findViewById(R.id.btn_complete);
        assertEquals("我已完成", complete.getText().toString());
        // Completing starts the success screen asynchronously and sets isFinished to 1 for the
        // same homework and user.
        complete.performClick();
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(CommonSuccessActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, HomeworkListHost.completion(support.server, "3002", "10001").getIntValue("isFinished"));
        // The null check runs first, so stateIcon is only read once row 1 is bound again after the
        // list refreshes.
        TestSupport.waitUntil(() -> host.list().findViewHolderForAdapterPosition(1) != null
                && host.stateIcon(1) == R.drawable.tab_done);
    }

    @Test
    public void zenvoroLinkOpensDetailAndMarksItRead() throws Exception {
        TestSupport.logIn("s20190002", "qwe12345");
        // The arguments query value is a JSON object, URL-encoded so its quotes and braces survive
        // parsing.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("zenvoro://homework?arguments=" + URLEncoder.encode("{\"homeworkId\":\"3003\"}", "UTF-8")));

        // Resolving through the package manager proves the manifest routes this link to the detail
        // screen.
        String target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name;
        assertEquals(HomeworkDetailActivity.class.getName(), target);
        // Makes the link explicit, so buildActivity starts the resolved class with the same data.
        link.setClassName(RuntimeEnvironment.getApplication(), target);
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, link).setup().get();

        // The model is null until the screen has loaded homework 3003 from the id inside the link.
        TestSupport.waitUntil(() -> detail.homeworkModel != null);
        assertEquals("英语", ((TextView) detail.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("完成同步练习A卷", contentRow(detail, 2));
        // Opening by link must also mark 3003 read for user 10002, the student logged in above.
        assertEquals(1, HomeworkListHost.completion(support.server, "3003", "10002").getIntValue("readStatus"));
    }

    @Test
    public void askingAParentShowsTheConfirmCodeWhichClosesOnConfirmation() throws Exception {
        HomeworkListHost host = HomeworkListHost.open("s20190001", "abc12345", 6);
        HomeworkDetailActivity detail = openRow(host, 0);

        // The QR screen is built from the started intent so its drawn code can be read back.
        detail.findViewById(R.id.iv_qr_code).performClick();
        Intent qrIntent = shadowOf(detail).getNextStartedActivity();
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, qrIntent).setup().get();
        // The drawable's pixels are copied out and decoded with ZXing, so the test checks what the
        // code actually holds.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The payload is JSON whose "homework" field is itself a JSON string, so it is parsed
        // twice. This is the same text QrDecodeActivityTest scans.
        JSONObject confirm = JSONObject.parseObject(JSONObject.parseObject(text).getString("homework"));
        assertEquals("3001", confirm.getString("homeworkId"));
        assertEquals("10001", confirm.getString("userId"));

        Button complete = detail.findViewById(R.id.btn_complete);
        assertEquals("请家长确认", complete.getText().toString());
        // Asking a parent closes the detail and sets isConfirmationState on the server record for
        // 3001 and 10001.
        complete.performClick();
        TestSupport.waitUntil(() -> detail.isFinishing());
        assertTrue(HomeworkListHost.completion(support.server, "3001", "10001").getBooleanValue("isConfirmationState"));

        // The parent's app confirms; the stand-in pushes a homework notice to the student's app.
        NoticeDispatcher.getInstance().dispatch("{\"msgId\":\"71\",\"msgType\":\"homeworkNotice\",\"group\":\"5001\","
                + "\"sender\":{\"uid\":\"30001\",\"nickname\":\"李明家长\"},\"receiver\":{\"uid\":\"10001\"},"
                + "\"payload\":{\"title\":\"作业确认\",\"content\":\"李明家长已确认你的数学作业\"},"
                + "\"action\":{\"targetType\":\"homework\",\"arguments\":\"{\\\"homeworkId\\\":\\\"3001\\\",\\\"isFinished\\\":1}\"}}");
        // The notice names homework 3001 with isFinished 1. The QR screen finishing is the only
        // effect checked.
        TestSupport.waitUntil(() -> qr.isFinishing());
    }
}
