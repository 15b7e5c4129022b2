/*
 * Robolectric tests that walk the reading flow through real screens rather than through hand-built
 * Intents. openChapters goes from the main screen's first tab to the details of the comic whose
 * index is 1, then to its chapter list, and keeps that list's controller in a field. readChapter
 * and read then open NewReadComicActivity from whatever Intent the previous screen started. The
 * touch helpers send MotionEvents at fractions of the reader's screen size and advance the main
 * looper. A tap at x 0.9 turns forward and one at 0.1 turns back. Every test needing a chapter
 * list must call openChapters before readChapter.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.Chapter;

/** Chapters and reading: the chapter list, the online reader, the history it keeps, error reports. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	/**
	 * Set by openChapters and read by readChapter and by tests that pause or restart the list; it
	 * is null until openChapters runs.
	 */
	private ActivityController<ChapterActivity> chapters;

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/** Start -> recommend tab -> comic 1's details -> "start reading": its chapter list. */
	private ChapterActivity openChapters() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The activity embedded in the current tab of a freshly built main screen is taken as the
		// recommend screen holding recom_gv_home.
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		// The grid fills later, so the condition requires the view, its adapter and at least one
		// item before the grid is searched.
		Phone.waitUntil(() -> {
			GridView grid = (GridView) tab.findViewById(R.id.recom_gv_home);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
		});
		GridView grid = (GridView) tab.findViewById(R.id.recom_gv_home);
		int item = 0;
		// Scans the adapter for the BookInfo whose getIndex is 1, with no bound, so it relies on
		// that comic being listed.
		while (((BookInfo) grid.getAdapter().getItem(item)).getIndex() != 1) {
			item++;
		}
		grid.performItemClick(null, item, item);
		NewBookdetailsActivity details = Robolectric
				.buildActivity(NewBookdetailsActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		// A non-null comic_status is the test's sign that the details screen has finished loading
		// before start_btn is clicked.
		Phone.waitUntil(() -> details.comic_status != null);
		details.findViewById(R.id.start_btn).performClick();
		// The controller is kept, not just the activity, so later steps can pause, stop and
		// restart the chapter list's lifecycle.
		chapters = Robolectric.buildActivity(ChapterActivity.class, shadowOf(details).getNextStartedActivity()).setup();
		Phone.waitUntil(() -> chapters.get().read_adapter != null);
		return chapters.get();
	}

	/** Taps a chapter of the read tab and opens the reader with the Intent that builds. */
	private ActivityController<NewReadComicActivity> readChapter(int row) {
		ChapterActivity list = chapters.get();
		list.read_grid.performItemClick(null, row, row);
		// Pausing and stopping the list mirrors it going to the background while the reader is
		// open; a later restart lets it refresh its read marks.
		chapters.pause().stop();
		return read(shadowOf(list).getNextStartedActivity());
	}

	private static ActivityController<NewReadComicActivity> read(Intent intent) {
		ActivityController<NewReadComicActivity> reader = Robolectric.buildActivity(NewReadComicActivity.class, intent).setup();
		NewReadComicActivity r = reader.get();
		// The reader counts as ready once its adapter exists and the current image view holds a
		// picture.
		Phone.waitUntil(() -> r.adaper != null && r.iv != null && r.iv.getImage() != null);
		return reader;
	}

	private static void touch(Activity a, long down, int action, float x, float y) {
		// Down and up share the same down time so they form one gesture; recycle returns the event
		// to the MotionEvent pool after dispatch.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A single tap, confirmed once the double-tap time has passed. */
	private static void tap(NewReadComicActivity r, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(r, down, MotionEvent.ACTION_DOWN, r.screenWidth * x, r.screenHeight * y);
		touch(r, down, MotionEvent.ACTION_UP, r.screenWidth * x, r.screenHeight * y);
		// Advancing the looper 400 ms lets the pending single-tap confirmation run before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Two down/up pairs at screen centre, each step 50 ms apart, put the second down 100 ms after
	 * the first so the pair reads as a double tap.
	 */
	private static void doubleTap(NewReadComicActivity r) {
		for (int i = 0; i < 2; i++) {
			long down = SystemClock.uptimeMillis();
			touch(r, down, MotionEvent.ACTION_DOWN, r.screenWidth / 2f, r.screenHeight / 2f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			touch(r, down, MotionEvent.ACTION_UP, r.screenWidth / 2f, r.screenHeight / 2f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Turns to the page and waits for its picture. */
	private static void turnTo(NewReadComicActivity r, float x, int page) {
		tap(r, x, 0.5f);
		// The pager must already have moved when tap returns; only the new page's image is then
		// waited for.
		assertEquals(page, r.viewPager.getCurrentItem());
		Phone.waitUntil(() -> r.iv == ((View) r.views.get(page)).findViewById(R.id.singleImageView) && r.iv.getImage() != null);
	}

	/** Waits for the chapter just asked for, shown at the page. */
	private static void loaded(NewReadComicActivity r, int page) {
		// Loading another chapter replaces the adapter, so a change of adapter identity, together
		// with the page and its picture, shows the new chapter is on screen.
		Object before = r.adaper;
		Phone.waitUntil(() -> r.adaper != before && r.viewPager.getCurrentItem() == page
				&& r.iv == ((View) r.views.get(page)).findViewById(R.id.singleImageView) && r.iv.getImage() != null);
	}

	private static AlertDialog answer(String question, boolean yes) {
		// The latest dialog must be showing with the expected message before its positive or
		// negative button is clicked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		return dialog;
	}

	private static int readColour(ChapterActivity list, int row) {
		// A fresh row view is built from the adapter each call, so the colour reflects the
		// adapter's current read state rather than a view already on screen.
		return ((TextView) list.read_adapter.getView(row, null, list.read_grid)
				.findViewById(R.id.item_download_chapter_text)).getCurrentTextColor();
	}

	@Test
	public void theReadTabListsTheChaptersAndMarksTheOnesRead() {
		ChapterActivity list = openChapters();
		assertEquals(3, list.read_grid.getAdapter().getCount());
		String[] names = { "第1话 启航", "第2话 星尘", "第3话 灯塔" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Chapter) list.read_grid.getAdapter().getItem(i)).getName());
		}
		// Before any reading, rows 0 and 1 share a colour, so neither is marked read yet.
		assertEquals(readColour(list, 0), readColour(list, 1));
		ActivityController<NewReadComicActivity> reader = readChapter(1);
		assertEquals(102, reader.get().chapter.getChapterId());
		turnTo(reader.get(), 0.9f, 1);
		reader.pause().stop().destroy();
		// Restarting the stopped list runs its start and resume steps again, which is when the new
		// read mark must appear.
		chapters.restart().start().resume();
		// After reading row 1, only that row takes the colour value -789517, while the unread row
		// 0 keeps another.
		assertEquals(-789517, readColour(list, 1));
		assertNotEquals(-789517, readColour(list, 0));
		list.read_grid.performItemClick(null, 1, 1);
		// The reader left row 1's chapter on page 1, so tapping the row again passes 1 as
		// readindex.
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("readindex", -1));
	}

	@Test
	public void theReaderTurnsPagesZoomsAndShowsItsMenus() {
		openChapters();
		NewReadComicActivity r = readChapter(0).get();
		assertEquals(3, r.chapter.getPageNum());
		assertEquals(3, r.viewPager.getAdapter().getCount());
		turnTo(r, 0.9f, 1);
		turnTo(r, 0.1f, 0);
		// The base scale is read on page 0 after turning back; a double tap doubles it and a
		// second restores it, compared within 0.01 because the scale is a float.
		float base = r.iv.getBaseScale();
		doubleTap(r);
		Phone.waitUntil(() -> Math.abs(r.iv.getScale() - 2 * base) < 0.01f);
		assertTrue(r.isZoom);
		doubleTap(r);
		Phone.waitUntil(() -> Math.abs(r.iv.getScale() - base) < 0.01f);
		assertFalse(r.isZoom);
		tap(r, 0.5f, 0.5f);
		assertTrue(r.bottom_menu_pop.isShowing() && r.top_menu_pop.isShowing());
		// The counter shows the current page plus one over the page count, here 1/3 on page 0.
		assertEquals("1/3", r.pagerNum_tv.getText().toString());
		assertEquals("第1话 启航", r.chapter_num.getText().toString());
		// Back closes the menus and keeps the reader open.
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both key down and key up are sent, as a real back press would be.
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(r.bottom_menu_pop.isShowing() || r.isFinishing());
		tap(r, 0.5f, 0.5f);
		// After back the menus are hidden, so the first tap shows them and the second hides them
		// again.
		tap(r, 0.5f, 0.5f);
		assertFalse(r.bottom_menu_pop.isShowing());
		tap(r, 0.5f, 0.5f);
		SeekBar seek = (SeekBar) r.bottom_menu_pop.getContentView().findViewById(R.id.seekBar);
		seek.setProgress(2);
		// setProgress alone does not turn the page, so the listener's onStopTrackingTouch is
		// called directly; progress 2 opens page index 2, shown as 3/3.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(2, r.viewPager.getCurrentItem());
		assertEquals("3/3", r.pagerNum_tv.getText().toString());
		assertFalse(r.top_menu_pop.isShowing());
	}

	@Test
	public void theEndsOfAChapterLeadToTheNextAndThePreviousChapter() {
		openChapters();
		NewReadComicActivity r = readChapter(2).get();
		// Tapping back on page 0 of chapter 103 offers the previous chapter; accepting opens
		// chapter 102, list position 1, on its last page, index 2 of 3.
		tap(r, 0.1f, 0.5f);
		answer("是否阅读上一章", true);
		loaded(r, 2);
		assertEquals(102, r.chapter.getChapterId());
		assertEquals(1, r.position);
		tap(r, 0.9f, 0.5f);
		answer("是否阅读下一章", true);
		loaded(r, 0);
		assertEquals(103, r.chapter.getChapterId());
		turnTo(r, 0.9f, 1);
		turnTo(r, 0.9f, 2);
		// On the last page of the last chapter, a forward tap gives a toast instead of a dialog,
		// so the latest dialog is still the one already answered.
		tap(r, 0.9f, 0.5f);
		assertEquals("已阅读完本部漫画", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theBookshelfReopensThePlaceRead() {
		openChapters();
		ActivityController<NewReadComicActivity> reader = readChapter(1);
		turnTo(reader.get(), 0.9f, 1);
		reader.pause().stop().destroy();
		((MyApplication) RuntimeEnvironment.getApplication()).setBooks(null);
		// With the application's books set to null, the new main screen's bookshelf must still
		// list the one comic just read.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
		// Tab 4 is the bookshelf, and the looper is idled so its activity is started before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Activity shelf = main.getLocalActivityManager().getCurrentActivity();
		ListView recent = (ListView) shelf.findViewById(R.id.lately_listView);
		assertEquals(1, recent.getAdapter().getCount());
		recent.performItemClick(recent.getChildAt(0), 0, 0);
		NewReadComicActivity again = read(shadowOf(shelf).getNextStartedActivity()).get();
		assertEquals(102, again.chapter.getChapterId());
		// The shelf reopens chapter 102 on page 1, where reading stopped, and its page list later
		// reaches 3 entries.
		assertEquals(1, again.viewPager.getCurrentItem());
		assertEquals("第2话 星尘", again.chapter.getName());
		Phone.waitUntil(() -> again.list != null && again.list.size() == 3);
	}

	@Test
	public void aBrokenChapterIsReportedOnce() {
		openChapters();
		NewReadComicActivity r = readChapter(2).get();
		// A centre tap opens the top menu that holds the feedback button; the first report hides
		// comit_feedback when done, and the second click is refused at once.
		tap(r, 0.5f, 0.5f);
		r.top_menu_pop.getContentView().findViewById(R.id.top_feedback_tv).performClick();
		Phone.waitUntil(() -> r.comit_feedback.getVisibility() == View.GONE);
		assertEquals("提交成功...感谢您的提交", ShadowToast.getTextOfLatestToast());
		r.top_menu_pop.getContentView().findViewById(R.id.top_feedback_tv).performClick();
		assertEquals("已经提交此章节错误信息，请勿重覆提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChapterTheServerDoesNotKnowShowsNoPagesAndCannotBeReported() {
		openChapters();
		chapters.get().read_grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(chapters.get()).getNextStartedActivity();
		Chapter gone = (Chapter) intent.getSerializableExtra("chapter");
		// The chapter id is changed to 199 and the chapter is put back into the Intent, so the
		// reader asks for a chapter with no pages.
		gone.setChapterId(199);
		intent.putExtra("chapter", gone);
		NewReadComicActivity r = Robolectric.buildActivity(NewReadComicActivity.class, intent).setup().get();
		Phone.waitUntil(() -> r.adaper != null);
		assertEquals(0, r.viewPager.getAdapter().getCount());
		tap(r, 0.5f, 0.5f);
		r.top_menu_pop.getContentView().findViewById(R.id.top_feedback_tv).performClick();
		Phone.waitUntil(() -> r.comit_feedback.getVisibility() == View.GONE);
		assertEquals("提交失败，请重新提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutANetworkBothScreensOfferARetry() {
		ChapterActivity list = openChapters();
		list.read_grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored before the retry taps.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, both the reader and a second chapter list built from the first
		// list's Intent show refresh_ll straight after setup.
		NewReadComicActivity r = Robolectric.buildActivity(NewReadComicActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, r.refresh_ll.getVisibility());
		ChapterActivity offline = Robolectric.buildActivity(ChapterActivity.class, list.getIntent()).setup().get();
		assertEquals(View.VISIBLE, offline.refresh_ll.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		// The network is back, so each retry loads: the reader shows a picture and hides
		// refresh_ll, and the list fills with its 3 chapters.
		r.findViewById(R.id.refresh_iv).performClick();
		Phone.waitUntil(() -> r.iv != null && r.iv.getImage() != null);
		assertEquals(View.GONE, r.refresh_ll.getVisibility());
		offline.findViewById(R.id.refresh_iv).performClick();
		Phone.waitUntil(() -> offline.read_adapter != null);
		assertEquals(3, offline.read_adapter.getCount());
	}
}
