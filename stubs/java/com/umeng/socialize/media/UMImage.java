// Stand-in for the outside Umeng social SDK, which no package registry serves. It only holds the
// image address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toString() {
		return url;
	}
}
