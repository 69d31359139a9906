/*
 * Installs itself as the process-wide default uncaught-exception handler on the first getInstance
 * call, keeping the handler it replaces. On a crash it logs the exception and writes a report file
 * to the configured directory. It then calls the listener if one is set, or otherwise passes the
 * crash to the previous handler, so with a listener set the previous handler is not called.
 */
package com.cydavio.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常处理：把异常写入崩溃日志目录，再通知应用（应用随后退出）。
 * 没有设置监听时交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * Singleton; the context passed on later getInstance calls is ignored.
	 */
	private static CrashHandler sInstance;

	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;
	private UncaughtExceptionHanlderListener mListener;
	private String mCrashLogDir;

	/**
	 * 捕获到未处理异常时的回调
	 */
	public interface UncaughtExceptionHanlderListener {
		void handlerUncaughtException();
	}

	private CrashHandler(Context context) {
		// The application context is kept when available, so the handler does not hold on to an
		// Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// It is read before this handler is set, so it holds the previous handler and never this
		// one.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (sInstance == null)
			sInstance = new CrashHandler(context);
		return sInstance;
	}

	public void setHanlderListener(UncaughtExceptionHanlderListener listener) {
		mListener = listener;
	}

	public void setCrashLogDir(String dir) {
		mCrashLogDir = dir;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		saveCrashLog(ex);
		// With neither a listener nor a previous handler, nothing else happens after the log is
		// written.
		if (mListener != null) {
			mListener.handlerUncaughtException();
		} else if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 写入 crash-yyyyMMdd-HHmmss.log，目录未设置或写入失败时只记日志 */
	private void saveCrashLog(Throwable ex) {
		// A null directory skips writing the file; the exception is still logged and passed on.
		if (mCrashLogDir == null)
			return;
		File dir = new File(mCrashLogDir);
		if (!dir.exists())
			dir.mkdirs();
		Date now = new Date();
		File file = new File(dir, "crash-" + DateFormatUtil.formatDate(now, "yyyyMMdd-HHmmss") + ".log");
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(file));
			writer.println("time: " + DateFormatUtil.formatDate(now, "yyyy-MM-dd HH:mm:ss"));
			try {
				// Any failure to read the package info falls back to writing only the package
				// name.
				PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				writer.println("app: " + mContext.getPackageName() + " " + info.versionName + " (" + info.versionCode + ")");
			} catch (Exception e) {
				writer.println("app: " + mContext.getPackageName());
			}
			writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
					+ " (SDK " + Build.VERSION.SDK_INT + ")");
			writer.println();
			// printStackTrace also writes the chain of causes.
			ex.printStackTrace(writer);
		} catch (IOException e) {
			Log.e(TAG, "can't write crash log: " + e.getMessage());
		} finally {
			// PrintWriter records write errors instead of throwing them, so only a failure to open
			// the file reaches the catch above.
			if (writer != null)
				writer.close();
		}
	}
}
