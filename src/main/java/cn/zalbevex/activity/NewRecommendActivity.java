/*
 * Drives a recommendation home screen: a looping banner carousel above four tabbed comic lists
 * (hot, original, overseas, update), each fetched as JSON from a web API. VisitServiceTask loads
 * data in the background. Its first run fetches the banner list and the hot list together, builds
 * the carousel and adds the hot fragment; later runs load only the tab named by service_type. Tab
 * taps, pull-to-refresh and footer loading share the flags service_type, current, isFirst,
 * isRefresh and running, so a tab's service_type must be set before a task is created. Fragments
 * show page-limited show_* copies of the parsed lists, grown in chunks by addList, while handler
 * auto-advances the carousel until a touch or onPause stops it.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.PageInfo;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.FooterRefreshListener;
import cn.zalbevex.view.HeaderRefreshListener;
import cn.zalbevex.view.LoadingDialog;
import cn.zalbevex.view.MoveListener;
import cn.zalbevex.view.MyScrollView;
import cn.zalbevex.view.PullToRefreshView;
import cn.zalbevex.view.RecommendFragment;
import cn.zalbevex.view.RecommendListFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll, header-refresh and footer-refresh callbacks so MyScrollView and
 * PullToRefreshView report to this activity, which owns all list and carousel state.
 */
public class NewRecommendActivity extends FragmentActivity implements View.OnClickListener, MoveListener, HeaderRefreshListener, FooterRefreshListener {
	/**
	 * The tab constants are zero-based, but service_type and the API "type" parameter are
	 * one-based; the code converts with service_type - 1, so service_type 3 maps to TYPE_OVERSEAS.
	 */
	private static final int TYPE_HOT = 0;
	private static final int TYPE_ORIGINAL = 1;
	private static final int TYPE_OVERSEAS = 2;
	private static final int TYPE_UPDATE = 3;
	/**
	 * Page size for the three grid tabs; the update list tab starts with half of it (10) in
	 * initFragmentList.
	 */
	private static final int LOAD_COUNT = 20;

	private ImageView set_iv, search_iv, refresh_iv, tab_line, tab_line1;
	private TextView hot_tv, original_tv, overseas_tv, update_tv;
	private TextView hot_tv1, original_tv1, overseas_tv1, update_tv1;
	ProgressBar bar;
	LinearLayout refresh_ll, ad_circle_ll;
	TextView refresh_tv, ad_name_tv, error_tv;
	MyScrollView myScrollView;

	/**
	 * Holds the PageInfo items parsed from the ad JSON, sorted by ad order in initADViews; index i
	 * matches ad_views[i] and imageViews[i].
	 */
	List banner_list;
	/**
	 * Full parsed list for each tab, replaced only when that tab's data is fetched and parsed
	 * again.
	 */
	List hot_comics;
	List original_comics;
	List overseas_comics;
	List update_comics;

	/**
	 * The prefix of each full list that is currently handed to a fragment; addList grows it, and
	 * the footer refresh extends it.
	 */
	List show_hot_comics;
	List show_original_comics;
	List show_overseas_comics;
	List show_update_comics;
	
	private RelativeLayout  menu_rl;
	PullToRefreshView pullToRefreshView;
	
	/**
	 * One ImageView per banner; the pager reuses them for every page position through position
	 * modulo the banner count.
	 */
	List ad_views;
	ViewPager viewPager;
	ImageView[] imageViews = null;
	/**
	 * Maps a banner id to a SoftReference<Bitmap>, so the VM may reclaim decoded banners under
	 * memory pressure; a cleared reference is treated as a miss and removed.
	 */
	Map caches;

	FrameLayout content_FrameLayout;
	RecommendListFragment updateFragment;
	RecommendFragment hotFragment, originalFragment, overseasFragment;

	/**
	 * While true, finished tasks still parse their data but skip committing fragment transactions.
	 */
	boolean isPause;
	int screenWidth;
	/**
	 * Milliseconds between automatic carousel advances.
	 */
	int sleepTime = 3000;

	public boolean isRun = false;	//viewpager多图轮播轮播控制条件
	/**
	 * True while a finger is down on the pager; any pending advance is then cancelled and no new
	 * one is scheduled.
	 */
	public boolean isDown = false;
	
	GestureDetector detector;
	
	ImageLoader imageLoader;

	/**
	 * Message 0 advances the carousel one page and schedules the next 0. Message 1 only schedules
	 * a 0, so a finger lift resumes paging after 500 ms plus sleepTime. The chain continues only
	 * while isRun is true and isDown is false.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					// With no banners or just one there is nothing to page, and the chain stops
					// here.
					if (ad_views == null || ad_views.size() <= 1) {
						break;
					}
	
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
	
					if (isRun && !isDown) {
						this.sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
				case 1:
					if (isRun && !isDown) {
						this.sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
			}
		}
	};

	/**
	 * 添加数据到 showList
	 */
	final void addList(int moreCount, List showList, List totalList) {
		// Appends up to moreCount further items after those already shown. With 20 shown of 45 and
		// moreCount 20, indices 20..39 are copied; the next call copies only 40..44, because the
		// loop also stops at totalList.size().
		int max = showList.size() + moreCount;
		for (int i = showList.size(); i < max && i < totalList.size(); i++) {
			showList.add((BookInfo) totalList.get(i));
		}
	}

