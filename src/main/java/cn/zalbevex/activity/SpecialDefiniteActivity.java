/*
 * Shows one special topic: a header with banner, name, count and text, above a list of the comics
 * in that topic. onCreate starts a banner thread and then an AsyncTask that sends st_id to the
 * topic API. The task's onPostExecute parses the JSON and fills list with all books, newest first,
 * and show_list with the rows shown, ten at a time. It then wakes the thread, which reads the
 * cached banner or downloads it and hands the bitmap to handler on the main thread for caching and
 * display. Pull-down refresh reruns the task, and load-more grows show_list from list.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.adapter.ComicListAdapter;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.PullDownListView;
import cn.zalbevex.view.RefreshListener;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDefiniteActivity extends Activity implements OnClickListener,RefreshListener {
	PullDownListView pullDownListView;
	private View headView;
	ListView mListView;
	private ImageView back_iv,refresh_iv;
	ImageView banner_iv;
	TextView title_text,name_tv,num_tv,info_tv,refresh_tv;
	ProgressBar bar;
	LinearLayout refresh_ll;
	ComicListAdapter adapter;
	boolean isRefresh;
	String st_id;
	private String st_name,st_num;
	private static final int COUNT = 10;
	List list,show_list;
	String banner_url;
	Handler handler;
	BitmapSaver bitmapTools;
	boolean isLoop = true;
	/**
	 * Copies up to count more books from list onto the end of show_list, stopping at the end of
	 * list. For example, with 10 shown and 25 loaded, a call with 10 adds indices 10 to 19 and the
	 * next call adds only 20 to 24.
	 */
	final void addList(int count){
		int a = show_list.size();
		int max = a + count;
		for(int i = a;i<max&&i<list.size();i++){
			show_list.add((BookInfo) list.get(i));
		}
	}
	/**
	 * Banner loader: each pass reads the cached file for st_id if it exists, else downloads
	 * banner_url, and sends any decoded bitmap to handler. It then waits on itself until
	 * onPostExecute notifies it or onDestroy interrupts it.
	 */
	Thread thread = new Thread(){
		public void run() {
			while(isLoop){
				// banner_url stays null until onPostExecute parses st_pic, so a pass before that
				// only waits.
				if(banner_url!=null){
					String imgurl = "http://www.comicapp.example"+banner_url;
					try {
						Bitmap bitmap = null;
						File file = new File("/mnt/sdcard/comicapp/.special/"+st_id+"_pic.jpg");
						if(file.exists()){
							bitmap = BitmapFactory.decodeFile(file.toString());
						}else{
							HttpEntity entity = HttpUtil.executeRequest(imgurl, null, 1, null);
							byte[] data = null;
							if(entity!=null){
								data =  EntityUtils.toByteArray(entity);
							}
							if(data!=null){
								bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							}
						}
						if(bitmap!=null){
							Message message = new Message();
							message.obj = bitmap;
							handler.sendMessage(message);
						}
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// wait until the banner info has been loaded
				synchronized (this) {
					try {
						// this is the thread object itself, the same monitor that onPostExecute
						// locks as thread before calling notify.
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_special_definite);
		Intent i = getIntent();
		if(i!=null){
			st_id = i.getStringExtra("st_id");
			st_name = i.getStringExtra("title_name");
			st_num = i.getStringExtra("num");
		}
		initViews();
		initClciks();
		bitmapTools = new BitmapSaver();
		// Runs on the main thread: it writes the bitmap to the path the banner thread checks
		// first, then shows it. The refresh and load-more runnables are also posted here.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bitmap bitmap = (Bitmap) msg.obj;
				if(bitmap!=null){
					File file = new File("/mnt/sdcard/comicapp/.special/"+st_id+"_pic.jpg");
					bitmapTools.saveBitmap(file.toString(), bitmap);
					banner_iv.setImageBitmap(bitmap);
				}
			};
		};
		// The thread is started before the first request; with no network it keeps waiting, and
		// the refresh icon lets the user retry.
		thread.start();
		if(NetworkUtil.isNetworkAvailable(this)){
			new MyAsyncTask().execute("");
		}else{
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.networkerror_check);
		}
	}
	private void initClciks() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.v("MY_TAG", "click position = "+position);
				// Positions 0 and 1 are treated as non-book rows, so position p maps to list index
				// p-2; position 2 opens the first book.
				if(position==0||position==1){
				}else{
					Intent i = new Intent(SpecialDefiniteActivity.this,NewBookdetailsActivity.class);
					i.putExtra("book_id", String.valueOf(((BookInfo)list.get(position-2)).getIndex()));
					startActivity(i);
				}
			}
		});
	}
	/**
	 * Fetches the topic JSON off the main thread. The result string is success when a body came
	 * back, error when it was null, IOError on an I/O failure, and null for the other caught
	 * exceptions.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String>{
		private String json;
		@Override
		protected String doInBackground(String... args) {
			String result = null;
			try {
				// The request carries the common app params plus this topic's st_id.
				ArrayList<BasicNameValuePair> params = AppParams.buildCommonParams(SpecialDefiniteActivity.this);
				params.add(new BasicNameValuePair("st_id", st_id));
				json = HttpUtil.requestString("http://www.comicapp.example/api/comicapp_api/specialtopic_info.php", params, 2, null);
				result = json!=null ? "success" : "error";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				result = "IOError";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("success".equals(result)){
				if(bar!=null){
					bar.setVisibility(View.GONE);
				}
				pullDownListView.setVisibility(View.VISIBLE);
				// list is rebuilt on each success, while show_list is reused and cleared, so the
				// rows start empty before the new books are added.
				list = new ArrayList();
				if(show_list==null){
					show_list = new ArrayList();
				}else{
					show_list.clear();
				}
				String st_content = null;
				try {
					JSONObject jsonResult = JsonParser.parseResponse(json);
					banner_url = jsonResult.getString("st_pic");
					st_content = jsonResult.getString("st_content");
					title_text.setText(jsonResult.getString("st_name"));
					name_tv.setText(jsonResult.getString("st_name"));
					num_tv.setText(jsonResult.getString("st_num"));
					JSONObject cartoonList = jsonResult.getJSONObject("cartoon_list");
					// Each key of cartoon_list holds one book. Its fields go into BookInfo setters
					// whose names differ from the JSON keys, for example author_name into setIsbn
					// and update_time into setDate.
					Iterator<?> iterator = cartoonList.keys(); 
					while (iterator.hasNext()) { 
						String key = iterator.next().toString(); 
						JSONObject listItem = cartoonList.getJSONObject(key); 
						BookInfo book = new BookInfo();
						book.setIndex(listItem.getInt("c_id"));
						book.setDescription(listItem.getString("frontcover_small"));//封面小图
						book.setLanguage(listItem.getString("c_status_name"));
						book.setPublisher(listItem.getString("t_name"));
						book.setIsbn(listItem.getString("author_name"));
						book.setUrl(listItem.getString("c_name"));
						book.setEdition(listItem.getString("popularity"));
						book.setDate(listItem.getString("update_time"));
						list.add(book);
					} 
				} catch (DownloadException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(banner_url!=null&&st_content!=null){
					// Wakes the banner thread to load the new banner_url; notify needs the
					// thread's monitor, which the thread waits on.
					synchronized (thread) {
						thread.notify();
					}
					info_tv.setText(st_content);
				}
				if(list.size()>0){
					// Sorts newest first by update_time read as an integer: for dates 100 and 200,
					// compare(100, 200) returns 100, so 200 comes first. A non-numeric date throws
					// NumberFormatException here.
					Collections.sort(list, new Comparator<BookInfo>() {
						@Override
						public int compare(BookInfo lhs, BookInfo rhs) {
							return Integer.valueOf(rhs.getDate())-Integer.valueOf(lhs.getDate());
						}
					});
					// With more than ten books, the first ten are shown and load-more is enabled;
					// otherwise show_list becomes the same object as list.
					if(list.size()>COUNT){
						addList(COUNT);
						pullDownListView.setMoreEnabled(true);
					}else{
						show_list = list;
					}
					adapter = new ComicListAdapter(SpecialDefiniteActivity.this, show_list);
					mListView.setAdapter(adapter);
					// A pull-down refresh ends here, and load-more is enabled again when more than
					// ten books exist.
					if(isRefresh){
						isRefresh = false;
						pullDownListView.onRefreshComplete();
						if(list.size()>COUNT){
							pullDownListView.setMoreEnabled(true);
						}
					}
				}else{
					// With no books, the existing adapter gets the just-cleared show_list, which
					// empties the rows.
					if(adapter!=null){
						adapter.setItems(show_list);
					}
					if(isRefresh){
						isRefresh = false;
						pullDownListView.onRefreshComplete();
					}
				}
			}else if("IOError".equals(result)){
				// Only IOError shows the retry panel; error and null results leave the screen as
				// it is.
				bar.setVisibility(View.GONE);
				refresh_ll.setVisibility(View.VISIBLE);
				refresh_tv.setText(R.string.networkerror_retry);
			}
		}
	}
	private void initViews() {
		pullDownListView = (PullDownListView)findViewById(R.id.pull_list);
		pullDownListView.setRefreshListener(this);
		mListView = (ListView)findViewById(R.id.mListView);
		back_iv = (ImageView)findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		title_text = (TextView)findViewById(R.id.title_text);
		// The header holds the banner and topic text, and it is added to the list before any
		// adapter is set.
		headView = View.inflate(this, R.layout.call_head, null);
		banner_iv = (ImageView)headView.findViewById(R.id.banner_iv);
		info_tv = (TextView)headView.findViewById(R.id.info_tv);
		name_tv = (TextView)headView.findViewById(R.id.name_tv);
		num_tv = (TextView)headView.findViewById(R.id.num_tv);
		// Intent extras fill the header early; onPostExecute later overwrites these fields with
		// the server's values.
		if(st_name!=null&&st_num!=null){
			title_text.setText(st_name);
			name_tv.setText(st_name);
			num_tv.setText(st_num);
		}
		mListView.addHeaderView(headView);
		bar = (ProgressBar)findViewById(R.id.bar);
		refresh_ll = (LinearLayout)findViewById(R.id.refresh_ll);
		refresh_iv = (ImageView)findViewById(R.id.refresh_iv);
		refresh_iv.setOnClickListener(this);
		refresh_tv = (TextView)findViewById(R.id.refresh_tv);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the screen. The refresh icon retries the request when the network is up,
		// swapping the retry panel for the spinner.
		if(v==back_iv){
			finish();
		}else if(v==refresh_iv){
			if(NetworkUtil.isNetworkAvailable(this)){
				bar.setVisibility(View.VISIBLE);
				refresh_ll.setVisibility(View.GONE);
				new MyAsyncTask().execute("");
			}else{
				Toast.makeText(this, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5", 2000).show();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isLoop is cleared before the interrupt, so the waiting thread leaves its loop after the
		// InterruptedException instead of waiting again.
		isLoop = false;
		thread.interrupt();
		bitmapTools.stop();
		if(adapter!=null){
			adapter.clearCache();
		}
		if(bar!=null){
			bar = null;
		}
	}
	 @Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the analytics agent as a pair.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	//下拉开始
	private Handler pulldown_handler = new Handler();
	@Override
	public void onRefresh() {
		// Posted to handler, so it runs on the main thread. It sets isRefresh so that
		// onPostExecute ends the pull-down state.
		handler.post(new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				if(NetworkUtil.isNetworkAvailable(SpecialDefiniteActivity.this)){
					new MyAsyncTask().execute("");
				}else{
					bar.setVisibility(View.GONE);
					refresh_ll.setVisibility(View.VISIBLE);
					refresh_tv.setText(R.string.networkerror_check);
				}
			}
		});
	}
	
	@Override
	public void onLoadMore() {
		// Appends ten more rows from list, then turns load-more off once show_list holds as many
		// books as list.
		handler.post(new Runnable() {
			@Override
			public void run() {
				addList(10);
				pullDownListView.onLoadMoreComplete();
				if(show_list.size()<list.size()){
					pullDownListView.setMoreEnabled(true);
				}else{
					pullDownListView.setMoreEnabled(false);
				}
				adapter.setItems(show_list);
			}
		});
	}
	
	//下拉结束
}
