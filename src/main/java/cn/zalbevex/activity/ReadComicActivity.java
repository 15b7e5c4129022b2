/*
 * Shows the pages of one comic chapter in a full-screen gallery and records how far the reader
 * got. onCreate reads the chapter, book name, start page and list position from the launching
 * intent, and looks the position up in the application's chapter list when that list is loaded. It
 * then prepares the image loader and a per-book, per-chapter folder under the app's image
 * directory, and starts ChapterInfoTask. The handler and listeners are built with this activity,
 * so its package-visible fields such as readIndex, pageMap, loading and dialog are open to them.
 * onPause stores the gallery's selected page through saveReadRecord, which inserts or updates a
 * HistoryDao entry.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.PageLayout;
import cn.zalbevex.dao.HistoryDao;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.view.MyGallery;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画阅读.
 * */
public class ReadComicActivity extends Activity {

	/**
	 * Static, so other classes can read the display size without a reference to this activity;
	 * both values are set in onCreate from the default display.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	MyApplication application;
	DownloadDao favoriteDao;
	
	Book userProfile;
	UserDao dataHelper;
	List chapters;
	
	// 当前阅读的图书及章节
	Chapter chapter;
	File chapterDir;
	File pageDir;
	/**
	 * Deleted in onDestroy only when it is non-null and exists on disk.
	 */
	File cacheFile;
	
	MyGallery gallery;
	LinearLayout loadingLayout;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	// 当前阅读的页序号(从0开始)
	int readIndex = 0;
	
	// 当前书名
	private String bookName;
	
	// 漫画的page映射
	Map pageMap;
	
	AlertDialog dialog = null;
	boolean loading = false;
	
	/**
	 * Created during field initialization, before onCreate runs, with a reference to this
	 * activity; getHandler returns this same instance.
	 */
	public Handler handler = new ReadComicHandler(this);
	public final Handler getHandler() {
		return this.handler;
	}
	
	/**
	 * onPause sets this right before calling saveReadRecord, so a pause save deletes the matching
	 * history entry before the find-then-insert-or-update step; the flag is cleared inside that
	 * call.
	 */
	private boolean pendingSave;
	private ImageView retryButton;
	
