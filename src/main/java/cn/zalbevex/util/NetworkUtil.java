/*
 * Answers whether an active network is connected by asking the system ConnectivityManager; every
 * public method ends in isNetworkAvailable.
 */
package cn.zalbevex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. The screens ask under several names; all of
 * them give the same answer.
 */
public final class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, or no active network, the device counts as offline and
		// nothing is thrown.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) { return isNetworkAvailable(context); }

	public static boolean isAvailable(Context context) { return isNetworkAvailable(context); }

	public static boolean isOnline(Context context) { return isNetworkAvailable(context); }

	public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }
}
