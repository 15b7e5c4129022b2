/*
 * Holds process-wide state for the app. The chosen book, the book list, the chapter screen, the
 * download service and a ready flag are kept through plain setters and getters. Open activities
 * are tracked so they can be closed together. onCreate sets up the shared image loader and the
 * crash handler once per process, before any activity starts. onTerminate finishes every tracked
 * activity, stops the download service, deletes a zip file under the sdcard folder and ends the
 * process.
 */
package cn.zalbevex.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.zalbevex.activity.ChapterActivity;
import cn.zalbevex.bean.Book;
import cn.zalbevex.service.DownLoadService;
import cn.zalbevex.util.CrashHandler;
import cn.zalbevex.util.FileUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
	private boolean exiting = false, ready;
	private Book bookInfo;
	private ChapterActivity chapter;
	/**
	 * Open activities. Finishing ones are pruned on each addActivity, and the rest are finished
	 * together in onTerminate.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private List books;
	private DownLoadService downloadService;
	private String guestId;
	private boolean tasteChanged;
	private Activity currentActivity;

	public final void addActivity(Activity activity) {
		// Removes activities that are already finishing before appending the new one, so closed
		// screens do not pile up. The same activity added twice is stored twice, because nothing
		// checks for duplicates.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	public final void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public final void setChapter(ChapterActivity chapter) {
		this.chapter = chapter;
	}

	public final void setBookInfo(Book bookInfo) {
		this.bookInfo = bookInfo;
	}

	public final void setDownloadService(DownLoadService downloadService) {
		this.downloadService = downloadService;
	}

	public final void setBooks(List books) {
		this.books = books;
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final boolean isReady() {
		return this.ready;
	}

	/** The guest id of this visit; screens read it from UserDao.getVisitorId(). */
	public final void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	/** Marks that the user's reading tastes changed; no screen reads the mark yet. */
	public final void onTasteChanged() {
		this.tasteChanged = true;
	}

	public final List getBooks() {
		return this.books;
	}

	public final void markExiting() {
		this.exiting = true;
	}

	public final Book getBookInfo() {
		return this.bookInfo;
	}

	/**
	 * Does nothing when no chapter screen has been set. The reference is kept after finish, so a
	 * second call finishes the same activity again.
	 */
	public final void finishChapter() {
		if (this.chapter != null) {
			this.chapter.finish();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final Context context;
		ImageLoaderConfiguration config;
		context = getApplicationContext();
		// Image loads run at thread priority 3 and keep one size per image in memory. Disk-cache
		// files are named by an MD5 of the image URI, and the newest request is served first
		// (LIFO).
		config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
		// The crash handler gets the application context rather than an activity, so it does not
		// hold on to any single screen.
		final CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// The order is activities first, then the download service, then the file delete, and the
		// process exits last.
		for (final Activity activity : this.activities) {
			activity.finish();
		}
		if (this.downloadService != null) {
			this.downloadService.onDestroy();
		}
		// A failed delete is only printed and shutdown goes on. System.exit then ends the whole
		// process, including any threads still running.
		try {
			FileUtils.deleteFile("/mnt/sdcard/mstars/" + "." + "zipfile");
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
}
