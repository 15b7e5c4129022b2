// Stand-in for the outside Umeng social SDK, which no package registry serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT
}
