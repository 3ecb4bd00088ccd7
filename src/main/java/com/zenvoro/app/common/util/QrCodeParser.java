/*
 * Decodes a QR code from an OpenCV Mat, trying ZBar first and falling back to ZXing's QRCodeReader
 * when ZBar yields nothing or fails. Both scanners copy the Mat into a byte array with one byte
 * per pixel and read it as luminance data. With logging enabled, the input image is also written
 * to qrcode.jpg in the images directory. rotateMat is a separate helper for right-angle rotations.
 */
package com.zenvoro.app.common.util;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvoro.app.common.storage.StoragePaths;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class QrCodeParser {

    /**
     * 解析二维码
     */
    public static String parseQrCode(Context context, Mat mat) {
        if (LogUtil.enabled) {
            Imgcodecs.imwrite(StoragePaths.getImagePath(context, "qrcode.jpg"), mat);
        }
        String id = null;
        try {
            id = scanWithZbar(mat);
        } catch (Throwable e) {
            LogUtil.logWarnWithTag("ZENVORO_TAG", "parse Id by Zbar error:" + e.getMessage());
        }
        try {
            // Also reached when ZBar threw, since id is then still null. The ZXing result is
            // returned as is, which is an empty string when nothing decodes.
            if (StringUtil.isEmpty(id)) {
                LogUtil.logWarnWithTag("ZENVORO_TAG", "parse Id second");
                return scanWithZxing(mat);
            }
        } catch (Throwable e) {
            LogUtil.logWarnWithTag("ZENVORO_TAG", "parse Id by Zxing error:" + e.getMessage());
        }
        // Reached only when ZBar found text or when ZXing threw; in the second case id may be null
        // or empty.
        return id;
    }

    public static String scanWithZbar(Mat mat) {
        String id = "";
        // The buffer holds total() elements at one byte each, so the Mat is expected to hold
        // single-channel 8-bit pixels.
        byte[] data = new byte[(int) mat.total()];
        mat.get(0, 0, data);
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(0, 0, 1);
        Image barcode = new Image(mat.width(), mat.height(), "Y800");
        barcode.setData(data);
        int result = scanner.scanImage(barcode);
        if (result != 0) {
            SymbolSet syms = scanner.getResults();
            // When several symbols are found, the last one's data wins.
            for (Symbol sym : syms) {
                id = sym.getData();
                LogUtil.logInfo("parse_qr", "parse id:" + id);
            }
        }
        return id;
    }

    public static Mat rotateMat(Mat mat, double angle) {
        Mat rol = new Mat();
        int model = -1;
        // Any angle outside the six listed values leaves rol as an empty Mat, not a copy of the
        // input.
        if (angle == 180 || angle == -180) {
            model = Core.ROTATE_180;
        } else if (angle == 90 || angle == -270) {
            model = Core.ROTATE_90_CLOCKWISE;
        } else if (angle == 270 || angle == -90) {
            model = Core.ROTATE_90_COUNTERCLOCKWISE;
        }
        if (model >= 0) {
            Core.rotate(mat, rol, model);
        }
        return rol;
    }

    public static String scanWithZxing(Mat mat) {
        byte[] data = new byte[(int) mat.total()];
        mat.get(0, 0, data);
        QRCodeReader qrReader = new QRCodeReader();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mat.width(), mat.height(), 0, 0, mat.width(), mat.height(), false);
        HybridBinarizer gbHybrid = new HybridBinarizer(source);
        BinaryBitmap bm = new BinaryBitmap(gbHybrid);
        try {
            Result result = qrReader.decode(bm);
            if (result != null)
                return result.getText();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

}
