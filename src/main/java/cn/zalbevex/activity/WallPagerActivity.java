/*
 * Fetches wallpaper lists over HTTP and shows them in fragments inside wall_content, with three
 * tabs: time, download and more. onCreate wires the views and starts MyAsyncTask. The task fetches
 * JSON in the background, then on the UI thread parses it into Stats objects, sorts them and adds
 * or replaces a fragment. onClick switches the shared fields net_code and sort_code. Tabs 1 and 2
 * re-sort the own list in place, while tab 3 loads the outside list and an ad banner once, then
 * reuses that fragment. net_code must be set before a task starts, because every phase of the task
 * reads it.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.Pair;
import cn.zalbevex.bean.Stats;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.LoadingDialog;
import cn.zalbevex.view.MoreWallPagerFragment;
import cn.zalbevex.view.WallPagerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WallPagerActivity extends FragmentActivity implements
		View.OnClickListener {

	WallPagerFragment fragment;
	MoreWallPagerFragment more_fragment;
	LinearLayout title_ll, refresh_ll;
	FrameLayout frameLayout;
	/**
	 * lists holds the NET_MYSELF entries and more_lists the NET_MORE ones; each is replaced by a
	 * fresh list on every successful response.
	 */
	List lists,more_lists;
	private ImageView back_iv;
	private ImageView search_iv;
	private TextView time_tv;
	private TextView download_tv;
	private TextView more_tv;
	private ImageView refresh_iv;
	ProgressBar bar;
	TextView refresh_tv,error_tv;
	/**
	 * Set only by initADJSON, with key = ad_img and value = ad_url; nothing here clears it.
	 */
	Pair wallBanner;

	private static final int NET_MYSELF = 20;
	private static final int NET_MORE = 30;
	// NET_MYSELF loads the own wallpapers, NET_MORE the outside ones with an ad banner
	int net_code = NET_MYSELF;

	/**
	 * Selected tab: 1 time, 2 download, 3 more. It starts at 1, and initTab acts only when the
	 * requested tab differs.
	 */
	int sort_code = 1;

	/**
	 * The result string hands the outcome to the UI thread: "success" when a body came back,
	 * "more_error" for an IOException in NET_MORE mode, and null otherwise.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {

		private LoadingDialog dialog;

		private String json,ad_json;

		/**
		 * A null ad response leaves wallBanner unchanged.
		 */
		private void initADJSON(String result) throws DownloadException,
				JSONException {
			if (result != null) {
				JSONObject object = JsonParser.parseResponse(result);
				wallBanner = new Pair();
				wallBanner.setValue(object.getString("ad_url"));
				wallBanner.setKey(object.getString("ad_img"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the outside load shows a dialog; the first own-list load relies on the progress
			// bar instead.
			if (net_code == NET_MORE) {
				dialog = LoadingDialog.createDialog(WallPagerActivity.this);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String string = null;
			try {
				ArrayList nvp = AppParams.buildCommonParams(WallPagerActivity.this);
				nvp.add(new BasicNameValuePair("type", "2"));
				String url = null;
				if (net_code == NET_MYSELF) {
					url = "http://www.wallpaper-host.example/api/app_api/mobile_wallpaper.php";
				} else if (net_code == NET_MORE) {
					url = "http://www.wallpaper-host.example/api/app_api/mobile_wallpaper_outside.php";
					// The ad request runs first, so an IOException here also skips the list
					// request and yields "more_error".
					ad_json = HttpUtil.requestString(
							"http://www.wallpaper-host.example/api/app_api/mobile_wallpaper_outside.php?type=ad", null,
							1, null);
				}

				json = HttpUtil.requestString(url, nvp,
						2, null);

				if (json != null) {
					string = "success";
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				if (net_code == NET_MORE) {
					string = "more_error";
				}
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
			// dialog stays null when the task ran in NET_MYSELF mode.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if ("success".equals(result)) {
				title_ll.setVisibility(View.VISIBLE);
				try {
					JSONObject object = JsonParser.parseResponse(json);
					// Each top-level key maps to one wallpaper object; only the values are read,
					// and the keys themselves are dropped.
					Iterator iterator = object.keys();
					Stats stats = null;
					// A new list per parse keeps a retry from appending duplicates to earlier
					// results.
					if(net_code == NET_MYSELF)
					{
					  lists = new ArrayList();
					}
					else if(net_code == NET_MORE)
					{
						  more_lists = new ArrayList();
					}
					
					while (iterator.hasNext()) {
						JSONObject object2 = object
								.getJSONObject(iterator.next().toString());
						stats = new Stats();
						// Mapping: id→size, pic→name, hits→id, download→count, add_time→tag,
						// mw_like→level, width→rank, height→page, and mw_url or mw_from_url→label.
						// sortList and updateHit depend on these fields.
						stats.setSize(object2.getInt("id"));
						stats.setName(object2.getString("pic"));
						if(net_code == NET_MYSELF)
						{
							stats.setLabel(object2.getString("mw_url"));
						}
						else if(net_code == NET_MORE)
						{
							stats.setLabel(object2.getString("mw_from_url"));
						}
						stats.setId(object2.getInt("hits"));
						stats.setCount(object2.getInt("download"));
						stats.setTag(object2.getString("add_time"));
						stats.setLevel(object2.getInt("mw_like"));

						stats.setRank(object2.getInt("width"));
						stats.setPage(object2.getInt("height"));
						if(net_code == NET_MYSELF)
						{
						  lists.add(stats);
						}
						else if(net_code == NET_MORE)
						{
							more_lists.add(stats);
						}
					}
					// The banner is parsed only after every entry, so an entry that fails to parse
					// also skips the banner.
					if (net_code == NET_MORE) {
						initADJSON(ad_json);
					}
				} catch (DownloadException e1) {
					e1.printStackTrace();
					if (net_code == NET_MORE) {
						frameLayout.setVisibility(View.GONE);
						error_tv.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					if (net_code == NET_MORE) {
						frameLayout.setVisibility(View.GONE);
						error_tv.setVisibility(View.VISIBLE);
					}
				}
				// The own fragment is added rather than replaced, and an empty list shows no
				// fragment at all.
				if (net_code == NET_MYSELF) {
					if (lists != null && lists.size() > 0) {
						sortList(sort_code);
						fragment = new WallPagerFragment();
						fragment.setItems(lists);
						getSupportFragmentManager().beginTransaction()
								.add(R.id.wall_content, fragment).commit();
					}
				} else if (net_code == NET_MORE) {
					if (more_lists != null && more_lists.size() > 0) {
						// Ascending by size, which holds the JSON id: ids 7, 3, 5 become 3, 5, 7.
						Collections.sort(more_lists, new Comparator<Stats>() {
							@Override
							public int compare(Stats lhs, Stats rhs) {
								return lhs.getSize() - rhs.getSize();
							}
						});
						more_fragment = new MoreWallPagerFragment();
						if(wallBanner != null)
						{
							more_fragment.setBanner(wallBanner);
						}
						more_fragment.setItems(more_lists);
						// Clears the back stack before the outside fragment takes the container.
						remove();
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.wall_content, more_fragment)
								.commit();
					}
				}
			} else if("more_error".equals(result)){
				// Hides the content area and shows error_tv; the refresh row stays hidden.
				frameLayout.setVisibility(View.GONE);
				error_tv.setVisibility(View.VISIBLE);
			}else {
				// The refresh button re-runs the task with whatever net_code is current.
				refresh_ll.setVisibility(View.VISIBLE);
				refresh_tv.setText(R.string.getcate_error);
			}
		}

	}

	final void remove() {
		// Reads the count once, then pops that many entries.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < count; ++i) {
			getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Acts only when leaving the outside tab. It switches back to NET_MYSELF, restores the content
	 * area if the error view had replaced it, and puts the own fragment back.
	 */
	private void replaceFragment() {
		if (net_code == NET_MORE) {
			net_code = NET_MYSELF;
			if (!frameLayout.isShown()) {
				frameLayout.setVisibility(View.VISIBLE);
				error_tv.setVisibility(View.GONE);
			}
			remove();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wall_content, fragment).commit();
		}
	}

	/**
	 * Index into lists of the item that updateHit changes.
	 */
	private int hit_index;

	/**
	 * Case 1 sorts newest first by tag parsed as a long, so tags "200" and "100" give 200 first.
	 * Case 2 sorts by count, descending. Any other value, or a null or empty list, leaves the
	 * order unchanged.
	 */
	final void sortList(int sort) {
		if (lists != null && lists.size() > 0) {
			switch (sort) {
			case 1:
				Collections.sort(lists, new Comparator<Stats>() {
					@Override
					public int compare(Stats lhs, Stats rhs) {
						return (int) (Long.valueOf(rhs.getTag()) - Long
								.valueOf(lhs.getTag()));
					}
				});
				break;
			case 2:
				Collections.sort(lists, new Comparator<Stats>() {
					@Override
					public int compare(Stats lhs, Stats rhs) {
						return rhs.getCount() - lhs.getCount();
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adds deltas to the item at hit_index: hits to id, like to level, download to count. For
	 * example, id 10 with hits 1 becomes 11. hit_index must be a valid position in lists.
	 */
	private void updateHit(int hits, int like, int download) {
		Stats stats = (Stats) lists.get(hit_index);
		stats.setId(stats.getId() + hits);
		stats.setLevel(stats.getLevel() + like);
		stats.setCount(stats.getCount() + download);
	}

	private void initViews() {
		back_iv = (ImageView) findViewById(R.id.left_iv);
		back_iv.setOnClickListener(this);
		search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setOnClickListener(this);
		time_tv = (TextView) findViewById(R.id.time_tv);
		time_tv.setOnClickListener(this);
		download_tv = (TextView) findViewById(R.id.down_tv);
		download_tv.setOnClickListener(this);
		more_tv = (TextView) findViewById(R.id.more_tv);
		more_tv.setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.wall_progressBar);
		refresh_iv = (ImageView) findViewById(R.id.refresh);
		refresh_iv.setOnClickListener(this);
		refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
		title_ll = (LinearLayout) findViewById(R.id.title_ll);
		frameLayout = (FrameLayout) findViewById(R.id.wall_content);
		error_tv = (TextView) findViewById(R.id.error_tv);
	}

	@Override
	public void onClick(View v) {
		if (v == back_iv) {
			finish();
		} else if (v == search_iv) {
			startActivity(new Intent(WallPagerActivity.this,
					SearchActivity.class));
		} else if (v == time_tv) {
			replaceFragment();
			initTab(1);
		} else if (v == download_tv) {
			replaceFragment();
			initTab(2);
		} else if (v == more_tv) {
			// Tapping the more tab again while it is selected does nothing.
			if (sort_code == 3) {
				return;
			}
			initTab(3);
			// The first visit downloads. Later visits reuse more_fragment, since more_lists is
			// already filled.
			if (more_lists == null || more_lists.size() == 0) {
				remove();
				// Set before the task starts, so onPreExecute and doInBackground take the outside
				// branch.
				net_code = NET_MORE;
				if (NetworkUtil.isNetworkAvailable(WallPagerActivity.this)) {
					new MyAsyncTask().execute("");
				} else {
					bar.setVisibility(View.GONE);
					refresh_ll.setVisibility(View.VISIBLE);
					refresh_tv.setText(R.string.getcate_error_loading);
				}
			} else {
				remove();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.wall_content, more_fragment).commit();
				net_code = NET_MORE;
			}
		} else if (v == refresh_iv) {
			// Retries the failed load; the refresh row is hidden only when the network is up.
			if (NetworkUtil.isNetworkAvailable(WallPagerActivity.this)) {
				refresh_ll.setVisibility(View.GONE);
				new MyAsyncTask().execute("");
			} else {
				refresh_tv.setText(R.string.getcate_error_loading);
			}
		}
	}

	/**
	 * Updates the tab highlight. Tabs 1 and 2 also re-sort lists and push the new order to the own
	 * fragment; tab 3 only restyles, because onClick handles its content.
	 */
	private void initTab(int tab_id) {
		if (sort_code != tab_id) {
			sort_code = tab_id;
			switch (sort_code) {
			case 1:
				time_tv.setBackgroundResource(R.drawable.corner_tab);
				time_tv.setTextColor(0xff0384d5);
				download_tv.setBackgroundColor(0);
				download_tv.setTextColor(0xff1f8fd6);
				more_tv.setBackgroundColor(0);
				more_tv.setTextColor(0xff1f8fd6);
				sortList(sort_code);
				if (fragment != null) {
					fragment.updateItems(lists);
				}
				break;
			case 2:
				download_tv.setBackgroundResource(R.drawable.corner_tab);
				download_tv.setTextColor(0xff0384d5);
				time_tv.setBackgroundColor(0);
				time_tv.setTextColor(0xff1f8fd6);
				more_tv.setBackgroundColor(0);
				more_tv.setTextColor(0xff1f8fd6);
				sortList(sort_code);
				if (fragment != null) {
					fragment.updateItems(lists);
				}
				break;
			case 3:
				more_tv.setBackgroundResource(R.drawable.corner_tab);
				more_tv.setTextColor(0xff0384d5);
				download_tv.setBackgroundColor(0);
				download_tv.setTextColor(0xff1f8fd6);
				time_tv.setBackgroundColor(0);
				time_tv.setTextColor(0xff1f8fd6);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wallpager);
		initViews();
		// The first load runs with net_code NET_MYSELF and sort_code 1, so the list is sorted by
		// time.
		if (NetworkUtil.isNetworkAvailable(WallPagerActivity.this)) {
			new MyAsyncTask().execute("");
		} else {
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.getcate_error_loading);
		}
	}

}
