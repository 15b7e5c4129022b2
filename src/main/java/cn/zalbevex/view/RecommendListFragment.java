/*
 * Shows the daily recommendation list: setItems stores the list, putting an empty list in place of
 * null, and onActivityCreated builds the adapter from the stored items. setItems must therefore be
 * called before onActivityCreated, or no adapter is attached.
 */
package cn.zalbevex.view;

import cn.zalbevex.R;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 每日推荐列表界面
 **/
public class RecommendListFragment extends Fragment {

	Context context;
	private BaseListView listView;			// 要显示的ListView
	private RecommendListAdapter adapter;	// ListView的适配器
	List items;
	
	public RecommendListFragment(){} 
	
	/**
	 * 装载书目列表
	 * @param lists 所装载的书目列表
	 */
	public final void setItems(List lists) {
		if(lists != null){
			this.items = lists;
		}else {
			this.items = new ArrayList<>();
		}			
	}
	
	/**
	 * 刷新列表
	 * @param items 更新后的新书目列表
	 */
	public final void refreshItems(List items) {
		// Unlike setItems, the list goes to the adapter unchecked, null included, and an adapter
		// must already exist.
		adapter.setBooks(items);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		listView = (BaseListView) getActivity().findViewById(R.id.recom_lv_books);
		// Without items the list has no adapter, but the click listener below is still attached.
		if (items != null) {
			adapter = new RecommendListAdapter(this, items);
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(new RecommendListItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return (LinearLayout) inflater.inflate(R.layout.fragment_namelist, container, false);
	}
}
