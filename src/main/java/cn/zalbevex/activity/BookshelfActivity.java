/*
 * Shows the user's collected comics, fetched from the server, together with the most recent local
 * reading history. onCreate reads the launch code, builds the views, loads the history from
 * HistoryDao and sets the click handlers, then starts MyAsyncTask if a network is available. The
 * task either fetches the collection or, when isDelete is set, sends a delete request for the ids
 * joined in delete_id. comic_lists and select_lists are matched by position, and every row change
 * must keep both the same length. onRestart reloads the history and refetches the collection when
 * the application's ready flag is set, which a successful delete does.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.adapter.BookListAdapter;
import cn.zalbevex.adapter.TwoLineAdapter;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.PageLayout;
import cn.zalbevex.dao.HistoryDao;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.BaseListView;
import cn.zalbevex.view.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架
 */
public class BookshelfActivity extends Activity implements OnClickListener{
	BaseListView collect_listView;
	ProgressBar bar;
	
	/**
	 * A non-zero value restyles the title bar, hides search, and makes back simply finish this
	 * screen.
	 */
	private int code;  //打开方式 0-主活动跳转  非0-其他活动跳转
	private TwoLineAdapter adapter2;
	BookListAdapter adapter;
	/**
	 * While true, taps toggle row selection instead of opening a book, and the next editor_btn
	 * press commits the deletion.
	 */
	boolean isEditor = false;
	/**
	 * Makes the next MyAsyncTask post a delete instead of a fetch; onPostExecute clears it once
	 * the server has answered.
	 */
	boolean isDelete = false;
	/**
	 * Holds BookInfo rows sorted by ascending book id, each matched by index with a Boolean in
	 * select_lists.
	 */
	List comic_lists;
	MyApplication application;
	LinearLayout refresh_ll;
	TextView refresh_tv;

	List select_lists;
	
	UserDao userDAO;
	
