/*
 * Answers one hidden framework check with a constant so that tab activities start; isInAndroidSdk
 * = false lets a class outside the public SDK be shadowed.
 */
package cn.zalbevex;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityGroup tabs start their activities through ActivityThread.startActivityNow, which on
 * Android 15 asks the package manager about SDK-sandbox activities, a call Robolectric doesn't
 * serve. No activity of this app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	/**
	 * Returns false for any context and intent, null included, so each start takes the ordinary
	 * path.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
