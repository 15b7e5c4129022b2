/*
 * Search screen: a non-empty keyword opens ComicStripActivity with code 5, the title "搜索结果" and
 * the keyword as search_id. A single onClick serves the back, search and empty-state refresh
 * buttons by comparing the clicked view against each field. On create, and again on refresh,
 * RecommendLoadTask3 is started when NetworkUtil reports a connection. Without one, onCreate shows
 * the empty layout with a network message, and refresh shows a toast.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchActivity extends Activity implements OnClickListener {

	/**
	 * 返回按钮.
	 * */
	private ImageView backButton;
	
	/**
	 * 搜索按钮.
	 * */
	private ImageView searchButton;
	
	/**
	 * 输入.
	 * */
	private EditText searchEdit;
	
	/**
	 * 结果.
	 * */
	ListView resultList;
	
	/**
	 * 加载条.
	 * */
	ProgressBar progressBar;
	
	/**
	 * 空显示.
	 * {@link #emptyText}<br>
	 * {@link #refreshButton}
	 * */
	LinearLayout emptyLayout;
	
	/**
	 * 提示文本.
	 * {@link #emptyLayout}
	 * */
	TextView emptyText;
	
	/**
	 * 刷新按钮.
	 * {@link #emptyLayout}
	 * */
	private ImageView refreshButton;
	
	/**
	 * results.
	 * */
	List results;
	
	void releaseProgressBar() {
		
		this.progressBar = null;
	}
	
	@Override
	public void onClick(View view) {
		
		if(view == this.backButton) {
			
			this.finish();
			
		} else if(view == this.searchButton) {
			
			String input = this.searchEdit.getText().toString();
			
			// Only an exactly empty string is rejected; input made only of spaces is passed on as
			// the keyword.
			if("".equals(input)) {
				
				Toast.makeText(SearchActivity.this, "请输入关键字", Toast.LENGTH_LONG).show();
				
			} else {
				
				Intent intent = new Intent(this, ComicStripActivity.class);
				
				intent.putExtra("code", 5);
				
				// 页面标题
				intent.putExtra("title_name", "搜索结果");

				// search_id
				intent.putExtra("search_id", input);
				
				this.startActivity(intent);
			}
			
		} else if(view == this.refreshButton) {
			
			// 首先判断网络是否连接
			if(NetworkUtil.isConnected(SearchActivity.this)) {
				
				// Shows the progress bar and hides the empty layout before the task starts, so a
				// retry looks the same as the first load.
				this.progressBar.setVisibility(View.VISIBLE);
				
				this.emptyLayout.setVisibility(View.GONE);
				
				new RecommendLoadTask3(this, (byte) 0).execute("");
				
			} else {
				
				Toast.makeText(SearchActivity.this, "网络未连接，请检查", 2000).show();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_search);
		
		this.backButton = (ImageView) this.findViewById(R.id.search_back);
		this.backButton.setOnClickListener(this);
		
		this.progressBar = (ProgressBar) this.findViewById(R.id.search_refresh_progress);
		
		this.searchButton = (ImageView) this.findViewById(R.id.search_button);
		this.searchButton.setOnClickListener(this);
		
		this.searchEdit = (EditText) this.findViewById(R.id.search_text_edit);
		this.resultList = (ListView) this.findViewById(R.id.search_list);
		
		this.emptyLayout = (LinearLayout) this.findViewById(R.id.search_empty_layout);
		this.refreshButton = (ImageView) this.findViewById(R.id.search_empty_refresh);
		this.refreshButton.setOnClickListener(this);
		this.emptyText = (TextView) this.findViewById(R.id.search_empty_text);
		// The item listener receives this activity, so it can read results and the other
		// package-visible fields.
		this.resultList.setOnItemClickListener(new SearchItemClickListener(this));
		
		// 首先判断网络是否正常
		if(NetworkUtil.isConnected(this)) {
			
			// On a connection the progress bar stays as laid out while the task runs; otherwise it
			// is hidden and the network message is shown instead.
			new RecommendLoadTask3(this, (byte) 0).execute("");
			
		} else {
			
			// 隐藏进度条
			this.progressBar.setVisibility(View.GONE);
			this.emptyLayout.setVisibility(View.VISIBLE);
			this.emptyText.setText(R.string.empty_text_network);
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
}