	/**
	 * Reports a banner tap by sending the ad id (params[0]) with the common parameters; it is
	 * started from the tap handler, and nothing here reads its result.
	 */
	private class sendADHitTask extends AsyncTask<String, String, String> {
		private String json = null;

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			try {
				ArrayList parameters = AppParams.buildCommonParams(NewRecommendActivity.this);
				parameters.add(new BasicNameValuePair("ad_id", params[0]));

				json = HttpUtil.requestString("http://www.comicsite.example/api/comic_api/ad_api.php?type=ad_hits", parameters, 2, null);
				Log.v("MY_TAG", "Recommend json hist = " + json);
				
				// Stays null when an exception is caught, since result is only assigned after the
				// request returns.
				result = (json != null) ? "success" : "error";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * One task class serves the first load, tab first loads and pull-to-refresh; which path it
	 * takes depends on the activity's isFirst and isRefresh and on its own content_first.
	 */
	private class VisitServiceTask extends AsyncTask<String, String, String> {
		/**
		 * Set in onPreExecute for a tab's first load, outside the initial load and refreshes;
		 * failures then report "fragmentError" rather than "IOError", and onPostExecute applies
		 * the result even if running was cleared.
		 */
		private boolean content_first;
		private String json;	// 推荐漫画列表
		private String ad_json;	// 广告列表
		private LoadingDialog dialog;
		/**
		 * Captures service_type when the task is constructed, so doInBackground requests the tab
		 * that was current at that moment; onPostExecute, by contrast, switches on the live
		 * service_type.
		 */
		private final int request_type = service_type;

		/**
		 * 解析广告JSON
		 */
		private void analysisADJSON(String json) {
			// Each key of the root object maps to one ad object. Ad fields go into differently
			// named PageInfo fields: ad_type in thumb, obj_id in title, ad_url in path, ad_name in
			// label and ad_order in pageCount. A missing key throws JSONException, which ends the
			// loop but keeps the items already added, because banner_list is replaced before the
			// loop.
			try {
				JSONObject root = JsonParser.parseResponse(json);
				banner_list = new ArrayList();
				Iterator iterator = root.keys();
				while(iterator.hasNext()) {
					JSONObject jsonObject = root.getJSONObject(iterator.next().toString());

					PageInfo item = new PageInfo();
					item.setId(jsonObject.getInt("ad_id"));
					item.setUrl(jsonObject.getString("ad_img"));
					item.setThumb(jsonObject.getString("ad_type"));
					item.setTitle(jsonObject.getString("obj_id"));
					item.setPath(jsonObject.getString("ad_url"));
					item.setLabel(jsonObject.getString("ad_name"));
					item.setPageCount(jsonObject.getInt("ad_order"));

					banner_list.add(item);
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 解析 JSON
		 */
		private void analysisJSON(String json) {
			// request_type runs 1..4, so subtracting one yields the TYPE_* index.
			int type = request_type - 1;

			try {
				JSONObject root = JsonParser.parseResponse(json);
				Iterator iterator = root.keys();
				// Only the list for this tab is replaced, after parseResponse succeeds; if parsing
				// the response throws, the previous list stays in place.
				switch (type) {
				case TYPE_HOT:
					hot_comics = new ArrayList();
					break;
				case TYPE_ORIGINAL:
					original_comics = new ArrayList();
					break;
				case TYPE_OVERSEAS:
					overseas_comics = new ArrayList();
					break;
				case TYPE_UPDATE:
					update_comics = new ArrayList();
					break;
				}
				while (iterator.hasNext()) {
					JSONObject jsonObject = root.getJSONObject(iterator.next().toString());

					BookInfo item = new BookInfo();
					item.setIndex(jsonObject.getInt("c_id"));
					item.setUrl(jsonObject.getString("c_name"));
					item.setDate(jsonObject.getString("new_chapter"));

					switch (type) {
					case TYPE_HOT: {
						String thumb = jsonObject.getString("recomm_pic");
						// A JSON null read through getString comes back as the text "null", so
						// that case leaves the description unset.
						if (thumb != null && !"null".equals(thumb)) {
							item.setDescription(thumb);
						}
						// cr_order is kept in count, which sort() later uses for ascending order.
						item.setCount(jsonObject.getInt("cr_order"));
						hot_comics.add(item);
					}
						break;
					case TYPE_ORIGINAL: {
						String thumb = jsonObject.getString("recomm_pic");
						if (thumb != null && !"null".equals(thumb)) {
							item.setDescription(thumb);
						}
						item.setCount(jsonObject.getInt("cr_order"));
						original_comics.add(item);
					}
						break;
					case TYPE_OVERSEAS: {
						String thumb = jsonObject.getString("recomm_pic");
						if (thumb != null && !"null".equals(thumb)) {
							item.setDescription(thumb);
						}
						item.setCount(jsonObject.getInt("cr_order"));
						overseas_comics.add(item);
					}
						break;
					case TYPE_UPDATE:
						// update_time is kept in the author field and parsed as an integer for
						// newest-first ordering; author_name is kept in isbn.
						item.setAuthor(jsonObject.getString("update_time"));
						String front_cover = jsonObject.getString("frontcover_small");
						item.setDescription(front_cover);
						item.setIsbn(jsonObject.getString("author_name"));
						update_comics.add(item);
						break;
					}
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 初始化广告栏视图
		 */
		private void initADViews() {
			// With no banners, ad_views stays null, so onPostExecute skips setting an adapter.
			if (banner_list == null || banner_list.size() <= 0) {
				return;
			}

			//按广告顺序排序
			Collections.sort(banner_list, new Comparator<PageInfo>() {
				public int compare(PageInfo p1, PageInfo p2) {
					return (p1.getPageCount() - p2.getPageCount());
				}
			});
			
			// Placeholder images only; the real bitmaps are set when a page is selected, or in the
			// adapter for a single banner.
			ad_views = new ArrayList();
			for (int i = 0; i < banner_list.size(); i++) {
				ImageView image = new ImageView(NewRecommendActivity.this);
				image.setBackgroundResource(R.drawable.slipholder);
				ad_views.add(image);
			}

			// Builds one 10x10 px indicator dot per banner with a 10 px left margin. Dot 0 starts
			// focused because the start page maps to index 0: with 3 banners the pager starts at
			// item 300, and 300 % 3 = 0.
			imageViews = new ImageView[banner_list.size()];
			for (int i = 0; i < imageViews.length; i++) {
				ImageView image = new ImageView(NewRecommendActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.leftMargin = 10;
				image.setLayoutParams(params);

				imageViews[i] = image;

				if (i == 0) {
					image.setBackgroundResource(R.drawable.focused);
				} else {
					image.setBackgroundResource(R.drawable.unfocused);
				}
				ad_circle_ll.addView(imageViews[i]);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				ArrayList parameters = AppParams.buildCommonParams(NewRecommendActivity.this);
				String apiUrl = "http://www.comicsite.example/api/comic_api/app_index.php?type=" + request_type;

				// The initial load adds ad_area=2 before both requests, so the list request also
				// carries it, and success needs both responses to be non-null.
				if (isFirst) {
					parameters.add(new BasicNameValuePair("ad_area", "2"));
					ad_json = HttpUtil.requestString(params[0], parameters, 2, null);
					json = HttpUtil.requestString(apiUrl, parameters, 1, null);
					Log.v("TWO_TAG", "new_recommend ad_json = " + ad_json);

					if (ad_json != null && json != null) {
						result = "success";
					} else {
						result = "IOError";
					}
				} else {
					json = HttpUtil.requestString(apiUrl, parameters, 1, null);
					// For a later load, a null response counts as "fragmentError" only on a tab's
					// first, non-refresh load; every other failure is "IOError".
					result = (json != null) ? "success" : ((!isRefresh && content_first) ? "fragmentError" : "IOError");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				if (!isFirst && !isRefresh && content_first) {
					result = "fragmentError";
				} else
					result = "IOError";
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The progress bar is hidden for every outcome, including a null result.
			bar.setVisibility(View.GONE);
			if ("success".equals(result)) {
				myScrollView.setVisibility(View.VISIBLE);
				if (!content_FrameLayout.isShown()) {
					content_FrameLayout.setVisibility(View.VISIBLE);
					error_tv.setVisibility(View.GONE);
				}
				if (isFirst) {
					pullToRefreshView.enableRefresh();
					analysisADJSON(ad_json);
					initADViews();
					if (ad_views != null) {
						viewPager.setAdapter(new ADVAdapter(NewRecommendActivity.this));
					}

					// The adapter reports Integer.MAX_VALUE pages, so with more than two banners
					// the pager starts at size*100, leaving room to swipe backward; with 3 banners
					// that is item 300.
					if (ad_views != null && ad_views.size() > 2) {
						viewPager.setCurrentItem(ad_views.size() * 100, false);
					}

					analysisJSON(json);
					// Records that hot data arrived. If the activity is paused now, the fragment
					// is not added, and onHeaderRefresh later adds it from the parsed data without
					// fetching again.
					isFirst_pause = (hot_comics != null);
					hotFragment = new RecommendFragment();
					if (hot_comics != null && !isPause) {
						sort(hot_comics);
						show_hot_comics = new ArrayList();
						initFragmentList(show_hot_comics, hot_comics, hotFragment, null);
						getSupportFragmentManager().beginTransaction().add(R.id.content_FrameLayout, hotFragment).commit();
						isFirst_pause = false;
					} else if (isPause){
						content_FrameLayout.setVisibility(View.GONE);
						error_tv.setVisibility(View.VISIBLE);
					}

					// The scroll view and pull view are wired to the pager only after the adapter
					// exists, and this happens only on the first success.
					myScrollView.setViewPager(viewPager);
					pullToRefreshView.setScrollView(myScrollView);
					myScrollView.requestChildFocus(viewPager, viewPager);
					// isFirst is cleared only on success, so after a failed start the retry button
					// repeats the full banner-plus-list load.
					isFirst = false;

				} else {
					if (dialog != null) dialog.dismiss();

					analysisJSON(json);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					// Results apply while running is still true or the load is a tab's first load;
					// setClick clears running when a tab tap interrupts a pull-to-refresh.
					if (running || content_first) {
						switch (service_type - 1) {
						case TYPE_HOT:
							hotFragment = new RecommendFragment();
							if (hot_comics != null) {
								sort(hot_comics);
								show_hot_comics = new ArrayList();
								initFragmentList(show_hot_comics, hot_comics, hotFragment, null);

								if (!isPause) {
									// Back-stack entries are popped before the new tab fragment
									// replaces the content.
									remove();
									transaction.replace(R.id.content_FrameLayout, hotFragment).commit();
								}
							}
							break;
						case TYPE_ORIGINAL:
							originalFragment = new RecommendFragment();
							if (original_comics != null) {
								sort(original_comics);
								show_original_comics = new ArrayList();
								initFragmentList(show_original_comics, original_comics, originalFragment, null);

								if (!isPause) {
									remove();
									transaction.replace(R.id.content_FrameLayout, originalFragment).commit();
								}
							}
							break;
						case TYPE_OVERSEAS:
							overseasFragment = new RecommendFragment();
							if (overseas_comics != null) {
								sort(overseas_comics);
								show_overseas_comics = new ArrayList();
								initFragmentList(show_overseas_comics, overseas_comics, overseasFragment, null);

								if (!isPause) {
									remove();
									transaction.replace(R.id.content_FrameLayout, overseasFragment).commit();
								}
							}
							break;
						case TYPE_UPDATE:
							updateFragment = new RecommendListFragment();
							if (update_comics != null) {								
								//按更新时间倒序排序
								Collections.sort(update_comics, new Comparator<BookInfo>() {
									public int compare(BookInfo p1, BookInfo p2) {
										return (Integer.valueOf(p2.getAuthor()) - Integer.valueOf(p1.getAuthor()));
									}
								});
								show_update_comics = new ArrayList();
								initFragmentList(show_update_comics, update_comics, null, updateFragment);

								if (!isPause) {
									remove();
									transaction.replace(R.id.content_FrameLayout, updateFragment).commit();
								}
							}
							break;
						}

						if (isRefresh) {
							pullToRefreshView.onHeaderRefreshComplete();
							isRefresh = false;
						}

						// Cleared so later loads of this task are not treated as a tab's first
						// load.
						if (content_first)
							content_first = false;

						running = false;
					}
				}
			} else if ("IOError".equals(result)) {
				// A failed refresh shows a toast and shows the error text only when the tab has no
				// earlier data; the hot tab is not in this switch, so its content stays visible.
				if (isRefresh) {
					Toast.makeText(NewRecommendActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
					switch (service_type - 1) {
					case TYPE_ORIGINAL:
						if (!(original_comics != null && original_comics.size() > 0)) {
							content_FrameLayout.setVisibility(View.GONE);
							error_tv.setVisibility(View.VISIBLE);
						}
						break;
					case TYPE_OVERSEAS:
						if (!(overseas_comics != null && overseas_comics.size() > 0)) {
							content_FrameLayout.setVisibility(View.GONE);
							error_tv.setVisibility(View.VISIBLE);
						}
						break;
					case TYPE_UPDATE:
						if (!(update_comics != null && update_comics.size() > 0)) {
							content_FrameLayout.setVisibility(View.GONE);
							error_tv.setVisibility(View.VISIBLE);
						}
						break;
					}
					pullToRefreshView.onHeaderRefreshComplete();
					isRefresh = false;
				} else if (running) {
					refresh_ll.setVisibility(View.VISIBLE);
					refresh_tv.setText(R.string.load_error);
				}
			} else if ("fragmentError".equals(result)) {
				// A tab's first load failed: its loading dialog is dismissed, fragments are popped
				// and the error text replaces the content.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				remove();
				content_FrameLayout.setVisibility(View.GONE);
				error_tv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			running = true;	//请求运行状态
			error_tv.setVisibility(View.GONE);
			// execute() runs onPreExecute at once on the calling thread, so onClick's first-visit
			// flag is still true here. The test ORs all three flags, so it holds while any of
			// those tabs is unvisited; the dialog is created for other non-refresh loads but not
			// shown.
			if (!isFirst && !isRefresh) {
				dialog = LoadingDialog.createDialog(NewRecommendActivity.this);

				if (original_first || update_first || overseas_first) {
					content_first = true;
					dialog.show();
				}
			}
		}
	}

	/**
	 * Static adapter holding the activity explicitly; every page position reuses ad_views by index
	 * modulo the banner count.
	 */
	static final class ADVAdapter extends PagerAdapter {
		final NewRecommendActivity activity;

		ADVAdapter(NewRecommendActivity activity) {
			this.activity = activity;
		}

		@Override
		public final int getCount() {
			// A single banner gives a one-page pager; otherwise the count is Integer.MAX_VALUE, so
			// paging effectively never ends.
			return activity.ad_views.size() == 1 ? activity.ad_views.size() : Integer.MAX_VALUE;
		}

		@Override
		public final boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			try {
				// A one-page pager never changes page, so the page-selection listener that loads
				// banners does not run; this branch sets the dot, label and image for banner 0
				// instead.
				if (activity.ad_views.size() == 1) {
					activity.imageViews[0].setBackgroundResource(R.drawable.focused);
					final PageInfo item = (PageInfo)activity.banner_list.get(0);
					activity.ad_name_tv.setText(item.getLabel());
					final ImageView image = (ImageView)activity.ad_views.get(0);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
										
					// A per-banner file cache named by banner id, checked after the memory cache.
					final File file = new File("/mnt/sdcard/mstars/.banner/" + item.getId() + ".jpg");
					Bitmap bitmap = null;
					
					// Lookup order: soft-reference memory cache, then the file decoded to screen
					// width by 198 px, then a download, which fills both caches when it completes.
					if (activity.caches.containsKey(item.getId())) {
						bitmap = ((SoftReference<Bitmap>)(activity.caches.get(item.getId()))).get();
					}
					if (bitmap != null) {
						image.setImageBitmap(bitmap);
					} else {
						activity.caches.remove(item.getId());
						if (file.exists()) {
							try {
								bitmap = BitmapUtils.decodeFile(file, activity.screenWidth, 198);
								activity.caches.put(item.getId(), new SoftReference(bitmap));
								image.setImageBitmap(bitmap);
							} catch (OutOfMemoryError e) {
								if (bitmap != null) {
									bitmap.recycle();
								}
								System.gc();
							}
						} else {
							activity.imageLoader.loadImage("http://www.comicsite.example" + item.getUrl(), new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									if (loadedImage != null) {
										image.setImageBitmap(loadedImage);
										activity.caches.put(item.getId(), new SoftReference(loadedImage));
										
										BitmapSaver bitmapSaver = new BitmapSaver();
										bitmapSaver.saveBitmap(file.toString(), loadedImage);
									}
								}
							});
						}
					}
				}

				// Any exception while building the page is caught, and the reused view for
				// position modulo size is still returned.
				container.addView((View)activity.ad_views.get(position % activity.ad_views.size()),0);
			} catch (Exception e) {
			}
			return activity.ad_views.get(position % activity.ad_views.size());
		}
	}

	/**
	 * Titles indexed by an ad's obj value when a type-3 banner opens a category list.
	 */
	String[] texts = { "插画", "故事", "绘本", "四格", "真人" };

	@Override
	public void move(int distance) {
		if (distance > viewPager.getHeight()) {
			menu_rl.setVisibility(View.VISIBLE);
		} else {
			menu_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * beginX is the underline's current x, offset is a quarter of the screen width, and current is
	 * the selected tab index 0..3.
	 */
	private float beginX = 0;
	private float offset = 0;
	private int current = 0;	// 当前位置
	/**
	 * isRefresh is true during a pull-to-refresh. isFirst holds until the initial load succeeds,
	 * and each *_first flag holds until that tab is first tapped; the hot tab is loaded with the
	 * initial request.
	 */
	boolean isRefresh;
	boolean isFirst = true;
	boolean original_first = true;
	boolean overseas_first = true;
	boolean update_first = true;

	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Both tab bars route here; tapping the current tab changes nothing but the animation
		// below.
		if (v == original_tv || v == original_tv1) {
			if (current != 1) {
				setClick(1, original_first, transaction, originalFragment, null, original_comics);
				// Cleared whatever the fetch result, so later taps reuse parsed data or show the
				// error text, and pull-to-refresh fetches again.
				if (original_first)
					original_first = false;
			}
		} else if (v == hot_tv || v == hot_tv1) {
			if (current != 0) {
				// Passes false because hot data came with the initial load.
				setClick(0, false, transaction, hotFragment, null, hot_comics);
			}
		} else if (v == overseas_tv || v == overseas_tv1) {
			if (current != 2) {
				setClick(2, overseas_first, transaction, overseasFragment, null, overseas_comics);
				if (overseas_first)
					overseas_first = false;
			}
		} else if (v == update_tv || v == update_tv1) {
			if (current != 3) {
				setClick(3, update_first, transaction, null, updateFragment, update_comics);
				if (update_first)
					update_first = false;
			}
		}
		// Both underlines slide from the old x to current*offset. On a 1080 px screen, offset is
		// 270, so moving from tab 0 to tab 2 animates from 0 to 540.
		TranslateAnimation ta = new TranslateAnimation(beginX, current * offset, 0, 0);
		//滑动后的偏移量
		beginX = current * offset;

		ta.setDuration(300);

		//动画停留时是否保持动画终止时的状态
		ta.setFillAfter(true);
		tab_line.startAnimation(ta);
		tab_line1.startAnimation(ta);
	}

	/**
	 * 点击类型导航
	 */
	private void setClick(int position, boolean is_firstData, FragmentTransaction transaction, RecommendFragment fragment, RecommendListFragment listFragment, List list) {
		// A pending refresh is ended, and running is cleared so its late result is not applied.
		if (isRefresh) {
			running = false;
			isRefresh = false;
			pullToRefreshView.onHeaderRefreshComplete();
		}
		// Must come before visitService, because VisitServiceTask captures service_type when it is
		// constructed.
		service_type = position + 1;
		// A first visit fetches from the network; otherwise the stored fragment is swapped in if
		// its list has items, or else the error text is shown.
		if (is_firstData) {
			visitService();
		} else if (list != null && list.size() > 0) {
			remove();
			if (fragment != null) {
				transaction.replace(R.id.content_FrameLayout, fragment).commit();
			} else {
				transaction.replace(R.id.content_FrameLayout, listFragment).commit();
			}
			if (!content_FrameLayout.isShown()) {
				content_FrameLayout.setVisibility(View.VISIBLE);
				error_tv.setVisibility(View.GONE);
			}
		} else {
			content_FrameLayout.setVisibility(View.GONE);
			error_tv.setVisibility(View.VISIBLE);
		}
		// Updated before any fetch finishes, so the underline moves immediately.
		current = position;
	}

	/**
	 * 广告栏触摸与翻页监听
	 */
	private void initClick() {
		// Down and move stop autoplay and clear pending messages. Up re-arms it with message 1
		// after 500 ms. The gesture detector's result is returned so taps can open an ad.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					isRun = false;
					isDown = true;
					handler.removeCallbacksAndMessages(null);
					System.out.println("InfiniteLoopViewPager  dispatchTouchEvent =====>>> ACTION_DOWN");
				} else if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
					isDown = true;
					isRun = false;
					handler.removeCallbacksAndMessages(null);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					isRun = true;
					isDown = false;
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(1, 500);
				}
				return detector.onTouchEvent(arg1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public final void onPageSelected(int position) {
				// Focuses the dot for position modulo count; with 3 banners, position 301 focuses
				// dot 1.
				for (int i = 0; i < imageViews.length; i++) {
					if (position % imageViews.length == i) {
						imageViews[i].setBackgroundResource(R.drawable.focused);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.unfocused);
					}
				}

				// Same memory-file-network lookup as the adapter's single-banner branch, applied
				// to the newly selected banner.
				final PageInfo item = (PageInfo)banner_list.get(position % banner_list.size());
				ad_name_tv.setText(item.getLabel());
				final ImageView image = (ImageView)ad_views.get(position % banner_list.size());
				image.setScaleType(ImageView.ScaleType.FIT_XY);

				final File file = new File("/mnt/sdcard/mstars/.banner/" + item.getId() + ".jpg");
				Bitmap bitmap = null;
				
				if (caches.containsKey(item.getId())) {
					bitmap = ((SoftReference<Bitmap>)caches.get(item.getId())).get();
				}
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
				} else {
					caches.remove(item.getId());
					if (file.exists()) {
						try {
							bitmap = BitmapUtils.decodeFile(file, screenWidth, 198);
							caches.put(item.getId(), new SoftReference(bitmap));
							image.setImageBitmap(bitmap);
						} catch (OutOfMemoryError e) {
							if (bitmap != null) {
								bitmap.recycle();
							}
							System.gc();
						}
					} else {
						imageLoader.loadImage("http://www.comicsite.example" + item.getUrl(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if (loadedImage != null) {
									image.setImageBitmap(loadedImage);
									caches.put(item.getId(), new SoftReference(loadedImage));
									
									BitmapSaver bitmapSaver = new BitmapSaver();
									bitmapSaver.saveBitmap(file.toString(), loadedImage);
								}
							}
						});
					}
				}
			}
		});
		// A finger lift anywhere on the pull view restarts autoplay if it was stopped; returning
		// false lets the pull view still handle the event.
		pullToRefreshView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!isRun) {
						isRun = true;
						isDown = false;
						handler.removeCallbacksAndMessages(null);
						handler.sendEmptyMessageDelayed(1, 500);
					}
				}
				return false;
			}
		});
	}

