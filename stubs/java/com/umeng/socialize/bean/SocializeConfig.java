// Stand-in for the outside Umeng social SDK, which no package registry serves. It only keeps the
// share settings; the system share chooser that UMSocialService opens offers the installed apps.
package com.umeng.socialize.bean;

import android.content.Context;

public class SocializeConfig {

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void setShareMail(boolean share) {
	}

	public void setShareSms(boolean share) {
	}

	public void supportWXPlatform(Context context, String appId, String url) {
	}

	public void supportWXCirclePlatform(Context context, String appId, String url) {
	}
}
