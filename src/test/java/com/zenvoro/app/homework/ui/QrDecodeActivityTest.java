/*
 * Feeds a QR code to the parent's scanner as one camera preview frame and checks how the scan
 * screen reacts. scan renders the text with ZXing into the luminance plane of a 320 x 240 NV21
 * buffer and sets the camera's preview size to match. It then hands the frame straight to the
 * QRCodeReaderView. One test confirms a homework through the server; the other shows a payload of
 * another kind being refused.
 */
package com.zenvoro.app.homework.ui;

import android.hardware.Camera;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.main.ui.CommonSuccessActivity;
import com.zenvoro.app.main.ui.HomeworkListHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrDecodeActivityTest {
    /**
     * Preview frame size in pixels. The square code is H pixels wide, centred across the W-pixel
     * width.
     */
    private static final int W = 320, H = 240;

    @Rule
    public TestSupport support = new TestSupport();

    /** Signed in as the parent bound to student 10001; the beep plays as a short sound. */
    @Before
    public void parentSession() {
        // Every media source gets a 200 ms length and no preparation delay, so the beep's
        // MediaPlayer can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        support.signIn("30001", 2);
    }

    /** Shows the text as a QR code to the scanner's camera: one NV21 preview frame. */
    private static QrDecodeActivity scan(String text) throws Exception {
        QrDecodeActivity activity = Robolectric.buildActivity(QrDecodeActivity.class).setup().get();
        // A 240 x 240 bit matrix; get(x, y) is true for dark modules.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, H, H);
        // NV21 is a full Y plane followed by interleaved VU at half resolution: 320 * 240 * 3 / 2
        // = 115200 bytes. 128 is neutral chroma, so only the Y bytes written below matter.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // (320 - 240) / 2 = 40, so columns 40 to 279 carry the code. Dark modules become
                // 0, and everything else, including the margins, becomes 255.
                int cx = x - (W - H) / 2;
                nv21[y * W + x] = (byte) (cx >= 0 && cx < H && code.get(cx, y) ? 0 : 255);
            }
        }
        // Without the preview size set to W x H, the reader would read the buffer with the wrong
        // width.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        ((QRCodeReaderView) activity.findViewById(R.id.qr_reader)).onPreviewFrame(nv21, camera);
        return activity;
    }

    @Test
    public void parentConfirmCodeConfirmsTheHomework() throws Exception {
        // Same payload the student's QR screen shows: homework 3001 for user 10001.
        QrDecodeActivity activity = scan("{\"homework\":\"{\\\"homeworkId\\\":\\\"3001\\\",\\\"userId\\\":\\\"10001\\\"}\"}");

        // Confirmation goes through the server before the success screen starts, so the test waits
        // for the intent.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CommonSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, HomeworkListHost.completion(support.server, "3001", "10001").getIntValue("isFinished"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void codeOfAnotherKindIsRefused() throws Exception {
        // A JSON payload without a "homework" field. Nothing waits here, so the refusal must
        // happen within onPreviewFrame itself.
        QrDecodeActivity activity = scan("{\"paperId\":\"88\"}");

        assertEquals("暂不支持该类型", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
