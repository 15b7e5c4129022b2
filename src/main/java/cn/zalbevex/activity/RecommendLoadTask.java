/*
 * Loads the data for the recommendation screen. In the background, fetchData requests the
 * recommendation lists from params[0] and the banner ads from params[1], keeping both replies in
 * fields. On the UI thread, onPostExecute parses the ads, builds banner and dot views, sets up the
 * pager and header, fills the five category lists, then installs OtherRecommendAdapter. "IOError"
 * shows the no-network layout, and "error" changes no views, so the progress bar stays visible.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.R;
import cn.zalbevex.bean.AdItem;
import cn.zalbevex.bean.CartoonBean;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class RecommendLoadTask extends AsyncTask<String, Void, String> {
  /**
   * Both replies are written in doInBackground and read in onPostExecute, which AsyncTask runs
   * only after doInBackground has finished.
   */
  private String listJson;
  private String adJson;
  final OtherRecommendActivity activity;
  
  RecommendLoadTask(OtherRecommendActivity activity) {
    this.activity = activity;
  }
  
  private String fetchData(String... params) {
    try {
      ArrayList<NameValuePair> listParams = ApiParams.getBaseParams(activity);
      // The null check skips "ta_id" only when a user exists but has no taste ids; with no user,
      // an empty value is still added.
      String profile = activity.user == null ? "" : activity.user.getTasteIds();
      if (profile != null) {
        Log.e("MY_TAG", "recommend sb = " + profile);
        BasicNameValuePair indexPair = new BasicNameValuePair("ta_id", profile);
        listParams.add(indexPair);
      }
      listJson = HttpUtil.request(params[0], listParams, 2, null);
      Log.v("MY_TAG", "OtherRecommend json = " + listJson);
      
      // the ad request is sent with the same parameters plus the ad area
      BasicNameValuePair adPair = new BasicNameValuePair("ad_area", "2");
      // listParams is changed in place, so the ad request also carries any "ta_id" added above.
      listParams.add(adPair);
      adJson = HttpUtil.request(params[1], listParams, 2, null);
      // Both replies must be non-null; one missing reply makes the whole load "error".
      if (listJson != null && adJson != null) {
        return "success";
      } else {
        return "error";
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
      return "IOError";
    }
    // Package-lookup and protocol failures reach this point and are reported as plain "error".
    return "error";
  }
  
  /**
   * Sorts bannerItems by ad order, then builds one placeholder ImageView per ad in adItems and one
   * dot per ad in indicatorLayout. The first dot starts filled and the rest empty. With a null or
   * empty list it returns before touching adItems or the indicator layout.
   */
  private void addIndicators() {
    if (activity.bannerItems == null || activity.bannerItems.size() <= 0) {
      return;
    }
    Collections.sort(activity.bannerItems, new AdOrderComparator2());
    activity.adItems = new ArrayList<ImageView>();
    for (int i = 0; i < activity.bannerItems.size(); i++) {
      ImageView imageView = new ImageView(activity);
      imageView.setBackgroundResource(R.drawable.default_cartoon);
      activity.adItems.add(imageView);
    }
    
    activity.dotViews = new ImageView[activity.bannerItems.size()];
    for (int i = 0; i < activity.dotViews.length; i++) {
      ImageView imageView = new ImageView(activity);
      // 10 × 10 pixels with a 10-pixel left margin; LayoutParams take raw pixels, not dp.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
      params.leftMargin = 10;
      imageView.setLayoutParams(params);
      activity.dotViews[i] = imageView;
      if (i == 0) {
        imageView.setBackgroundResource(R.drawable.hd_full_point);
      } else {
        imageView.setBackgroundResource(R.drawable.hd_empty_point);
      }
      activity.indicatorLayout.addView(activity.dotViews[i]);
    }
  }
  
  /**
   * Expects a top-level object whose keys "1" to "5" each hold an object of cartoon entries. Key 1
   * fills tasteItems, 2 rankItems, 3 newBookItems, 4 recommendItems and 5 latestItems. The five
   * lists are recreated first, so even if parsing fails they are non-null, possibly partly filled,
   * which OtherRecommendAdapter relies on. A missing field throws JSONException and stops the rest
   * of the parse.
   */
  private void parseRecommends(String json) {
    try {
      JSONObject jsonObject = JsonParser.parse(json);
      activity.tasteItems = new ArrayList<CartoonBean>();
      activity.newBookItems = new ArrayList<CartoonBean>();
      activity.latestItems = new ArrayList<CartoonBean>();
      activity.rankItems = new ArrayList<CartoonBean>();
      activity.recommendItems = new ArrayList<CartoonBean>();
      
      Iterator<String> iterator1 = jsonObject.keys();
      while (iterator1.hasNext()) {
        String key1 = iterator1.next().toString();
        JSONObject itemObject = jsonObject.getJSONObject(key1);
        Iterator<String> iterator2 = itemObject.keys();
        while (iterator2.hasNext()) {
          String key2 = iterator2.next().toString();
          JSONObject cartoonObject = itemObject.getJSONObject(key2);
          CartoonBean cartoon = new CartoonBean();
          cartoon.setCartoonId(cartoonObject.getInt("c_id"));
          cartoon.setAuthorName(cartoonObject.getString("author_name"));
          cartoon.setFrontCover(cartoonObject.getString("frontcover_small"));
          cartoon.setCartoonName(cartoonObject.getString("c_name"));
          cartoon.setTasteId(cartoonObject.getString("ta_id"));
          cartoon.setPopularity(cartoonObject.getString("popularity"));
          cartoon.setRlShort(cartoonObject.getString("rl_short"));
          
          // Extra fields depend on the key: key 4 adds chapter and update time, keys 1 and 2 add
          // the order that rows 0 and 1 sort by, and key 3 adds the add time.
          if ("4".equals(key1)) {
            cartoon.setNewChapter(cartoonObject.getString("new_chapter"));
            cartoon.setUpdateTime(cartoonObject.getString("update_time"));
          } else if ("1".equals(key1) || "2".equals(key1)) {
            cartoon.setOrder(cartoonObject.getInt("cr_order"));
          } else if ("3".equals(key1)) {
            cartoon.setAddTime(cartoonObject.getString("add_time"));
          }
          
          // A key that is not a number throws NumberFormatException, which neither catch clause
          // handles.
          switch (Integer.valueOf(key1)) {
            case 1:
              activity.tasteItems.add(cartoon);
              break;
            case 2:
              activity.rankItems.add(cartoon);
              break;
            case 3:
              activity.newBookItems.add(cartoon);
              break;
            case 4:
              activity.recommendItems.add(cartoon);
              break;
            case 5:
              activity.latestItems.add(cartoon);
              break;
            default:
              break;
          }
        }
      }
    } catch (DataException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected String doInBackground(String... params) {
    String result = fetchData(params);
    return result;
  }
  
  @Override
  protected void onPostExecute(String resultStr) {
    super.onPostExecute(resultStr);
    if ("success".equals(resultStr)) {
      activity.progressBar.setVisibility(View.GONE);
      activity.noNetworkLayout.setVisibility(View.GONE);
      activity.listView.setVisibility(View.VISIBLE);
      
      String adJson_ = adJson;
      try {
        // A malformed ad reply is only logged; bannerItems keeps the ads parsed before the
        // failure.
        JSONObject jsonObject2 = JsonParser.parse(adJson_);
        activity.bannerItems = new ArrayList<AdItem>();
        Iterator<String> iterator3 = jsonObject2.keys();
        while (iterator3.hasNext()) {
          String key = iterator3.next().toString();
          JSONObject itemObject = jsonObject2.getJSONObject(key);
          AdItem item = new AdItem();
          item.setAdId(itemObject.getInt("ad_id"));
          item.setAdImg(itemObject.getString("ad_img"));
          item.setAdType(itemObject.getString("ad_type"));
          item.setObjId(itemObject.getString("obj_id"));
          item.setAdUrl(itemObject.getString("ad_url"));
          item.setAdName(itemObject.getString("ad_name"));
          item.setAdOrder(itemObject.getInt("ad_order"));
          activity.bannerItems.add(item);
        }
      } catch (DataException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      }
      
      addIndicators();
      activity.bannerPager.setAdapter(new BannerPagerAdapter(activity));
      // The start page is the ad count times 100; with 4 ads it is page 400, a multiple of the ad
      // count.
      activity.bannerPager.setCurrentItem(activity.adItems.size() * 100);
      // The header is added before setAdapter, because older ListView versions reject
      // addHeaderView once an adapter is set.
      activity.listView.addHeaderView(activity.bannerLayout);
      // The lists are parsed before the adapter is set, because its getView reads and sorts them.
      parseRecommends(listJson);
      activity.listView.setAdapter(new OtherRecommendAdapter(activity));
    } else if ("IOError".equals(resultStr)) {
      activity.progressBar.setVisibility(View.GONE);
      activity.noNetworkLayout.setVisibility(View.VISIBLE);
      activity.noNetworkText.setText(R.string.network_error);
    }
  }
}
