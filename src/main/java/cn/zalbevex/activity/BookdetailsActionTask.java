/*
 * Sends a flower, bomb or collect action for a book in the background and applies the server's
 * JSON reply to BookdetailsActivity. onPreExecute shows a LoadingDialog, and doInBackground posts
 * the common parameters plus the book and user fields. onPostExecute dismisses the dialog and then
 * updates counters, icons or toasts according to the reply's status field. The raw reply moves
 * from the worker thread to the UI step through the result field.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One submit task covers flower, bomb and collect, with activity.actionKey choosing which. params[0]
 * is the request URL.
 */
final class BookdetailsActionTask extends AsyncTask {

	BookdetailsActionTask(BookdetailsActivity activity) {
		this.activity = activity;
	}

	final BookdetailsActivity activity;
	/**
	 * Raw reply body, written by request on the worker thread and parsed only in onPostExecute
	 * after a success status.
	 */
	private String result;
	private LoadingDialog dialog;

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.createDialog(activity);
		LoadingDialog.setMessage("努力提交中......");
		dialog.show();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The caller must pass String arguments, because the varargs array is cast to String[] and
		// request reads the URL from index 0.
		return request((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object s) {
		super.onPostExecute((String) s);
		dialog.dismiss();
		// Only success leads to JSON parsing; error, and null from the NameNotFoundException or
		// ClientProtocolException paths, show nothing.
		if ("success".equals(s)) {
			try {
				JSONObject object = new JSONObject(result);
				String status = object.getString("status");
				String msg = object.getString("msg");
				// Status 1 means accepted: flower raises readCount before showing it, so 5 is
				// displayed as 6, and bomb does the same with score; collect marks the app ready
				// and switches the collect icon and label.
				if ("1".equals(status)) {
					Log.v("MY_TAG", "flower = " + activity.readCount);
					if ("flower".equals(activity.actionKey)) {
						// 点赞
						activity.ownerText.setText(String
								.valueOf(++activity.readCount));
						Toast.makeText(activity, "赞了一个", 2000).show();
					} else if ("bomb".equals(activity.actionKey)) {
						// 拍砖
						activity.commentCountText.setText(String
								.valueOf(++activity.score));
						Toast.makeText(activity, "拍了一下", 2000)
								.show();
					} else if ("collect".equals(activity.actionKey)) {
						// 收藏
						activity.app.setReady(true);
						activity.qrImage
								.setImageResource(R.drawable.ic_collect_selected);
						activity.summaryText.setText("已收藏");
						Toast.makeText(activity, msg, 2000)
								.show();
					}
				} else if ("2".equals(status)) {
					Toast.makeText(activity, msg, 2000).show();
					if ("flower".equals(activity.actionKey)) {
						activity.ownerText.setText(String
								.valueOf(activity.readCount));
					} else if ("bomb".equals(activity.actionKey)) {
						activity.commentCountText.setText(String
								.valueOf(activity.score));
					}
				} else if ("3".equals(status)) {
					Toast.makeText(activity, msg, 2000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("IOError".equals(s)) {
			Toast.makeText(activity, "网络不给力，请重新提交", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Returns success when a body arrived, error when the HTTP helper returned null, IOError on an
	 * I/O failure, and null after the other two caught exceptions.
	 */
	private String request(String[] params) {
		String status = null;
		try {
			ArrayList headers = AppParams.buildCommonParams(activity);
			headers.add(new BasicNameValuePair("c_id",
					activity.bookId));
			// With bookInfo present, its id and title go out as u_id and user_name; otherwise u_id
			// is empty and the visitor id from bookStore fills user_name.
			if (activity.bookInfo != null) {
				headers.add(new BasicNameValuePair("u_id", String
						.valueOf(activity.bookInfo.getId())));
				headers.add(new BasicNameValuePair("user_name", activity.bookInfo
						.getTitle()));
			} else {
				headers.add(new BasicNameValuePair("u_id", ""));
				headers.add(new BasicNameValuePair("user_name",
						activity.bookStore.getVisitorId()));
			}
			// Only collect adds an operate field; flower and bomb are told apart by the URL alone.
			if ("collect".equals(activity.actionKey)) {
				headers.add(new BasicNameValuePair("operate", "collec"));
			}
			result = HttpUtil.requestString(params[0], headers, 2,
					null);
			Log.v("MY_TAG", "json = " + result);
			if (result != null) {
				status = "success";
			} else {
				status = "error";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			status = "IOError";
		}
		return status;
	}

}
