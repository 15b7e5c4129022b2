/*
 * Loads an author's profile and book list in the background and fills AuthorIntroActivity with
 * them. doInBackground posts the common parameters plus authorId and keeps the raw body in a
 * field. onPostExecute then runs on the main thread, parses that body, builds authorInfo and
 * books, sets the text views, starts the activity's thread and attaches an AuthorBookAdapter. Any
 * result other than "success" leaves the screen unchanged.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.bean.AuthorBean;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

/**
 * 作者介绍加载任务
 *
 */
final class AuthorInfoTask extends AsyncTask{
    private String responseBody;
    final AuthorIntroActivity activity;

    AuthorInfoTask(AuthorIntroActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns "success" when a body came back and "error" when the request returned null. It
     * returns null when any exception is thrown, because errorInfo is only assigned after the
     * request.
     */
    private String fetchAuthorInfo() {
        String errorInfo = null;
        try {
            final ArrayList params = AppParams.buildCommonParams(activity);
            params.add(new BasicNameValuePair("obj_id", activity.authorId));
            // The body is kept in a field rather than returned, since the task result carries only
            // the status string and onPostExecute reads the body from here.
            responseBody = HttpUtil
                    .requestString("http://www.comicapp.example/api/comicapp_api/get_user_info.php?type=author",
                            params, 2, null);
            errorInfo = responseBody != null ? "success"
                    : "error";
        } catch (PackageManager.NameNotFoundException nameNotFoundExc) {
            nameNotFoundExc.printStackTrace();
        } catch (ClientProtocolException protocolExc) {
        } catch (IOException ioExc) {
        } catch (Exception e) {
        }
        return errorInfo;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchAuthorInfo();
    }

    @Override
    protected final void onPostExecute(Object o) {
        String str = (String) o;
        super.onPostExecute(str);
        if ("success".equals(str)) {
            activity.progressBar.setVisibility(View.GONE);
            // Content views (found in onCreate) are shown before parsing, so a JSON error leaves
            // them visible but partly empty.
            activity.scrollView.setVisibility(View.VISIBLE);
            try {
                final JSONObject responseJson = JsonParser.parseResponse(responseBody);
                activity.authorInfo = new AuthorBean();
                activity.authorInfo.setName(responseJson.getString("au_name"));
                activity.authorInfo.setPic(responseJson.getString("au_pic"));
                // The id comes from the activity's authorId string, not from the response.
                activity.authorInfo.setId(Integer.valueOf(activity.authorId).intValue());
                activity.authorInfo.setProfile(responseJson.getString("au_profile"));
                final JSONObject bookListJson = responseJson.getJSONObject("cartoon_list");
                final Iterator<?> iterator = bookListJson.keys();
                // books is replaced with a fresh list, so a repeat load does not append to the old
                // one. Entries follow the order that keys() yields.
                activity.books = new ArrayList<BookInfo>();
                while (iterator.hasNext()) {
                    final BookInfo cartoonBean = new BookInfo();
                    final JSONObject bookJson = bookListJson.getJSONObject(iterator.next()
                            .toString());
                    cartoonBean.setIndex(bookJson.getInt("c_id"));
                    cartoonBean.setUrl(bookJson.getString("c_name"));
                    cartoonBean.setCover(bookJson.getString("frontcover"));
                    activity.books.add(cartoonBean);
                }
                activity.descText.setText(activity.authorInfo.getProfile());
                activity.nameText.setText(activity.authorInfo.getName());
                // Thread.start may be called only once per Thread object, so this success branch
                // must not run twice against the same thread.
                activity.thread.start();
                activity.bookGrid.setAdapter(new AuthorBookAdapter(activity));
            } catch (DownloadException dataException) {
                dataException.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
