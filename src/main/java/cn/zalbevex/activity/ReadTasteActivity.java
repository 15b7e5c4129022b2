/*
 * Lets the user pick up to three reading tastes and returns both their names and their ids.
 * initViews seeds two parallel lists: names from the Book's comma-separated getCategory value and
 * ids from its getPath value. It then wires both grids through initGridClick. MyAsyncTask
 * downloads the full taste set, sorts it by id and shows it through TagAdapter. The confirm button
 * sends tastes and tastes_id back with result code 30.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.adapter.StringListAdapter;
import cn.zalbevex.adapter.TagAdapter;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.Note;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读口味
 */
public class ReadTasteActivity extends Activity implements OnClickListener{
	
	private ImageView back_iv, comit_iv;
	
	GridView gridView;
	private GridView select_grid;
	/**
	 * Note objects parsed from the server; null until the first successful fetch.
	 */
	List list;
	
	/**
	 * Parallel lists in which entry i of tastes_id is the id of entry i of tastes, so both are
	 * added to and removed from at the same position.
	 */
	ArrayList tastes, tastes_id;
	StringListAdapter adapter;
	
	private String taste_str;
	
	private Book user;
	private MyApplication application;

	ProgressBar bar;
	/**
	 * Number of chosen tastes, capped at 3; its starting value comes only from the name list.
	 */
	int count;
	
	LinearLayout refresh_ll;
	private ImageView refresh_iv;
	TextView refresh_tv;
	
	private void initGridClick(){
		gridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Adding is refused once three tastes are held; the user must remove one first.
				if (count < 3) {

					boolean temp = true;

					if (tastes.size() > 0) {
						for (int j = 0; j < tastes.size(); j++) {

							// Duplicates are detected by display text, not by id.
							if (((Note) list.get(position)).getText().equals(
									tastes.get(j))) {
								temp = false;
							}
						}
					}

					if (temp) {
						count++;
						// The id and the name are appended together, so both lists grow by one.
						tastes_id.add(String.valueOf(((Note) list.get(position)).getIndex()));
						tastes.add(((Note) list.get(position)).getText());						
						adapter.setItems(tastes);						
					} else {
						Toast.makeText(ReadTasteActivity.this, "已经选择该口味，不能重覆选择", Toast.LENGTH_LONG).show();
					}
				
				} else {
					Toast.makeText(ReadTasteActivity.this, "已经选择3种口味，若要修改，请先删除已选口味信息", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		select_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position in the selected grid equals the index in tastes, since its adapter
				// shows that list, and the id at that same index is dropped along with it.
				tastes_id.remove(position);
				tastes.remove(position);				
				adapter.setItems(tastes);
				
				count--;				
			}
		});
	}
	
	private void initViews(){		
		
		back_iv = (ImageView) findViewById(R.id.back_image);
		back_iv.setOnClickListener(this);
		comit_iv = (ImageView) findViewById(R.id.comit_image);
		comit_iv.setOnClickListener(this);
		
		gridView = (GridView) findViewById(R.id.taste_grid);
		bar = (ProgressBar) findViewById(R.id.progressbar);
		select_grid = (GridView) findViewById(R.id.select_taste);
	
		tastes = new ArrayList();
		tastes_id = new ArrayList();
		
		taste_str = user.getCategory();		
		if (taste_str != null && !"".equals(taste_str)) {
			
			// Empty pieces from the split are skipped, so "a,,b" yields two tastes and count 2.
			String[] s = taste_str.split(",");
			for(int i=0;i<s.length;i++){
				if(!"".equals(s[i])){
					tastes.add(s[i]);
					count++;
				}
			}				
		} 
		
		// Ids are parsed the same way but do not affect count.
		String id = user.getPath();
		if(id != null && !"".equals(id)){
			
			String[] t = id.split(",");
			for(int i=0;i<t.length;i++){
				if(!"".equals(t[i])){
					tastes_id.add(t[i]);
				}
			}	
		}
		
		adapter = new StringListAdapter(this, tastes);
	
		select_grid.setAdapter(adapter);
		
		// Runs after both grids are looked up, because the listeners attach to them.
		initGridClick();		
		
		refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
		refresh_iv = (ImageView) findViewById(R.id.refresh_iv);
		refresh_iv.setOnClickListener(this);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == back_iv){
			finish();
		}else if (v == comit_iv) {
			
			Intent intent = new Intent(this, PersonalSetActivity.class);
			// Names and ids go back as two separate extras under result code 30.
			intent.putStringArrayListExtra("taste", tastes);
			intent.putStringArrayListExtra("taste_id", tastes_id);
			setResult(30, intent);
			finish();
		}else {
			if(v == refresh_iv){
				if(NetworkUtil.isNetworkAvailable(this)){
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.read_taste);
		
		application = (MyApplication) getApplication();
		this.user = this.application.getBookInfo();
		// Falls back to the locally stored user; initViews reads from user right away.
		if(this.user == null){
			UserDao dao = new UserDao(this);
			this.user = dao.getUser();
		}
		
		initViews();
		
		if(NetworkUtil.isNetworkAvailable(this)){
			new MyAsyncTask().execute("");
		}else {
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.refresh_info);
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
	 * doInBackground returns "success", "error", "IOError" or null, the same way as in the label
	 * screen; onPostExecute handles only "success" and "IOError".
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String>{
		
		private String json;
		
		@Override
		protected String doInBackground(String... arg0) {			
			String str = null;
			
			try {
				ArrayList all_params = AppParams.buildCommonParams(ReadTasteActivity.this);
				json = HttpUtil.requestString("http://www.books.example/api/app_api/taste_api.php", all_params, 2, null);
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
				gridView.setVisibility(View.VISIBLE);
				
				try {
					
					JSONObject root = JsonParser.parseResponse(json);
					// Each key maps to one taste object with ta_id, ta_name and ta_color, and
					// ta_color is stored in the Note's source field.
					Iterator i = root.keys();
					list = new ArrayList();
					while(i.hasNext()){
						
						Note n = new Note();
						JSONObject result_obj = root.getJSONObject(i.next().toString());	
						n.setIndex(result_obj.getInt("ta_id"));
						n.setText(result_obj.getString("ta_name"));
						n.setSource(result_obj.getString("ta_color"));
						list.add(n);
					}
				}catch (DownloadException de) {				
					de.printStackTrace();			
				}catch (JSONException e) {				
					e.printStackTrace();				
				}
				
				if(list != null){
					// Sorts by ta_id ascending, whatever order the keys came in; for ids 7 and 3
					// the comparison gives 7-3=4, so 3 comes first.
					Collections.sort(list, new Comparator<Note>() {

						@Override
						public int compare(Note lhs, Note rhs) {							
							return lhs.getIndex()-rhs.getIndex();
						}						
					});					
					gridView.setAdapter(new TagAdapter(ReadTasteActivity.this, list));
				}
				
			}else if ("IOError".equals(result)) {
				
				// On a timeout, replaces the spinner with the retry panel and the timeout message.
				bar.setVisibility(View.GONE);
				refresh_ll.setVisibility(View.VISIBLE);
				refresh_tv.setText(R.string.outtime_info);
			}
		}
		
	}

	
	
}
