/*
 * Loads a cartoon list off the UI thread and fills the owning ComicStripActivity with it.
 * doInBackground runs requestCartoonList, which picks one filter from the activity, stores the raw
 * reply in responseJson and returns a status word. onPostExecute reads that word back on the UI
 * thread. On "success" it parses responseJson into CartoonBean items, sets up paging and installs
 * a new CoverListAdapter. On "IOError" it swaps the progress bar for the no-network layout, and
 * any other result leaves the views untouched.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.bean.CartoonBean;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class CartoonListTask extends AsyncTask
{
    /**
     * Raw reply body: written by requestCartoonList in the background and read in onPostExecute,
     * which AsyncTask runs only after doInBackground returns.
     */
    private String responseJson;

    private CartoonListTask(ComicStripActivity comicstripactivity)
    {
        super();
        activity = comicstripactivity;
    }

    /**
     * The byte argument is unused; it only gives this constructor a signature distinct from the
     * private one.
     */
    CartoonListTask(ComicStripActivity comicstripactivity, byte byte0)
    {
        this(comicstripactivity);
    }

    /**
     * Returns "success" when a reply body came back, "error" when the request returned null,
     * "IOError" on an IOException and null on the other caught exceptions; onPostExecute reacts
     * only to "success" and "IOError".
     */
    private String requestCartoonList()
    {
        String s = null;
        try
        {
            ArrayList arraylist = ApiParams.getBaseParams(activity);
            String s1;
            // The list is filtered by theme, type or search keywords, whichever is set first
            if(activity.themeId != null)
            {
                arraylist.add(new BasicNameValuePair("t_id", activity.themeId));
                s1 = "http://www.comics.example/api/comic_api/cartoon_list.php?type=theme";
            } else
            if(activity.typeId != null)
            {
                arraylist.add(new BasicNameValuePair("ty_id", activity.typeId));
                s1 = "http://www.comics.example/api/comic_api/cartoon_list.php?type=type";
            } else
            if(activity.searchId != null)
            {
                arraylist.add(new BasicNameValuePair("key_words", activity.searchId));
                s1 = "http://www.comics.example/api/comic_api/cartoon_list.php?type=key";
            } else
            {
                // None of the three ids is set, so no filter parameter is added to the base
                // parameters.
                s1 = null;
            }
            responseJson = HttpUtil.request(s1, arraylist, 1, null);
            Log.v("MY_TAG", (new StringBuilder("comicStrip json = ")).append(responseJson).toString());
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
        return requestCartoonList();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String s = (String)obj;
        super.onPostExecute(s);
        if("success".equals(s))
        {
            activity.progressBar.setVisibility(View.GONE);
            activity.pullDownListView.setVisibility(View.VISIBLE);
            // allItems is replaced, not appended to, so each successful load discards the previous
            // list.
            activity.allItems = new ArrayList();
            try
            {
                JSONObject jsonobject = JsonParser.parse(responseJson);
                // Each top-level value is read as one item object whatever its key is, so the keys
                // themselves carry no meaning here.
                Iterator iterator = jsonobject.keys();
                CartoonBean cartoonbean;
                // A bean is added only after its body finishes. A field that is missing or of the
                // wrong type throws out of the loop, so that item is dropped, later items are not
                // read, and the items parsed before it stay in allItems.
                for(; iterator.hasNext(); activity.allItems.add(cartoonbean))
                {
                    JSONObject itemjson = jsonobject.getJSONObject(iterator.next().toString());
                    cartoonbean = new CartoonBean();
                    cartoonbean.setId(itemjson.getInt("c_id"));
                    cartoonbean.setAuthorName(itemjson.getString("author_name"));
                    cartoonbean.setName(itemjson.getString("c_name"));
                    cartoonbean.setSmallCover(itemjson.getString("frontcover_small"));
                    cartoonbean.setRlLong(itemjson.getString("rl_long"));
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
            // With an empty list nothing below runs, so the progress bar is gone and the list view
            // shows without a new adapter.
            if(activity.allItems != null && activity.allItems.size() > 0)
            {
                activity.loadedItems = new ArrayList();
                // A page holds 10 items. With 7 items, loadedItems is allItems itself. With
                // exactly 10 or with 25, loadNextPage fills the fresh loadedItems and the list is
                // told more pages exist.
                if(activity.allItems.size() < 10)
                {
                    activity.loadedItems = activity.allItems;
                } else
                {
                    activity.loadNextPage();
                    activity.pullDownListView.setHasMore(true);
                }
                activity.loader = new CoverListAdapter(activity, activity.loadedItems);
                activity.listView.setAdapter(activity.loader);
                // isLoading marks a reload in progress; it is cleared and the refresh indicator
                // closed only after the new adapter is in place.
                if(activity.isLoading)
                {
                    activity.isLoading = false;
                    activity.pullDownListView.onRefreshComplete();
                    // This uses > 10 while the paging test above uses < 10. A list of exactly 10
                    // therefore gets hasMore from the branch above but not from here.
                    if(activity.allItems.size() > 10)
                        activity.pullDownListView.setHasMore(true);
                }
            }
        } else
        if("IOError".equals(s))
        {
            // A network failure replaces the progress bar with the no-network layout and sets its
            // retry text.
            activity.progressBar.setVisibility(View.GONE);
            activity.noNetworkLayout.setVisibility(View.VISIBLE);
            activity.noNetworkText.setText(R.string.refresh_text_two);
        }
    }

    /**
     * The activity whose filter ids this task reads for the request and whose list fields and
     * views it writes with the results.
     */
    final ComicStripActivity activity;
}
