/*
 * Shows wallpapers in a multi-column list view. onActivityCreated ensures a log directory exists,
 * records the screen width in pixels, then creates a WallPagerAdapter and click listener that both
 * receive this fragment and its fields. setItems only stores a list, while updateItems also
 * notifies the adapter, so it needs onActivityCreated to have run first.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zalbevex.R;
import cn.zalbevex.wall.lib.MultiColumnListView;

import java.io.File;
import java.util.List;

public class WallPagerFragment extends Fragment {
	
	Context context;
	int screenWidth; 
	List items;
	private MultiColumnListView listView;	// 要显示的ListView
	private WallPagerAdapter adapter;		// ListView的适配器
	File logDir;
	
	public WallPagerFragment(){} 
	
	/**
	 * 装载列表
	 * @param lists 所装载的列表
	 */
	public final void setItems(List lists) {
		items = lists;
	}
	
	/**
	 * 刷新列表
	 * @param lists 更新后的新列表
	 */
	public final void updateItems(List lists) {
		// Null lists are ignored and the current items stay in place.
		if (lists != null) {
			items = lists;
			// The new list is not handed to the adapter; it is only stored here before the adapter
			// is notified.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
			
		logDir = new File("/mnt/sdcard/appdata/.walllog/");
		if (!logDir.exists()) {
			// mkdirs also creates any missing parent directories.
			logDir.mkdirs(); // 创建目录树
		}
		//拿到屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read once when the activity is created and not updated afterwards.
		screenWidth = dm.widthPixels;
		
		listView = (MultiColumnListView) getActivity().findViewById(R.id.lv_walls);
		adapter = new WallPagerAdapter(this);				// 创建适配器
		listView.setAdapter(adapter);			// 装载适配器,加载数据
		listView.setOnItemClickListener(new WallPagerItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return (RelativeLayout) inflater.inflate(R.layout.fragment_wall_pagers, container, false);
	}
}
