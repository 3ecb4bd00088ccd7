// Stand-in for OpenCV's Mat: an 8-bit image of 1, 3 or 4 channels whose pixels are held in Java; its "native address" is a handle that Mat(long) resolves.
package org.opencv.core;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Mat {

    /** The pixels; shared by every Mat made for the same address, as the native object is. */
    private static class Pixels {
        int rows;
        int cols;
        int channels = 1;
        byte[] data = new byte[0];
    }

    private static final Map<Long, WeakReference<Mat>> LIVE = new HashMap<>();
    private static long lastAddr;

    private final long nativeObj;
    private final Pixels pixels;

    public Mat() {
        pixels = new Pixels();
        nativeObj = register(this);
    }

    /** The Mat at an address that getNativeObjAddr() gave out. */
    public Mat(long addr) {
        Mat m;
        synchronized (LIVE) {
            WeakReference<Mat> ref = LIVE.get(addr);
            m = ref == null ? null : ref.get();
        }
        if (m == null) {
            throw new IllegalArgumentException("no Mat at address " + addr);
        }
        pixels = m.pixels;
        nativeObj = addr;
    }

    private static long register(Mat mat) {
        synchronized (LIVE) {
            if (LIVE.size() > 256) {
                for (Iterator<WeakReference<Mat>> it = LIVE.values().iterator(); it.hasNext(); ) {
                    if (it.next().get() == null) {
                        it.remove();
                    }
                }
            }
            LIVE.put(++lastAddr, new WeakReference<>(mat));
            return lastAddr;
        }
    }

    /** Frees the pixels, as the native object is freed; the Mat is then empty. */
    public void release() {
        pixels.rows = 0;
        pixels.cols = 0;
        pixels.data = new byte[0];
    }

    public long getNativeObjAddr() {
        return nativeObj;
    }

    /** type is an 8-bit CvType: CV_8UC1 (0), CV_8UC3 (16) or CV_8UC4 (24). */
    public void create(int rows, int cols, int type) {
        pixels.rows = rows;
        pixels.cols = cols;
        pixels.channels = (type >> 3) + 1;
        pixels.data = new byte[rows * cols * pixels.channels];
    }

    public int rows() {
        return pixels.rows;
    }

    public int cols() {
        return pixels.cols;
    }

    public int width() {
        return pixels.cols;
    }

    public int height() {
        return pixels.rows;
    }

    public int channels() {
        return pixels.channels;
    }

    public long total() {
        return (long) pixels.rows * pixels.cols;
    }

    /** Copies pixels out from (row, col) on, as many as data holds or the Mat has left; returns the count. */
    public int get(int row, int col, byte[] data) {
        int from = (row * pixels.cols + col) * pixels.channels;
        int n = Math.max(0, Math.min(data.length, pixels.data.length - from));
        System.arraycopy(pixels.data, from, data, 0, n);
        return n;
    }

    /** Copies pixels in from (row, col) on; returns the count. */
    public int put(int row, int col, byte[] data) {
        int from = (row * pixels.cols + col) * pixels.channels;
        int n = Math.max(0, Math.min(data.length, pixels.data.length - from));
        System.arraycopy(data, 0, pixels.data, from, n);
        return n;
    }
}
