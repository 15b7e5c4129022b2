/*
 * Shows a monthly comic ranking: a background task fetches JSON from a web API, turns each entry
 * into a BookInfo, sorts the entries by hit count (highest first) and hands them to a list
 * adapter. The first row uses a large layout with a cover image and intro; the other rows use a
 * compact layout. The shared `comics` field is filled by the task and read by both the adapter and
 * the item click listener, so taps resolve to the same entries that are shown. The network is
 * checked on create and again when the refresh image is tapped, and each successful check starts a
 * new task.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthChartsActivity extends Activity implements OnClickListener{
	/**
	 * Raw list of BookInfo; it stays null until the first fetch succeeds and is replaced by a new
	 * list on each successful fetch.
	 */
	List comics;
	ListView listView;
	ProgressBar bar;
	LinearLayout refresh_ll;
	private ImageView refresh_iv;
	TextView refresh_tv;
	
	/**
	 * Must run after setContentView, since every lookup here needs the inflated layout; it also
	 * registers this activity as the refresh image's click handler.
	 */
	private void initViews(){
		listView = (ListView) findViewById(R.id.month_charts_activity_list_view);
		bar = (ProgressBar) findViewById(R.id.month_charts_activity_progress_bar);
		refresh_ll = (LinearLayout) findViewById(R.id.month_charts_activity_refresh_view);
		refresh_iv = (ImageView) findViewById(R.id.month_charts_activity_refresh_image);
		refresh_iv.setOnClickListener(this);
		refresh_tv = (TextView) findViewById(R.id.month_charts_activity_refresh_text);
		initClick();
	}
	
	private void initClick(){
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				Intent intent = new Intent(MonthChartsActivity.this,NewBookdetailsActivity.class);
				// The position indexes `comics` directly, which works because the adapter holds
				// this same list object in its sorted order.
				intent.putExtra("book_id", String.valueOf(((BookInfo)comics.get(position)).getIndex()));
				startActivity(intent);
			}
		});
	}

	class MyListAdapter extends BaseAdapter{

		MonthChartsActivity activity;
		private LayoutInflater inflater;
		private List lists;
		private Map colors;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		BitmapSaver bitmapTools;
		
		/**
		 * The row colours and the data come from activity.comics, not from the `list` argument;
		 * callers pass the same list, so the two agree.
		 */
		public MyListAdapter(MonthChartsActivity context,List list){
			activity = context;
			inflater = LayoutInflater.from(context);
			colors = new HashMap();
			if(activity.comics != null && activity.comics.size() >0){
				// Rows alternate in colour by index: 0 gets 0xfff3f3f3, 1 gets 0xffffffff, 2 gets
				// 0xfff3f3f3 again, and so on.
				for(int i = 0;i <activity.comics.size();i++){
					if(i % 2 == 0)
						colors.put(i, 0xfff3f3f3);
					else
						colors.put(i, 0xffffffff);
				}
				// Keeps a reference to the activity's list rather than a copy, so it reflects that
				// list's current order.
				lists = activity.comics;
			}else{
				lists= new ArrayList();
			}
			imageLoader=ImageLoader.getInstance();
			options=new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			bitmapTools = new BitmapSaver();
		}
		@Override
		public int getCount() {
			return lists.size();
		}
		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows through the ViewHolder tag, so only newly created rows pay for
			// the findViewById calls.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.listitem_monthchart_activity, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.listitem_month_chart_activity_book_logo);
				holder.name_tv = (TextView) convertView.findViewById(R.id.listitem_month_chart_activity_book_name);
				holder.author_tv = (TextView) convertView.findViewById(R.id.listitem_month_chart_activity_book_autor);
				holder.intro_tv = (TextView) convertView.findViewById(R.id.listitem_month_chart_activity_book_intro);
				holder.other_name_tv = (TextView) convertView.findViewById(R.id.listitem_month_chart_activity_book_name_);
				holder.chapter_tv = (TextView) convertView.findViewById(R.id.listitem_month_chart_activity_book_chapter);
				holder.first_rl = (RelativeLayout) convertView.findViewById(R.id.listitem_month_chart_activity_top_rl);
				holder.other_rl = (RelativeLayout) convertView.findViewById(R.id.listitem_month_chart_activity_other_rl);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			BookInfo info = (BookInfo) lists.get(position);
			holder.name_tv.setText(info.getUrl());
			// Only the top-ranked entry gets the expanded layout; each row toggles both containers
			// because a recycled view may come from either kind of row.
			if(position == 0){
				holder.first_rl.setVisibility(View.VISIBLE);
				holder.other_rl.setVisibility(View.GONE);
				// The cover file is named after the comic's index, so each comic maps to a single
				// cached cover.
				final File file = new File("/mnt/sdcard/comicsite/.cover/" + info.getIndex()+ ".jpg");
				// Cancels any pending load on this recycled ImageView, so an earlier row's
				// download cannot overwrite the image set below.
				imageLoader.cancelDisplayTask(holder.iv);
				if(file.exists()){
					Bitmap b = BitmapUtils.decodeFile(file, 62, 86);
					holder.iv.setImageBitmap(b);
				}else{
					// The description field holds the cover path, which is appended to the site
					// host to form the download URL.
					String imagePath = "http://www.comicsite.example" + info.getDescription();
					imageLoader.displayImage(imagePath,holder.iv,options,new SimpleImageLoadingListener(){
						
						// Writes the downloaded bitmap to the same path checked above, so later
						// bindings of this row take the local-file branch.
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// cache the downloaded cover on local storage
							if(loadedImage != null){
								bitmapTools.saveBitmap(file.toString(), loadedImage);
							}
							
						}
					});
				}
				holder.author_tv.setText("作者：" + info.getIsbn());
				holder.intro_tv.setText("简介：" + info.getTitle());
				holder.name_tv.setText(info.getUrl());
			}else{
				holder.first_rl.setVisibility(View.GONE);
				holder.other_rl.setVisibility(View.VISIBLE);
				holder.other_name_tv.setText(info.getUrl());
				holder.chapter_tv.setText(info.getDate());
			}
			// Colours are looked up by position, and every index of the list has an entry from the
			// constructor.
			convertView.setBackgroundColor((Integer)colors.get(position));
			return convertView;
		}
		class ViewHolder{
			ImageView iv;
			TextView name_tv;
			TextView author_tv;
			TextView intro_tv;
			TextView other_name_tv;
			TextView chapter_tv;
			RelativeLayout first_rl;
			RelativeLayout other_rl;
		}
		
	}
	/**
	 * Returns "success", "error" or "IOError" from the background step; onPostExecute picks the UI
	 * outcome from that string.
	 */
	class ListAsyncTask extends AsyncTask<String, Integer, String> {

		private MonthChartsActivity activity;
		private String json;

		ListAsyncTask(MonthChartsActivity activity) {
			this.activity = activity;
		}

		protected String doInBackground(String... params) {
			String requestResultString = null;
			try {
				json = HttpUtil.requestString("http://www.comicsite.example/api/comicsite_api/cartoon_month_order.php",
						AppParams.buildCommonParams(activity),
						2, null);
				Log.v("IAP", "MonthCharts is json = " + json);
				// A null response body counts as "error", which hides the progress bar without
				// showing the list or the refresh panel.
				requestResultString = (json != null) ? "success" : "error";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				requestResultString = "IOError";
			}
			return requestResultString;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			activity.bar.setVisibility(View.GONE);
			if ("success".equals(result)) {
				activity.listView.setVisibility(View.VISIBLE);
				try {
					JSONObject root = JsonParser.parseResponse(json);
					// Each top-level key is one comic; the key itself is not stored, and the
					// fields come from the nested object.
					Iterator<?> iterator = root.keys();
					// The list is replaced before parsing, so if a JSON error stops the loop, the
					// entries parsed before it are still sorted and shown.
					activity.comics = new ArrayList();
					while (iterator.hasNext()) {
						String key = iterator.next().toString();
						BookInfo comic = new BookInfo();
						JSONObject childJson = root.getJSONObject(key);
						comic.setIndex(childJson.getInt("c_id"));
						comic.setCount(childJson.getInt("hit"));
						comic.setUrl(childJson.getString("c_name"));
						comic.setIsbn(childJson.getString("author_name"));
						comic.setDate(childJson.getString("new_chapter"));
						comic.setDescription(childJson.getString("frontcover_small"));
						String s = childJson.getString("c_memo");
						Log.v("IAP", "memo = " + s);
						if(s != null || "".equals(s)){
							comic.setTitle(s);
						}
						activity.comics.add(comic);
					}
				} catch (DownloadException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// With no parsed entries, no adapter is set, so the list stays empty even though
				// it is visible.
				if (activity.comics != null && activity.comics.size() > 0) {
					// most hits first
					Collections.sort(activity.comics,
							new Comparator<BookInfo>() {

								@Override
								public int compare(BookInfo info1,
										BookInfo info2) {
									// Sorts in descending order: with hits 50 for info1 and 120
									// for info2 this returns 70, so info2 goes first.
									return info2.getCount() - info1.getCount();
								}

							});
					activity.listView.setAdapter(new MyListAdapter(activity,activity.comics));
				}
			}else if("IOError".equals(result)){
				// An IOError shows the refresh panel so the user can retry with the refresh image.
				activity.refresh_ll.setVisibility(View.VISIBLE);
				activity.refresh_tv.setText(R.string.refresh_data_hint);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == refresh_iv){
			// A retry starts only when the network is up; the progress bar returns and the refresh
			// panel hides until the new task finishes.
			if(NetworkUtil.isNetworkAvailable(this)){
				bar.setVisibility(View.VISIBLE);
				refresh_ll.setVisibility(View.GONE);
				new ListAsyncTask(this).execute("");
			}else{
				Toast.makeText(this, "网络不通，请检查", 2000).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_month_charts);
		initViews();
		// Without a network, no task starts at all; the activity goes straight to the refresh
		// panel with the IOError message.
		if(NetworkUtil.isNetworkAvailable(this)){
			new ListAsyncTask(this).execute("");
		}else{
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.IOError);
		}
	}
}
