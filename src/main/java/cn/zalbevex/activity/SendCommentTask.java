/*
 * Posts a comment for the current book in the background and closes the comment screen on reply.
 * sendComment builds the request from the activity's bookId and commentText, plus the signed-in
 * user's uid and name, or an empty uid and the guest id when no user is set. It keeps the raw
 * reply in resultJson. onPostExecute shows the reply's msg, sets result code 20 and finishes.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;

final class SendCommentTask extends AsyncTask {
	private String resultJson;
	final SendCommentActivity activity;
	
	private SendCommentTask(SendCommentActivity sendcommentactivity) {
        super();
        activity = sendcommentactivity;
    }

	SendCommentTask(SendCommentActivity sendcommentactivity, byte byte0) {
		this(sendcommentactivity);
	}

	private String sendComment() {
		String s = null;
		try {
			ArrayList<BasicNameValuePair> arraylist = ApiParams
					.build(activity);
			arraylist.add(new BasicNameValuePair("c_id", activity.bookId));
			arraylist.add(new BasicNameValuePair("comm_content",
					activity.commentText));
            // A guest comment still needs a user_name, so the guest id from userStore takes its
            // place while u_id stays empty.
            if (activity.user != null) {
            	arraylist.add(new BasicNameValuePair("u_id",
                            String.valueOf(activity.user.getUid())));
				arraylist.add(new BasicNameValuePair("user_name", activity.user
						.getUserName()));
            } else {
            	arraylist.add(new BasicNameValuePair("u_id", ""));
				arraylist.add(new BasicNameValuePair("user_name",
						activity.userStore.getGuestId()));
            }
			resultJson = HttpUtil
					.request(
							"http://api.comics.example/api/comic_api/comment_api.php?type=add",
							arraylist, 1, null);
			Log.v("MY_TAG", (new StringBuilder("comment json =")).append(
					resultJson).toString());
			// Returns "success" for any reply, "error" for null, "IOError" on an I/O failure and
			// null for the other caught exceptions.
			if (resultJson != null)
				s = "success";
			else
				s = "error";
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
		} catch (ClientProtocolException clientprotocolexception) {
			clientprotocolexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
            s = "IOError";
        }
        return s;
	}

	protected final Object doInBackground(Object aobj[]) {
		return sendComment();
	}

	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		super.onPostExecute(s);
		if ("success".equals(s))
			try {
				JSONObject jsonobject = new JSONObject(resultJson);
				// The server's msg is shown and the screen closes without checking a status field,
				// so any parseable reply counts as done; a reply without msg throws and leaves the
				// screen open.
				String s1 = jsonobject.getString("msg");
				Toast.makeText(activity, s1, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(
						activity, CommentActivity.class);
				activity.setResult(20,
						intent);
				activity.finish();
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		else if ("IOError".equals(s))
			Toast.makeText(
					activity,
					"网络不给力，提交失败，请重新提交",
					2000).show();
	}

}
