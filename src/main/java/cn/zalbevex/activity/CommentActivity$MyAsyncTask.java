/*
 * Fetches one book's comments on a background thread, then on the main thread turns them into
 * FileInfo records, sorts them and binds them to the list view. doInBackground keeps the raw body
 * in json and returns only a status string. onPostExecute parses json only when that string is
 * "success", and it writes the activity's lists, show_lists, adapter and isRefresh fields.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import cn.zalbevex.R;
import cn.zalbevex.adapter.CommentAdapter;
import cn.zalbevex.bean.FileInfo;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the comment list for activity.book_id and rebuilds the activity's two lists on the main
 * thread.
 */
class CommentActivity$MyAsyncTask extends AsyncTask<String, Void, String> {
    final CommentActivity activity;
    /**
     * Written in doInBackground and read in onPostExecute, which runs after it on the main thread.
     */
    private String json;

    CommentActivity$MyAsyncTask(CommentActivity commentActivity) {
	this.activity = commentActivity;
    }

    @Override
    protected String doInBackground(String... params) {
	// Stays null for NameNotFoundException and ClientProtocolException, and onPostExecute ignores
	// null with no screen change.
	String backStr = null;
	try {
	    ArrayList paramArrayList = AppParams
		    .buildCommonParams(activity);
	    paramArrayList.add(new BasicNameValuePair("c_id", activity.book_id));
	    json = HttpUtil.requestString(
		    "http://www.bookapp.example/api/app_api/comment_api.php?type=list",
		    paramArrayList,
		    2, null);
	    Log.e("MY_TAG", "comment json = " + json);
	    // "success" only means a body came back, and parsing happens in onPostExecute.
	    backStr = (json != null) ? "success"
		    : "error";
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	} catch (ClientProtocolException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    // Only network failures get a status of their own, which onPostExecute turns into the
	    // retry row.
	    backStr = "IOError";
	    e.printStackTrace();
	}
	return backStr;
    }

    @Override
    protected void onPostExecute(String s) {
	super.onPostExecute(s);

	// For "error" or null, nothing below runs except the refresh end at the bottom, so the
	// progress bar stays as it was.
	if ("success".equals(s)) {
	    if (activity.bar != null) {
		activity.bar.setVisibility(View.GONE);
	    }
	    // The list becomes visible before parsing, so it stays visible even if the response fails
	    // to parse.
	    activity.comment_list.setVisibility(View.VISIBLE);
	    JSONObject resp_json = null;
	    try {
		resp_json = JsonParser.parseResponse(json);
		Iterator it = resp_json.keys();
		// The old list is replaced only after the response parses, so if parseResponse throws, the
		// previous lists stays. Each top-level key maps to one comment object.
		activity.lists = new ArrayList();
		while (it.hasNext()) {
		    JSONObject tmp = resp_json.getJSONObject(it.next()
			    .toString());
		    FileInfo fileinfo = new FileInfo();
		    // Comment fields go into FileInfo setters: content in md5, nickname in url, update
		    // time in path, username in label, picture in name, and uid in count.
		    fileinfo.setMd5(tmp.getString("comm_content"));
		    fileinfo.setUrl(tmp.getString("nickname"));
		    fileinfo.setPath(tmp.getString("update_time"));
		    fileinfo.setLabel(tmp.getString("username"));
		    fileinfo.setName(tmp.getString("user_pic"));
		    fileinfo.setId(tmp.getInt("id"));
		    fileinfo.setCount(tmp.getInt("uid"));
		    activity.lists.add(fileinfo);
		}
	    } catch (DownloadException e) {
		e.printStackTrace();
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    // If a JSONException hits partway through the loop, lists keeps the comments read so far,
	    // and they are still sorted and shown.
	    if (activity.lists != null && activity.lists.size() > 0) {
		// 排序
		Collections.sort(activity.lists, new Comparator<FileInfo>() {

		    @Override
		    public int compare(FileInfo lhs, FileInfo rhs) {
			// Highest id first.
			return rhs.getId() - lhs.getId();
		    }
		});
		// show_lists is emptied so that addList starts from index 0.
		if (activity.show_lists == null) {
		    activity.show_lists = new ArrayList();
		} else {
		    activity.show_lists.clear();
		}
		// For example, 7 comments are shown at once, while 25 comments leave show_lists to
		// activity.addList(10) and tell the pull-down view that more can be loaded.
		if (activity.lists.size() <= 10) {
		    // With 10 or fewer comments, show_lists becomes the same object as lists and no paging
		    // is offered.
		    activity.show_lists = activity.lists;
		} else {
		    activity.addList(10);
		    activity.pullDownListView.setHasMore(true);
		}
		activity.text_image.setVisibility(View.GONE);
		// Each load builds a new adapter over show_lists, so the view reads whichever list
		// show_lists points to at this moment.
		activity.adapter = new CommentAdapter(activity,
			activity.show_lists);
		activity.comment_list.setAdapter(activity.adapter);
		// A refresh that produced comments ends here and isRefresh is cleared, so the check at the
		// bottom does nothing for it.
		if (activity.isRefresh) {
		    activity.pullDownListView.onRefreshComplete();
		    if (activity.lists.size() > 10) {
			activity.pullDownListView.setHasMore(true);
		    }
		    activity.isRefresh = false;
		}
	    } else if (activity.lists == null || activity.lists.size() == 0) {
		activity.text_image.setVisibility(View.VISIBLE);
	    }
	} else if ("IOError".equals(s)) {
	    if (activity.bar != null) {
		activity.bar.setVisibility(View.GONE);
	    }
	    // Network failures show the retry row with the serverstr message, and the list is left as
	    // it was.
	    activity.refresh_ll.setVisibility(View.VISIBLE);
	    activity.refresh_tv.setText(R.string.serverstr);
	}
	// Ends a pull-to-refresh for every outcome the success branch did not close: null, "error",
	// "IOError" and an empty list.
	if (activity.isRefresh) {
	    activity.pullDownListView.onRefreshComplete();
	    activity.isRefresh = false;
	}
    }
}
