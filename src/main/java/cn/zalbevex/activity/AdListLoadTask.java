package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.adapter.AdAdapter;
import cn.zalbevex.bean.AdItem;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

/**
 * 首页广告列表加载任务
 * 
 */
final class AdListLoadTask extends AsyncTask<Object, Integer, String> {

	final HomeActivity activity;

	private String json;

	private AdListLoadTask(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	AdListLoadTask(HomeActivity activity, byte unused) {
		this(activity);
	}

	private String requestAdList() {
		String result = null;
		try {
			ArrayList<NameValuePair> params = ApiParams.buildParams(activity);
			params.add(new BasicNameValuePair("ad_area", "1"));
			json = HttpUtil.post("http://www.comicapp.example/api/app_api/ad_api.php?type=ad_list", params,
					2, null);
			result = json != null ? "success" : "error";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			result = "IOError";
		}
		return result;
	}

	@Override
	protected final String doInBackground(Object... params) {
		return requestAdList();
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		if ("success".equals(result)) {
			activity.adList = new ArrayList<AdItem>();
			activity.loadingView.setVisibility(View.GONE);
			activity.adListView.setVisibility(View.VISIBLE);
			
			try {
				JSONObject jsonObject = JsonParser.parse(json);
				Iterator<?> it = jsonObject.keys();
				while (it.hasNext()) {
					JSONObject adObj = jsonObject.getJSONObject(it.next()
							.toString());

					AdItem adItem = new AdItem();
					adItem.setImg(adObj.getString("ad_img"));
					adItem.setAdId(adObj.getInt("ad_id"));
					adItem.setType(adObj.getString("ad_type"));
					adItem.setObjId(adObj.getString("obj_id"));
					adItem.setUrl(adObj.getString("ad_url"));
					adItem.setOrder(adObj.getInt("ad_order"));
					activity.adList.add(adItem);
				}
			} catch (DataException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (activity.adList.size() > 0) {
				Collections.sort(activity.adList, new AdOrderComparator(this));
				activity.adAdapter = new AdAdapter(activity, activity.adList);
				activity.adListView.setAdapter(activity.adAdapter);
			}
		} else if ("IOError".equals(result)) {
			activity.loadingView.setVisibility(View.GONE);
			activity.errorView.setVisibility(View.VISIBLE);
		}
	}
}
