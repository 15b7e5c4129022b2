/*
 * A checked Android exception whose only state is the detail message passed to its constructor.
 */
package cn.zalbevex.exception;

import android.util.AndroidException;

/**
 * 
 * Description:下载错误异常
 * 
 * 
 */
public final class DownloadException extends AndroidException {
	/** 序列ID */
	private static final long serialVersionUID = 3057453599439400620L;

	/**
	 * 构造方法
	 * 
	 * @param detailMessage
	 *            详细消息
	 */
	public DownloadException(String detailMessage) {
		super(detailMessage);
	}

}
