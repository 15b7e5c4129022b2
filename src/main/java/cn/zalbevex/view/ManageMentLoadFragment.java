/*
 * Shows download records from DownloadDao in a list with an edit panel, and keeps the shared
 * DownloadTaskManager paused while the panel is open. onActivityCreated registers this fragment
 * with the DownloadHandler singleton, finds the views through the activity and binds the adapter
 * and listeners. onStart loads the records, and refreshList reloads them when the list shrinks.
 * Entering edit mode saves the current task and pauses the manager. Leaving it queues that task
 * again and resumes, unless clearPendingTask dropped the task first.
 */
package cn.zalbevex.view;

import android.content.Context;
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
import cn.zalbevex.download.DownloadHandler;
import cn.zalbevex.download.DownloadTask;
import cn.zalbevex.download.DownloadTaskManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ManageMentLoadFragment extends Fragment
{
	Context context;
	ListView listView;
	LinearLayout editPanel;
	boolean editing;
	LoadAdapter adapter;
	private TextView emptyView;
	List loadList;
	List checkedStates;
	boolean allChecked;
	TextView editButton;
	private TextView selectAllButton;
	ImageView editIcon;
	private ImageView backIcon;
	DownloadDao dataLoader;

	boolean firstRun = true;
	DownloadTaskManager taskManager;
	private DownloadHandler downloadListener;
	/**
	 * True only while this fragment holds the pause, so leaving edit mode never resumes a pause
	 * started elsewhere.
	 */
	boolean paused;
	/**
	 * The task that was current when editing began; it is re-added on exit unless cleared.
	 */
	DownloadTask pendingTask;

	// 字节数格式化为MB
	static String formatSize(int size)
	{
		// Divides by 1048576 and keeps two decimals, so 1572864 gives 1.50MB and 0 gives 0.00MB.
		String text = new DecimalFormat("##0.00").format(size / 1048576.0F);
		return text + "MB";
	}

	// 显示或隐藏编辑面板;编辑期间暂停下载线程,退出编辑后恢复
	void showEditPanel(boolean show)
	{
		if (show)
		{
			editPanel.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 80;
			listView.setLayoutParams(params);
			Log.d("DOWNLOAD", "ManagementLoadFragement taskManager.getIsRunning = "
					+ taskManager.isPaused());
			// The thread is stopped only when isPaused() returns false. The current task is
			// saved first so that it can be queued again later.
			if (!taskManager.isPaused())
			{
				pendingTask = taskManager.getCurrentTask();
				paused = true;
				Log.d("DOWNLOAD", "ManagementLoadFragement is stop Thread");
				taskManager.pause();
			}
		}
		else
		{
			editPanel.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			listView.setLayoutParams(params);
			// Both checks are needed: the manager must still be paused, and the pause must be this
			// fragment's own.
			if (taskManager.isPaused() && paused)
			{
				paused = false;
				if (pendingTask != null)
				{
					// The saved task is queued again before resume so that it continues after
					// editing.
					taskManager.addTask(pendingTask);
				}
				taskManager.resume();
			}
		}
		adapter.setEditMode(show);
	}

	/**
	 * Drops the saved task so that exiting edit mode does not queue it again.
	 */
	void clearPendingTask()
	{
		pendingTask = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		dataLoader = new DownloadDao(getActivity());
		// DownloadHandler is a singleton, so this call points its fragment at the newest instance.
		downloadListener = DownloadHandler.getInstance();
		downloadListener.setFragment(this);
		((DownLoadManagementActivity) getActivity()).setEditClickListener(
				new LoadEditListener(this));
		taskManager = DownloadTaskManager.getInstance();
		listView = (ListView) getActivity().findViewById(R.id.lv_load_list);
		editPanel = (LinearLayout) getActivity().findViewById(R.id.ll_load_panel);
		emptyView = (TextView) getActivity().findViewById(R.id.tv_load_empty);
		editButton = (TextView) getActivity().findViewById(R.id.tv_load_clear);
		editIcon = (ImageView) getActivity().findViewById(R.id.iv_load_edit);
		selectAllButton = (TextView) getActivity().findViewById(R.id.tv_load_select_all);
		backIcon = (ImageView) getActivity().findViewById(R.id.iv_load_back);
		adapter = new LoadAdapter(this);
		listView.setAdapter(adapter);
		editButton.setOnClickListener(new LoadSelectAllClickListener(this));
		selectAllButton.setOnClickListener(new LoadDeleteClickListener(this));
		listView.setOnItemClickListener(new LoadItemClickListener(this));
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
				R.layout.fragment_management_load, container, false);
		return layout;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.v("MY_TAG", "ManagementLoadFragment is onStart");
		// Same loading rules as the history list: checkedStates is rebuilt only for a non-empty
		// result, and the empty text shows for null or empty.
		loadList = dataLoader.getComicSummaries(30);
		if (loadList != null && loadList.size() > 0)
		{
			checkedStates = new ArrayList();
			for (int i = 0; i < loadList.size(); i++)
			{
				checkedStates.add(false);
			}
		}
		adapter.setItems(loadList);
		if (loadList != null && loadList.size() > 0)
		{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		else
		{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reloads and applies the result only when it has fewer records than loadList, so it reflects
	 * removals and ignores additions. In that branch loadList had at least one entry, so
	 * checkedStates already exists for clear(). A null result switches to the empty text. An empty
	 * non-null list is passed to the adapter but leaves visibility unchanged.
	 */
	public final void refreshList()
	{
		List newList = dataLoader.getComicSummaries(30);
		if (newList != null && loadList != null && newList.size() < loadList.size())
		{
			loadList = newList;
			checkedStates.clear();
			for (int i = 0; i < loadList.size(); i++)
			{
				checkedStates.add(false);
			}
			adapter.setItems(loadList);
		}
		else if (newList == null)
		{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

}
