/*
 * Fetches a list of comics from a remote API and shows it in a pull-down list, ten at a time. The
 * launching intent picks the mode: theme, type or keyword search. onCreate reads the intent, wires
 * the views and starts MyAsyTask when a network is available. The task downloads JSON off the main
 * thread, and onPostExecute parses it into BookInfo objects in lists, copies a first slice into
 * show_list and binds a new ComicStripAdapter. PullDownListView callbacks either rerun the task
 * (refresh) or append the next slice (load more), each after a 1.5 s delay on the shared Handler.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.PullDownListView;
import cn.zalbevex.view.RefreshListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画列表Activity
 */
public class ComicStripActivity extends Activity implements
		View.OnClickListener, RefreshListener {

	private ImageView back_iv;
	private TextView title_name_tv;
	ProgressBar bar;
	LinearLayout refresh_ll;
	private ImageView refresh_iv;
	TextView refresh_tv, search_tv;
	/**
	 * lists holds every BookInfo parsed from the last fetch; show_list is the prefix of it
	 * currently given to the adapter, grown by addList.
	 */
	List lists, show_list;
	ComicStripAdapter adapter;
	
	private int code;
	private String title_name;
	/**
	 * onCreate sets at most one of these, depending on code; MyAsyTask checks theme_id, then
	 * type_id, then search_id to choose the endpoint.
	 */
	String theme_id, type_id, search_id;
	ListView mListView;
	PullDownListView pullDownListView;
	private  Handler handler=new Handler();
	/**
	 * Set by onRefresh before the task runs, so onPostExecute knows it must call finishRefresh on
	 * the pull-down view.
	 */
	boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comic_strip);
		Intent intent = getIntent();
		if (intent != null) {
			// code defaults to 0 when the extra is absent, and any value other than 2, 3 or 5
			// leaves all three ids null.
			code = intent.getIntExtra("code", 0);
			title_name = intent.getStringExtra("title_name");
			switch (code) {
			case 2:// 主题
				theme_id = intent.getStringExtra("classifyTheme_id");
				break;
			case 3:// 分类
				type_id = intent.getStringExtra("classifyType_id");
				break;
			case 5:// 搜索
				search_id = intent.getStringExtra("search_id");
				break;

			default:
				break;
			}
		}
		pullDownListView=(PullDownListView) findViewById(R.id.strip_pull_down);
		// Rows go into the ListView owned by PullDownListView, which places a header row at
		// position 0.
		mListView=pullDownListView.listView;
		pullDownListView.setRefreshListener(this);
		
		back_iv = (ImageView) findViewById(R.id.title_back_iv);
		back_iv.setOnClickListener(this);
		title_name_tv = (TextView) findViewById(R.id.comic_strip_title);
		title_name_tv.setText(title_name);
		bar = (ProgressBar) findViewById(R.id.strip_pb);
		refresh_ll = (LinearLayout) findViewById(R.id.strip_refresh_ll);
		refresh_iv = (ImageView) findViewById(R.id.refresh_iv);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
		search_tv=(TextView) findViewById(R.id.strip_search_tv);
		// Offline, the spinner is hidden and a retry row is shown instead; refresh_iv's listener
		// in initGridClick restarts the task from there.
		if (NetworkUtil.isConnected(this)) {
			new MyAsyTask(this).execute("");
		} else {
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.network_fail_refresh);
		}
		initGridClick();
	}

	private void initGridClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ComicStripActivity.this,
						NewBookdetailsActivity.class);
				//Warning:下拉刷新时, 需要设定头的index
				intent.putExtra("book_id", String
						.valueOf(((BookInfo) lists.get(position-1)).getIndex()));
				startActivity(intent);

			}
		});
		refresh_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (NetworkUtil.isConnected(ComicStripActivity.this)) {
					bar.setVisibility(View.VISIBLE);
					refresh_ll.setVisibility(View.GONE);
					new MyAsyTask(ComicStripActivity.this).execute("");
				} else {
					Toast.makeText(ComicStripActivity.this, "还是没有网络哦", 2 * 1000)
							.show();
				}
			}
		});
	}

	// ImageLoader图片展示
	class ComicStripAdapter extends BaseAdapter {
		private List list;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		/**
		 * Maps each row position to a background color, white for even and light gray for odd, so
		 * rows alternate; it has one entry per list item and is rebuilt in refreshList.
		 */
		private Map colors;
		BitmapSaver bitmapTools;
		final ComicStripActivity activity;

		public ComicStripAdapter(ComicStripActivity activity,List list) {
			this.activity = activity;
			this.list = list;
			/**
			 * ImageLoader 配置
			 */
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			bitmapTools = new BitmapSaver();

			colors = new HashMap();
			for (int i = 0; i < list.size(); i++) {
				if (i % 2 == 0) {
					colors.put(i, 0xffffffff);
				} else {
					colors.put(i, 0xfff3f3f3);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.comic_strip_list_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.comic_strip_item_iv);
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.strip_item_name);
				holder.author_tv = (TextView) convertView
						.findViewById(R.id.comic_strip_item_author);
				holder.long_recommend = (TextView) convertView
						.findViewById(R.id.comic_strip_item_long_recommend);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BookInfo book = (BookInfo) list.get(position);
			// Covers are cached per book index, so index 42 is read from and saved to
			// .cover/42.jpg.
			final File file = new File("/mnt/sdcard/mstars/.cover/"
					+ book.getIndex() + ".jpg");
			// A recycled ImageView may still have a pending download for an older row; cancelling
			// it keeps that late result from overwriting this row's cover.
			imageLoader.cancelDisplayTask(holder.iv);
			if (file.exists()) {
				holder.iv.setImageBitmap(BitmapUtils.decodeScaled(file, 86, 120));
			} else {
				// On a cache miss the cover is fetched from the path stored in description, and
				// the listener writes the loaded bitmap to the cache file so later views of this
				// book read it locally.
				imageLoader.displayImage("http://www.comics.example"
						+ book.getDescription(), holder.iv, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedBitmap) {
								bitmapTools.saveBitmap(file.toString(),
										loadedBitmap);
							}
						});
			}
			// The setters are reused for other data: url holds the comic name, isbn the author and
			// title the long recommendation, as filled in onPostExecute.
			holder.name_tv.setText("《" + book.getUrl() + "》");
			holder.author_tv.setText("作者：" + book.getIsbn());
			holder.long_recommend.setText(book.getTitle());

			// The cast unboxes the entry for this position, so colors must hold a key for every
			// position below list.size().
			convertView.setBackgroundColor((Integer) colors.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView name_tv;
			TextView author_tv;
			TextView long_recommend;
		}

		/**
		 * Called from onDestroy to stop the BitmapSaver.
		 */
		public void quitThread() {
			bitmapTools.stop();
		}
		
		/**
		 * The colors are rebuilt for the new size before notifying, because getView reads them by
		 * position and would fail on a position without an entry.
		 */
		public void refreshList(List list) {
			this.list = list;
			colors.clear();
			for (int i = 0; i < list.size(); i++) {
				if (i % 2 == 0) {
					colors.put(i, 0xffffffff);
				} else {
					colors.put(i, 0xfff3f3f3);
				}
			}
			this.notifyDataSetChanged();
		}
	}

	class MyAsyTask extends AsyncTask<String, Void, String> {
		private String json;
		final ComicStripActivity activity;

		MyAsyTask(ComicStripActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			// flag stays null after NameNotFoundException or ClientProtocolException;
			// onPostExecute matches neither branch, so the spinner stays and no retry row appears.
			String flag = null;
			try {
				String parseUrl=null;
				ArrayList<NameValuePair> mParams = AppParams
						.buildCommonParams(activity);
				if (activity.theme_id != null) {
					mParams.add(new BasicNameValuePair("t_id", activity.theme_id));// 主题id
					parseUrl="http://www.comics.example/api/comics_api/cartoon_list.php?type=theme";
				} else if (activity.type_id != null) {
					mParams.add(new BasicNameValuePair("ty_id", activity.type_id));// 分类id
					parseUrl="http://www.comics.example/api/comics_api/cartoon_list.php?type=type";
				} else if (activity.search_id != null) {
					mParams.add(new BasicNameValuePair("key_words", activity.search_id));
					parseUrl="http://www.comics.example/api/comics_api/cartoon_list.php?type=key";
				}
				json = HttpUtil.requestString(parseUrl, mParams,
						2, null);

				Log.v("MY_TAG", "comicStrip json = " + json);
				// Only a null body counts as an error here; the content is checked while parsing
				// in onPostExecute.
				if (json != null) {
					flag = "success";
				} else {
					flag = "error";
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				flag = "IOError";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				if (activity.bar != null) {
					activity.bar.setVisibility(View.GONE);
				}
				pullDownListView.setVisibility(View.VISIBLE);
				activity.lists = new ArrayList();
				try {
					// Each key of the response object maps to one comic object; JSONObject key
					// order is unspecified, and only search results are sorted afterwards.
					JSONObject response = JsonParser.parseResponse(json);
					Iterator<String> it = response.keys();
					while (it.hasNext()) {
						JSONObject obj = response.getJSONObject(it.next()
								.toString());
						BookInfo info = new BookInfo();
						info.setIndex(obj.getInt("c_id"));
						info.setIsbn(obj.getString("author_name"));
						info.setUrl(obj.getString("c_name"));
						info.setDescription(obj.getString("frontcover_small"));
						info.setTitle(obj.getString("rl_long"));
						// edition carries popularity only for searches; the comparator below
						// parses it as an integer.
						if(activity.search_id != null){
							//用edition来保存popularity属性
							info.setEdition(obj.getString("popularity"));
						}
						lists.add(info);
					}
				} catch (DownloadException e) {
					e.printStackTrace();
					search_tv.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (activity.lists != null && activity.lists.size() > 0) {
					if (activity.search_id != null) {
						Collections.sort(activity.lists, new Comparator<BookInfo>(){
							@Override
							public int compare(BookInfo lhs, BookInfo rhs) {
								// Sorts by popularity, highest first: for 30 against 120 it
								// returns 120 - 30 = 90 > 0, so 120 comes first.
								return Integer.valueOf(rhs.getEdition())-Integer.valueOf(lhs.getEdition());
							}
						});
					}
					if(activity.show_list==null){
						activity.show_list=new ArrayList();
					}else{
						activity.show_list.clear();
					}
					// Under 10 items, show_list becomes the same object as lists and load-more
					// stays off; with 25 items, addList copies the first 10 and load-more is
					// enabled.
					if(activity.lists.size()<10){
						activity.show_list=activity.lists;
					}else{
						activity.addList(10);
						pullDownListView.setHasMore(true);//加载更多
					}
					activity.adapter = new ComicStripAdapter(activity,activity.show_list);
					activity.mListView.setAdapter(activity.adapter);
					// After a pull-to-refresh, load-more is enabled again only when more than 10
					// items exist.
					if (activity.isRefresh) {
						isRefresh = false;
						activity.pullDownListView.finishRefresh();
						if(activity.lists.size()>10){
							activity.pullDownListView.setHasMore(true);//加载更多
						}
					}
				}
			} else if ("IOError".equals(result) || "error".equals(result)) {
				if (activity.bar != null) {
					activity.bar.setVisibility(View.GONE);
				}
				// Both IOError and a null body show the retry row; a pending pull-to-refresh is
				// closed so the header does not stay open.
				activity.refresh_ll.setVisibility(View.VISIBLE);
				activity.refresh_tv.setText(R.string.refresh_text_two);
				if (activity.isRefresh) {
					activity.isRefresh = false;
					activity.pullDownListView.finishRefresh();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_iv) {
			ComicStripActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter stays null if no fetch ever succeeded, so quitThread is only called once a list
		// has been bound.
		if (adapter != null)
			adapter.quitThread();
		if(bar!=null){
			bar = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the MobclickAgent analytics session; onResume resumes it.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onLoadMore() {
		// size is captured when load-more starts. With 25 items, show_list grows from 10 to 20
		// (still shorter, more remains), then to 25 (equal, load-more turns off).
		final int size = lists.size();
		// 1.5秒后加载更多
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				addList(10);// 再添加10条作品
				pullDownListView.finishLoadMore();
				if (show_list.size()<size) {
					pullDownListView.setHasMore(true);// 是否还有更多
				} else {
					pullDownListView.setHasMore(false);
				}
				adapter.refreshList(show_list);
			}
		}, 1500);
	}

	/**
	 * 添加更多作品
	 */
	final void addList(int size) {
		// Appends up to size items from lists, continuing where show_list ends and stopping at
		// lists.size(). With 20 of 25 shown, index is 30 and the loop adds items 20 to 24. When
		// show_list is the same object as lists, it adds nothing.
		final int index = show_list.size() + size;
		for (int i = show_list.size(); i < index && i < lists.size(); i++) {
			show_list.add(lists.get(i));
		}
	}

	@Override
	public void onRefresh() {
		// After 1.5 s the task reruns; onPostExecute then builds new lists and a new adapter, and
		// finishes the refresh.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 1.5秒后刷新
				isRefresh = true;
				new MyAsyTask(ComicStripActivity.this).execute("");
			}
		}, 1500);
	}

}
