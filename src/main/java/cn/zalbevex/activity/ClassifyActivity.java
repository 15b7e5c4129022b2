/*
 * Shows four category tabs (theme, type, taste, update) in a TabHost, each tab running its own
 * child activity through this group's local activity manager. onCreate inflates a custom indicator
 * for each tab and adds the tabs in the order of tabTags. It then fills tabLabels in that same
 * order, so an index passed to selectTab names the label of the tab at that position. Tab changes
 * go to a ClassifyTabListener, the back and search buttons get their own listeners, and the
 * activity registers itself with the application as the current activity.
 */
package cn.zalbevex.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.zalbevex.application.MyApplication;
import cn.zalbevex.util.AppParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 分类 */
@SuppressWarnings("rawtypes")
public class ClassifyActivity extends ActivityGroup {

	private ImageView backButton;
	//　搜索
	private ImageView searchButton;
	
	private TabHost tabHost;
	// 分类标签
	List tabLabels;
	
	// 主题
	private RelativeLayout themeTab;
	private TextView themeLabel;
	// 类型
	private RelativeLayout typeTab;
	private TextView typeLabel;
	// 口味
	private RelativeLayout tasteTab;
	private TextView tasteLabel;
	// 更新
	private RelativeLayout updateTab;
	private TextView updateLabel;
	
	private MyApplication app;
	
	// tab 标签
	String[] tabTags = { "theme", "type", "taste", "update" };

	// 高亮选中的标签，其余恢复默认样式
	static void selectTab(ClassifyActivity activity, int index) {
		// Checks every label: the one at index gets the selected background and colour, and each
		// other label gets background colour 0 (fully transparent) and the default text colour; an
		// index outside 0..size-1 leaves no label highlighted.
		for (int i = 0; i < activity.tabLabels.size(); i++) {
			if (index == i) {
				((TextView) activity.tabLabels.get(index)).setBackgroundResource(R.drawable.tab_selected_bg);
				((TextView) activity.tabLabels.get(index)).setTextColor(-16546603);
			} else {
				((TextView) activity.tabLabels.get(i)).setBackgroundColor(0);
				((TextView) activity.tabLabels.get(i)).setTextColor(-14708778);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);

		// Created before any tab exists but filled only after all four tabs are added, so its
		// order follows the addTab calls.
		tabLabels = new ArrayList();
		
		// 创建主题缓存目录
		File themeXmlDir = new File(AppParams.appDir, "theme");
		if (!themeXmlDir.exists())
			themeXmlDir.mkdirs();

		tabHost = (TabHost) findViewById(R.id.classify_tabhost);
		// Setting up with the local activity manager is required before adding tabs whose content
		// is an Intent; without it, addTab throws.
		tabHost.setup(getLocalActivityManager());
		
		/** 设置 Tab 子布局 XML 引用 */
		themeTab = (RelativeLayout) View.inflate(this, R.layout.tab_theme, null);
		themeLabel = (TextView) themeTab.findViewById(R.id.analysis_theme);
		typeTab = (RelativeLayout) View.inflate(this, R.layout.tab_type, null);
		typeLabel = (TextView) typeTab.findViewById(R.id.analysis_type);
		tasteTab = (RelativeLayout) View.inflate(this, R.layout.tab_taste, null);
		tasteLabel = (TextView) tasteTab.findViewById(R.id.analysis_taste);
		updateTab = (RelativeLayout) View.inflate(this, R.layout.tab_update, null);
		updateLabel = (TextView) updateTab.findViewById(R.id.analysis_update);
		
		// 设置 tab 内容
		tabHost.addTab(tabHost
				.newTabSpec(tabTags[0])
				.setIndicator(themeTab)
				.setContent(new Intent(this, ClassifyThemeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(tabTags[1])
				.setIndicator(typeTab)
				.setContent(new Intent(this, ClassifyTypeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(tabTags[2])
				.setIndicator(tasteTab)
				.setContent(new Intent(this, ClassifyTasteActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(tabTags[3])
				.setIndicator(updateTab)
				.setContent(new Intent(this, ClassifyUpdateActivity.class)));

		// The change listener is attached only after this call, so the initial selection of tab 0
		// does not reach it.
		tabHost.setCurrentTab(0);
		
		// The order must stay theme, type, taste, update to match tabTags and the addTab calls;
		// otherwise the tab at position i would highlight the wrong label.
		tabLabels.add(themeLabel);
		tabLabels.add(typeLabel);
		tabLabels.add(tasteLabel);
		tabLabels.add(updateLabel);
		// TAB 选中状态
		tabHost.setOnTabChangedListener(new ClassifyTabListener(this));
		
		backButton = (ImageView) findViewById(R.id.classify_back);
		backButton.setOnClickListener(new MenuClickListener(this));
		searchButton = (ImageView) findViewById(R.id.classify_search_icon);
		searchButton.setOnClickListener(new SearchClickListener(this));
		
		// The cast assumes the manifest declares MyApplication as the application class.
		app = (MyApplication) getApplication();
		app.setCurrentActivity(this);
	}
}
