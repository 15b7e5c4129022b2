/*
 * Sends feedback text and a contact address to the server in the background and reports the
 * result. requestFeedback names the sender as the logged-in user or by a visitor id, then stores
 * the raw reply. onPostExecute reads the reply's status field. A status of "1" shows a thank-you
 * toast and closes the activity, and any other value shows a failure toast. A null result from the
 * background step shows nothing.
 */
package cn.zalbevex.activity;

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

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

final class FeedbackSubmitTask extends AsyncTask
{
    /**
     * Raw reply, written in doInBackground and parsed in onPostExecute.
     */
    private String responseJson;

    private FeedbackSubmitTask(FeedBackActivity feedbackactivity)
    {
        super();
        activity = feedbackactivity;
    }

    /**
     * The byte argument is unused; it only selects this overload.
     */
    FeedbackSubmitTask(FeedBackActivity feedbackactivity, byte byte0)
    {
        this(feedbackactivity);
    }

    /**
     * Returns "success" when a reply came back, "error" when it was null, and null when any caught
     * exception occurs, including an IOException.
     */
    private String requestFeedback()
    {
        String s1 = null;
        try
        {
            ArrayList arraylist = AppParams.buildCommonParams(activity);
            // Without a logged-in user the feedback is sent anonymously
            if(activity.user == null)
            {
                // With no user, u_id is sent empty and the visitor id stands in as user_name.
                String s = activity.accountManager.getVisitorId();
                arraylist.add(new BasicNameValuePair("u_id", ""));
                arraylist.add(new BasicNameValuePair("user_name", s));
            } else
            {
                // A logged-in user is sent by numeric id and title.
                arraylist.add(new BasicNameValuePair("u_id", String.valueOf(activity.user.getId())));
                arraylist.add(new BasicNameValuePair("user_name", activity.user.getTitle()));
            }
            // The content and contact are read from the activity's fields when the task runs, not
            // when it was created.
            arraylist.add(new BasicNameValuePair("pro_desc", activity.content));
            arraylist.add(new BasicNameValuePair("email", activity.contact));
            responseJson = HttpUtil.requestString("http://www.comics.example/api/comic_api/proposal_api.php?", arraylist, 1, null);
            Log.v("MY_TAG", (new StringBuilder("feed back json = ")).append(responseJson).toString());
            s1 = responseJson != null ? "success" : "error";
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
        }
        catch(ClientProtocolException clientprotocolexception)
        {
            clientprotocolexception.printStackTrace();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return s1;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return requestFeedback();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String s = (String)obj;
        super.onPostExecute(s);
        if("success".equals(s))
            try
            {
                // A reply that is not JSON or has no status field throws a JSONException, which is
                // only logged, so no toast appears.
                if("1".equals((new JSONObject(responseJson)).getString("status")))
                {
                    Toast.makeText(activity, "\u611F\u8C22\u60A8\u7684\u5B9D\u8D35\u610F\u89C1", Toast.LENGTH_LONG).show();
                    activity.finish();
                } else
                {
                    Toast.makeText(activity, "\u672A\u63D0\u4EA4\u6210\u529F\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u6216\u8005\u683C\u5F0F\u540E\u91CD\u65B0\u63D0\u4EA4\u4E00\u6B21", Toast.LENGTH_LONG).show();
                }
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
    }

    final FeedBackActivity activity;
}