	TextView pageIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The window feature must be requested before setContentView, and the fullscreen flag
		// hides the status bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this
		.getWindow()
		.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);

		// 强制回收
		System.gc();

		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_read_comic);
		
		this.dataHelper = new UserDao(this);
		// saveReadRecord falls back to user id "0" when this is null.
		this.userProfile = this.dataHelper.getUser();
		this.application = (MyApplication) this.getApplication();
		
		Intent intent = this.getIntent();
		if (intent != null) {
			
			// 当前阅读的章节
			this.chapter = (Chapter) intent.getSerializableExtra("chapter");
			
			// 当前书名
			this.bookName = intent.getStringExtra("book_name");

			// 当前阅读位置,默认为0
			this.readIndex = intent.getIntExtra("readindex", 0);
			
			// -1 means the caller gave no list position, which triggers the search below.
			this.position = intent.getIntExtra("position", -1);
		}
		
		// When the application holds no chapter list, ChapterListTask2 is started instead and no
		// position search happens here.
		this.chapters = this.application.getBooks();
		
		if(this.chapters == null) {
			
			new ChapterListTask2(this, (byte) 0).execute("");
			
		} else if(this.position == -1) {
			
			// Linear search using Chapter.equals. If nothing matches, position stays -1. This
			// requires chapter to be non-null.
			for(int i = 0; i < this.chapters.size(); i ++) {
				
				if(this.chapter.equals(this.chapters.get(i))) {
					
					this.position = i;
					break;
				}
			}
		}
		
		// 显示漫画
		this.gallery = (MyGallery) this.findViewById(R.id.read_comic_gallery);
		this.gallery.setActivity(this);
		this.gallery.setVerticalFadingEdgeEnabled(false);
		this.gallery.setHorizontalFadingEdgeEnabled(false);
		
		// page映射
		this.pageMap = new HashMap();
		
		this.imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory of each
		// decoded page; pages are cached both in memory and on disk.
		this.displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// 加载
		this.loadingLayout = (LinearLayout) this.findViewById(R.id.read_comic_loading_layout);
		
		// 页条
		this.pageIndicator = (TextView) this.findViewById(R.id.read_comic_pageindicator);
		
		// 重试按钮
		this.retryButton = (ImageView) this.findViewById(R.id.read_comic_retry);
		
		File rootDir = new File(AppParams.appDir, "image");
		if(!rootDir.exists()) {
			
			rootDir.mkdirs();
		}
		
		// this.chapter must be non-null here; for example bookId 12 and chapterId 305 give
		// <appDir>/image/12/305.
		this.chapterDir = new File(rootDir, String.valueOf(this.chapter.getBookId()));
		if(!this.chapterDir.exists()) {
			
			this.chapterDir.mkdirs();
		}
		
		this.pageDir = new File(this.chapterDir, String.valueOf(this.chapter.getChapterId()));
		if(!this.pageDir.exists()) {
			
			this.pageDir.mkdirs();
		}
		
		this.gallery.setOnItemSelectedListener(new PageSelectedListener(this));
		
		this.retryButton.setOnClickListener(new ReloadClickListener(this));
		
		// Started last, once the gallery, loader, views and folders above are ready.
		new ChapterInfoTask(this, (byte) 0).execute("");
	}
	
	/**
	 * 退出时删除之前保存的缓存文件
	 * */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if(this.cacheFile != null && this.cacheFile.exists()) {
			
			this.cacheFile.delete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// Back finishes the activity, and the key event is still passed on to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			this.finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 创建提示对话框.
	 * */
	void createDialog(String message, boolean confirmFlag) {
		
		// The dialog is only built here, not shown; the confirm button gets confirmFlag through
		// ChapterSwitchListener.
		this.dialog = new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("确定", new ChapterSwitchListener(this, confirmFlag))
				.setNegativeButton("取消", new DismissClickListener2(this)).create();
	}
	
	/**
	 * 以第0页保存阅读记录.
	 * */
	void saveFirstPageRecord() {
		
		this.saveReadRecord(0, 0);
	}
	
	void resetReadIndex() {
		
		this.readIndex = 0;
	}
	
	/** 页条显示当前页/总页数. */
	void displayIndicator() {
		
		// Gallery positions count from 0, so selected index 4 in a 20-page chapter shows "5/20".
		this.pageIndicator.setText((this.gallery.getSelectedItemPosition() + 1) + "/" + this.chapter.getPageNum());
	}
	
	/**
	 * Fills a PageLayout's general fields as a history record: note holds the user id, height the
	 * book id, dpi the chapter id, column the page index, row the list position, and author the
	 * current time in milliseconds as text. type is passed unchanged to insert or update.
	 */
	final void saveReadRecord(int readIndex, int type) {

		PageLayout readRecord = new PageLayout();
		
		if(this.userProfile != null) {
			
			// 用户ID
			readRecord.setNote(String.valueOf(this.userProfile.getId()));
			
		} else {
			
			readRecord.setNote("0");
		}

		// 图书ID
		readRecord.setHeight(this.chapter.getBookId());
		
		// 章节标题
		readRecord.setTitle(this.chapter.getName());
		
		// 章节ID
		readRecord.setDpi(this.chapter.getChapterId());
		
		// 图书名称
		readRecord.setName(this.bookName);
		
		// 读取次序
		readRecord.setColumn(readIndex);
		
		readRecord.setPublisher("连载");
		
		// 阅读时间
		readRecord.setAuthor(String.valueOf(System.currentTimeMillis()));
		
		// 阅读位置
		readRecord.setRow(this.position);
		
		HistoryDao readRecordDao = new HistoryDao(this);
		
		// 暂停后先删除已有记录
		if(this.pendingSave) {
			
			readRecordDao.deleteHistory(readRecord);
			
			this.pendingSave = false;
		}
		
		// The lookup uses the record just built; a match is updated, otherwise a new entry is
		// inserted.
		PageLayout result = readRecordDao.findHistory(readRecord);
		
		if(result == null) {
			
			// 新增
			readRecordDao.insertHistory(readRecord, type);
			
		} else {
			
			// 更新
			readRecordDao.updateHistory(readRecord, type);
		}
	}
	
	// 当前资源的ID(在chapters中的位置)
	int position;
	
	@Override
	protected void onPause() {
		
		super.onPause();

		this.pendingSave = true;
		
		// Reads the page from the gallery so the saved index is the one on screen; type 1 marks
		// this save, while saveFirstPageRecord passes 0.
		this.readIndex = this.gallery.getSelectedItemPosition();
		
		this.saveReadRecord(this.readIndex, 1);
		
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
}
