/*
 * Shows a book's chapters in two tabs, one for opening a chapter to read and one for picking
 * chapters to download. onCreate reads the book fields from the launching intent, builds the
 * views, then starts MyAsyncTask, which fills list, isSelects and both adapters. The grid
 * listeners and select-all read those fields, so they assume that load has finished. The download
 * button turns the selected flags into DownloadInfo records in infos and hands them to
 * LoadChapterInfoTask. onRestart reloads reading history and stored downloads so both grids
 * reflect changes made in other screens.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.adapter.SelectableItemAdapter;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.bean.PageLayout;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.dao.HistoryDao;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChapterActivity extends Activity implements View.OnClickListener {
	GridView read_grid, download_grid;
	private RelativeLayout read_rl, download_rl;
	RelativeLayout read_tab_rl, download_tab_rl;
	/**
	 * Chapters sorted by chapter id, filled by MyAsyncTask; index i here matches index i of
	 * isSelects.
	 */
	List list;
	private ImageView select_all_iv, load_iv, back_iv, refresh_iv;
	TextView select_all_tv, load_tv, book_tv, status_tv, load_book_tv,
			load_statues_tv, refresh_tv;
	SelectableItemAdapter read_adapter, load_adapter;
	TabHost tabHost;
	String[] mTapSpecs = { "read", "download" };
	/**
	 * One Boolean download-selection flag per chapter, in the same order and of the same size as
	 * list.
	 */
	List isSelects;
	String book_id, book_name;
	ProgressBar bar;
	LinearLayout refresh_ll;
	MyApplication application;
	HistoryDao dao;
	/**
	 * PageLayout entries from HistoryDao; stays null until the chapter list has loaded.
	 */
	List histories = null;
	UserDao userDAO;
	/**
	 * Set by MyAsyncTask to the stored user's id, or "0" when there is none; null before the first
	 * successful load.
	 */
	String user_id = null;
	/**
	 * True while the select-all control will select everything; false while it will clear every
	 * selection.
	 */
	private boolean select2cancel = true;
	private String status;
	DownloadDao loadDao;
	/**
	 * Downloads already recorded for this book; a chapter whose id equals an entry's status field
	 * counts as downloaded or in progress.
	 */
	List loadInfos;
	private String book_author;
	private int mWidth;
	/**
	 * Records built by initLoadInfo for the current download request, then completed and stored by
	 * LoadChapterInfoTask.
	 */
	ArrayList infos;
	/**
	 * Comes from the intent extra can_load; when false the download button only shows a refusal
	 * toast.
	 */
	private boolean can_load = true;

	/**
	 * Both listeners index list and isSelects by grid position, so they rely on MyAsyncTask having
	 * filled those lists.
	 */
	private void initGridClick() {
		read_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// Shares the whole chapter list through the application object before the reader
				// is opened.
				application.setBooks(list);
				Chapter chapter = (Chapter) list.get(position);
				Intent intent = new Intent(ChapterActivity.this,
						NewReadComicActivity.class);
				// A history entry whose title equals the chapter name supplies readindex; with
				// several matches the last one wins because the loop never breaks.
				if (histories != null && histories.size() > 0) {
					for (int i = 0; i < histories.size(); i++) {
						if (chapter.getName().equals(
								((PageLayout) histories.get(i)).getTitle())) {
							intent.putExtra("readindex",
									((PageLayout) histories.get(i)).getColumn());
						}
					}
				}
				intent.putExtra("position", position);
				intent.putExtra("chapter", chapter);
				intent.putExtra("book_name", book_name);
				startActivity(intent);
			}
		});
		download_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// A chapter whose id appears in a stored download's status field cannot be
				// selected, so it is never queued twice.
				boolean isLoading = false;
				if (loadInfos != null) {
					Chapter chapter = (Chapter) list.get(position);
					for (int i = 0; i < loadInfos.size(); i++) {
						if (chapter.getChapterId() == ((DownloadInfo) loadInfos
								.get(i)).getStatus()) {
							isLoading = true;
							break;
						}
					}
				}
				if (isLoading) {
					Toast.makeText(ChapterActivity.this, "此章节已经下载完成或者正在下载",
							Toast.LENGTH_SHORT).show();
				} else {
					// Toggles in place: remove returns the old flag and the opposite is inserted
					// at the same index, so the list size is unchanged.
					if ((Boolean) isSelects.remove(position))
						isSelects.add(position, false);
					else
						isSelects.add(position, true);
					load_adapter.setSelected(isSelects);
				}
			}
		});
	}

	/**
	 * Builds one DownloadInfo per selected chapter in list order; flags [false, true, true] give
	 * records for chapters 1 and 2. The fields are reused: status holds the chapter id, progress
	 * the book id, savePath the chapter name and fileName the author.
	 */
	private ArrayList initLoadInfo() {
		ArrayList infos = new ArrayList();
		for (int i = 0; i < isSelects.size(); i++) {
			if ((Boolean) isSelects.get(i)) {
				DownloadInfo info = new DownloadInfo();
				info.setStatus(((Chapter) list.get(i)).getChapterId());
				// Integer.valueOf requires book_id to be numeric text.
				info.setProgress(Integer.valueOf(book_id));
				info.setName(book_name);
				info.setSavePath(((Chapter) list.get(i)).getName());
				info.setTotalPages(30);
				info.setFileName(book_author);
				// Page count is 0 when status equals the literal 连载中 and 1 for any other text;
				// status must be non-null here.
				if (status.equals("连载中")) {
					info.setPageCount(0);
				} else {
					info.setPageCount(1);
				}
				infos.add(info);
			}
		}
		return infos;
	}

	private void initTabChange() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals(mTapSpecs[0])) {
					read_tab_rl.setBackgroundResource(R.drawable.selected_tab_bg);
					download_tab_rl.setBackgroundColor(0x0FFFFFFF);
				} else {
					// On switching to the download tab, the grid's bottom margin is taken from the
					// first entry of the load_lists_margin array.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) download_grid
							.getLayoutParams();
					lp.bottomMargin = getResources().getIntArray(
							R.array.load_lists_margin)[0];
					download_grid.setLayoutParams(lp);
					download_tab_rl.setBackgroundResource(R.drawable.selected_tab_bg);
					read_tab_rl.setBackgroundColor(0x0FFFFFFF);
				}
			}
		});
	}

	/**
	 * The indicators are inflated custom layouts; setup() must run before addTab because this
	 * TabHost is found by id rather than hosted by a TabActivity.
	 */
	private void initTabHost() {
		read_rl = (RelativeLayout) View.inflate(this, R.layout.read_list, null);
		read_tab_rl = (RelativeLayout) read_rl
				.findViewById(R.id.read_wrap_rl);
		download_rl = (RelativeLayout) View.inflate(this, R.layout.load_list,
				null);
		download_tab_rl = (RelativeLayout) download_rl
				.findViewById(R.id.load_wrap_rl);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(mTapSpecs[0])
				.setIndicator(read_rl).setContent(R.id.read_content));
		tabHost.addTab(tabHost.newTabSpec(mTapSpecs[1])
				.setIndicator(download_rl)
				.setContent(R.id.load_content));
		initTabChange();
	}

	/**
	 * Needs mWidth and the intent fields set first: both indicator images are sized to half the
	 * screen width, and the title and status texts are copied in. initTabHost runs last because it
	 * uses tabHost.
	 */
	private void initViews() {
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.pb_loading);
		book_tv = (TextView) findViewById(R.id.book_tv);
		load_book_tv = (TextView) findViewById(R.id.load_book_tv);
		if (book_name != null) {
			book_tv.setText(book_name);
			load_book_tv.setText(book_name);
		}
		status_tv = (TextView) findViewById(R.id.status_tv);
		load_statues_tv = (TextView) findViewById(R.id.load_status_tv);
		if (status != null) {
			status_tv.setText(status);
			load_statues_tv.setText(status);
		}
		select_all_iv = (ImageView) findViewById(R.id.select_all_iv);
		RelativeLayout.LayoutParams select_lp = (RelativeLayout.LayoutParams) select_all_iv
				.getLayoutParams();
		select_lp.width = mWidth / 2;
		select_all_iv.setLayoutParams(select_lp);
		select_all_tv = (TextView) findViewById(R.id.select_all_tv);
		select_all_tv.setOnClickListener(this);
		load_iv = (ImageView) findViewById(R.id.load_iv);
		RelativeLayout.LayoutParams iv_lp = (RelativeLayout.LayoutParams) load_iv.getLayoutParams();
		iv_lp.width = mWidth / 2;
		load_iv.setLayoutParams(iv_lp);
		load_tv = (TextView) findViewById(R.id.load_tv);
		load_tv.setOnClickListener(this);
		read_grid = (GridView) findViewById(R.id.read_grid);
		download_grid = (GridView) findViewById(R.id.download_list_gl);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
		refresh_iv = (ImageView) findViewById(R.id.refresh_iv);
		refresh_iv.setOnClickListener(this);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
		initTabHost();
	}

	@Override
	public void onClick(View v) {
		if (v == back_iv) {
			finish();
		} else if (v == refresh_iv) {
			// Retry hides the failure panel, shows the progress bar and reloads the chapter list;
			// with no network only a toast appears.
			if (NetworkUtil.isNetworkAvailable(ChapterActivity.this)) {
				bar.setVisibility(View.VISIBLE);
				refresh_ll.setVisibility(View.GONE);
				new MyAsyncTask(this).execute("");
			} else {
				Toast.makeText(ChapterActivity.this, "还是没有网络", 2000).show();
			}
		} else if (v == load_tv) {
			if (can_load) {
				infos = initLoadInfo();
				if (infos.size() > 0) {
					// load_iv stays visible while the request runs and is hidden again in
					// onRestart.
					load_iv.setVisibility(View.VISIBLE);
					new LoadChapterInfoTask(this).execute("");
				} else {
					Toast.makeText(ChapterActivity.this, "未找到待下载信息", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ChapterActivity.this, "因版权问题，此漫画不支持下载功能", Toast.LENGTH_SHORT).show();
			}
		} else if (v == select_all_tv) {
			// The first press marks every chapter except those whose id is found in loadInfos and
			// switches the label to clear-all; the next press clears every flag and hides
			// select_all_iv.
			if (select2cancel) {
				select_all_iv.setVisibility(View.VISIBLE);
				for (int i = 0; i < isSelects.size(); i++) {
					isSelects.set(i, true);
					if (loadInfos != null) {
						for (int j = 0; j < loadInfos.size(); j++) {
							if (((DownloadInfo) loadInfos.get(j)).getStatus() == ((Chapter) list
									.get(i)).getChapterId()) {
								isSelects.set(i, false);
								break;
							}
						}
					}
				}
				load_adapter.setSelected(isSelects);
				select2cancel = false;
				select_all_tv.setText("全     否");
			} else {
				for (int i = 0; i < isSelects.size(); i++) {
					isSelects.set(i, false);
				}
				load_adapter.setSelected(isSelects);
				select2cancel = true;
				select_all_tv.setText("全     选");
				select_all_iv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapter_main);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used by initViews to size the two indicator images.
		mWidth = dm.widthPixels;
		application = (MyApplication) getApplication();
		application.addActivity(this);
		application.setChapter(this);
		dao = new HistoryDao(ChapterActivity.this);
		userDAO = new UserDao(this);
		loadDao = new DownloadDao(this);
		Intent intent = getIntent();
		if (null != intent) {
			book_id = intent.getStringExtra("book_id");
			book_name = intent.getStringExtra("book_name");
			status = intent.getStringExtra("status");
			book_author = intent.getStringExtra("book_author");
			// A missing can_load extra defaults to true, so downloads are allowed unless the
			// caller says otherwise.
			can_load = intent.getBooleanExtra("can_load", true);
			Log.v("MY_TAG", "chapteractivity book_name = " + book_name);
		}
		initViews();
		// Without a network the list is not requested and the retry panel is shown; list and
		// isSelects stay null until a retry succeeds.
		if (NetworkUtil.isNetworkAvailable(ChapterActivity.this)) {
			new MyAsyncTask(this).execute("");
		} else {
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.refresh_fail);
		}
		initGridClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the progress bar reference; MyAsyncTask checks bar for null before using it.
		if (bar != null) {
			bar = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes history and download records after returning from another screen and pushes
		// them into the adapters, which are null if the list never loaded, hence the guards.
		histories = dao
				.getHistoryList(book_id, user_id);
		// Integer.valueOf requires book_id to be numeric text.
		loadInfos = loadDao.getDownloads(Integer.valueOf(book_id), 0);
		if (read_adapter != null) {
			read_adapter.setReadAndDownloads(histories, loadInfos);
		}
		if (isSelects != null && load_adapter != null) {
			load_adapter.resetSelection(loadInfos);
		}
		// Hides the indicator that was shown when the download request began.
		load_iv.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
