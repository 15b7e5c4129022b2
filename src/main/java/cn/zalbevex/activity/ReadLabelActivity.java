/*
 * Lets the user pick up to five reading labels and hands them back to the calling screen. onCreate
 * takes the Book record from the application, or from UserDao if the application has none.
 * initViews then seeds the selected grid from the comma-separated getCoverUrl value, and
 * initGridClick wires both grids. MyAsyncTask fetches the full label set off the main thread, and
 * onPostExecute fills all_label and installs MyAdapter; until then all_adapter is null.
 * select_label and count are shared by both grid listeners and always change together, and the
 * confirm button returns select_label with result code 40.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.adapter.StringListAdapter;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.Marker;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.BaseGridView;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读标签
 */
public class ReadLabelActivity extends Activity implements OnClickListener{
	
	private ImageView back_iv, comit_iv;
	private BaseGridView select_grid;
	GridView all_grid;
	/**
	 * Chosen labels as plain strings: seeded in initViews, added to by the all-labels grid and
	 * removed from by the selected grid.
	 */
	ArrayList select_label;
	/**
	 * Marker objects parsed from the server response; null until the first successful fetch.
	 */
	List all_label;
	
	StringListAdapter select_adapter;
	MyAdapter all_adapter;
	
	ProgressBar bar;
	/**
	 * Number of chosen labels, raised and lowered alongside each add to and remove from
	 * select_label so it matches its size, and checked against the cap of 5.
	 */
	int count;
	
	private MyApplication application;
	/**
	 * Supplies the saved labels and the values sent as the year and sex request parameters.
	 */
	Book user;
	
	LinearLayout refresh_ll;
	private ImageView refresh_iv;
	TextView refresh_tv;

