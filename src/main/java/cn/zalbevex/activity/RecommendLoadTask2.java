/*
 * Downloads the comic list for RecommendDefailsActivity in the background and builds the list
 * screen on the UI thread. loadComics requests either a recommend area, when recommendId is set,
 * or a taste by taId. onPostExecute turns each JSON entry into a BookInfo, putting area-specific
 * values into reused fields that the comparators and RecommendComicAdapter read back. It then
 * sorts with a comparator chosen per area and shows the first page. RecommendRefreshTask and
 * RecommendRetryListener start new instances, and each successful run replaces allItems,
 * shownItems and the adapter.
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

import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class RecommendLoadTask2 extends AsyncTask {

    final RecommendDefailsActivity activity;

    private RecommendLoadTask2(RecommendDefailsActivity activity) {
        this.activity = activity;
    }

    RecommendLoadTask2(RecommendDefailsActivity activity,
            byte ignored) {
        this(activity);
    }

    /**
     * Returns the response body, or "IOError" after an I/O failure. It returns null when the body
     * was null or building the parameters or the protocol step threw. onPostExecute parses any
     * other string as JSON.
     */
    private String loadComics() {
        try {
            ArrayList params = AppParams.buildCommonParams(activity);
            String s;
            // recommendId takes priority: a taste list is requested only when it is null, and then
            // ta_id is sent instead of recommend_area.
            if(activity.recommendId != null){
                params.add(new BasicNameValuePair("recommend_area",
                        activity.recommendId));
                s = "http://www.app.example/api/app_api/cartoon_list.php?type=recommend";
            }else{
                params.add(new BasicNameValuePair("ta_id", activity.taId));
                s = "http://www.app.example/api/app_api/cartoon_list.php?type=taste";
            }
            String result = HttpUtil.requestString(s, params, 2, null);
            if (result != null)
                return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return "IOError";
        }

        return null;
        }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadComics();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String res = (String) obj;
        super.onPostExecute(res);
        if (res != null && !res.equals("IOError")) {
            activity.progressBar.setVisibility(View.GONE);
            activity.pullDownList.setVisibility(View.VISIBLE);
            // allItems is a fresh empty list before parsing, so it is non-null at the check below,
            // and a parse error keeps the entries read before it.
            activity.allItems = new ArrayList();
            try {
                JSONObject json = JsonParser.parseResponse(res);
                Iterator iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    JSONObject item = json.getJSONObject(key);
                    BookInfo cartoonBean = new BookInfo();
                    cartoonBean.setIndex(item.getInt("c_id"));
                    cartoonBean.setIsbn(item.getString("author_name"));
                    cartoonBean.setUrl(item.getString("c_name"));
                    cartoonBean.setTitle(item.getString("rl_long"));
                    cartoonBean.setDescription(item.getString("frontcover_small"));
                    // With code 0, each item carries its own ta_id; otherwise every item gets the
                    // activity's taId. The adapter reads this back through getCover to pick the
                    // taste icon.
                    if (activity.code == 0){
                    cartoonBean.setCover(item.getString("ta_id"));
                    }else{
                        cartoonBean.setCover(activity.taId);
                    }
                    // Area 4 stores new_chapter in date and update_time in author, areas 1 and 2
                    // store cr_order in count, and area 3 stores add_time in publisher. The
                    // comparators below read exactly these fields.
                    if ("4".equals(activity.recommendId))
                    {
                        String newChapter = item.getString("new_chapter");
                        cartoonBean.setDate(newChapter);
                        String updateTime = item.getString("update_time");
                        cartoonBean.setAuthor(updateTime);
                    }else if (("1".equals(activity.recommendId)) || ("2".equals(activity.recommendId)))
                    {
                        int order = item.getInt("cr_order");
                        cartoonBean.setCount(order);
                    } else if ("3".equals(activity.recommendId))
                    {
                        String addTime = item.getString("add_time");
                        cartoonBean.setPublisher(addTime);
                    }
                    // popularity and collection are read only when code is 0; otherwise edition
                    // and summary are left unset.
                    if (activity.code == 0){
                    cartoonBean.setEdition(item.getString("popularity"));
                    cartoonBean.setSummary(item.getString("collection"));
                    }
                    activity.allItems.add(cartoonBean);
                }
            } catch (DownloadException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (activity.allItems != null) {
                // Area 5 has no field of its own and is ordered by the popularity held in edition.
                // A taste list keeps the order in which the JSON keys were iterated.
                if ("4".equals(activity.recommendId)) {
                    Collections.sort(activity.allItems, new ComicTimeComparator(this));
                } else if ("5".equals(activity.recommendId)) {
                    Collections.sort(activity.allItems, new ComicPopularityComparator(this));
                } else if (("1".equals(activity.recommendId)) || ("2".equals(activity.recommendId)))
                    Collections.sort(activity.allItems, new ComicChapterComparator(this));
                else if ("3".equals(activity.recommendId))
                    Collections.sort(activity.allItems, new ComicCountComparator(this));
                activity.shownItems = new ArrayList();
                Log.v("MY_TAG", "RecommendDetails comic_list.size = " + activity.allItems.size());
                // Up to 10 items are shown at once; larger lists get their first page and enable
                // load-more.
                if (activity.allItems.size() <= 10) {
                    activity.shownItems = activity.allItems;
                } else {
                    activity.addNextPage();
                    activity.pullDownList.setCanLoadMore(true);
                }
                // The new adapter also computes row colours for the shownItems chosen above.
                activity.adapter = new RecommendComicAdapter(activity, activity.shownItems);
                activity.listView.setAdapter(activity.adapter);
                // loadingMore is set by RecommendRefreshTask, marking this run as a
                // pull-to-refresh. The refresh header is closed here, and load-more is re-enabled
                // for lists over ten.
                if (activity.loadingMore) {
                    activity.loadingMore = false;
                    activity.pullDownList.onRefreshComplete();
                    if (activity.allItems.size() > 10)
                        activity.pullDownList.setCanLoadMore(true);
                }

            }
        } else if ("IOError".equals(res)) {
            // RecommendRetryListener restarts the load from this empty layout. A null result
            // reaches neither branch and changes nothing.
            activity.progressBar.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.emptyText.setText(R.string.refresh_text_two);
        }
    }

}
