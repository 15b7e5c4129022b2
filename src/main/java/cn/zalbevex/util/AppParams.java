/*
 * Holds the app's external storage directory and builds a fixed list of device and version
 * parameters. buildCommonParams returns a raw list of BasicNameValuePair objects in a fixed order,
 * which is the element type HttpUtil.executeRequest casts to.
 */
package cn.zalbevex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class AppParams {
	public static final File appDir = new File(Environment
			.getExternalStorageDirectory(), "mstars");

	/**
	 * 构建通用的请求参数
	 */
	public final static ArrayList buildCommonParams(final Context context)
			throws NameNotFoundException {
		final ArrayList commonParams = new ArrayList();
		// The regex strips every whitespace character, so a model like "Nexus 5" becomes "Nexus5".
		final String phoneModel = android.os.Build.MODEL.replaceAll("\\s*", "");
		commonParams.add(new BasicNameValuePair("phonemodel", phoneModel));
		final String phoneSystem = "android" + android.os.Build.VERSION.RELEASE;
		commonParams.add(new BasicNameValuePair("phonesystem", phoneSystem));

		// The TelephonyManager is looked up once and cached in TelephonyHolder's static field for
		// later calls.
		if (TelephonyHolder.telephonyManager == null) {
			TelephonyHolder.telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		final String phoneId = TelephonyHolder.telephonyManager.getDeviceId();
		commonParams.add(new BasicNameValuePair("phoneid", phoneId));
		commonParams.add(new BasicNameValuePair("apptype", "android"));
		commonParams.add(new BasicNameValuePair("appname", "mstars"));

		try {
			final PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			final String appVersion = packageInfo.versionName;
			commonParams.add(new BasicNameValuePair("appver", appVersion));
		} catch (NameNotFoundException e) {
			throw e;
		}

		return commonParams;
	}
}
