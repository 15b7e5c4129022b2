/*
 * Sends a GET or POST with a fresh DefaultHttpClient and hands back the response only when the
 * status is 200. requestString reads that entity into a string, while executeRequest builds the
 * request. Method 1 appends the name-value pairs to the path as a query. Method 2 sends them as a
 * URL-encoded form or, when a given file exists, as a multipart body with the file attached.
 */
package cn.zalbevex.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {

	/**
	 * 发送GET(1)或POST(2)请求，以字符串返回响应内容，状态码不是200时返回null
	 */
	public final static String requestString(final String path,
			final ArrayList paramList, final int requestMethod, File file)
			throws IOException {
		String result = null;
		final HttpEntity httpEntity = executeRequest(path, paramList,
				requestMethod, file);
		if (httpEntity != null) {
			result = EntityUtils.toString(httpEntity);
		}
		return result;
	}
	
	public final static HttpEntity executeRequest(final String path,
			final ArrayList paramList, final int requestMethod, File file)
			throws IOException {

		HttpEntity httpEntity = null; // 返回结果的实体
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		final HttpParams params = httpClient.getParams();
		// Both the connect timeout and the socket read timeout are 30 seconds.
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		HttpUriRequest request = null;
		switch (requestMethod) {
		case 1: {
			final StringBuilder url = new StringBuilder(path);
			if (paramList != null && !paramList.isEmpty()) {
				// Pairs are joined after an '&', so the path must already hold a query. For
				// example, "list?id=1" with [name=a b] becomes "list?id=1&name=a+b".
				url.append('&');
				for (final Object object : paramList) {
					final BasicNameValuePair pair = (BasicNameValuePair) object;
					url.append(pair.getName()).append('=').append(URLEncoder.encode(String.valueOf(pair.getValue()), "utf-8"))
							.append('&');
				}
				// Drops the trailing '&' left by the last pair.
				url.deleteCharAt(url.length() - 1);
			}
			request = new HttpGet(url.toString());
			Log.e("MY_TAG","url  = "+url.toString());
			break;
		}
		case 2: {
			request = new HttpPost(path);
			// The multipart branch iterates paramList without a null check, so callers must pass a
			// list there.
			if (file != null && file.exists()) {
				final MultipartEntity entity = new MultipartEntity();
				entity.addPart("user_pic", new FileBody(file));
				for (final Object object : paramList) {
					final BasicNameValuePair pair = (BasicNameValuePair) object;
					entity.addPart(pair.getName(), new StringBody(pair
							.getValue(), Charset.forName("UTF-8")));
				}
				((HttpPost) request).setEntity(entity);
			} else {
				if (paramList != null && !paramList.isEmpty()) {
					final UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
							paramList, "utf-8");
					((HttpPost) request).setEntity(urlEntity);
				}
			}
			break;
		}

		} // end switch

		final HttpResponse response = httpClient.execute(request);
		final StatusLine statusLine = response.getStatusLine();
		// Any other status, including other 2xx codes, yields null instead of an exception.
		if (statusLine.getStatusCode() == 200) {
			httpEntity = response.getEntity();
		}
		return httpEntity;
	}
}
