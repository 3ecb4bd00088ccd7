/*
 * Handles uncaught exceptions by writing a crash report and then ending the process.
 * uncaughtException calls handleException. When a context is set, handleException first adds the
 * package version and every android.os.Build field to the shared infos map. saveCrashInfo then
 * names a file from the current time, and saveCrashInfoToFile writes the map entries followed by
 * the stack traces. For any non-null throwable the handler then sleeps three seconds and kills the
 * process; the single instance is reached through getInstance.
 */
package com.zenvoro.app.library.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 * @Filename: CrashHandler.java
 */
public class CrashHandler implements UncaughtExceptionHandler {

	/** 系统默认的UncaughtException处理类 */
	private UncaughtExceptionHandler defaultHandler;
	/** CrashHandler实例 */
	private static CrashHandler INSTANCE = new CrashHandler();
	/** 程序的Context对象 */
	private Context context;
	/** 用来存储设备信息和异常信息 */
	private Map<String, String> infos = new HashMap<String, String>();
	/** 用于格式化日期,作为日志文件名的一部分 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/** 开始崩溃处理 */
	public boolean enabled = false;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// The instance is created eagerly when the class loads.
		return INSTANCE;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	private void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is stored as the text "null".
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}
		// Reads every static field of android.os.Build by reflection. A field whose value is null
		// throws on toString, so it is logged and skipped while the rest are still collected. Keys
		// from an earlier call are overwritten one by one, never cleared.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并保存到文件.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		// With a null throwable nothing is written.
		if (ex == null) {
			return false;
		}
		// Nothing sets context, so device info is collected only when it is set.
		if (context != null) {
			collectDeviceInfo(context);
		}
		saveCrashInfo(ex);
		return true;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	public String saveCrashInfo(Throwable ex) {
		System.currentTimeMillis();
		// File names resolve to the second, so two crashes in the same second get the same name
		// and the later write replaces the earlier file.
		return saveCrashInfoToFile(ex, "crash-" + formatter.format(new Date())
				+ ".log");
	}

	public String saveCrashInfoToFile(Throwable ex, String fileName) {
		StringBuffer sb = new StringBuffer();
		// infos is a HashMap, so the key=value lines come out in no fixed order.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		Throwable cause = ex;
		// Prints each throwable in the cause chain in turn. printStackTrace already includes the
		// Caused by sections, so nested causes appear more than once.
		do {
			ThrowableExtension.printStackTrace(cause, printWriter);
			cause = cause.getCause();
		} while (cause != null);
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		// 保存文件
		try {
			// Writes only when external storage is mounted; otherwise nothing is written, yet
			// fileName is still returned. An exception while opening or writing is logged and
			// gives null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File("/sdcard/appdata/crash");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(
						"/sdcard/appdata/crash" + File.separator + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		}

		return null;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns true for any non-null throwable. The default handler is
		// therefore reached only for a null one, and only when defaultHandler is set.
		if (handleException(ex) || defaultHandler == null) {
			// Sleep一下后结束程序
			try {
				// The pause comes before the process is killed; an interrupt is logged and the
				// kill still follows.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);

		} else {
			// 如果自定义的没有处理则让系统默认的异常处理器来处理
			ThrowableExtension.printStackTrace(ex);
			defaultHandler.uncaughtException(thread, ex);
		}

	}
}
