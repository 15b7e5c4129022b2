/*
 * Shows a list of records loaded from DownloadDao with an empty-state text, plus an edit panel
 * toggled through the hosting DownLoadManagementActivity. onCreateView inflates the layout.
 * onActivityCreated finds the views through the activity and attaches the adapter and click
 * listeners. onStart reloads the records each time the fragment starts. historyList and
 * checkedStates are package-visible so that the listener and adapter classes built with this
 * fragment can read and change them.
 */
package cn.zalbevex.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.activity.DownLoadManagementActivity;
import cn.zalbevex.dao.DownloadDao;

import java.util.ArrayList;
import java.util.List;

public class ManageMentHistoryFragment extends Fragment
{

	ListView listView;
	LinearLayout editPanel;
	boolean editMode = false;
	HistoryAdapter adapter;
	private TextView emptyView;
	List historyList;
	/**
	 * Holds one false per loaded record, index for index with historyList.
	 */
	List checkedStates;
	boolean allChecked = true;
	TextView clearButton;
	private TextView selectAllButton;
	ImageView editIcon;
	private ImageView backIcon;
	DownloadDao dataLoader;

	// 显示或隐藏编辑面板,并为其在列表底部留出空间
	void showEditPanel(boolean show)
	{
		// Each call replaces the list's layout params, and the 80 px bottom margin keeps the last
		// rows above the visible panel. adapter must already exist, so this cannot run before
		// onActivityCreated.
		if (show)
		{
			editPanel.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 80;
			listView.setLayoutParams(params);
		}
		else
		{
			editPanel.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			listView.setLayoutParams(params);
		}
		adapter.setEditMode(show);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		dataLoader = new DownloadDao(getActivity());
		// Views are looked up on the activity, so they are only found once this fragment's layout
		// is attached. The activity must be a DownLoadManagementActivity or the cast below fails.
		listView = (ListView) getActivity().findViewById(R.id.lv_history_list);
		editPanel = (LinearLayout) getActivity().findViewById(R.id.ll_history_panel);
		emptyView = (TextView) getActivity().findViewById(R.id.tv_history_empty);
		editIcon = (ImageView) getActivity().findViewById(R.id.iv_history_edit);
		clearButton = (TextView) getActivity().findViewById(R.id.tv_history_clear);
		backIcon = (ImageView) getActivity().findViewById(R.id.iv_history_back);
		selectAllButton = (TextView) getActivity().findViewById(R.id.tv_history_select_all);
		((DownLoadManagementActivity) getActivity()).setEditClickListener(
				new HistoryEditListener(this));
		adapter = new HistoryAdapter(this);
		listView.setAdapter(adapter);
		clearButton.setOnClickListener(new SelectAllClickListener(this));
		selectAllButton.setOnClickListener(new DeleteClickListener(this));
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		FrameLayout layout = (FrameLayout) inflater.inflate(
				R.layout.fragment_management_history, container, false);
		return layout;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.v("MY_TAG","ManagementHistoryFragment is onStart");
		// getComicSummaries(20) runs on every start, so returning to the fragment reloads the
		// data. checkedStates is rebuilt only for a non-empty result. For a null or empty result
		// it keeps its previous list, which is null before the first non-empty load.
		historyList = dataLoader.getComicSummaries(20);
		if(historyList != null && historyList.size() > 0){
			checkedStates = new ArrayList();
			for(int i=0;i < historyList.size(); i++){
				checkedStates.add(false);
			}
		}
		adapter.setItems(historyList);
		// Either the list or the empty text is shown, never both, and null counts as empty.
		if(historyList != null && historyList.size() > 0){
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	
}
