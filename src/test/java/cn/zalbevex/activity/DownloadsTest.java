/*
 * End-to-end tests of downloading: choosing chapters on the chapter screen's download tab, the
 * download screen and its service, pausing and resuming, download management, deleting, and
 * reading a zip offline. chapters walks from MainActivity through a recommend grid and the details
 * screen to the download tab; choose records chapters and returns the download screen's Intent;
 * downloadScreen builds that screen and feeds its service Intent to one DownLoadService per test.
 * Hold intercepts Robolectric's log to freeze the worker mid-zip, so taps land during a download.
 * Zips under DIR and the extracted pages are removed before and after each test, and the download
 * singletons are stopped and reset afterwards.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.download.DownloadHandler;
import cn.zalbevex.download.DownloadTaskManager;
import cn.zalbevex.service.DownLoadService;

/** Area "downloads": the download tab, the download screen and its service, download management, offline reading. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * The download folder the program saves zips to; clean and the size checks read files here.
	 */
	private static final File DIR = new File("/mnt/sdcard/mstars/download/");
	private DownloadDao dao;
	/**
	 * Created by the first downloadScreen call and reused, so later screens talk to the same
	 * service.
	 */
	private ServiceController<DownLoadService> service;

	@Before
	public void setUp() {
		Phone.setUp();
		// Leftover zips would make length and exists checks pass or fail wrongly.
		clean();
		dao = new DownloadDao(RuntimeEnvironment.getApplication());
	}

	/** The downloads live in process-wide singletons (a worker thread that runs as long as the process); each test is a new process. */
	@After
	public void tearDown() throws Exception {
		// Detaches any Hold, so the log stream no longer blocks the worker.
		ShadowLog.stream = null;
		// The worker is stopped before the singletons are dropped, so no thread keeps writing into
		// the folder.
		DownloadTaskManager.getInstance().stop();
		for (Class<?> c : new Class<?>[] { DownloadTaskManager.class, DownloadHandler.class }) {
			// Clearing each private static instance field makes the next getInstance build a new
			// object.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		clean();
	}

	/** Removes this area's zips, and the pages the reader extracted from one. */
	private static void clean() {
		// The only zips this class downloads: chapters 201 and 202 of comic 2 and chapter 301 of
		// comic 3.
		for (String name : new String[] { "2_201.zip", "2_202.zip", "3_301.zip" }) {
			new File(DIR, name).delete();
		}
		File pages = new File("/mnt/sdcard/comicreader/.zipfile/2_201");
		// list() returns null when the folder does not exist, which the loop guards against.
		String[] names = pages.list();
		for (int i = 0; names != null && i < names.length; i++) {
			new File(pages, names[i]).delete();
		}
		// The folder is deleted last, since File.delete only removes an empty directory.
		pages.delete();
	}

	/** Start -> recommend tab (one of its grids: its title view, or 0) -> the comic's details -> "start reading" -> the download tab. */
	private ChapterActivity chapters(int tab, int comic) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity recommend = main.getLocalActivityManager().getCurrentActivity();
		GridView first = grid(recommend, null);
		if (tab != 0) {
			recommend.findViewById(tab).performClick();
		}
		GridView grid = tab == 0 ? first : grid(recommend, first);
		int item = 0;
		// Scans for the comic's index; the loop has no bound, so an absent comic ends in an
		// out-of-range error.
		while (((BookInfo) grid.getAdapter().getItem(item)).getIndex() != comic) {
			item++;
		}
		grid.performItemClick(null, item, item);
		NewBookdetailsActivity details = Robolectric
				.buildActivity(NewBookdetailsActivity.class, shadowOf(recommend).getNextStartedActivity()).setup().get();
		// comic_status is set once the details have loaded, which start_btn needs.
		Phone.waitUntil(() -> details.comic_status != null);
		details.findViewById(R.id.start_btn).performClick();
		ChapterActivity list = Robolectric.buildActivity(ChapterActivity.class, shadowOf(details).getNextStartedActivity())
				.setup().get();
		// load_adapter is set once the chapter list arrives.
		Phone.waitUntil(() -> list.load_adapter != null);
		((TabHost) list.findViewById(R.id.tabhost)).setCurrentTab(1);
		return list;
	}

	private ChapterActivity chapters(int comic) {
		return chapters(0, comic);
	}

	/** Waits for a comic grid other than the one given. */
	private static GridView grid(Activity recommend, GridView old) {
		GridView[] grid = new GridView[1];
		Phone.waitUntil(() -> (grid[0] = (GridView) recommend.findViewById(R.id.recom_gv_home)) != old
				&& grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0);
		return grid[0];
	}

	/** Chooses the chapters at the rows of the download tab and taps "download": the Intent of the download screen. */
	private static Intent choose(ChapterActivity list, int... rows) {
		for (int row : rows) {
			// Each tap chooses the chapter in that row of the download grid.
			list.download_grid.performItemClick(null, row, row);
		}
		list.load_tv.performClick();
		// peek leaves the Intent queued, so the wait does not consume it before it is returned.
		Phone.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		return shadowOf(list).getNextStartedActivity();
	}

	/** Opens the download screen with the program's Intent, and the service it starts. */
	private DownLoadChapterActivity downloadScreen(Intent intent) {
		DownLoadChapterActivity screen = Robolectric.buildActivity(DownLoadChapterActivity.class, intent).setup().get();
		// The screen asks for its service at startup, and that Intent is recorded.
		Intent started = shadowOf(screen).getNextStartedService();
		if (service == null) {
			service = Robolectric.buildService(DownLoadService.class, started).create();
		}
		// Each screen's Intent is delivered as a new start command with flags 0 and start id 1.
		service.withIntent(started).startCommand(0, 1);
		return screen;
	}

	/** Downloads the two chapters of comic 2 to the end. */
	private void downloaded() {
		DownLoadChapterActivity screen = downloadScreen(choose(chapters(2), 0, 1));
		// infos empties as each chapter finishes, so an empty list means both zips are done.
		Phone.waitUntil(() -> screen.infos.isEmpty());
	}

	/** The screen that the last startActivity asked for, started with the program's own Intent. */
	private static <T extends Activity> T next(Class<T> cls) {
		// Read through the application's shadow, so the screen that started it is not needed.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Start -> the menu button of the first tab -> "download management". */
	private static DownLoadManagementActivity management() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu button belongs to the first tab's embedded activity, not to MainActivity.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.set_iv).performClick();
		next(MenuActivity.class).findViewById(R.id.down_rl).performClick();
		return next(DownLoadManagementActivity.class);
	}

	/** Lets the screen draw what the last tap changed, as it does before the next tap. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<?> rows(int comic, int state) {
		// Returns null rather than an empty list when nothing matches, as the null assertions rely
		// on.
		return dao.getDownloads(comic, state);
	}

	/** Holds the download worker right after its first chunk until released, so that a tap lands in the middle of a zip. */
	private static final class Hold extends PrintStream {
		/**
		 * Counted down when the worker first logs downloadPosition.
		 */
		final CountDownLatch reached = new CountDownLatch(1);
		/**
		 * Released by the test to let the blocked worker go on.
		 */
		final CountDownLatch go = new CountDownLatch(1);

		Hold() {
			super(OutputStream.nullOutputStream());
			// Routes every Robolectric log line through println; the null stream discards the text
			// itself.
			ShadowLog.stream = this;
		}

		@Override
		public void println(String line) {
			// Only the first downloadPosition line blocks, since reached is zero afterwards.
			if (line.contains("downloadPosition") && reached.getCount() > 0) {
				reached.countDown();
				try {
					// Blocks the logging worker for up to 10 seconds, leaving part of a zip
					// written.
					go.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** The first row of the download screen once the worker holds in its zip. */
	private static View held(DownLoadChapterActivity screen, Hold hold) {
		ListView rows = (ListView) screen.findViewById(R.id.dowload_mylv);
		// The row view exists only after a layout pass, so both the hold and a child row are
		// awaited.
		Phone.waitUntil(() -> hold.reached.getCount() == 0 && rows.getChildCount() > 0);
		return rows.getChildAt(0);
	}

	@Test
	public void theDownloadTabStoresTheChosenChaptersAndOpensTheDownloadScreen() {
		ChapterActivity list = chapters(2);
		list.load_tv.performClick();
		// With nothing chosen, the download button only shows this toast.
		assertEquals("未找到待下载信息", ShadowToast.getTextOfLatestToast());
		Intent intent = choose(list, 0, 1);
		assertEquals(DownLoadChapterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getParcelableArrayListExtra("infos").size());
		// Chosen chapters are stored at once, and the state 30 query finds both.
		List<?> stored = rows(2, 30);
		assertEquals(2, stored.size());
		DownloadInfo first = (DownloadInfo) stored.get(0);
		// getStatus holds the chapter id, getSavePath the chapter title and getName the comic
		// title.
		assertEquals(201, first.getStatus());
		assertEquals("第1话 失踪的鱼干", first.getSavePath());
		assertEquals("猫咪侦探社", first.getName());
		assertTrue(first.getUrl().endsWith("/2_201.zip"));
		// getChapterIndex holds the zip's size, as later length checks show, and getMd5 its
		// password.
		assertTrue(first.getChapterIndex() > 0 && !first.getMd5().isEmpty());

		// A newly opened list still knows the chapter is stored, so choosing it again is refused.
		chapters(2).download_grid.performItemClick(null, 0, 0);
		assertEquals("此章节已经下载完成或者正在下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aComicWithoutDownloadsSaysSo() {
		ChapterActivity list = chapters(R.id.original_tv, 6);
		list.download_grid.performItemClick(null, 0, 0);
		list.load_tv.performClick();
		assertEquals("因版权问题，此漫画不支持下载功能", ShadowToast.getTextOfLatestToast());
		// A comic without downloads stores no rows at all.
		assertNull(rows(6, 0));
	}

	@Test
	public void theZipsDownloadOneAfterAnotherAndFinish() {
		DownLoadChapterActivity screen = downloadScreen(choose(chapters(2), 0, 1));
		Phone.waitUntil(() -> screen.infos.isEmpty());
		assertEquals(View.VISIBLE, screen.tishi_tv.getVisibility());
		assertEquals(View.VISIBLE, screen.circleView.getVisibility());
		// Finished chapters move to state 20, and none stay in state 30.
		assertEquals(2, rows(2, 20).size());
		for (Object o : rows(2, 20)) {
			DownloadInfo info = (DownloadInfo) o;
			// Each zip's file name is built from its chapter id, and its length must equal the
			// stored size.
			assertEquals(info.getChapterIndex(), new File(DIR, "2_" + info.getStatus() + ".zip").length());
		}
		assertNull(rows(2, 30));
	}

	@Test
	public void aPausedDownloadResumesFromWhereItStopped() throws Exception {
		Hold hold = new Hold();
		DownLoadChapterActivity screen = downloadScreen(choose(chapters(2), 0));
		View row = held(screen, hold);
		// Tapping the row's load icon while the worker is held pauses this chapter.
		row.findViewById(R.id.download_item_iv_load).performClick();
		hold.go.countDown();
		// Once paused, taskId holds the bytes written so far, non-zero after the first chunk.
		Phone.waitUntil(() -> ((DownloadInfo) rows(2, 30).get(0)).getTaskId() > 0);
		DownloadInfo paused = (DownloadInfo) rows(2, 30).get(0);
		assertTrue(paused.getTaskId() < paused.getChapterIndex());
		// The saved offset equals the partial file's length, which resuming continues from.
		assertEquals(paused.getTaskId(), new File(DIR, "2_201.zip").length());
		ListView rows = (ListView) screen.findViewById(R.id.dowload_mylv);
		assertEquals("开始下载", text(rows.getChildAt(0), R.id.download_item_tv_status));
		ProgressBar bar = (ProgressBar) rows.getChildAt(0).findViewById(R.id.downloadbar_download);
		// The progress bar shows written bytes out of the zip's full size.
		assertEquals(paused.getTaskId(), bar.getProgress());
		assertEquals(paused.getChapterIndex(), bar.getMax());

		// A second tap resumes the same chapter from its saved offset.
		rows.getChildAt(0).findViewById(R.id.download_item_iv_load).performClick();
		Phone.waitUntil(() -> rows(2, 20) != null);
		// The resumed file ends at exactly the full size, so no bytes were repeated or lost.
		assertEquals(paused.getChapterIndex(), new File(DIR, "2_201.zip").length());
		net.lingala.zip4j.core.ZipFile zip = new net.lingala.zip4j.core.ZipFile(new File(DIR, "2_201.zip"));
		// The stored md5 is the zip's password; extracting it yields the chapter's 3 pages.
		zip.setPassword(paused.getMd5().toCharArray());
		zip.extractAll(new File(RuntimeEnvironment.getApplication().getCacheDir(), "z").getPath());
		assertEquals(3, new File(RuntimeEnvironment.getApplication().getCacheDir(), "z").list().length);
	}

	@Test
	public void theDownloadScreenPausesWhileEditingAndDeletesTheChosenChapters() {
		Hold hold = new Hold();
		DownLoadChapterActivity screen = downloadScreen(choose(chapters(2), 0, 1));
		held(screen, hold);
		TextView edit = (TextView) screen.findViewById(R.id.download_text_edit);
		// Entering edit mode pauses all downloads, as the toast says.
		edit.performClick();
		assertEquals("暂停下载", ShadowToast.getTextOfLatestToast());
		// Released only after edit mode, so the worker stops as soon as it resumes.
		hold.go.countDown();
		Phone.waitUntil(() -> ((DownloadInfo) rows(2, 30).get(0)).getTaskId() > 0);
		// Pausing keeps the partial zip on disk.
		assertTrue(new File(DIR, "2_201.zip").exists());
		idle();
		screen.findViewById(R.id.download_delete_tv).performClick();
		// With no row chosen, delete only shows this toast.
		Phone.waitUntil(() -> "请选择需要删除的选项".equals(ShadowToast.getTextOfLatestToast()));
		// download_select_tv chooses every row before the second delete.
		screen.findViewById(R.id.download_select_tv).performClick();
		idle();
		screen.findViewById(R.id.download_delete_tv).performClick();
		Phone.waitUntil(() -> screen.adapter.getCount() == 0);
		// Deleting removes the rows from storage and the partial zip from the folder.
		assertNull(rows(2, 0));
		assertFalse(new File(DIR, "2_201.zip").exists());
		edit.performClick();
		// Leaving edit mode restarts downloading, but with nothing left no task remains.
		assertEquals("重启下载", ShadowToast.getTextOfLatestToast());
		assertTrue(DownloadTaskManager.getInstance().getTasks().isEmpty());
	}

	@Test
	public void downloadManagementListsFinishedAndUnfinishedComicsAndOpensThem() {
		// Comic 3's chapter is stored, but its download screen is never opened: it waits.
		choose(chapters(3), 0);
		downloaded();
		DownLoadManagementActivity m = management();
		ListView done = (ListView) m.findViewById(R.id.lv_history_list);
		assertEquals(1, done.getAdapter().getCount());
		View row = done.getAdapter().getView(0, null, done);
		assertEquals("猫咪侦探社", text(row, R.id.name));
		done.performItemClick(null, 0, 0);
		Intent chapters = shadowOf(m).getNextStartedActivity();
		assertEquals(ManagementLoadChapterActivity.class.getName(), chapters.getComponent().getClassName());
		// A finished comic opens its chapter list with both downloaded chapters as extras.
		assertEquals(2, chapters.getParcelableArrayListExtra("infos").size());

		// Switches the management screen to the unfinished list, whose title changes.
		m.findViewById(R.id.download_ib_select).performClick();
		idle();
		assertEquals("正在下载", text(m.getWindow().getDecorView(), R.id.download_tv_title));
		ListView waiting = (ListView) m.findViewById(R.id.lv_load_list);
		assertEquals(1, waiting.getAdapter().getCount());
		row = waiting.getAdapter().getView(0, null, waiting);
		assertEquals("剑与樱花", text(row, R.id.name));
		int size = ((DownloadInfo) rows(3, 30).get(0)).getChapterIndex();
		// The waiting row's bar is scaled to the stored zip size, with nothing downloaded yet.
		assertEquals(size, ((ProgressBar) row.findViewById(R.id.progress)).getMax());
		assertEquals("下载：0.00MB", text(row, R.id.downloaded));
		waiting.performItemClick(null, 0, 0);
		// Tapping the waiting comic opens the download screen, which starts its one chapter.
		DownLoadChapterActivity screen = downloadScreen(shadowOf(m).getNextStartedActivity());
		assertEquals(1, screen.infos.size());
		Phone.waitUntil(() -> rows(3, 20) != null);
		assertEquals(size, new File(DIR, "3_301.zip").length());
		// After that download, the unfinished list is empty and shows its placeholder.
		Phone.waitUntil(() -> m.findViewById(R.id.tv_load_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void editModeSelectsAllAndDeletes() {
		choose(chapters(3), 0);
		downloaded();
		DownLoadManagementActivity m = management();
		TextView edit = (TextView) m.findViewById(R.id.download_text_edit);
		edit.performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_history_panel).getVisibility());
		// tv_history_select_all acts as delete here: with nothing chosen it only shows the toast.
		m.findViewById(R.id.tv_history_select_all).performClick();
		Phone.waitUntil(() -> "请选择需要删除的选项".equals(ShadowToast.getTextOfLatestToast()));
		TextView all = (TextView) m.findViewById(R.id.tv_history_clear);
		// tv_history_clear chooses every row and switches its label to the opposite choice.
		all.performClick();
		assertEquals("全     否", all.getText().toString());
		idle();
		m.findViewById(R.id.tv_history_select_all).performClick();
		ListView done = (ListView) m.findViewById(R.id.lv_history_list);
		Phone.waitUntil(() -> done.getAdapter().getCount() == 0);
		// Deleting the finished comic removes its rows and both of its zips.
		assertNull(rows(2, 20));
		assertFalse(new File(DIR, "2_201.zip").exists() || new File(DIR, "2_202.zip").exists());

		m.findViewById(R.id.download_ib_select).performClick();
		idle();
		// Switching lists leaves edit mode, so the button shows its default label again.
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		// In the unfinished list, tv_load_clear chooses all and tv_load_select_all deletes.
		m.findViewById(R.id.tv_load_clear).performClick();
		idle();
		m.findViewById(R.id.tv_load_select_all).performClick();
		ListView waiting = (ListView) m.findViewById(R.id.lv_load_list);
		Phone.waitUntil(() -> waiting.getAdapter().getCount() == 0);
		assertNull(rows(3, 30));
	}

	@Test
	public void aDownloadedChapterIsDeletedOrReadWithoutTheServer() {
		downloaded();
		ListView done = (ListView) management().findViewById(R.id.lv_history_list);
		done.performItemClick(null, 0, 0);
		ManagementLoadChapterActivity chapters = next(ManagementLoadChapterActivity.class);
		ListView list = (ListView) chapters.findViewById(R.id.loadmanger_lv);
		assertEquals(2, list.getAdapter().getCount());
		// Each row's name joins the comic title and the chapter title.
		assertEquals("《猫咪侦探社》第2话 屋顶的脚印", text(list.getAdapter().getView(1, null, list), R.id.chapter_name_tv));
		chapters.findViewById(R.id.loadmanger_edit_tv).performClick();
		// In edit mode a tap chooses row 1 instead of opening it.
		list.performItemClick(null, 1, 1);
		idle();
		chapters.findViewById(R.id.loadmanger_delete_tv).performClick();
		Phone.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		// Only the deleted chapter's row and zip go; the first chapter stays.
		assertEquals(1, rows(2, 20).size());
		assertFalse(new File(DIR, "2_202.zip").exists());
		// Leaving edit mode makes taps open chapters again.
		chapters.findViewById(R.id.loadmanger_edit_tv).performClick();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cut, so the reader must work from the zip alone.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.performItemClick(null, 0, 0);
		NewReadComicActivity r = next(NewReadComicActivity.class);
		// The reader is ready once its adapter, image view and first image all exist.
		Phone.waitUntil(() -> r.adaper != null && r.iv != null && r.iv.getImage() != null);
		assertEquals(201, r.chapter.getChapterId());
		// Pages are read from files under the folder the zip is extracted to.
		assertTrue(((String) r.image_list.get(0)).startsWith(r.zip_file.getPath()));
		assertEquals(3, r.viewPager.getAdapter().getCount());
	}

	@Test
	public void aFinishedComicWhoseFilesAreGoneIsDroppedFromTheList() {
		downloaded();
		// Removing the zips and extracted pages leaves the stored rows pointing at missing files.
		clean();
		DownLoadManagementActivity m = management();
		ListView done = (ListView) m.findViewById(R.id.lv_history_list);
		done.performItemClick(null, 0, 0);
		// Opening a comic whose files are gone shows this toast instead of its chapters.
		assertEquals("未找到已下载的文件，请重新下载", ShadowToast.getTextOfLatestToast());
		assertEquals(0, done.getAdapter().getCount());
		// The comic is also dropped from storage and the list, and no screen is started.
		assertNull(rows(2, 20));
		assertNull(shadowOf(m).getNextStartedActivity());
	}
}
