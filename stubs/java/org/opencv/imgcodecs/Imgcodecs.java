// Stand-in for OpenCV's Imgcodecs: writes a Mat (grey, BGR or BGRA, as OpenCV reads them) to a JPEG/PNG/WebP file through Bitmap.compress.
package org.opencv.imgcodecs;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

import java.io.FileOutputStream;
import java.io.IOException;

public class Imgcodecs {

    public static boolean imwrite(String filename, Mat img) {
        int w = img.cols(), h = img.rows(), ch = img.channels();
        if (w == 0 || h == 0) {
            return false;
        }
        byte[] px = new byte[w * h * ch];
        img.get(0, 0, px);
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            int o = i * ch;
            int b = px[o] & 0xff;
            int g = ch == 1 ? b : px[o + 1] & 0xff;
            int r = ch == 1 ? b : px[o + 2] & 0xff;
            int a = ch == 4 ? px[o + 3] & 0xff : 0xff;
            argb[i] = a << 24 | r << 16 | g << 8 | b;
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        String name = filename.toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(filename)) {
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            return false;
        }
    }
}