	private void initDetector() {
		// A confirmed single tap on the carousel records a hit and opens the target chosen by
		// ad_type (stored in thumb): 1 opens a web page at ad_url, 2 a special page, 3 a category
		// strip titled from texts, 4 book details. Other values only show the toast, and a
		// non-numeric type throws in Integer.valueOf.
		detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int position = viewPager.getCurrentItem();
				PageInfo item = (PageInfo)banner_list.get(position % banner_list.size());
				Toast.makeText(NewRecommendActivity.this, item.getLabel(), Toast.LENGTH_SHORT).show();
				String url = item.getThumb();
				String obj = item.getTitle();

				new sendADHitTask().execute(String.valueOf(item.getId()));

				switch (Integer.valueOf(url)) {
					case 1:
						Intent intent = new Intent(NewRecommendActivity.this, BannerWebActivity.class);
						intent.putExtra("web_url", item.getPath());
						intent.putExtra("title", item.getLabel());
						startActivity(intent);
						break;
					case 2:
						Intent stintent = new Intent(NewRecommendActivity.this, SpecialDefiniteActivity.class);
						stintent.putExtra("st_id", obj);
						startActivity(stintent);
						break;
					case 3:
						Intent intent2 = new Intent(NewRecommendActivity.this, ComicStripActivity.class);
						intent2.putExtra("code", 3);
						intent2.putExtra("classifyType_id", obj);
						intent2.putExtra("title_name", texts[Integer.valueOf(obj)]);
						startActivity(intent2);
						break;
					case 4:
						Intent intent3 = new Intent(NewRecommendActivity.this, NewBookdetailsActivity.class);
						intent3.putExtra("book_id", obj);
						startActivity(intent3);
						break;
				}
				return super.onSingleTapConfirmed(e);
			}
		});
	}

	/**
	 * 初始化分栏列表
	 */
	final void initFragmentList(List showList, List totalList, RecommendFragment fragment, RecommendListFragment listFragment) {
		// Grid tabs take the whole list when it has 20 items or fewer, else the first LOAD_COUNT
		// through showList. The list fragment uses 10 and LOAD_COUNT/2. With 35 hot items, 20 are
		// shown and a footer load adds the other 15; showList is expected to be empty on entry.
		if (fragment != null) {
			if (totalList.size() <= 20) {
				fragment.setItems(totalList);
			} else {
				addList(LOAD_COUNT, showList, totalList);
				fragment.setItems(showList);
			}
		} else {
			if (totalList.size() <= 10) {
				listFragment.setItems(totalList);
			} else {
				addList(LOAD_COUNT / 2, showList, totalList);
				listFragment.setItems(showList);
			}
		}
	}

	/**
	 * 初始化刷新按钮
	 */
	private void initRefreshClick() {
		// The retry button repeats the full initial request, banner list included.
		refresh_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isOnline(NewRecommendActivity.this)) {
					bar.setVisibility(View.VISIBLE);
					refresh_ll.setVisibility(View.GONE);
					new VisitServiceTask().execute("http://www.comicsite.example/api/comic_api/ad_api.php?type=ad_list", "http://www.comicsite.example/api/comic_api/app_index.php");
				} else {
					Toast.makeText(NewRecommendActivity.this, "网络连接失败，请检查", Toast.LENGTH_LONG).show();
				}
			}
		});
		set_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewRecommendActivity.this, MenuActivity.class);
				startActivity(intent);
			}
		});
		search_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewRecommendActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Uses screenWidth for the underline width, so onCreate must measure the display before
		// calling this.
		myScrollView = (MyScrollView)findViewById(R.id.vscroll);
		myScrollView.setMoveListener(this);

		bar = (ProgressBar)findViewById(R.id.sl_bar);
		refresh_ll = (LinearLayout)findViewById(R.id.sl_refresh);
		refresh_iv = (ImageView)findViewById(R.id.sl_refresh_iv);
		refresh_tv = (TextView)findViewById(R.id.sl_refresh_tv);

		hot_tv = (TextView)findViewById(R.id.hot_tv);
		hot_tv.setOnClickListener(this);
		original_tv = (TextView)findViewById(R.id.original_tv);
		original_tv.setOnClickListener(this);
		overseas_tv = (TextView)findViewById(R.id.overseas_tv);
		overseas_tv.setOnClickListener(this);
		update_tv = (TextView)findViewById(R.id.update_tv);
		update_tv.setOnClickListener(this);
		
		menu_rl = (RelativeLayout)findViewById(R.id.menu_rl);

		hot_tv1 = (TextView)findViewById(R.id.hot_tv1);
		hot_tv1.setOnClickListener(this);
		original_tv1 = (TextView)findViewById(R.id.original_tv1);
		original_tv1.setOnClickListener(this);
		overseas_tv1 = (TextView)findViewById(R.id.overseas_tv1);
		overseas_tv1.setOnClickListener(this);
		update_tv1 = (TextView)findViewById(R.id.update_tv1);
		update_tv1.setOnClickListener(this);

		ad_circle_ll = (LinearLayout)findViewById(R.id.ad_circle_ll);
		ad_name_tv = (TextView)findViewById(R.id.ad_name_tv);
		viewPager = (ViewPager)findViewById(R.id.viewpager);

		tab_line = (ImageView)findViewById(R.id.tab_line);
		tab_line1 = (ImageView)findViewById(R.id.tab_line1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tab_line.getLayoutParams();
		params.width = screenWidth / 4;
		tab_line.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)tab_line1.getLayoutParams();
		params1.width = screenWidth / 4;
		tab_line1.setLayoutParams(params1);

		set_iv = (ImageView)findViewById(R.id.set_iv);
		search_iv = (ImageView)findViewById(R.id.search_iv);

		initRefreshClick();
		
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener((HeaderRefreshListener)this);
		pullToRefreshView.setOnFooterRefreshListener((FooterRefreshListener)this);
		// Stays disabled until the first successful load calls enableRefresh.
		pullToRefreshView.disableRefresh();

		error_tv = (TextView)findViewById(R.id.error_tv);
		content_FrameLayout = (FrameLayout)findViewById(R.id.content_FrameLayout);
		
		caches = new HashMap();
	}

	/**
	 * Returns false only when a list is missing. When everything is shown, it just ends the footer
	 * animation. Otherwise it appends LOAD_COUNT more, even for the update list: with 25 update
	 * items, 10 are shown and then items 10..24 are added.
	 */
	private boolean loadMoreComple(final List showList, final List totalList, final RecommendFragment fragment, final RecommendListFragment listFragment, int load_count) {
		boolean isSuccess = true;
		
		if (totalList == null || showList == null) {
			Toast.makeText(NewRecommendActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
			pullToRefreshView.onFooterRefreshComplete();
			return false;
		}
		
		final int size = totalList.size();
		if (showList.size() >= size) {
			Toast.makeText(NewRecommendActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
			pullToRefreshView.onFooterRefreshComplete();
		} else {
			// Posting queues the append after the current callback, and the footer completes only
			// once the fragment has the new items.
			refresh_handler.post(new Runnable() {
				@Override
				public void run() {
					addList(LOAD_COUNT, showList, totalList);
					if (fragment != null) {
						fragment.refreshItems(showList);
					} else {
						listFragment.refreshItems(showList);
					}
					pullToRefreshView.onFooterRefreshComplete();
				}
			});
		}
		return isSuccess;
	}

	private Handler refresh_handler = new Handler();

	/**
	 * 初始化文件夹
	 */
	private void mkDir() {
		// Ensures the .logo folder under the app directory exists.
		File folder = new File(AppParams.appDir, ".logo");
		if (!folder.exists())
			folder.mkdirs();
	}

	/**
	 * 移除Fragment靠后的所有Fragment
	 */
	final void remove() {
		// Pops once per back-stack entry counted at the start.
		int postion = getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < postion; i++) {
			getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * 按排序值排序分栏列表
	 */
	final void sort(List comics) {
		// Ascending by count (cr_order); a null or empty list is left untouched.
		if (comics != null && comics.size() > 0) {
			Collections.sort(comics, new Comparator<BookInfo>() {
				public int compare(BookInfo s1, BookInfo s2) {
					return s1.getCount() - s2.getCount();
				}
			});
		}
	}

	/**
	 * Current tab as 1..4; it doubles as the API's type parameter.
	 */
	int service_type;
	
	/**
	 * 访问数据接口,type: 1:热门, 2:原创, 3:海外, 4:更新
	 */	
	private void visitService() {
		// Loads only the current tab. When offline, the fragments are popped and the error text is
		// shown.
		if (NetworkUtil.isOnline(this)) {
			new VisitServiceTask().execute("http://www.comicsite.example/api/comic_api/app_index.php");
		} else {
			Toast.makeText(NewRecommendActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			remove();
			content_FrameLayout.setVisibility(View.GONE);
			error_tv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mstars_recommend);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		offset = (screenWidth / 4.0F);
		imageLoader = ImageLoader.getInstance();

		// Order matters: initViews needs screenWidth, and initClick needs the views from initViews
		// and the detector from initDetector.
		mkDir();
		initViews();
		initDetector();
		initClick();
	
		service_type = TYPE_HOT + 1;
		if (NetworkUtil.isOnline(NewRecommendActivity.this)) {
			new VisitServiceTask().execute("http://www.comicsite.example/api/comic_api/ad_api.php?type=ad_list", "http://www.comicsite.example/api/comic_api/app_index.php");
		} else {
			// When offline at start, the retry row shows the not_network text.
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.not_network);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Extends the current tab's shown list; the hot tab first checks that its fragment has
		// items.
		switch (service_type - 1) {
			case TYPE_HOT:
				if (hotFragment.getItems() == null) {
					Toast.makeText(NewRecommendActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
					pullToRefreshView.onFooterRefreshComplete();
				} else {
					loadMoreComple(show_hot_comics, hot_comics, hotFragment, null, 0);
				}
				break;
			case TYPE_ORIGINAL:
				loadMoreComple(show_original_comics, original_comics, originalFragment, null, 0);
				break;
			case TYPE_OVERSEAS:
				loadMoreComple(show_overseas_comics, overseas_comics, overseasFragment, null, 0);
				break;
			case TYPE_UPDATE:
				loadMoreComple(show_update_comics, update_comics, null, updateFragment, 0);
				break;
		}
	}

	/**
	 * Set when hot data arrived while paused, so the hot fragment still has to be added.
	 */
	boolean isFirst_pause;
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (NetworkUtil.isOnline(this)) {
			// Adds the deferred hot fragment from already-parsed data instead of fetching again,
			// then ends the refresh.
			if (isFirst_pause) {
				Log.e("MY_TAG", "NewRecommend isFirstPause = " + isFirst_pause);
				content_FrameLayout.setVisibility(View.VISIBLE);
				error_tv.setVisibility(View.GONE);
				sort(hot_comics);
				if (show_hot_comics == null) 
					show_hot_comics = new ArrayList();
				
				initFragmentList(show_hot_comics, hot_comics, hotFragment, null);
				getSupportFragmentManager().beginTransaction().add(R.id.content_FrameLayout, hotFragment).commit();
				isFirst_pause = false;
				pullToRefreshView.onHeaderRefreshComplete();
			}
			else {
				isRefresh = true;	//下拉刷新状态
				new VisitServiceTask().execute("http://www.comicsite.example/api/comic_api/app_index.php");
			}
		} else {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}

	/**
	 * Set true by each task's onPreExecute and cleared after a result is applied; onPostExecute
	 * checks it.
	 */
	boolean running;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops autoplay and drops queued advances while the activity is hidden.
		isPause = true;
		isRun = false;
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isRun = true;
		isPause = false;
		// Restarts autoplay after sleepTime; the chain continues only while isRun is true and
		// isDown is false.
		handler.sendEmptyMessageDelayed(0, sleepTime);
	}
	
}
