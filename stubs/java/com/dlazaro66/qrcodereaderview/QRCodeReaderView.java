// Stand-in for QRCodeReaderView: a camera preview whose frames are decoded with zxing, each read QR code reported to its listener.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        /** points are where the code's finder patterns lie, in this view's coordinates. */
        void onQRCodeRead(String text, PointF[] points);
    }

    private static final String TAG = "QRCodeReaderView";

    private OnQRCodeReadListener listener;
    private boolean decodingEnabled = true;
    private long autofocusInterval;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera camera;
    private Camera.Size previewSize;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();

    private final Runnable autofocus = new Runnable() {
        @Override
        public void run() {
            if (camera == null) {
                return;
            }
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                Log.w(TAG, "autofocus failed", e);
            }
            handler.postDelayed(this, autofocusInterval);
        }
    };

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        decodingEnabled = enabled;
    }

    public void setAutofocusInterval(long intervalMs) {
        autofocusInterval = intervalMs;
    }

    public void setBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                return;
            }
        }
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(getHolder());
            }
            camera.startPreview();
            if (autofocusInterval > 0) {
                handler.postDelayed(autofocus, autofocusInterval);
            }
        } catch (Exception e) {
            Log.w(TAG, "camera could not start", e);
            stopCamera();
        }
    }

    public void stopCamera() {
        handler.removeCallbacks(autofocus);
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void setTorchEnabled(boolean enabled) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
    }

    /** Decodes one NV21 preview frame; the frame size comes from the camera that sent it. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are decoded right here, one at a time, on the thread that delivers preview
        // callbacks; the library hands each frame to a background task and drops frames while one
        // is still running.
        if (!decodingEnabled || listener == null) {
            return;
        }
        Camera.Size size = camera != null ? camera.getParameters().getPreviewSize() : previewSize;
        if (size == null) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        ResultPoint[] found = result.getResultPoints();
        PointF[] points = new PointF[found.length];
        // The points are only scaled to the view's size, without the turn for the camera's
        // orientation that the library applies when mapping them to the view.
        float sx = getWidth() > 0 ? getWidth() / (float) size.width : 1f;
        float sy = getHeight() > 0 ? getHeight() / (float) size.height : 1f;
        for (int i = 0; i < found.length; i++) {
            points[i] = new PointF(found[i].getX() * sx, found[i].getY() * sy);
        }
        listener.onQRCodeRead(result.getText(), points);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "preview could not start", e);
        }
    }

    /**
     * Size changes are ignored here, where the library stops the preview, sets its display
     * orientation again and restarts it.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }
}
