/*
 * Screen listing the chapter downloads passed in the "infos" intent extra, backed by the shared
 * DownloadTaskManager and DownloadHandler singletons. onCreate builds a parallel isSelects list,
 * wires the views and LoadListAdapter, registers a LoadRefreshListView so finished downloads drop
 * out of the list, queues the tasks and starts DownLoadService. Edit mode turns rows into
 * checkboxes and pauses the running download, then resumes it on exit; the delete button hands the
 * checked rows to DeleteAsyncTask. infos and isSelects must stay index-aligned, because the
 * adapter, the delete task and the refresh callback all address both by the same position.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.download.DownloadHandler;
import cn.zalbevex.download.DownloadTask;
import cn.zalbevex.download.DownloadTaskManager;
import cn.zalbevex.service.DownLoadService;
import cn.zalbevex.view.CircleView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownLoadChapterActivity extends Activity implements OnClickListener {
	private ImageView back_iv;// *返回
	private ListView mListView;// *listview
	private TextView edit_tv;// *编辑
	private RelativeLayout go2chapter_rl;// *切换章节story_bar
	private TextView go2chapter_tv;// *切换章节
	private TextView go2management_tv;// *切换下载
	private LinearLayout edit_ll;// *下载选项story_bar
	TextView tishi_tv;// *提示
	private TextView select_tv;// *全选
	private ImageView select_line;
	private TextView delete_tv;// *删除
	private ImageView delete_line;
	/**
	 * Rows from the intent; when non-empty at initViews, the adapter holds this same list, so
	 * removals here change what it shows.
	 */
	ArrayList infos;
	CircleView circleView;
	private MyApplication application;

	DownloadTaskManager taskManager;
	private DownloadHandler handler;
	LoadListAdapter adapter;
	/**
	 * True only when entering edit mode paused a running download, so leaving edit mode resumes
	 * only in that case.
	 */
	private boolean isThreadRun;
	DownloadTask loading_task;// *正在加载的任务

	private boolean select2cancel;// *全选按钮主题切换
	boolean isEdit = false;

	/**
	 * One Boolean per infos row; it stays null when the intent list is empty or missing.
	 */
	List isSelects;// *默认全不勾选
	/**
	 * Set once the refresh callback has removed a row; it gates showing circleView.
	 */
	boolean isShow = false;

	/**
	 * Formats a byte count as megabytes with two decimals: 1572864 / 1048576 = 1.5 gives "1.50MB",
	 * and 0 gives "0.00MB".
	 */
	final String initMBSize(int total_part) {
		DecimalFormat df = new DecimalFormat("##0.00");// 格式化小数
		float t = (float) total_part / 1048576f;
		String size = df.format(t) + "MB";
		return size;
	}

	private void initViews() {

		mListView = (ListView) findViewById(R.id.dowload_mylv);

		back_iv = (ImageView) findViewById(R.id.download_iv_return);
		back_iv.setOnClickListener(this);

		edit_tv = (TextView) findViewById(R.id.download_text_edit);
		edit_tv.setOnClickListener(this);

		go2chapter_tv = (TextView) findViewById(R.id.download_go2chapter_tv);
		go2chapter_tv.setOnClickListener(this);

		go2management_tv = (TextView) findViewById(R.id.download_go2management_tv);
		go2management_tv.setOnClickListener(this);

		// The adapter reads infos in its constructor, so onCreate must set infos before calling
		// initViews.
		adapter = new LoadListAdapter(this);
		mListView.setAdapter(adapter);

		go2chapter_rl = (RelativeLayout) findViewById(R.id.dowload_story_bar);
		edit_ll = (LinearLayout) findViewById(R.id.download_story_bar2);
		tishi_tv = (TextView) findViewById(R.id.download_tishi_tv);

		circleView = (CircleView) findViewById(R.id.Circleview);
		select_line = (ImageView) findViewById(R.id.download_select_line_iv);
		select_tv = (TextView) findViewById(R.id.download_select_tv);
		select_tv.setOnClickListener(this);

		delete_line = (ImageView) findViewById(R.id.download_delete_line_iv);
		delete_tv = (TextView) findViewById(R.id.download_delete_tv);
		delete_tv.setOnClickListener(this);

		initListClick();
	}

	/**
	 * 初始化listview点击监听
	 */
	private void initListClick() {
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isEdit) {
					// 单个选项点击改变click状态
					if ((Boolean) isSelects.remove(position) == false) {
						isSelects.add(position, true);
					} else {
						isSelects.add(position, false);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 创建和添加下载任务
	 */
	private void createLoadTask() {
		LinkedList list = taskManager.getTasks();

		for (int i = 0; i < infos.size(); i++) {

			// Each task is built with the handler, so the handler must be set before this runs.
			DownloadTask task = new DownloadTask((DownloadInfo) (infos.get(i)), handler);

			// 管理器中已有相同任务时停止添加
			for (int j = 0; j < list.size(); j++) {
				DownloadTask task_tem2 = (DownloadTask) list.get(j);
				if (task_tem2.getInfo().equals(task.getInfo())) {
					// This returns rather than continues: the first info already in the manager
					// ends the whole loop, so later infos are not added either.
					return;
				}
			}
			taskManager.addTask(task);

		}

	}

	private void startService() {
		Intent intent = new Intent(this, DownLoadService.class);
		startService(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download_chapter);

		application = (MyApplication) getApplication();
		Intent intent = getIntent();
		if (intent != null) {
			// This may leave infos null, in which case isSelects stays null too.
			infos = intent.getParcelableArrayListExtra("infos");

		}
		if (infos != null && infos.size() > 0) {
			// 初始化全不勾选
			isSelects = new ArrayList();
			for (int i = 0; i < infos.size(); i++) {
				isSelects.add(false);// *默认全不勾选
			}
		}

		taskManager = DownloadTaskManager.getInstance();

		initViews();
		// Points the shared handler at this screen's list view and refresh callback; mListView
		// exists only after initViews.
		handler = DownloadHandler.getInstance();
		handler.setListView(mListView);
		handler.setFragment(new LoadRefreshListView(this));

		createLoadTask();
		startService();
	}

	protected void onPause() {
		super.onPause();
		// Detached while the screen is not visible; onRestart attaches it again.
		handler.setListView(null);

	}

	protected void onRestart() {
		super.onRestart();
		Log.v("MY_TAG", "DownLoadChapterAct is running");
		if (handler != null) {
			handler.setListView(mListView);
		}
	}

	String book_id;
	String book_name;
	String book_author;
	String book_state;

	@Override
	public void onClick(View v) {
		if (v == back_iv) {
			finish();
		} else if (v == edit_tv) {
			if (isEdit == false) {// 切换到编辑状态
				isEdit = true;
				edit_ll.setVisibility(View.VISIBLE);
				go2chapter_rl.setVisibility(View.GONE);
				edit_tv.setText("完成");
				if (!taskManager.isPaused()) {
					Toast.makeText(this, "暂停下载", Toast.LENGTH_SHORT).show();
					// 切换到编辑状态下载暂停
					loading_task = taskManager.getCurrentTask();
					isThreadRun =true;
					taskManager.pause();

				}
			} else {// 切换到完成状态
				isEdit = false;
				edit_ll.setVisibility(View.GONE);
				go2chapter_rl.setVisibility(View.VISIBLE);
				edit_tv.setText("编辑");
				// Resumes only a pause made on entering edit mode; a pause made from a row icon is
				// left alone.
				if (taskManager.isPaused()&&isThreadRun) {// 继续下载暂停的任务
					Toast.makeText(this, "重启下载", Toast.LENGTH_SHORT).show();
					if (loading_task != null) {
						taskManager.selectTask(loading_task);
					}
					taskManager.resume();	
					isThreadRun = false;
				}

			}
			// Rebinds the rows so getView switches between the normal and edit layouts.
			adapter.notifyDataSetChanged();

		} else if (v == select_tv) {
			// 多选按钮切换及数据更改
			if (select2cancel) {// 全否
				select2cancel = false;
				select_line.setVisibility(View.GONE);
				select_tv.setText("全     选");

				// 全选状态改变
				for (int i = 0; i < isSelects.size(); i++) {
					isSelects.remove(i);
					isSelects.add(i, false);
				}
			} else {// 全选
				select2cancel = true;
				select_line.setVisibility(View.VISIBLE);
				select_tv.setText("全     否");

				// 全选状态改变
				for (int i = 0; i < isSelects.size(); i++) {
					isSelects.remove(i);
					isSelects.add(i, true);
				}
			}
			adapter.notifyDataSetChanged();
		} else if (v == delete_tv) {
			DeleteAsyncTask async = new DeleteAsyncTask(this);
			async.execute("");

		} else if (v == go2chapter_tv) {
			application.finishChapter();
			Intent intent = new Intent(this, ChapterActivity.class);
			// The book_* fields are filled by LoadListAdapter.getView from the first row it
			// renders, so they are null if no row has been drawn.
			intent.putExtra("book_id", book_id);
			intent.putExtra("book_name", book_name);
			intent.putExtra("book_author", book_author);
			intent.putExtra("status", book_state);
			startActivity(intent);
			// Closes this screen only once every download has been removed from the list.
			if (infos.size() == 0) {
				finish();
			}
		} else if (v == go2management_tv) {
			startActivity(new Intent(this, DownLoadManagementActivity.class));
			if (infos.size() == 0) {
				finish();
			}
		}

	}

}
