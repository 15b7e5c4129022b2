/*
 * Robolectric tests for the bookshelf tab (tab index 4 of MainActivity's TabHost) and for
 * LatelyActivity, signed in as a guest visitor. Collections are set up on the service through
 * collect(); reading history is written through read(), which stores PageLayout rows in
 * HistoryDao. shelfTab() starts MainActivity and switches tabs. It then takes the embedded
 * BookshelfActivity from the LocalActivityManager and waits until the shelf's progress bar is
 * hidden. The main controller is kept in a field for two reasons: tests pause and stop it while
 * another screen runs, then restart and resume it so the shelf reloads; and started() reads
 * intents launched from the tab through that activity.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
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
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.PageLayout;
import cn.zalbevex.dao.HistoryDao;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

/** Tab 5 (bookshelf: collection and recent reading) and the recent-reading screen, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTabTest {
	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86400000.
	 */
	private static final long DAY = 86400000L;
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Every request in a test uses this name, and the count assertions rely on it holding only
	 * what that test collected.
	 */
	private final String guest = "shelf" + System.nanoTime();
	/**
	 * Set by shelfTab(); helpers such as started() and collectInDetails() need it, so they may
	 * only run after shelfTab().
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		Phone.setUp();
		// Registers the guest before any collect request or screen uses it.
		new UserDao(app).insertVisitor(guest);
	}

	/** The guest collects a comic the way the details screen asks the service. */
	private void collect(String cId) throws Exception {
		// The common parameters plus comic id, an empty u_id, the guest's name and the "collec"
		// operation.
		ArrayList<NameValuePair> p = AppParams.buildCommonParams(app);
		p.add(new BasicNameValuePair("c_id", cId));
		p.add(new BasicNameValuePair("u_id", ""));
		p.add(new BasicNameValuePair("user_name", guest));
		p.add(new BasicNameValuePair("operate", "collec"));
		HttpUtil.requestString("http://www.comicapp.example/api/comicapp_api/collection_api.php", p, 2, null);
	}

	/** A chapter read by the guest (user "0"), as the reader stores it. */
	private void read(int comicId, int chapterId, long time) {
		read("0", comicId, chapterId, time);
	}

	/**
	 * The reader's PageLayout fields are reused as a history record. height is the comic id, dpi
	 * the chapter id, note the user ("0" for the guest), and author the read time in milliseconds
	 * as text. column and row become the reader's readindex and position; for example chapter 201
	 * gives 201 % 7 = 5 and 201 % 5 = 1.
	 */
	private void read(String user, int comicId, int chapterId, long time) {
		PageLayout p = new PageLayout();
		p.setHeight(comicId);
		p.setDpi(chapterId);
		p.setNote(user);
		p.setName("comic " + comicId);
		p.setTitle("chapter " + chapterId);
		p.setAuthor(String.valueOf(time));
		p.setPublisher("连载");
		p.setColumn(chapterId % 7);
		p.setRow(chapterId % 5);
		new HistoryDao(app).insertHistory(p, 1);
	}

	/** Starts the program's main screen, opens tab 5 and waits for the collection request. */
	private BookshelfActivity shelfTab() {
		// Tab indices start at zero, so setCurrentTab(4) selects the fifth tab, the bookshelf.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		((TabHost) main.get().findViewById(R.id.tabhost)).setCurrentTab(4);
		// A tab's content runs as an embedded activity, and the LocalActivityManager returns the
		// one shown now.
		BookshelfActivity shelf = (BookshelfActivity) main.get().getLocalActivityManager().getCurrentActivity();
		// The bar is hidden once the collection request has finished, so the lists are ready after
		// this.
		Phone.waitUntil(() -> shelf.bar.getVisibility() == View.GONE);
		return shelf;
	}

	private static String text(ListView list, int row, int id) {
		// getChildAt counts laid-out child views, so row must be a row that is currently shown.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		// Intents started from the tab's views are read from the main activity, as every caller
		// here does.
		return shadowOf((Activity) main.get()).getNextStartedActivity();
	}

	@Test
	public void shelfListsTheCollectionWithCoversAndOpensDetails() throws Exception {
		// Collected in the order 3, then 1; the row checks below show comic 1 in row 0 and comic 3
		// in row 1.
		collect("3");
		collect("1");
		BookshelfActivity shelf = shelfTab();
		ListView list = shelf.collect_listView;
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("星海旅人", text(list, 0, R.id.item_frag_all_title));
		ImageView cover = (ImageView) list.getChildAt(1).findViewById(R.id.item_frag_all_pic);
		// Covers load asynchronously, so the test waits for the drawable before clicking.
		Phone.waitUntil(() -> cover.getDrawable() != null);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent details = started();
		assertEquals(NewBookdetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("3", details.getStringExtra("book_id"));
	}

	@Test
	public void aMemberSeesTheirOwnCollectionAndReading() {
		// A Book stored through insertUser acts here as a signed-in member with id 1.
		Book member = new Book();
		member.setId(1);
		member.setTitle("reader@comics.example");
		member.setAuthor("123456");
		new UserDao(app).insertUser(member);
		// One reading belongs to member "1" and one to the guest "0"; the recent panel must show
		// only the member's comic 5.
		read("1", 5, 501, System.currentTimeMillis());
		read(6, 601, System.currentTimeMillis());
		BookshelfActivity shelf = shelfTab();
		boolean collected = false;
		// ORs the check over every adapter item, so it passes whatever position the entry with
		// index 2 has.
		for (int i = 0; i < shelf.adapter.getCount(); i++) {
			collected |= ((BookInfo) shelf.adapter.getItem(i)).getIndex() == 2;
		}
		assertTrue(collected);
		ListView recent = (ListView) shelf.findViewById(R.id.lately_listView);
		assertEquals(1, recent.getAdapter().getCount());
		assertEquals("comic 5", text(recent, 0, R.id.item_download_second_title));
	}

	@Test
	public void deleteModeRemovesTheChosenComics() throws Exception {
		collect("4");
		collect("5");
		BookshelfActivity shelf = shelfTab();
		ListView list = shelf.collect_listView;
		// The first editor click enters delete mode; idling lets the selection boxes become
		// visible before they are checked.
		shelf.findViewById(R.id.editor_btn).performClick();
		idle();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_frag_all_select).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The second editor click deletes the chosen rows: here row 0, which leaves the other
		// comic.
		shelf.findViewById(R.id.editor_btn).performClick();
		Phone.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("午夜电台", text(list, 0, R.id.item_frag_all_title));
		// A fresh BookshelfActivity loads from the service again, so a count of 1 shows the
		// deletion was kept there.
		BookshelfActivity again = Robolectric.buildActivity(BookshelfActivity.class).setup().get();
		Phone.waitUntil(() -> again.adapter != null);
		assertEquals(1, again.adapter.getCount());
	}

	@Test
	public void deletingWithNothingChosenKeepsTheShelfAndItsReload() throws Exception {
		collect("6");
		BookshelfActivity shelf = shelfTab();
		// Entering and leaving delete mode with nothing chosen must leave the single collected
		// comic in place.
		shelf.findViewById(R.id.editor_btn).performClick();
		shelf.findViewById(R.id.editor_btn).performClick();
		assertEquals(1, shelf.collect_listView.getAdapter().getCount());
		collectInDetails("2");
		Phone.waitUntil(() -> shelf.collect_listView.getAdapter().getCount() == 2);
	}

	/** Leaves the main screen for a comic's details, collects it there and comes back. */
	private void collectInDetails(String cId) {
		// Pausing and stopping the main screen mimics another screen covering it; the restart,
		// start and resume at the end bring it back, and the shelf reloads then.
		main.pause().stop();
		NewBookdetailsActivity details = Robolectric.buildActivity(NewBookdetailsActivity.class,
				new Intent(app, NewBookdetailsActivity.class).putExtra("book_id", cId)).setup().get();
		Phone.waitUntil(() -> details.bar.getVisibility() == View.GONE);
		// Collecting here must change the label to collected before the test returns to the shelf.
		details.findViewById(R.id.join_rl).performClick();
		Phone.waitUntil(() -> "已收藏".equals(details.join_tv.getText().toString()));
		main.restart().start().resume();
	}

	@Test
	public void collectingElsewhereReloadsTheShelf() {
		BookshelfActivity shelf = shelfTab();
		// With nothing collected the adapter stays null; it is set only once items arrive.
		assertNull(shelf.adapter);
		collectInDetails("2");
		Phone.waitUntil(() -> shelf.adapter != null);
		assertEquals("猫咪侦探社", text(shelf.collect_listView, 0, R.id.item_frag_all_title));
	}

	@Test
	public void recentPanelShowsTheLastThreeReadNewestFirstAndOpensTheReader() {
		// Four readings, at now − 40 days, now − 1 day, now − 30 days and now. Newest first, the
		// panel keeps comics 4, 2 and 3, and comic 1 falls off the end as fourth.
		long now = System.currentTimeMillis();
		read(1, 101, now - 40 * DAY);
		read(2, 201, now - DAY);
		read(3, 301, now - 30 * DAY);
		read(4, 401, now);
		BookshelfActivity shelf = shelfTab();
		ListView recent = (ListView) shelf.findViewById(R.id.lately_listView);
		assertEquals(3, recent.getAdapter().getCount());
		assertEquals("comic 4", text(recent, 0, R.id.item_download_second_title));
		assertEquals("chapter 201", text(recent, 1, R.id.item_download_second_author));
		assertEquals("comic 3", text(recent, 2, R.id.item_download_second_title));
		// Row 1 is comic 2's chapter 201, so the reader gets chapter 201, book 2, readindex 201 %
		// 7 = 5 and position 201 % 5 = 1.
		recent.performItemClick(recent.getChildAt(1), 1, 1);
		Intent reader = started();
		assertEquals(NewReadComicActivity.class.getName(), reader.getComponent().getClassName());
		Chapter chapter = (Chapter) reader.getSerializableExtra("chapter");
		assertEquals(201, chapter.getChapterId());
		assertEquals(2, chapter.getBookId());
		assertEquals("comic 2", reader.getStringExtra("book_name"));
		assertEquals(201 % 7, reader.getIntExtra("readindex", -1));
		assertEquals(201 % 5, reader.getIntExtra("position", -1));
	}

	@Test
	public void latelyListsEveryReadingDeletesOneAndOpensOne() {
		long now = System.currentTimeMillis();
		read(1, 102, now - 40 * DAY);
		read(2, 202, now - DAY);
		read(3, 302, now - 30 * DAY);
		read(4, 402, now);
		BookshelfActivity shelf = shelfTab();
		// With readings present, the more button starts LatelyActivity instead of showing a toast.
		shelf.findViewById(R.id.mybookshelf_more_img).performClick();
		Intent more = started();
		assertEquals(LatelyActivity.class.getName(), more.getComponent().getClassName());
		// The main screen steps back while LatelyActivity, built from the captured intent, is in
		// front.
		main.pause().stop();
		LatelyActivity lately = Robolectric.buildActivity(LatelyActivity.class, more).setup().get();
		ListView list = (ListView) lately.findViewById(R.id.lately_list);
		// This screen lists all four readings, newest first: comic 4, then 2, 3 and 1.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("comic 4", text(list, 0, R.id.item_history_chapter_booktitle));
		assertEquals("comic 2", text(list, 1, R.id.item_history_chapter_booktitle));
		// Deleting row 0, comic 4, needs the dialog confirmed and the looper idled; then both the
		// list and the stored history hold 3.
		list.getChildAt(0).findViewById(R.id.item_history_chapter_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(3, new HistoryDao(app).getLastReadList("0").size());
		// After the deletion the rows are comics 2, 3 and 1, so row 1 opens chapter 302.
		list.getChildAt(1).findViewById(R.id.item_history_chapter_read).performClick();
		Intent reader = shadowOf(lately).getNextStartedActivity();
		assertEquals(302, ((Chapter) reader.getSerializableExtra("chapter")).getChapterId());
		lately.findViewById(R.id.lately_back).performClick();
		// Resuming reloads the recent panel; comic 4 is gone, so its first row is now comic 2's
		// chapter 202.
		main.restart().start().resume();
		ListView recent = (ListView) shelf.findViewById(R.id.lately_listView);
		recent.performItemClick(recent.getChildAt(0), 0, 0);
		assertEquals(202, ((Chapter) started().getSerializableExtra("chapter")).getChapterId());
	}

	@Test
	public void withNothingReadMoreOnlySaysSo() {
		BookshelfActivity shelf = shelfTab();
		// With no history, the empty-state text is shown.
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.lately_text).getVisibility());
		shelf.findViewById(R.id.mybookshelf_more_img).performClick();
		// The more button then only shows a toast and starts nothing.
		assertEquals("最近没有阅读记录", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void searchAndMenuButtonsOfTheTab() {
		BookshelfActivity shelf = shelfTab();
		shelf.findViewById(R.id.mybookshelf_search_img).performClick();
		assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
		shelf.findViewById(R.id.mybookshelf_back_img).performClick();
		assertEquals(MenuActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void openedFromHomeTheShelfHasTheOtherTitleAndBackCloses() {
		// The same preference BookdetailsTest writes before starting HomeActivity.
		app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putInt("visit_count", 1).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.shelf_button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Built from the home screen's intent, the shelf hides its search button and uses the
		// title_selector background.
		BookshelfActivity shelf = Robolectric.buildActivity(BookshelfActivity.class, intent).setup().get();
		assertEquals(View.GONE, shelf.findViewById(R.id.mybookshelf_search_img).getVisibility());
		// getCreatedFromResId gives the drawable resource the background was loaded from.
		assertEquals(R.drawable.title_selector,
				shadowOf(shelf.findViewById(R.id.mybookshelf_title_rl).getBackground()).getCreatedFromResId());
		shelf.findViewById(R.id.mybookshelf_back_img).performClick();
		// Opened this way, back finishes the shelf; in the tab the same button starts
		// MenuActivity.
		assertTrue(shelf.isFinishing());
	}

	@Test
	public void offlineTheShelfOffersARefresh() throws Exception {
		// Collected while still online, so there is something to load after the refresh.
		collect("1");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the tab shows the refresh row with conn_tip1 instead of the
		// list.
		shadowOf(cm).setActiveNetworkInfo(null);
		BookshelfActivity shelf = shelfTab();
		assertEquals(View.VISIBLE, shelf.refresh_ll.getVisibility());
		assertEquals(app.getString(R.string.conn_tip1), shelf.refresh_tv.getText().toString());
		// The network is restored before the refresh click, so the reload can set the adapter and
		// hide the refresh row.
		shadowOf(cm).setActiveNetworkInfo(online);
		shelf.findViewById(R.id.refresh_iv).performClick();
		Phone.waitUntil(() -> shelf.adapter != null);
		assertEquals(View.GONE, shelf.refresh_ll.getVisibility());
	}
}
