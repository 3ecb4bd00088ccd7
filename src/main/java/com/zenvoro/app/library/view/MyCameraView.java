/*
 * onWindowVisibilityChanged drives the camera: openCamera sets the largest picture size, reads
 * back the preview size, sets the orientation, starts the preview with this view as frame
 * callback, and reapplies the torch and autofocus settings kept in fields; releaseCamera undoes
 * it. The camera is opened on the main thread, so its frames arrive there, and QR decoding and
 * colour conversion run on that thread. surfaceCreated attaches the preview if the camera opened
 * before the surface existed.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvoro.app.library.util.LogUtil;

import java.util.List;

/**
 * Camera preview of the scan screen. The camera is open while the view's window is shown. With
 * decoding off, preview frames are read for QR codes; with decoding on, each frame is decoded into
 * a Bitmap turned the way the screen shows it and handed to the preview callback. capture() takes
 * a full-size JPEG picture.
 */
public class MyCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface CameraActionListener {
        void onPreViewFrame(Bitmap bitmap);
    }

    public interface QrCodeReadListener {
        void onQRCodeRead(String text);
    }

    private Camera camera;
    /**
     * Index passed to Camera.open; it starts as the CAMERA_FACING_BACK constant, and setBackCamera
     * replaces it with the back camera's actual index.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Read back in openCamera; null until then, so earlier frames are dropped.
     */
    private Camera.Size previewSize;
    private CameraActionListener previewCallback;
    private QrCodeReadListener qrCodeReadListener;
    private boolean decodingEnabled;
    /**
     * Remembered so each openCamera reapplies it.
     */
    private boolean torchEnabled;
    /**
     * Milliseconds between autofocus calls; 0 or less means no repeating autofocus.
     */
    private long autofocusInterval;
    private final QRCodeReader reader = new QRCodeReader();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself while the interval is positive, so setting it to 0 ends the loop after its
     * next run; releaseCamera also removes it.
     */
    private final Runnable autofocus = new Runnable() {
        @Override
        public void run() {
            autoFocus();
            if (autofocusInterval > 0) {
                handler.postDelayed(this, autofocusInterval);
            }
        }
    };

    public MyCameraView(Context context) {
        this(context, null);
    }

    public MyCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPreViewCallback(CameraActionListener callback) {
        previewCallback = callback;
    }

    public void setOnQRCodeReadListener(QrCodeReadListener listener) {
        qrCodeReadListener = listener;
    }

    /**
     * Used at the next openCamera or the next repost of a running loop; it does not start the loop
     * itself.
     */
    public void setAutofocusInterval(long intervalMs) {
        autofocusInterval = intervalMs;
    }

    /**
     * Changes only which camera the next openCamera uses; without a back camera cameraId stays as
     * it was.
     */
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

    /** true: frames go to the preview callback as Bitmaps; false: frames are read for QR codes. */
    public void setDecodingEnabled(boolean enabled) {
        decodingEnabled = enabled;
    }

    /**
     * Stored even while no camera is open; a mode the camera doesn't list is skipped without
     * error.
     */
    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            String mode = enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = params.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            LogUtil.logException(e);
        }
    }

    public void autoFocus() {
        if (camera == null) {
            return;
        }
        try {
            // No callback, so the focus result isn't reported; a failure is only logged.
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            LogUtil.logException(e);
        }
    }

    /** Callers on any thread; the camera is driven from the main thread. */
    public void stopPreview() {
        // Posted to the main looper so calls from other threads don't touch the camera; by the
        // time it runs the camera may be released, hence the null check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    camera.stopPreview();
                }
            }
        });
    }

    public void resumePreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    // Registers this view for frames again before restarting, e.g. after a
                    // capture() stopped the preview.
                    camera.setPreviewCallback(MyCameraView.this);
                    camera.startPreview();
                }
            }
        });
    }

    /** Degrees the camera's pictures are turned clockwise to stand as the screen shows them. */
    public int getCameraDisplayOrientation() {
        // With no cameras, 0 is returned instead of asking for info about a camera that doesn't
        // exist.
        if (Camera.getNumberOfCameras() == 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored, so the angles add and are counted back from 360:
            // orientation 270 at rotation 0 gives 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // A back camera subtracts the display rotation: orientation 90 gives 90 at rotation 0 and
        // 0 at rotation 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /** Takes a picture at the camera's largest size; the shutter plays the given raw sound. */
    public void capture(final Context context, Camera.PictureCallback callback, final int rawSoundRes) {
        if (camera == null) {
            return;
        }
        // Shutter callback, no raw data, and the JPEG to the caller's callback; the preview stops
        // after the picture, so resumePreview is needed to scan again.
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                try {
                    // MediaPlayer.create returns null when the sound can't be prepared; then no
                    // sound plays and the picture still goes ahead.
                    MediaPlayer sound = MediaPlayer.create(context, rawSoundRes);
                    if (sound != null) {
                        sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Each shutter makes a new player, released once it finishes.
                                mp.release();
                            }
                        });
                        sound.start();
                    }
                } catch (RuntimeException e) {
                    LogUtil.logException(e);
                }
            }
        }, null, callback);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewSize == null || data == null) {
            return;
        }
        int width = previewSize.width, height = previewSize.height;
        if (!decodingEnabled) {
            if (qrCodeReadListener == null) {
                return;
            }
            // Reads only the first width*height bytes, the luminance plane, over the whole frame
            // without cropping.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            try {
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                // Called for every frame in which a code is found, so the same code can be
                // reported many times in a row.
                qrCodeReadListener.onQRCodeRead(result.getText());
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // Reset after each attempt, found or not, so the next frame starts fresh.
                reader.reset();
            }
        } else if (previewCallback != null) {
            previewCallback.onPreViewFrame(toBitmap(data, width, height));
        }
    }

    /** An NV21 frame as an ARGB Bitmap, turned to the screen's orientation. */
    private Bitmap toBitmap(byte[] nv21, int width, int height) {
        // NV21 holds width*height luminance bytes, then one row of interleaved V,U bytes for every
        // two pixel rows, each pair covering two neighbouring pixels.
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Start of the chroma row shared by a pair of pixel rows, e.g. rows 4 and 5 both use
            // chroma row 2.
            int uv = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int lum = Math.max(0, (nv21[y * width + x] & 0xff) - 16);
                // x & ~1 rounds x down to even, so pixels 4 and 5 both read V at offset 4 and U at
                // offset 5.
                int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                // Fixed point scaled by 1024 and undone by >>10; e.g. luminance byte 235 with both
                // chroma bytes 128 gives 1192*219>>10 = 254 for red, green and blue.
                int r = clamp((1192 * lum + 1634 * v) >> 10);
                int g = clamp((1192 * lum - 833 * v - 400 * u) >> 10);
                int b = clamp((1192 * lum + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        // Looked up for every frame, so a screen turn shows on the next frame.
        int orientation = getCameraDisplayOrientation();
        if (orientation == 0) {
            return frame;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // For 90 or 270 degrees the result is height wide and width high.
        return Bitmap.createBitmap(frame, 0, 0, width, height, matrix, false);
    }

    private static int clamp(int value) {
        // Keeps a channel in 0..255 so shifting it into place can't spill into a neighbouring
        // channel.
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, INVISIBLE or GONE, releases the camera.
        if (visibility == VISIBLE) {
            openCamera();
        } else {
            releaseCamera();
        }
    }

    private void openCamera() {
        // Does nothing when a camera is already open or the device has none, so repeated
        // visibility changes open it only once.
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            Camera.Size largest = null;
            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            // A null size list counts as empty, leaving the picture size unchanged.
            for (Camera.Size size : sizes == null ? java.util.Collections.<Camera.Size>emptyList() : sizes) {
                // Largest by pixel count, e.g. 4000x3000 (12,000,000) beats 4608x2592
                // (11,943,936).
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
            if (largest != null) {
                params.setPictureSize(largest.width, largest.height);
            }
            params.setPictureFormat(android.graphics.ImageFormat.JPEG);
            camera.setParameters(params);
            // Read back after setParameters, since the frame arrays in onPreviewFrame are laid out
            // at this size.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setDisplayOrientation(getCameraDisplayOrientation());
            // The surface may not exist yet; surfaceCreated attaches it later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(getHolder());
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
            setTorchEnabled(torchEnabled);
            // Removing first keeps a second open from running two autofocus loops.
            handler.removeCallbacks(autofocus);
            if (autofocusInterval > 0) {
                handler.postDelayed(autofocus, autofocusInterval);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            // A failure part way through releases whatever was opened, leaving camera null.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        handler.removeCallbacks(autofocus);
        if (camera == null) {
            return;
        }
        // The frame callback is cleared first so no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Before the camera opens there is nothing to attach; openCamera attaches the surface
        // itself if it is already valid.
        if (camera == null) {
            return;
        }
        try {
            // The preview is stopped around the display change and restarted on the new surface.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Size and format changes leave the preview as it is.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Nothing is released here; the camera closes only when the window stops being visible.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
