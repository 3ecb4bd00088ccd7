/*
 * A Robolectric shadow for android.hardware.Camera that renders a scene bitmap chosen by the test
 * into preview frames and pictures. install registers a back camera mounted at 90 degrees and sets
 * its sizes. startPreview records the previewing camera in a static field that showFrame later
 * reads, so showFrame must come after some startPreview. Frames and pictures both go through
 * sensor, which scales the upright scene and turns it into sensor orientation; code and sheet
 * build the scenes that tests assign to scene. The static fields are shared by every instance and
 * carry over between tests unless they are reset.
 */
package com.zenvoro.app.homework.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The phone's back camera (mounted a quarter turn, as most are) held over a scene the test sets:
 * preview frames (NV21) and pictures (JPEG) show the scene at the sizes the app asked for.
 */
@Implements(Camera.class)
public class SheetCamera extends ShadowCamera {
    /** What the camera looks at, upright as the user sees it. */
    static Bitmap scene;
    /**
     * Set by startPreview and never cleared here; showFrame throws NullPointerException if no
     * preview has started.
     */
    private static Camera previewing;

    @RealObject
    private Camera camera;

    /** One back camera with 640x480 previews and pictures up to 1600x1200. */
    static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registers the info under camera id 0, which is the id opened on the next line.
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        // The supported picture sizes are set through the raw parameter key because
        // Camera.Parameters has no setter for that list.
        parameters.set("picture-size-values", "640x480,1600x1200");
        camera.setParameters(parameters);
        camera.release();
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        previewing = camera;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        // The picture is rendered at whatever picture size the app chose, for example 1600x1200.
        Camera.Size size = camera.getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sensor(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 95, out);
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }

    /** The camera shows the app one preview frame of the scene. */
    static void showFrame() {
        Camera.Size size = previewing.getParameters().getPreviewSize();
        Bitmap frame = sensor(size.width, size.height);
        int w = frame.getWidth(), h = frame.getHeight();
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        // NV21 is a full-resolution Y plane of w*h bytes followed by interleaved V and U at
        // quarter resolution, w*h/2 bytes; 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < argb.length; i++) {
            // Luma uses the 299/587/114 weights and is then mapped into the 16..235 range: white
            // gives 16 + 255*219/255 = 235, and black gives 16.
            int grey = (Color.red(argb[i]) * 299 + Color.green(argb[i]) * 587 + Color.blue(argb[i]) * 114) / 1000;
            nv21[i] = (byte) (16 + grey * 219 / 255);
        }
        // A value of 128 in every chroma byte means no colour, so the frame is pure grey.
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        ((ShadowCamera) Shadow.extract(previewing)).invokePreviewCallback(nv21);
    }

    /** The scene as the sensor sees it, a quarter turn to the left, at w x h. */
    private static Bitmap sensor(int w, int h) {
        // Scaling to h x w and then rotating by -90 swaps the sides back. For example, a 640x480
        // request scales the scene to 480x640 and the rotation returns 640x480, turned as a camera
        // mounted at 90 degrees delivers it.
        Bitmap upright = Bitmap.createScaledBitmap(scene, h, w, true);
        Matrix left = new Matrix();
        left.postRotate(-90);
        return Bitmap.createBitmap(upright, 0, 0, h, w, left, true);
    }

    /** A QR code shown on its own, as on a phone or a note. */
    static Bitmap code(String text) throws Exception {
        // A 600x800 portrait white scene with a 300-pixel code at (150, 250), which centres it
        // horizontally because 150 + 300 + 150 = 600.
        Bitmap scene = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        drawCode(new Canvas(scene), text, 150, 250, 300);
        return scene;
    }

    /** A white answer-sheet page on a dark desk: the paper's code top left, the student's code top right. */
    static Bitmap sheet(String paperCode, String studentCode) throws Exception {
        Bitmap scene = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        // A dark grey desk behind the page, so the paper's edges contrast with it.
        scene.eraseColor(0xFF303030);
        Canvas canvas = new Canvas(scene);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // The paper runs from (60, 50) to (540, 750), leaving a desk border of 60 pixels at the
        // sides and 50 at the top and bottom.
        canvas.drawRect(60, 50, 540, 750, white);
        // With a null paperCode the page is left blank and studentCode is ignored.
        if (paperCode != null) {
            drawCode(canvas, paperCode, 90, 65, 180);
            drawCode(canvas, studentCode, 330, 65, 180);
        }
        return scene;
    }

    private static void drawCode(Canvas canvas, String text, int left, int top, int size) throws Exception {
        // QRCodeWriter returns a matrix of at least size x size, quiet zone included, and each set
        // cell is drawn as one pixel offset by (left, top).
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Paint dark = new Paint();
        dark.setColor(Color.BLACK);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    canvas.drawRect(left + x, top + y, left + x + 1, top + y + 1, dark);
                }
            }
        }
    }
}
