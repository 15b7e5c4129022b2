/*
 * Shows every theme as a grid of pictures and names, loaded by a background task when the network
 * is up. Without a network, or after a failed load, the progress bar gives way to a refresh row
 * whose icon restarts the task. The task fills themes and sets the adapter, and the click listener
 * reads themes to open the chosen theme. The menu and search icons open their own screens.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

import java.util.List;

/**
 * 其他 分类界面
 */
public class OtherClassifyActivity extends Activity implements
		View.OnClickListener {
	/*
	 * 实现效果： 1：用GridView显示所有的专题，将显示图片和专题名称 初始化： 1：获取专题列表
	 */
	GridView gridView;
	/**
	 * Null until a load reaches parsing; each load replaces it with a new list.
	 */
	List themes;
	ProgressBar bar;
	LinearLayout refresh_ll;
	private ImageView refresh_iv;
	TextView refresh_tv;
	private ImageView menu_iv, search_iv;

	/** 实现宫格的点击事件 **/
	private void initGridClick() {
		gridView.setOnItemClickListener(new OtherClassifyActivity$1(this));
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_classify_layout);
		// Views are bound first because both branches below use bar and refresh_ll.
		initViews();
		if (NetworkUtil.isNetworkAvailable(this)) {
			// 开启异步
			new OtherClassifyActivity$MyAsyncTask(this).execute("");
		} else {
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.notNetWork);

		}
	}

	/** 初始化控件 **/
	private void initViews() {
		bar = (ProgressBar) findViewById(R.id.other_classify_load_pb);
		gridView = (GridView) findViewById(R.id.classify_other_grid);
		refresh_ll = (LinearLayout) findViewById(R.id.other_classify_refresh_ll);
		refresh_iv = (ImageView) findViewById(R.id.other_classify_refresh_iv);
		refresh_iv.setOnClickListener(this);
		refresh_tv = (TextView) findViewById(R.id.other_classify_refresh_tv);
		menu_iv = (ImageView) findViewById(R.id.del_iv);
		menu_iv.setOnClickListener(this);
		search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setOnClickListener(this);
		initGridClick();
	}

	@Override
	public void onClick(View v) {
		if (v == refresh_iv) {
			// 如果网络可用
			if (NetworkUtil.isNetworkAvailable(this)) {
				// Restores the loading state before starting a new task; the task hides the bar
				// again when it finishes.
				bar.setVisibility(View.VISIBLE);
				refresh_ll.setVisibility(View.GONE);
				new OtherClassifyActivity$MyAsyncTask(this).execute("");
			} else {
				Toast.makeText(this, "还是没网络哦", Toast.LENGTH_LONG).show();
			}
		} else if (v == menu_iv) {
			/** 启动到菜单界面 **/
			Intent intent = new Intent(OtherClassifyActivity.this,
					MenuActivity.class);
			startActivity(intent);
		} else if (v == search_iv) {
			/** 启动到搜索界面 **/
			Intent intent = new Intent(OtherClassifyActivity.this,
					SearchActivity.class);
			startActivity(intent);
		}
	}
}
