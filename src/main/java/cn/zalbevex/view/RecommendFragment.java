/*
 * Shows recommended books in a grid: onCreateView inflates the layout, and onActivityCreated finds
 * the grid in the activity and attaches a RecommendAdapter and click listener that both receive
 * this fragment. Items are held for other classes to read. refreshItems pushes a new list straight
 * to the adapter.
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

import java.util.List;

/**
 * @Description: 主动推荐界面
 **/
public class RecommendFragment extends Fragment {

	Context context;
	private BaseGridView gridView;			// 要显示的GridView
	private RecommendAdapter adapter;		// GridView的适配器
	List items;
	
	public RecommendFragment(){} 

	/**
	 * 返回书目列表
	 */
	public final List getItems() {
		return items != null ? items : null;
	}
	
	/**
	 * 装载书目列表
	 * @param items 所装载的书目列表
	 */
	public final void setItems(List items) { 
		this.items = items;
	}
	
	/**
	 * 刷新列表，列表为空时不刷新
	 * @param lists 更新后的新书目列表
	 */
	public final void refreshItems(List lists) {
		// Null or empty lists are ignored so the grid keeps its current books; adapter exists only
		// after onActivityCreated, so this must not be called earlier.
		if (lists != null && lists.size() > 0) {
			adapter.setBooks(lists);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		gridView = (BaseGridView) getActivity().findViewById(R.id.recom_gv_home);
		adapter = new RecommendAdapter(this);	// 创建适配器
		gridView.setAdapter(adapter);			// 装载适配器,加载数据
		gridView.setOnItemClickListener(new RecommendItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return (LinearLayout) inflater.inflate(R.layout.fragment_recom, container, false);
	}
}
