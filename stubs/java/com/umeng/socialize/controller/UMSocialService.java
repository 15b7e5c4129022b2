// Stand-in for the outside Umeng social SDK, which no package registry serves. openShare opens
// the system share chooser with the share text and image address; there is no user center.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String content = "";
	private UMImage image;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, image == null ? content : content + " " + image);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public void openUserCenter(Activity activity, int flags) {
		Log.d("UMSocialService", "openUserCenter: no user center");
	}
}
