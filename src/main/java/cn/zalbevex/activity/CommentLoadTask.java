/*
 * Fetches the comments of one book off the UI thread and shows them in the owning CommentActivity.
 * requestComments posts the book id, stores the raw reply and returns a status word. On "success",
 * onPostExecute parses the reply into CommentBean items, sorts them with CommentComparator, pages
 * them, and installs a new CommentAdapter or shows the placeholder image when there are none. On
 * "IOError" it shows the no-network layout.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.adapter.CommentAdapter;
import cn.zalbevex.bean.CommentBean;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class CommentLoadTask extends AsyncTask
{
    /**
     * Raw reply body, written in doInBackground and read in onPostExecute after it.
     */
    private String responseJson;

    private CommentLoadTask(CommentActivity commentactivity)
    {
        super();
        activity = commentactivity;
    }

    /**
     * The byte argument is unused; it only makes this signature differ from the private
     * constructor.
     */
    CommentLoadTask(CommentActivity commentactivity, byte byte0)
    {
        this(commentactivity);
    }

    /**
     * Returns "success" for a non-null reply, "error" for a null one, "IOError" on an IOException
     * and null on the other caught exceptions.
     */
    private String requestComments()
    {
        String s = null;
        try
        {
            ArrayList arraylist = ApiParams.getBaseParams(activity);
            arraylist.add(new BasicNameValuePair("c_id", activity.bookId));
            responseJson = HttpUtil.request("http://www.comics.example/api/comic_api/comment_api.php?type=list", arraylist, 2, null);
            Log.e("MY_TAG", (new StringBuilder("comment json = ")).append(responseJson).toString());
            s = responseJson != null ? "success" : "error";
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
            s = "IOError";
        }
        return s;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return requestComments();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String s = (String)obj;
        super.onPostExecute(s);
        if("success".equals(s))
        {
            activity.progressBar.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            try
            {
                JSONObject jsonobject = JsonParser.parse(responseJson);
                Iterator iterator = jsonobject.keys();
                // allComments is reset only after JsonParser.parse succeeds. If parse throws, the
                // previous list is kept and used by the paging code below.
                activity.allComments = new ArrayList();
                CommentBean commentbean;
                // A bean is added only after all seven fields are read. A missing or mistyped
                // field ends the loop, keeping only the comments parsed before it.
                for(; iterator.hasNext(); activity.allComments.add(commentbean))
                {
                    JSONObject itemjson = jsonobject.getJSONObject(iterator.next().toString());
                    commentbean = new CommentBean();
                    commentbean.setContent(itemjson.getString("comm_content"));
                    commentbean.setNickname(itemjson.getString("nickname"));
                    commentbean.setUpdateTime(itemjson.getString("update_time"));
                    commentbean.setUsername(itemjson.getString("username"));
                    commentbean.setUserPic(itemjson.getString("user_pic"));
                    commentbean.setId(itemjson.getInt("id"));
                    commentbean.setUid(itemjson.getInt("uid"));
                }

            }
            catch(DataException dataexception)
            {
                dataexception.printStackTrace();
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            if(activity.allComments != null && activity.allComments.size() > 0)
            {
                // Sorting happens before paging, so the highest ids land on the first page.
                Collections.sort(activity.allComments, new CommentComparator(this));
                activity.loadedComments = new ArrayList();
                // Unlike the cartoon list, <= is used here. Exactly 10 comments are shown at once
                // without loadNextPage, while 11 or more go through loadNextPage with hasMore set.
                if(activity.allComments.size() <= 10)
                {
                    activity.loadedComments = activity.allComments;
                } else
                {
                    activity.loadNextPage();
                    activity.pullDownListView.setHasMore(true);
                }
                // The placeholder is hidden whenever at least one comment parsed.
                activity.placeholderImage.setVisibility(View.GONE);
                activity.adapter = new CommentAdapter(activity, activity.loadedComments);
                activity.listView.setAdapter(activity.adapter);
                // A reload that was in progress is finished only after the new adapter is set.
                if(activity.isLoading)
                {
                    activity.pullDownListView.onRefreshComplete();
                    if(activity.allComments.size() > 10)
                        activity.pullDownListView.setHasMore(true);
                    activity.isLoading = false;
                }
            } else
            if(activity.allComments == null || activity.allComments.size() == 0)
                activity.placeholderImage.setVisibility(View.VISIBLE);
        } else
        if("IOError".equals(s))
        {
            // A network failure hides the progress bar and shows the no-network layout with its
            // retry text.
            activity.progressBar.setVisibility(View.GONE);
            activity.noNetworkLayout.setVisibility(View.VISIBLE);
            activity.noNetworkText.setText(R.string.refresh_text_two);
            return;
        }
    }

    /**
     * The activity that supplies bookId and receives the parsed comments and view updates.
     */
    final CommentActivity activity;
}
