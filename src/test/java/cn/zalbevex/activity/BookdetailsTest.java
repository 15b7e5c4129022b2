/*
 * Robolectric tests for BookdetailsActivity, each opened with the intent the home screen really
 * builds. open() runs a HomeActivity, waits for its list adapter, clicks the first item whose
 * thumb is "4" and returns the intent that click started. details() builds the details screen from
 * that intent, and loaded() waits for the asynchronous load: the scroll view visible and the
 * related grid's adapter set. Tests read counts and texts off the screen, click its buttons and
 * check toasts or started intents. One test cuts the active network before the screen starts, then
 * restores it before reloading.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.PageInfo;
import cn.zalbevex.dao.UserDao;

/** The older details screen (BookdetailsActivity), as the home screen's comic ad opens it. */
@RunWith(RobolectricTestRunner.class)
public class BookdetailsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Phone.setUp();
		// Writes visit_count 1 before any screen starts; BookshelfTabTest does the same before it
		// starts HomeActivity.
		app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putInt("visit_count", 1).commit();
		// The nanoTime suffix gives each test its own visitor name.
		new UserDao(app).insertVisitor("bookdetails" + System.nanoTime());
	}

	/** The Intent the home screen builds when its ad for a comic (ad type 4) is tapped. */
	private static Intent open() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home list loads asynchronously, so items is read only after the adapter exists.
		Phone.waitUntil(() -> home.bookList.getAdapter() != null);
		// Walks items to the first whose thumb is "4"; the loop has no bound, so with no such item
		// get() throws and the test stops there.
		int at = 0;
		while (!"4".equals(((PageInfo) home.items.get(at)).getThumb())) at++;
		// The view is null and both position and id are the index, so the click is handled as a
		// tap on that row.
		home.bookList.performItemClick(null, at, at);
		return shadowOf(home).getNextStartedActivity();
	}

	private static BookdetailsActivity loaded(BookdetailsActivity d) {
		// Both conditions together mark a finished load: the content is shown and the related
		// comics are bound.
		Phone.waitUntil(() -> d.scrollView.getVisibility() == View.VISIBLE && d.relatedGrid.getAdapter() != null);
		return d;
	}

	private static BookdetailsActivity details() {
		// setup() runs create, start and resume, so the load has started by the time loaded()
		// begins polling.
		return loaded(Robolectric.buildActivity(BookdetailsActivity.class, open()).setup().get());
	}

	@Test
	public void loadsTheComicItsFirstCommentsAndRelatedComics() {
		BookdetailsActivity d = details();
		// The field names don't describe what the views show; go by the asserted values.
		// ratingText is also the view compared after opening a related comic.
		assertEquals("星海旅人", d.ratingText.getText().toString());
		assertEquals("林舟", d.categoryText.getText().toString());
		assertEquals("连载至第3话 灯塔", d.wordCountText.getText().toString());
		assertEquals("故事", d.updateTimeText.getText().toString());
		assertEquals("少女驾驶旧货船穿越星海，寻找失踪的父亲。", d.titleText.getText().toString());
		assertEquals(View.VISIBLE, d.commentLayout.getVisibility());
		// the three comment previews show the comments' texts
		assertEquals(new HashSet<>(Arrays.asList("画面太美了！", "坐等更新。", "第三话的灯塔好感人。")), new HashSet<>(Arrays.asList(
				d.yearText.getText().toString(), d.isbnText.getText().toString(), d.sizeText.getText().toString())));
		// Read before the click because the click replaces the screen's content; afterwards
		// ratingText must equal this value.
		String related = ((BookInfo) d.relatedGrid.getAdapter().getItem(0)).getUrl();
		// Clicking the value row expands it: authorText becomes visible and statusText switches to
		// the collapse label.
		d.findViewById(R.id.linear_value).performClick();
		assertEquals(View.VISIBLE, d.authorText.getVisibility());
		assertEquals("收缩", d.statusText.getText().toString());
		// a related comic opens in the same screen
		d.relatedGrid.performItemClick(null, 0, 0);
		loaded(d);
		assertEquals(related, d.ratingText.getText().toString());
	}

	@Test
	public void praiseCriticismAndCollectAreCountedOnce() {
		BookdetailsActivity d = details();
		// Counts are parsed from the screen, so the test holds whatever the server's starting
		// number is; for example, 12 must become 13.
		int flowers = Integer.parseInt(d.ownerText.getText().toString());
		d.findViewById(R.id.relative_share).performClick();
		Phone.waitUntil(() -> String.valueOf(flowers + 1).equals(d.ownerText.getText().toString()));
		// A second praise must not count: the toast says so and the number stays at flowers + 1.
		d.findViewById(R.id.relative_share).performClick();
		Phone.waitUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(flowers + 1), d.ownerText.getText().toString());
		int bombs = Integer.parseInt(d.commentCountText.getText().toString());
		d.findViewById(R.id.relative_bomb).performClick();
		Phone.waitUntil(() -> String.valueOf(bombs + 1).equals(d.commentCountText.getText().toString()));
		d.findViewById(R.id.relative_catalogue).performClick();
		Phone.waitUntil(() -> "已收藏".equals(d.summaryText.getText().toString()));
		// A second collect only shows the already-collected toast.
		d.findViewById(R.id.relative_catalogue).performClick();
		assertEquals("漫画已加入收藏中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void itsButtonsOpenChaptersCommentsWritingAndSharing() {
		BookdetailsActivity d = details();
		d.findViewById(R.id.btn_chapter).performClick();
		Intent chapters = shadowOf(d).getNextStartedActivity();
		assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
		// The chapter list receives the id and author of the comic shown, here comic "1".
		assertEquals("1", chapters.getStringExtra("book_id"));
		assertEquals("林舟", chapters.getStringExtra("book_author"));
		d.findViewById(R.id.linear_ratingbar).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.relative_favorite).performClick();
		assertEquals(SendCommentActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.relative_download).performClick();
		// The started intent carries the send intent as its EXTRA_INTENT extra, the way a chooser
		// does, so the share text is read from the inner intent.
		Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("#星海旅人#"));
		d.findViewById(R.id.share_back).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void offlineShowsTheErrorWhoseIconReloads() {
		// The intent is built while still online, because open() has to wait for the home list to
		// load.
		Intent open = open();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the screen must show the error layout and the network_non text.
		shadowOf(cm).setActiveNetworkInfo(null);
		BookdetailsActivity d = Robolectric.buildActivity(BookdetailsActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, d.errorLayout.getVisibility());
		assertEquals(app.getString(R.string.network_non), d.errorText.getText().toString());
		// Restored before the icon click, so the reload it triggers can succeed.
		shadowOf(cm).setActiveNetworkInfo(network);
		d.findViewById(R.id.collect_icon).performClick();
		assertEquals(View.GONE, d.errorLayout.getVisibility());
		assertEquals("星海旅人", loaded(d).ratingText.getText().toString());
	}
}
