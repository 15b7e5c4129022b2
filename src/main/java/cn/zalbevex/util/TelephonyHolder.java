/*
 * Static cache for the TelephonyManager, filled lazily by AppParams.buildCommonParams.
 */
package cn.zalbevex.util;

import android.telephony.TelephonyManager;

public final class TelephonyHolder {

	static TelephonyManager telephonyManager;
}
