/*
 * Unwraps a server JSON reply. Status codes 0, 2, 3 and 9 raise a DownloadException with an error
 * message, and any other status returns the nested "data" object.
 */
package cn.zalbevex.util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.exception.DownloadException;

public final class JsonParser {

	/**
	 * 解析返回的JSON信息
	 */
	public final static JSONObject parseResponse(String data) throws DownloadException, JSONException{
		JSONObject jsonObject = null;
		// A leading byte-order mark is removed so that JSONObject can parse the text.
		if (data != null && data.startsWith("\uFEFF")) {
			data = data.substring(1);
		}

			jsonObject = new JSONObject(data);
			final String code = jsonObject.getString("status");
			if ("0".equals(code)) {
				throw new DownloadException("未找到请求数据");
			} else if ("2".equals(code)) {
				throw new DownloadException("系统错误");
			} else if ("3".equals(code)) {
				throw new DownloadException("参数错误");
			} else if ("9".equals(code)) {
				throw new DownloadException("未知错误");
			} else {
				jsonObject = jsonObject.getJSONObject("data");
			}

		return jsonObject;
	}
}