	/**
	 * Comma-separated collection ids (BookInfo.getCover) of the selected rows, for example
	 * "31,48".
	 */
	StringBuilder delete_id;
	private RelativeLayout title_rl; // 标题栏
	private ImageView back_iv, lately_read_iv, search_iv, refresh_iv;
	private TextView lately_text;
	private BaseListView listView;
	private Button editor_btn;
	/**
	 * Non-null only when the history has more than three entries; it then holds the three shown
	 * rows, and the history click handler indexes into it instead of historys.
	 */
	List<PageLayout> lists;
	List historys;
	private HistoryDao historyDAO;
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_book_shelf_layout);
		application = (MyApplication)getApplication();
		application.addActivity(this);
		historyDAO = new HistoryDao(this);
		userDAO = new UserDao(this);
		Intent it = getIntent();
		// With no "code" extra the value stays 0, which selects the main-screen behaviour for the
		// title and the back button.
		if(it != null){
			code = it.getIntExtra("code", 0);
		}
		// initViews reads code and must run before initDatas and initListClick, which use the
		// views it looks up.
		initViews();
		initDatas();
		initListClick();
		if(NetworkUtil.isNetworkAvailable(this)){
			new MyAsyncTask(this).execute("");
		}else{
			// Offline, the spinner is swapped for the refresh panel, whose refresh_iv retries the
			// fetch.
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.conn_tip1);
		}
	}
	
	/**
	 * 加载最近阅读到Listview
	 */
	private void initDatas() {
		//初始化最近阅读数据
		Book user = userDAO.getUser();	
		// Guests read the history stored under the user id "0".
		String userName = "0";
		if(user != null){
			userName = String.valueOf(user.getId());
		}
		historys = historyDAO.getLastReadList(userName);
		lists = null;
		// Only the last three records are shown; with five records, indices 2, 3 and 4 are copied,
		// then sorted newest first.
		if (historys.size() > 3) {
			lists = new ArrayList<PageLayout>();
			for (int i = historys.size()-3; i < historys.size(); i++) {
				lists.add((PageLayout) historys.get(i));
			}
			//按时间降序
			Collections.sort(lists, new BookshelfTimeComparator(this));

			adapter2 = new TwoLineAdapter(this, lists);
			listView.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			lately_text.setVisibility(View.GONE);
			return;
		}
		if(historys.size()>0  && historys.size() < 4){
			//按时间降序
			Collections.sort(historys, new BookshelfTimeSortComparator(this));
			adapter2 = new TwoLineAdapter(this, historys);
			listView.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
			lately_text.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			return;
		}
		if(historys.size() == 0 || historys == null){
			// With no records the list is hidden and the placeholder text is shown.
			listView.setVisibility(View.GONE);
			lately_text.setVisibility(View.VISIBLE);
		}
	}

	private void initListClick() {
		collect_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//编辑状态
				if(isEditor){
					// The flag is flipped by removing and reinserting it at the same position,
					// which keeps select_lists aligned with comic_lists, and the adapter then
					// receives the whole list.
					if((Boolean)select_lists.get(position)){
						select_lists.remove(position);
						select_lists.add(position, false);
					}else{
						select_lists.remove(position);
						select_lists.add(position, true);
					}
					adapter.setChecked(select_lists);
				}else{ //非编辑状态
					
					// The position maps into comic_lists because the adapter was built from that
					// list; the book's c_id is passed as a string extra.
					BookInfo book = (BookInfo)comic_lists.get(position);
					Intent intent = new Intent(BookshelfActivity.this, NewBookdetailsActivity.class);	
					String index = String.valueOf(book.getIndex());
					intent.putExtra("book_id", index);
					startActivity(intent);
				}
			}
		});
		
		//最近阅读
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!NetworkUtil.isNetworkAvailable(BookshelfActivity.this)){
					Toast.makeText(BookshelfActivity.this, "未连接网络，请检查网络连接",Toast.LENGTH_LONG).show();
					return;
				}
				Intent its = new Intent(BookshelfActivity.this, NewReadComicActivity.class);
				// The row comes from lists when the history was trimmed to three, otherwise from
				// historys.
				PageLayout his = (PageLayout) historys.get(arg2);
				if(lists != null){
					his = lists.get(arg2);
				}
				// The chapter to open is built from the record's dpi, height and title, and the
				// record's column and row go along as the read index and position.
				Chapter chapter = new Chapter();
				chapter.setChapterId(his.getDpi());
				chapter.setBookId(his.getHeight());
				chapter.setName(his.getTitle());
				its.putExtra("book_name", his.getName());
				its.putExtra("chapter", chapter);
				its.putExtra("readindex", his.getColumn());
				its.putExtra("position", his.getRow());
				startActivity(its);
				
			}
			
		});
		
	}
	
	private void initViews(){
		title_rl = (RelativeLayout) findViewById(R.id.mybookshelf_title_rl);
		listView = (BaseListView) findViewById(R.id.lately_listView);
		collect_listView = (BaseListView) findViewById(R.id.collect_listView);
		back_iv = (ImageView) findViewById(R.id.mybookshelf_back_img);
		search_iv = (ImageView)findViewById(R.id.mybookshelf_search_img);
		if(code != 0){
			title_rl.setBackgroundResource(R.drawable.title_selector);
			back_iv.setImageResource(R.drawable.title_back_selector);
			search_iv.setVisibility(View.GONE);
		}
		search_iv.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		
		lately_read_iv = (ImageView) findViewById(R.id.mybookshelf_more_img);
		lately_read_iv.setOnClickListener(this);
		bar = (ProgressBar)findViewById(R.id.loadingbar);
		editor_btn = (Button)findViewById(R.id.editor_btn);
		editor_btn.setOnClickListener(this);
		
		lately_text = (TextView)findViewById(R.id.lately_text);
		refresh_ll = (LinearLayout)findViewById(R.id.refresh_ll);
		refresh_iv = (ImageView)findViewById(R.id.refresh_iv);
		refresh_iv.setOnClickListener(this);
		refresh_tv = (TextView)findViewById(R.id.refresh_tv);
	}

	@Override
	public void onClick(View v) {
		if(v == back_iv){
			// When opened from the main screen, back starts MenuActivity instead of finishing.
			if(code != 0){
				finish();
			}else{
				startActivity(new Intent(this,MenuActivity.class));
			}
		}else if(v == lately_read_iv){
			if(historys == null || historys.size() == 0){
				Toast.makeText(this, "最近没有阅读记录", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(this,LatelyActivity.class));
			}
		}else if(v == editor_btn){
			//非空
			if(adapter == null)return;
			// Leaving edit mode commits the deletion of every selected row.
			if(isEditor){
				isEditor = false;
				editor_btn.setText("编  辑");
				delete_id = new StringBuilder();
				// Selected rows are removed from both lists, and i steps back so the element that
				// shifts into slot i is checked too; flags [T, T, F] lose both selected rows at
				// index 0.
				for(int i=0;i<select_lists.size();i++){
					if((Boolean)select_lists.get(i)){
						delete_id.append(",");
						delete_id.append(((BookInfo)comic_lists.get(i)).getCover());
						comic_lists.remove(i);
						select_lists.remove(i);
						i--;
					}
				}
				// The rows are already gone locally at this point; if the server rejects the
				// request, the list is fetched again.
				if(delete_id.length()>0){
					isDelete = true;
					//去掉第一个逗号
					delete_id.deleteCharAt(0);
					
					//联网删除
					if(NetworkUtil.isNetworkAvailable(this)){
						 new MyAsyncTask(this).execute("");
					}else{
						// isDelete stays true offline, so the next task run, from refresh or
						// onRestart, sends this delete.
						Toast.makeText(this, "网络连接失败,请检查后再点击", 2000).show();
					}
				}
				
			}else{
				isEditor = true;
				editor_btn.setText("删  除");
			}
			// The adapter is told the new mode after any deletion, so its checkboxes match
			// isEditor.
			adapter.setSelectMode(isEditor);
		}else if(v == refresh_iv){
			//刷新书架
			if(NetworkUtil.isNetworkAvailable(this)){
				// The spinner is shown again before the task, since onPostExecute hides it after a
				// fetch.
				bar.setVisibility(View.VISIBLE);
				refresh_ll.setVisibility(View.GONE);
				new MyAsyncTask(this).execute("");
			}else{
				Toast.makeText(this, "还是没有网络哦，亲", 2000).show();
			}
		}else if(v == search_iv){
			startActivity(new Intent(BookshelfActivity.this,SearchActivity.class));
		}
		
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking pairs this pause with the onResume call.
		MobclickAgent.onPause(this);
		if(isFinish)finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onRestart() {
		//每次都初始化一次
		super.onRestart();
		// The history is reloaded on every return, since reading elsewhere may have changed it.
		initDatas();
		// This task sets the ready flag after a successful delete; the flag is cleared only once a
		// refetch has started.
		if(application.isReady()){
			bar.setVisibility(View.VISIBLE);
			if(NetworkUtil.isNetworkAvailable(this)){
				new MyAsyncTask(this).execute("");	
				application.setReady(false);
			}else{
				bar.setVisibility(View.GONE);
				refresh_ll.setVisibility(View.VISIBLE);
				refresh_tv.setText(R.string.conn_tip1);
			}
			
		}
	}
	
	/**
	 * 获取收藏列表，或删除选中的收藏
	 */
	static class MyAsyncTask extends AsyncTask<String, Void, String>{
		/**
		 * The task reads and writes the activity's fields directly, including the row lists, the
		 * adapter and the delete flags.
		 */
		final BookshelfActivity activity;
		private LoadingDialog dialog;
		MyAsyncTask(BookshelfActivity activity){
			this.activity = activity;
		}

		/**
		 * Filled in doInBackground and parsed in onPostExecute.
		 */
		private String json = null;
		
		@Override
		protected String doInBackground(String... params) {
			// If a NameNotFoundException or ClientProtocolException is caught, result stays null,
			// which matches neither branch of onPostExecute.
			String result = null;
			try {
				ArrayList<NameValuePair> nameValuePairs = AppParams.buildCommonParams(activity);
				
				Book user = activity.userDAO.getUser();
				// Guests are sent as u_id "0", with the visitor id as user_name.
				if(user != null){
					nameValuePairs.add(new BasicNameValuePair("u_id", String.valueOf(user.getId())));
					nameValuePairs.add(new BasicNameValuePair("user_name", user.getTitle()));
				}else{
					nameValuePairs.add(new BasicNameValuePair("u_id", "0"));
					nameValuePairs.add(new BasicNameValuePair("user_name", activity.userDAO.getVisitorId()));
					Log.v("MY_TAG", "bookshelf guest_id = " + activity.userDAO.getVisitorId());
				}
				
				String api_url = "http://www.comicapp.example/api/app_api/cartoon_list.php?type=collec";
				// Delete mode switches endpoint and sends operate=del with the comma-joined
				// collection ids.
				if(activity.isDelete){
					api_url = "http://www.comicapp.example/api/app_api/collection_api.php";
					nameValuePairs.add(new BasicNameValuePair("operate", "del"));
					nameValuePairs.add(new BasicNameValuePair("collec_id", activity.delete_id.toString()));
				}
				json = HttpUtil.requestString(api_url, nameValuePairs, 2, null);
				Log.v("MY_TAG", "bookshelf json = " + json);
				// Any non-null body counts as success here; the body's status is checked only in
				// delete mode.
				if(json != null){
					result = "success";
				}else{
					result = "error";
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				result = "IOError";
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog exists only when onPreExecute ran in delete mode.
			if(activity.isDelete){
				if(dialog != null)dialog.dismiss();
			}
			if("success".equals(result)){
				if(activity.isDelete){
					//去掉UTF-8 BOM
					if(json.startsWith("\ufeff")){
						json = json.substring(1);
					}
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A status of "1" means the server accepted the delete.
							if("1".equals(jsonObject.getString("status"))){
								Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
								//重建列表
								activity.select_lists = new ArrayList<Object>();
								for(int i=0;i<activity.comic_lists.size();i++){
									activity.select_lists.add(false);
								}
								activity.adapter.setBooksAndChecked(activity.comic_lists, activity.select_lists);
								activity.isDelete = false;
								// Setting the ready flag makes the next onRestart refetch the
								// collection.
								activity.application.setReady(true);
								
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 删除失败时重新加载书架，恢复本地已移除的条目
						Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
						// isDelete is cleared first so the new task fetches the collection instead
						// of sending the delete again.
						activity.isDelete = false;
						new MyAsyncTask(activity).execute("");
					
				}else{
					
						try {
							// 隐藏加载提示
							activity.bar.setVisibility(View.GONE);
							// 书籍列表可视化
							activity.collect_listView.setVisibility(View.VISIBLE);
							// 初始化书籍列表
							JSONObject jo = JsonParser.parseResponse(json);
							// 获取KEY集合
							Iterator<?> it = jo.keys();
							// 初始化列表对象
							activity.comic_lists = new ArrayList<Object>();
							activity.select_lists = new ArrayList<Object>();
							// 遍历JSONObject
							while (it.hasNext()) {
								// Each key of the response holds one book object; the key names
								// themselves are not used.
								JSONObject obj = jo.getJSONObject(it.next()
										.toString());
								// 创建书籍对象,存储JSON信息
								BookInfo info = new BookInfo();
								// .index存储书籍ID
								info.setIndex(obj.getInt("c_id"));
								// .url存储书籍名称
								info.setUrl(obj.getString("c_name"));
								// .description存储封面小图
								info.setDescription(obj
										.getString("frontcover_small"));
								// .isbn存储作者名
								info.setIsbn(obj.getString("author_name"));
								// .cover存储收藏ID
								info.setCover(obj.getString("id"));
								// 加入列表
								activity.comic_lists.add(info);
								// Every fetched book starts unselected, keeping both lists the
								// same length.
								activity.select_lists.add(false);
							}
						} catch (DownloadException e1) {
							e1.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 列表有效
						if (activity.comic_lists != null) {
							// 列表按书籍ID升序排列
							Collections.sort(activity.comic_lists,
									new Comparator<BookInfo>() {

										@Override
										public int compare(BookInfo left,
												BookInfo right) {
											// Subtraction gives ascending id order; for ids 12 and
											// 7 it returns 5, so 7 comes first. Only extreme ids
											// could overflow.
											return left.getIndex() - right
													.getIndex();
										}
									});

							// 初始化数据源适配器
							activity.adapter = new BookListAdapter(
									activity, activity.comic_lists);
							// 加载数据源
							activity.collect_listView.setAdapter(activity.adapter);
						}
					
				}
			}else if("IOError".equals(result)){
				// Network failure swaps the spinner for the refresh panel with a second tip text.
				activity.bar.setVisibility(View.GONE);
				activity.refresh_ll.setVisibility(View.VISIBLE);
				activity.refresh_tv.setText(R.string.conn_tip2);
			}
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking loading dialog is shown only for deletes; fetches rely on the progress
			// bar.
			if(activity.isDelete){
				dialog = LoadingDialog.createDialog(activity);
				dialog.show();
			}
		}

	}
	
}