    //是否第一次获取数据
    boolean isFirst = true;

	
	private void initGridClick(){
		
		all_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adding is refused once five labels are held; with count at 5, a tap only shows
				// the limit toast.
				if(count<5){
					boolean temp = true;
					// A linear scan by label text, so the same label cannot be chosen twice.
					for (int i = 0; i < select_label.size(); i++) {
						if((((Marker) all_label.get(position)).getLabel()
								.equals(select_label.get(i)))){
							temp = false;
						}
					}
					
					if(temp){
						count++;
						select_label.add(((Marker) all_label.get(position)).getLabel());
						
						// Redraws so the newly chosen label gets the highlighted background in
						// MyAdapter.getView.
						all_adapter.notifyDataSetChanged();
						select_adapter.setItems(select_label);
					}else {
						Toast.makeText(ReadLabelActivity.this, "已经选择该标签，不能重覆选择", Toast.LENGTH_LONG).show();
					}					
				}else {
					Toast.makeText(ReadLabelActivity.this, "您已选择5个标签，如需修改请删除已选的标签", Toast.LENGTH_LONG).show();
				}			
			}
		});
		
		select_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The grid position equals the index in select_label, because the selected grid's
				// adapter is fed this same list.
				select_label.remove(position);				
				count--;
				
				select_adapter.setItems(select_label);
				// 全部标签可能还没加载出来
				if(all_adapter != null){
					all_adapter.notifyDataSetChanged();
				}
			}
			
		});
	}
	
	private void initViews(){		
		
		back_iv = (ImageView) findViewById(R.id.back_image);
		back_iv.setOnClickListener(this);
		comit_iv = (ImageView) findViewById(R.id.comit_image);
		comit_iv.setOnClickListener(this);
		
		select_grid = (BaseGridView) findViewById(R.id.select_grid);
		all_grid = (GridView) findViewById(R.id.all_grid);
		bar = (ProgressBar) findViewById(R.id.progressbar);
		
		//一开始进来时选择控件里面放的是用户已选的标签
		select_label = new ArrayList();
		
		// The stored value is a comma-separated label string; empty pieces such as the middle of
		// "a,,b" are skipped, so they neither show nor count toward the limit.
		String label = user.getCoverUrl();
		if(label != null && !"".equals(label)) {

			for(String s : label.split(",")) {
				if("".equals(s)) continue;

				select_label.add(s);
                count++;
			}

		}
		select_adapter = new StringListAdapter(this, select_label);
		select_grid.setAdapter(select_adapter);

		refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
		refresh_iv = (ImageView) findViewById(R.id.refresh_iv);
		refresh_iv.setOnClickListener(this);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
	}
	
	
	@Override
	public void onClick(View v) {
		// Back closes without a result, confirm returns the selection, and refresh retries the
		// download.
		if(v == back_iv){
			finish();
		}else if (v == comit_iv) {
			
			Intent intent = new Intent(this, PersonalSetActivity.class);
			// The selection goes back under the "label" extra with result code 40.
			intent.putStringArrayListExtra("label", select_label);
			setResult(40, intent);
			finish();
		}else {
			if(v == refresh_iv){
				if(NetworkUtil.isNetworkAvailable(this)){
					// Shows the spinner and hides the retry panel before a new task starts, the
					// same state onCreate sets for a first load.
					bar.setVisibility(View.VISIBLE);
					refresh_ll.setVisibility(View.GONE);
					new MyAsyncTask().execute("");
				}else {
					Toast.makeText(this, "网络未连接，请检查", 2000).show();
				}
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.read_label);
		
		application = (MyApplication) getApplication();
		this.user = this.application.getBookInfo();
		// Falls back to the locally stored user when the application holds none; initViews reads
		// from user right away.
		if(this.user == null){
			UserDao dao = new UserDao(this);
			this.user = dao.getUser();
		}
		
		// initViews looks up the grids that initGridClick then attaches listeners to, so this
		// order is required.
		initViews();
		initGridClick();
		
		if(NetworkUtil.isNetworkAvailable(this)){
			new MyAsyncTask().execute("");
		}else {
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.refresh_info);
		}
		
	}		
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if(bar != null){
			bar = null;
		}
	}	

	@Override
	protected void onPause() {		
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		MobclickAgent.onResume(this);
	}	
	
	
	/**
	 * Adapter over all_label, created only after a successful fetch has filled that list.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {			
			return all_label.size();
		}

		@Override
		public Object getItem(int position) {	
			return all_label.get(position);
		}

		@Override
		public long getItemId(int position) {						
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			
			// A fresh row is inflated on every call, so after a label is removed from select_label
			// its row redraws without the highlight.
			convertView = LayoutInflater.from(ReadLabelActivity.this).inflate(R.layout.grid_label, null);
			TextView tv = (TextView) convertView.findViewById(R.id.label);	
			String str = ((Marker) all_label.get(position)).getLabel();
			tv.setText(str);	
			
			// Marks a row as selected when its text equals any entry in select_label.
			if(isFirst) {

				if(select_label.size()>0){
					for (int i = 0; i < select_label.size(); i++) {
						if(str.equals(select_label.get(i))){
						tv.setBackgroundResource(R.drawable.select_bg);
						}
					}
				}
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * doInBackground returns "success" for a non-null body, "error" for a null one, "IOError" on
	 * an I/O failure, and null for the other two caught exceptions; onPostExecute acts only on
	 * "success" and "IOError".
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String>{
		private String json = null;
		
		@Override
		protected String doInBackground(String... params) {			
			String str = null;

			try {
				ArrayList all_params = AppParams.buildCommonParams(ReadLabelActivity.this);
				//先判断出生年和性别是否为空，如果不为空就赋给exp和sex
				String exp = "",sex = "";
				// Missing values are sent as empty strings, so both parameters are always present
				// in the request.
				if(user.getPublisher() != null) {
					exp = user.getPublisher();
				}
				if(user.getLanguage() != null) {
					sex = user.getLanguage();
				}
				all_params.add(new BasicNameValuePair("year", exp));
				all_params.add(new BasicNameValuePair("sex", sex));
				all_params.add(new BasicNameValuePair("user", "0"));

				json = HttpUtil.requestString("http://www.books.example/api/app_api/label_api.php?", all_params, 1, null);
				Log.v("MY_TAG", "ReadLabel json = "+json);
				str = (json != null) ? "success" : "error";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				str = "IOError";
			}

			return str;
		}
		
		@Override
		protected void onPostExecute(String result) {		
			super.onPostExecute(result);
			
			if("success".equals(result)){
				bar.setVisibility(View.GONE);
				bar = null;
				all_grid.setVisibility(View.VISIBLE);
				
				try {
					JSONObject root = JsonParser.parseResponse(json);
					// Each top-level key maps to one label object with lb_name and lb_id, and the
					// grid order follows the key iteration order.
					Iterator i = root.keys();
					all_label = new ArrayList();
					while(i.hasNext()){						
						JSONObject result_obj = root.getJSONObject(i.next().toString());	
						Marker m = new Marker();
						m.setLabel(result_obj.getString("lb_name"));
						m.setIndex(result_obj.getInt("lb_id"));
						all_label.add(m);
					}

				}catch (DownloadException de) {				
					de.printStackTrace();			
				}catch (JSONException e) {				
					e.printStackTrace();				
				}
				
				if(all_label != null){
					all_adapter = new MyAdapter();				
					all_grid.setAdapter(all_adapter);
				}
				
			}else if ("IOError".equals(result)) {
				
				// On a timeout, swaps the spinner for the retry panel and shows the timeout
				// message.
				bar.setVisibility(View.GONE);
				refresh_ll.setVisibility(View.VISIBLE);
				refresh_tv.setText(R.string.outtime_info);
				
			}

		}
		
	}

}
