/*
 * Crash reporter that init installs as the process's default uncaught-exception handler. On a
 * crash it shows the message in a toast from a ToastThread and fills crashInfo with the package
 * version and every readable android.os.Build field. It then writes the stack trace to a
 * timestamped file under the crash directory, waits three seconds and kills the process. init must
 * run first, because its stored context serves both the toast and the package lookup.
 */
package cn.zalbevex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	Context context;
	/**
	 * Created lazily by getInstance; one instance serves the whole process.
	 */
	private static CrashHandler instance;

	private Properties crashInfo = new Properties();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	private String saveCrashInfo(final Throwable throwable) {
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter printW = new PrintWriter(stringWriter);
		Throwable cause = throwable;
		// Prints the throwable and then each cause in its chain into one string.
		do {
			cause.printStackTrace(printW);
			cause = cause.getCause();
		} while (cause != null);

		final String stackTrace = stringWriter.toString();
		printW.close();
		crashInfo.put("STACK_TRACE", stackTrace);
		Log.d("TWO_TAG","saveCrashInfo2File");
		FileOutputStream fos ;
		String fileName;
		try {
			// Names follow crash-<milliseconds>.txt, so each crash gets its own file.
			fileName = "crash-" + System.currentTimeMillis() + ".txt";
			final File crashDir = new File(AppParams.appDir, "crash");
			if (!crashDir.exists()) {
				crashDir.mkdirs();
			}
			final File errorFile = new File(crashDir, fileName);
			if (!errorFile.exists()) {
				errorFile.createNewFile();
			}
			fos = new FileOutputStream(errorFile);
			fos.write(stackTrace.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Log.e("TWO_TAG", "an error occured while writing report file...",
					e);
			// A null name signals that the report could not be written.
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 自定义异常处理类的初始化方法
	 */
	public final void init(final Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(final Thread thread,
			final Throwable throwable) {
		if (throwable != null) {
			// 先输出异常信息
			final String errMessage = throwable.getLocalizedMessage();
			// Toast needs a looper, so a new thread that prepares its own shows it instead of the
			// crashing thread.
			new ToastThread(this, errMessage).start();

			// 收集设备参数信息
			final Context context = this.context;
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					crashInfo.put("versionName",
							pi.versionName == null ? "not set"
									: pi.versionName);
					crashInfo.put("versionCode", pi.versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("TWO_TAG", "Error while collect package info",e);
			}
			Field[] fields = Build.class.getDeclaredFields();
			final int length = fields.length;
			 for(int i=0;i<length;i++){
				 try {
					 Field field = fields[i];
					 field.setAccessible(true);
					// get(null) reads static fields; a field that cannot be read is logged and
					// skipped.
					crashInfo.put(field.getName(), field.get(null));
					Log.i("TWO_TAG",field.getName() + " : " + field.get(null));
				} catch (Exception e) {
					Log.e("TWO_TAG", "Error while collect crash info", e);
				} 
			 }
			 saveCrashInfo(throwable);
		}
		// 使异常信息显示更长时间
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.e("TWO_TAG", "Error : " , e);
		}
		// The process is always killed here, whether or not a throwable was given.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

}
