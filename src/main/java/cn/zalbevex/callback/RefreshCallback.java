/*
 * Single-method callback that hands a DownloadInfo to its implementer's refresh.
 */
package cn.zalbevex.callback;

import cn.zalbevex.bean.DownloadInfo;

public interface RefreshCallback {
	void refresh(DownloadInfo downloadInfo);
}
