/*
 * Background task that reports a "hit" for one wallpaper to the remote API. It builds the common
 * request parameters, adds the stats id and the hit type, posts them through HttpUtil and logs the
 * JSON reply. The reply is not parsed, and the task always yields null.
 */
package cn.zalbevex.view;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

final class HitReportTask extends AsyncTask {

	final MoreWallPagerFragment fragment;

	private HitReportTask(MoreWallPagerFragment fragment) {
		this.fragment = fragment;
	}

	HitReportTask(MoreWallPagerFragment fragment, byte ignored) {
		this(fragment);
	}

	/**
	 * Only statsId[0] is read, so an empty array throws before any request. Package lookup and
	 * network errors are printed and swallowed, and the task still completes with null.
	 */
	private String reportHit(String... statsId) {
		try {
			ArrayList nameValuePairs = AppParams
					.buildCommonParams(fragment.getActivity());
			nameValuePairs.add(new BasicNameValuePair("id", statsId[0]));
			Log.e("MY_TAG", (new StringBuilder("params[0] = ")).append(statsId[0])
					.toString());
			nameValuePairs.add(new BasicNameValuePair("type", "hit"));
			String json = HttpUtil
					.requestString(
							"http://api.example/api/app_api/mobile_wallpaper_operating.php",
							nameValuePairs, 2, null);
			Log.e("MY_TAG", (new StringBuilder("wallpagerFragment json = ")).append(
					json).toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The execute arguments must arrive as a String array, because they are cast before use.
		return reportHit((String[]) params);
	}
}
