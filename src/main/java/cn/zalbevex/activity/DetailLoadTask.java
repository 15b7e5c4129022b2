/*
 * Loads one special topic's details and book list in the background and fills
 * SpecialDefiniteActivity with them. doInBackground posts the API parameters plus stId and keeps
 * the body in a field. On success, onPostExecute swaps the scroll view for the list and parses the
 * body into labels and CartoonBean entries. It then wakes the banner loading thread and attaches a
 * CartoonListAdapter. An I/O failure shows the empty layout with a retry message, and other
 * failures change nothing.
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

import cn.zalbevex.adapter.CartoonListAdapter;
import cn.zalbevex.bean.CartoonBean;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

/**
 * 专题详情加载任务
 */
final class DetailLoadTask extends AsyncTask {
    private String responseBody;
    final SpecialDefiniteActivity activity;

    DetailLoadTask(SpecialDefiniteActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns "success" for a body, "error" for a null body, "IOError" for an IOException and null
     * otherwise. ClientProtocolException extends IOException but is caught first, so a protocol
     * error yields null rather than "IOError" and shows no retry message.
     */
    private String fetchBookDetails() {
        String errorDetail = null;
        try {
            final ArrayList params = ApiParams.build(activity);
            params.add(new BasicNameValuePair("st_id", activity.stId));
            responseBody = HttpUtil.request("http://www.comicapp.example/api/comicapp_api/specialtopic_info.php",
                    params, 2, null);
            errorDetail = responseBody != null ? "success"
                    : "error";
        } catch (PackageManager.NameNotFoundException nameNotFoundExc) {
            nameNotFoundExc.printStackTrace();
        } catch (ClientProtocolException protocolExc) {
            protocolExc.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            errorDetail = "IOError";
        }
        return errorDetail;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchBookDetails();
    }

    @Override
    protected final void onPostExecute(Object o) {
        String s = (String) o;
        super.onPostExecute(s);
        if ("success".equals(s)) {
            activity.scrollView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            // dataList is rebuilt on each load. If a JSON error occurs midway, the entries parsed
            // before it are kept and still shown.
            activity.dataList = new ArrayList<CartoonBean>();
            // st_content stays null unless parsing reached it, and that gates the banner wake-up
            // below.
            String st_content = null;
            try {
                JSONObject specialJson = JsonParser
                        .parse(responseBody);
                activity.statusText = specialJson.getString("st_pic");
                st_content = specialJson.getString("st_content");
                activity.titleView.setText(specialJson
                        .getString("st_name"));
                activity.headerTitleView.setText(specialJson
                        .getString("st_name"));
                activity.numberView.setText(specialJson
                        .getString("st_num"));
                final JSONObject cartoonListJsons = specialJson
                        .getJSONObject("cartoon_list");
                final Iterator<?> iterator = cartoonListJsons
                        .keys();
                while (iterator.hasNext()) {
                    final JSONObject cartoonJson = cartoonListJsons
                            .getJSONObject(iterator.next()
                                    .toString());
                    final CartoonBean cartoonBean = new CartoonBean();
                    cartoonBean.setId(cartoonJson.getInt("c_id"));
                    cartoonBean
                            .setCover(cartoonJson
                                    .getString("frontcover_small"));
                    cartoonBean
                            .setStatusName(cartoonJson
                                    .getString("c_status_name"));
                    cartoonBean.setTypeName(cartoonJson
                            .getString("t_name"));
                    cartoonBean
                            .setAuthorName(cartoonJson
                                    .getString("author_name"));
                    cartoonBean.setName(cartoonJson
                            .getString("c_name"));
                    cartoonBean.setPopularity(cartoonJson
                            .getString("popularity"));
                    activity.dataList.add(cartoonBean);
                }
            } catch (DataException dataException) {
                dataException.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // statusText is set just before st_content, and getString never yields null, so a
            // non-null st_content means both came from this response. The notify must sit inside a
            // block synchronized on loadThread, or it throws IllegalMonitorStateException.
            if (activity.statusText != null && st_content != null) {
                // 唤醒封面下载线程
                synchronized (activity.loadThread) {
                    activity.loadThread.notify();
                }
                activity.headerAuthorView.setText(st_content);
            }
            // An empty list, for example when cartoon_list has no keys, leaves the list view
            // visible with no adapter set.
            if (activity.dataList.size() > 0) {
                activity.loadTask = new CartoonListAdapter(activity,
                        activity.dataList);
                activity.listView.setAdapter(activity.loadTask);
            }
        } else if ("IOError".equals(s)) {
            activity.scrollView.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.retryText.setText(R.string.refresh_text_two);
        }
    }
}
