/*
 * Shows a book's comments in a pull-down list, fetching them with a background task and revealing
 * them ten at a time. The book id comes from the launching intent and is passed on to the compose
 * screen. A fetch starts on create, after the compose screen returns result code 20, from the
 * refresh button, and from a pull-down. Every path except the pull-down checks connectivity first;
 * with no network, the spinner is hidden and a retry layout with a message is shown. lists holds
 * every fetched comment, and show_lists holds the leading part handed to the adapter, which
 * addList grows.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.adapter.CommentAdapter;
import cn.zalbevex.bean.FileInfo;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.PullDownListView;
import cn.zalbevex.view.RefreshListener;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 评论列表
 * 
 */
public class CommentActivity extends Activity implements OnClickListener,
	RefreshListener {

    /** 自定义的listview */
    PullDownListView pullDownListView;
    /** 原始listview */
    ListView comment_list;
    /** 异步 */
    private Handler handler = new Handler();
    /** 转圈的控件 */
    ProgressBar bar;
    /** 评论没有的时候显示 */
    ImageView text_image;
    /** 刷新布局 */
    LinearLayout refresh_ll;
    /** 刷新按钮 */
    private ImageView refresh_iv;
    /** 刷新的文字 */
    TextView refresh_tv;
    /** 返回按钮 */
    private ImageView back_iv;
    /** 撰写按钮 */
    private Button send_btn;

    /**
     * Receives show_lists again each time more items are revealed.
     */
    CommentAdapter adapter;
    /** 所有数据 */
    List lists;
    /** 显示的数据 */
    List show_lists;
    /** book_id */
    String book_id;

    /**
     * Appends the next items of lists to show_lists, stopping early at the end of lists; with 10
     * shown of 25 and length 10, it copies indices 10 to 19, and a second call copies only 20 to
     * 24.
     */
    final void addList(int length) {
	int m;
	// The bound is fixed before the loop because show_lists grows inside it, so a bound recomputed
	// from its size would never be reached.
	int n = show_lists.size() + length;
	for (m = show_lists.size(); m < n && m < lists.size(); m++) {
	    show_lists.add((FileInfo) lists.get(m));
	}
    }

    /**
     * 初始化控件
     */
    private void initViews() {
	pullDownListView = (PullDownListView) findViewById(R.id.listView);
	comment_list = pullDownListView.listView;
	pullDownListView.setOnRefreshListener(this);

	back_iv = (ImageView) findViewById(R.id.back_iv);
	back_iv.setOnClickListener(this);
	send_btn = (Button) findViewById(R.id.send_btn);
	send_btn.setOnClickListener(this);
	bar = (ProgressBar) findViewById(R.id.bar);
	text_image = (ImageView) findViewById(R.id.text_image);

	refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
	refresh_iv = (ImageView) findViewById(R.id.refresh_iv);
	refresh_iv.setOnClickListener(this);
	refresh_tv = (TextView) findViewById(R.id.refresh_tv);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only the result code is checked, so any screen returning 20 triggers a reload.
	if (resultCode == 20) {
	    // 评论发送成功
	    if (NetworkUtil.isNetworkAvailable(this)) {
		new CommentActivity$MyAsyncTask(this).execute("");
	    } else {
		// Without network, the spinner is swapped for the retry layout so the user can try again
		// with the refresh button.
		bar.setVisibility(View.GONE);
		refresh_ll.setVisibility(View.VISIBLE);
		refresh_tv.setText(R.string.nowifistr);
	    }
	}

    }

    @Override
    public void onClick(View v) {
	if (v == back_iv) {
	    finish();
	} else if (v == send_btn) {
	    Intent intent = new Intent(CommentActivity.this,
		    SendCommentActivity.class);
	    intent.putExtra("book_id", book_id);
	    // The request code matches the result code that onActivityResult waits for.
	    startActivityForResult(intent, 20);
	} else if (v == refresh_iv) {
	    if (NetworkUtil.isNetworkAvailable(this)) {
		// The spinner replaces the retry layout before the fetch starts, so the user sees progress
		// rather than the retry prompt.
		bar.setVisibility(View.VISIBLE);
		refresh_ll.setVisibility(View.GONE);
		new CommentActivity$MyAsyncTask(this).execute("");
	    } else {
		Toast.makeText(this, "还是没有网络", 2000).show();
	    }
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_comment);
	Intent intent = getIntent();
	if (intent != null) {
	    book_id = intent.getStringExtra("book_id");
	}
	initViews();
	if (NetworkUtil.isNetworkAvailable(this)) {
	    new CommentActivity$MyAsyncTask(this).execute("");
	} else {
	    bar.setVisibility(View.GONE);
	    refresh_ll.setVisibility(View.VISIBLE);
	    refresh_tv.setText(R.string.nowifistr);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (bar != null) {
	    bar = null;
	}
    }

    @Override
    public void onLoadMore() {
	// The full count is captured when load-more fires and compared after the delay to decide
	// whether more pages remain.
	final int listSize = lists.size();
	// The Handler was created with the activity, so this runnable runs on that thread after 1500
	// ms.
	handler.postDelayed(new Runnable() {
	    @Override
	    public void run() {
		addList(10);
		pullDownListView.onLoadComplete();
		// With 20 shown of 25, addList reveals 5, so 25 is not below 25 and further loading is
		// switched off.
		if (show_lists.size() < listSize) {
		    pullDownListView.setHasMore(true);
		} else {
		    pullDownListView.setHasMore(false);
		}
		adapter.setComments(show_lists);
	    }
	}, 1500);
    }

    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
	handler.postDelayed(new Runnable() {

	    @Override
	    public void run() {

		// Set only on this path, just before the fetch starts.
		isRefresh = true;
		new CommentActivity$MyAsyncTask(CommentActivity.this).execute("");
	    }
	}, 1500);
    }

    boolean isRefresh = false;

    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
    }

}
