/*
 * Shows the items of one recommendation, or of the set named by taId, in a pull-down list.
 * onCreate reads the title and code from the intent, taking recommend_id when code is 0 and ta_id
 * otherwise, then binds the views and listeners and starts RecommendLoadTask2. allItems holds
 * everything loaded, while shownItems holds what the list shows, and addNextPage grows it ten
 * entries at a time. The pull-to-refresh and load-more callbacks from PullDownListView post their
 * runnables on the handler with a 1.5 second delay.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalbevex.view.LoadListener;
import cn.zalbevex.view.PullDownListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 推荐详情列表.
 * */
public class RecommendDefailsActivity extends Activity implements LoadListener {

	/**
	 * 界面标题.
	 * */
	private TextView titleText;
	
	/**
	 * back button.
	 * */
	private ImageView backButton;
	
	/**
	 * 更多项列表.
	 * */
	PullDownListView pullDownList;
	
	/**
	 * 更多项.
	 * */
	ListView listView;
	
	/**
	 * adapter.
	 * */
	RecommendComicAdapter adapter;
	
	/**
	 * 加载等待框.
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
	 * 全部数据.
	 * */
	List allItems;
	
	/**
	 * 当前展示项.
	 * */
	List shownItems;
	
	/**
	 * 刷新按钮.
	 * {@link #emptyLayout}
	 * */
	private ImageView refreshButton;
	
	/**
	 * handler.
	 * */
	private Handler handler = new Handler();

	/**
	 * 控制.
	 * */
	boolean loadingMore = false;
	
	/**
	 * 从{@link #allItems}中再追加最多10项到{@link #shownItems}.
	 * */
	void addNextPage() {
		
		// For example, with 10 shown and 23 loaded, items 10 to 19 are added; the next call adds
		// 20 to 22 and stops at allItems.size(); once all are shown it adds nothing.
		int end = this.shownItems.size() + 10;
		
		for(int i = this.shownItems.size(); i < end && i < this.allItems.size(); i ++) {
			
			this.shownItems.add(this.allItems.get(i));
		}
	}
	
	/**
	 * recommend ID.
	 * */
	String recommendId;
	
	/**
	 * ta ID.
	 * */
	String taId;
	
	/**
	 * 0-按{@link #recommendId}加载;<br>
	 * 其他-按{@link #taId}加载.
	 * */
	int code;
	
	/**
	 * 标题名称.
	 * */
	private String titleName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Called after super.onCreate but still before setContentView, which is what Android
		// requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_recommend_details);

		Intent intent = this.getIntent();
		if (intent != null) {
			
			this.titleName = intent.getStringExtra("title_name");
			this.code = intent.getIntExtra("code", 0);
			
			if(this.code == 0) {
				
				this.recommendId = intent.getStringExtra("recommend_id");
				
			} else {
				
				this.taId = intent.getStringExtra("ta_id");
			}
		}
		
		this.titleText = (TextView) this.findViewById(R.id.recommend_detail_title);
		this.backButton = (ImageView) this.findViewById(R.id.recommend_detail_back);
		this.backButton.setOnClickListener(new RecommendBackListener(this));
		
		this.titleText.setText(this.titleName);
		
		this.progressBar = (ProgressBar) this.findViewById(R.id.recommend_detail_progress_bar);
		
		this.pullDownList = (PullDownListView) this.findViewById(R.id.recommend_detail_container);
		// The inner ListView is taken from the pull-down container, so the item click listener is
		// attached to it directly.
		this.listView = this.pullDownList.listView;
		this.pullDownList.setLoadListener(this);

		this.emptyLayout = (LinearLayout) this.findViewById(R.id.recommend_detail_empty_layout);
		this.refreshButton = (ImageView) this.findViewById(R.id.recommend_detail_empty_refresh);
		this.emptyText = (TextView) this.findViewById(R.id.recommend_detail_empty_text);
		
		this.listView.setOnItemClickListener(new RecommendItemClickListener(this));
		
		this.refreshButton.setOnClickListener(new RecommendRetryListener(this));
		
		new RecommendLoadTask2(this, (byte) 0).execute("");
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

	@Override
	public final void onRefresh() {

		// The refresh runnable receives this activity and runs after 1500 ms.
		RecommendDefailsActivity.this.handler.postDelayed(new RecommendRefreshTask(this), 1500);
	}

	@Override
	public final void onLoadMore() {
		
		// The current size is read now and handed to the runnable, so allItems must be non-null by
		// the time a load-more occurs.
		int size = this.allItems.size();
		
		RecommendDefailsActivity.this.handler.postDelayed(new RecommendPageRunnable(this, size), 1500);
	}
}
