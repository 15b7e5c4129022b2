/*
 * Hosts two tabs inside this activity group, one running SpecialActivity and one running
 * GroupActivity. Inflated custom title views serve as the tab indicators, and a listener swaps
 * their styles when the tab changes. The settings and search icons open the menu and search
 * screens.
 */
package cn.zalbevex.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

/*
 *  其他 精选专辑分类
 */
public class OtherSpecialActivity extends ActivityGroup implements
		View.OnClickListener {
	/**
	 * 实现精选专辑 分类
	 */
	private TabHost tabHost;// 导入tabhost
	// 标题
	String[] charts_tabspecs = { "special", "group" };
	// 热门专题
	private RelativeLayout hot_special_rl;
	/**
	 * Package-visible, like group_tv, so the tab-change listener can restyle it.
	 */
	TextView hot_special_tv;
	// 精品汉化
	private RelativeLayout group_rl;
	TextView group_tv;

	/** 设置和搜索 **/
	private ImageView set_iv, search_iv;

	/*** 初始化热门专题和精品汉化切换 **/
	private void initHost() {
		tabHost = (TabHost) findViewById(R.id.other_special_tabhost);
		// Setup with the local activity manager is needed because the tab contents are Intents
		// that start activities.
		tabHost.setup(this.getLocalActivityManager());
		// 热门专题
		hot_special_rl = (RelativeLayout) View.inflate(OtherSpecialActivity.this,
				R.layout.headre_tabtitle_layout, null);
		hot_special_tv = (TextView) hot_special_rl
				.findViewById(R.id.left_tv);
		hot_special_tv.setText("热门专题");
		// 精品汉化
		group_rl = (RelativeLayout) View.inflate(OtherSpecialActivity.this,
				R.layout.headre_tabtitle_right_layout, null);
		group_tv = (TextView) group_rl.findViewById(R.id.right_tv);
		group_tv.setText("精品汉化");
		// 热门专题
		tabHost.addTab(tabHost
				.newTabSpec(charts_tabspecs[0])
				.setIndicator(hot_special_rl)
				.setContent(
						new Intent(OtherSpecialActivity.this,
								SpecialActivity.class)));
		// 精品汉化
		tabHost.addTab(tabHost.newTabSpec(charts_tabspecs[1])
				.setIndicator(group_rl)
				.setContent(new Intent(OtherSpecialActivity.this, GroupActivity.class)));
		// The listener is attached after both tabs exist, and its checks rely on the same
		// charts_tabspecs strings used as tab tags above.
		initTabHostChange();
	}

	/** 实现TabHost的改变事件 */
	private void initTabHostChange() {
		tabHost.setOnTabChangedListener(new OtherSpecialActivity$1(this));

	}

	// 初始化设置和搜索按钮
	private void initViews() {
		set_iv = (ImageView) findViewById(R.id.set_iv);
		set_iv.setOnClickListener(this);
		search_iv = (ImageView) findViewById(R.id.other_special_search_iv);
		search_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == set_iv) {
			Intent intent = new Intent(OtherSpecialActivity.this,
					MenuActivity.class);
			startActivity(intent);
		} else if (v == search_iv) {
			Intent intent = new Intent(OtherSpecialActivity.this,
					SearchActivity.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_special_layout);
		// Both init methods look views up in the layout, so they must follow setContentView.
		initViews();
		initHost();
	}
}
