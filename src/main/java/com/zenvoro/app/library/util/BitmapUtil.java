/*
 * Decodes, scales, rotates, converts and saves Android bitmaps. Decoding from files and content
 * URIs takes two passes: a bounds-only decode reads the size, a sample factor is derived from it,
 * and a second decode loads a reduced RGB_565 bitmap. decodeSampledFile takes its factor from
 * calculateInSampleSize against a 1024 limit, decodeUri uses a power-of-two loop, and decodeBase64
 * relies on Base64Codec. Most failures are caught and printed, and null is returned where a bitmap
 * was expected.
 */
package com.zenvoro.app.library.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Filename: BitmapUtil.java
 */
public class BitmapUtil {

	/**
	 * The request size that decodeSampledFile passes to calculateInSampleSize.
	 */
	private static int MAX_WIDTH = 1024;
	private static int MAX_HEIGHT = 1024;

	/**
	 * 计算压缩比例
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Compares only the shorter image side with the shorter requested side and rounds the
		// ratio. A 3000x4000 image against 1024x1024 gives round(3000/1024) = round(2.93) = 3. An
		// image whose shorter side is at or below the request keeps factor 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int minSize = Math.min(height, width);
		int minRequest = Math.min(reqHeight, reqWidth);

		if (minSize > minRequest) {
			inSampleSize = Math.round((float) minSize / (float) minRequest);
		}
		return inSampleSize;
	}

	public static Bitmap rotateBitmap(float angle, Bitmap source) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Rotates about the origin with filtering on, and the result takes the size of the rotated
		// bounds; 90 degrees, for example, swaps width and height.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * 获得图片
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static Bitmap decodeUri(Context context, Uri uri) {
		try {
			// Any failure here, running out of memory included, is printed and yields null.
			return decodeUri(context, uri, 1024);
		} catch (OutOfMemoryError e) {
			ThrowableExtension.printStackTrace(e);
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 获得图片
	 * 
	 * @param context
	 * @param uri
	 * @param size
	 * @return
	 * @throws IOException
	 */
	public static Bitmap decodeUri(Context context, Uri uri, Integer size) throws IOException {
			// A null size falls back to 1024.
			if(size==null)size=1024;
			BufferedInputStream input = new BufferedInputStream(
					context.getContentResolver().openInputStream(uri));
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
			onlyBoundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
			// The bounds pass consumes the stream, so the URI is opened a second time for the real
			// decode.
			input.close();

			int zoom = 0;
			// Halves the size until both sides fit. For 3000x2000 with size 1024, zoom stops at 2
			// (750x500), so inSampleSize is 4. If bounds decoding failed, both sides are -1 and
			// zoom stays 0.
			while ((onlyBoundsOptions.outWidth >> zoom) > size
					|| (onlyBoundsOptions.outHeight >> zoom) > size) {
				zoom++;
			}

			input = new BufferedInputStream(context.getContentResolver()
					.openInputStream(uri));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = (int) Math.pow(2.0d, zoom);
			options.inJustDecodeBounds = false;
			// RGB_565 stores two bytes per pixel and has no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeStream(input, null, options);
	}

	/**
	 * 将drawable文件转化成bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Non-opaque drawables get ARGB_8888 so their transparency is kept; opaque ones use
		// RGB_565.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// Sizes the bitmap from the drawable's intrinsic size; a drawable that reports none (-1)
		// makes createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 保存bitmap到文件
	 * 
	 * @param bitmap
	 * @param filePath
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath) {
		// Full-quality JPEG.
		saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG, 100);
	}

	/**
	 * 保存bitmap到文件
	 * 
	 * @param bitmap
	 * @param filePath
	 * @param type
	 * @param quality
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath,
			Bitmap.CompressFormat type, int quality) {
		FileOutputStream outputStream = null;
		File tempFile = new File(filePath);
		// The old file is deleted first, so if the output stream then fails to open, nothing is
		// left at that path.
		if (tempFile.exists()) {
			tempFile.delete();
		}
		try {
			outputStream = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// A failure to open is printed and the write is skipped; write errors go to LogUtil, which
		// logs nothing unless it is enabled.
		if (outputStream != null) {
			try {
				bitmap.compress(type, quality, outputStream);
				outputStream.flush();
				outputStream.close();
			} catch (Exception e) {
				LogUtil.logError(e.getMessage());
			}
		}
	}

	/**
	 * bitmap转化为字节数组
	 * 
	 * @param bmp
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel, so transparent areas do not survive.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {

			ThrowableExtension.printStackTrace(e);
		}
		// A ByteArrayOutputStream still returns its bytes after close.
		return baos.toByteArray();
	}

	/**
	 * 获取图片实际宽高
	 * 
	 * @param filePath
	 *            图片文件路径
	 * @return 包含2个元素的整数数组，下标0为图片宽度，下标1为图片高度
	 */
	public static int[] getBitmapSize(String filePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		// Reads the headers only; if the file can't be decoded, both entries are -1.
		BitmapFactory.decodeFile(filePath, option);
		int[] size = new int[2];
		size[0] = option.outWidth;
		size[1] = option.outHeight;
		return size;
	}

	public static Bitmap decodeSampledFile(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// options still holds outWidth and outHeight from the bounds pass, and
		// calculateInSampleSize reads them.
		options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
				MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		return BitmapFactory.decodeFile(filePath, options);
	}
	
	// 解码 data URI 形式（"前缀,数据"）的 Base64 图片
	public static Bitmap decodeBase64(String base64) {
		if(!StringUtil.isEmpty(base64)){
			try {
				// Takes the text after the first comma and ignores anything after a second one.
				// Input with no comma throws ArrayIndexOutOfBoundsException, which is caught so
				// null comes back, and malformed Base64 also yields null.
				byte[] bytes=Base64Codec.decode(base64.split(",")[1]);
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return null;
	}
}
