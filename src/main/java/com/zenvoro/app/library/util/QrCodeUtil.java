/*
 * Renders text as a QR code bitmap of the requested width and height, optionally with a logo over
 * its centre. createQrCode delegates to createQrCodeWithLogo, which encodes with ZXing, paints
 * black and white pixels and passes the result to overlayLogo when a logo is given; null or empty
 * text or an encoding error yields null.
 */
package com.zenvoro.app.library.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;

public class QrCodeUtil
{

    public QrCodeUtil()
    {
    }

    // Draws the logo centred on the code, scaled to a fifth of the code's width
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap bitmap1)
    {
        if(bitmap == null)
            return null;
        if(bitmap1 == null)
            return bitmap;
        int i = bitmap.getWidth();
        int j = bitmap.getHeight();
        int k = bitmap1.getWidth();
        int l = bitmap1.getHeight();
        if(i == 0 || j == 0)
            return null;
        if(k == 0 || l == 0)
            return bitmap;
        // Scale so the logo ends at a fifth of the code width: a 500-pixel code and a 200-pixel
        // logo give 0.5, and height uses the same factor to keep the aspect ratio.
        float f = 1.0F * (float)i / 5F / (float)k;
        Bitmap bitmap2 = Bitmap.createBitmap(i, j, android.graphics.Bitmap.Config.ARGB_8888);
        try
        {
            Canvas canvas = new Canvas(bitmap2);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            // Scaling about the centre after centring the logo keeps it centred: with the numbers
            // above it spans 150 to 350 before scaling and 200 to 300 after.
            canvas.scale(f, f, i / 2, j / 2);
            canvas.drawBitmap(bitmap1, (i - k) / 2, (j - l) / 2, null);
            canvas.save(31);
            canvas.restore();
            return bitmap2;
        }
        catch(Exception exception)
        {
            exception.getStackTrace();
            return null;
        }
    }

    public static Bitmap createQrCode(String s, int i, int j)
    {
        return createQrCodeWithLogo(s, i, j, null);
    }

    public static Bitmap createQrCodeWithLogo(String s, int i, int j, Bitmap bitmap)
    {
        if(s == null)
            return null;
        try
        {
            if("".equals(s))
                return null;
            HashMap hashmap = new HashMap();
            hashmap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest error correction, so the code stays readable with its middle
            // covered by a logo.
            hashmap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitmatrix = (new QRCodeWriter()).encode(s, BarcodeFormat.QR_CODE, i, j, hashmap);
            // Pixels are row-major with i as width and j as height, so module (l, k) lands at
            // k*i+l; for width 300, x 5 and y 2 that is index 605.
            int pixels[] = new int[i * j];
            for(int k = 0; k < j; k++)
                for(int l = 0; l < i; l++)
                    if(bitmatrix.get(l, k))
                        pixels[k * i + l] = 0xff000000;
                    else
                        pixels[k * i + l] = -1;

            Bitmap bitmap1 = Bitmap.createBitmap(i, j, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap1.setPixels(pixels, 0, i, 0, 0, i, j);
            if(bitmap != null)
                return overlayLogo(bitmap1, bitmap);
            else
                return bitmap1;
        }
        catch(WriterException writerexception)
        {
            ThrowableExtension.printStackTrace(writerexception);
            return null;
        }
    }
}
