/*
 * Tests for the comic details screen as the recommend tab opens it: its fields, collecting,
 * sharing, reading, comments and the disclaimer link. open builds MainActivity, waits for a
 * recommend grid with enough comics, optionally switches grids by tapping a title view, and
 * returns the Intent the grid tap recorded; details builds the screen from that Intent and waits
 * for its content frame to show. CommentsTest reuses open and details, so their signatures and
 * waits are shared.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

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
import cn.zalbevex.dao.UserDao;

/** The details screen the tabs open (NewBookdetailsActivity): fields, collect, share, read, links. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/** The Intent the recommend tab builds for the comic at this place of a grid (tab: its title view, or 0). */
	static Intent open(int tab, int position) {
		// A fresh MainActivity per call, so every Intent comes from a newly loaded recommend tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity recommend = main.getLocalActivityManager().getCurrentActivity();
		GridView grid = grid(recommend, null, position);
		if (tab != 0) {
			// Tapping a title view loads another grid, which replaces the first one with a new
			// view.
			recommend.findViewById(tab).performClick();
			// Passing the first grid makes the wait skip it until the replacement appears.
			grid = grid(recommend, grid, position);
		}
		// The Intent depends only on position; the id argument is 0.
		grid.performItemClick(null, position, 0);
		return shadowOf(recommend).getNextStartedActivity();
	}

	/** Waits for a comic grid other than the one given, with a comic at this place. */
	private static GridView grid(Activity recommend, GridView old, int position) {
		// A one-element array lets the lambda store the grid it found, since it cannot assign a
		// local.
		GridView[] grid = new GridView[1];
		// The assignment runs on every poll, so grid[0] always holds the latest lookup; old is
		// null the first time, so any loaded grid passes.
		Phone.waitUntil(() -> (grid[0] = (GridView) recommend.findViewById(R.id.recom_gv_home)) != old
				&& grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > position);
		return grid[0];
	}

	/** Starts the details screen with the program's Intent and waits until it shows the comic. */
	static NewBookdetailsActivity details(Intent open) {
		NewBookdetailsActivity details = Robolectric.buildActivity(NewBookdetailsActivity.class, open).setup().get();
		// The content frame becomes visible only once the comic's data has been shown.
		Phone.waitUntil(() -> details.frameLayout.getVisibility() == View.VISIBLE);
		return details;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheComicAndReadOpensItsChapters() {
		NewBookdetailsActivity d = details(open(0, 0));
		// No visitor is stored in setUp, yet one exists once the details screen has loaded.
		assertNotNull(new UserDao(app).getVisitorId());
		assertEquals("星海旅人", text(d, R.id.name_tv));
		assertEquals("作者：林舟", text(d, R.id.author_tv));
		assertEquals("连载至第3话 灯塔", text(d, R.id.status_tv));
		assertEquals("人气：9800", text(d, R.id.moods_tv));
		assertEquals("少女驾驶旧货船穿越星海，寻找失踪的父亲。", text(d, R.id.intro_tv));
		// This comic hides from_net_tv, while the one at position 1 shows it.
		assertEquals(View.GONE, d.from_net_tv.getVisibility());
		Phone.waitUntil(() -> ((ImageView) d.findViewById(R.id.book_iv)).getDrawable() != null);
		d.findViewById(R.id.start_btn).performClick();
		Intent read = shadowOf(d).getNextStartedActivity();
		assertEquals(ChapterActivity.class.getName(), read.getComponent().getClassName());
		// The chapter screen gets the book id as a String, the status text and can_load.
		assertEquals("1", read.getStringExtra("book_id"));
		assertEquals("连载中", read.getStringExtra("status"));
		assertTrue(read.getBooleanExtra("can_load", false));
	}

	@Test
	public void aCollectedComicShowsOnTheBookshelf() {
		// A new visitor name per run keeps the collect request from meeting an earlier collection.
		new UserDao(app).insertVisitor("details" + System.nanoTime());
		NewBookdetailsActivity d = details(open(0, 1));
		assertEquals(View.VISIBLE, d.from_net_tv.getVisibility());
		d.findViewById(R.id.join_rl).performClick();
		// The label changes only after the collect request succeeds.
		Phone.waitUntil(() -> "已收藏".equals(text(d, R.id.join_tv)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
		ListView list = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.collect_listView);
		Phone.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("剑与樱花", ((BookInfo) list.getAdapter().getItem(0)).getUrl());
		// tapped again, it sends nothing: the label says the comic is collected
		d.findViewById(R.id.join_rl).performClick();
		// Once the label says collected, a second tap just shows this toast.
		assertEquals("漫画已加入收藏中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareCommentsAndDisclaimerOpenTheirScreens() {
		NewBookdetailsActivity d = details(open(0, 0));
		d.findViewById(R.id.share_rl).performClick();
		// Sharing starts a chooser, whose EXTRA_INTENT is the send Intent with the text.
		Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("#星海旅人#连载中"));
		d.findViewById(R.id.comment_rl).performClick();
		Intent comments = shadowOf(d).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra("book_id"));
		d.findViewById(R.id.copyright_tv).performClick();
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
		// The disclaimer opens the in-app web screen with a web_url ending in disclaimer_app.
		assertTrue(web.getStringExtra("web_url").endsWith("disclaimer_app"));
	}

	@Test
	public void jumpOutReadsOutsideAndNoDownloadIsPassedOn() {
		// The comic at position 1 of the original_tv grid reads on a web page instead of in the
		// chapter screen.
		NewBookdetailsActivity outside = details(open(R.id.original_tv, 1));
		outside.findViewById(R.id.start_btn).performClick();
		Intent web = shadowOf(outside).getNextStartedActivity();
		assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.comicsite.example/cartoon/4.html", web.getStringExtra("web_url"));
		NewBookdetailsActivity noDownload = details(open(R.id.original_tv, 2));
		noDownload.findViewById(R.id.start_btn).performClick();
		Intent read = shadowOf(noDownload).getNextStartedActivity();
		assertEquals("6", read.getStringExtra("book_id"));
		// The comic at position 2 opens its chapters with can_load false.
		assertFalse(read.getBooleanExtra("can_load", true));
	}

	@Test
	public void offlineShowsRetryWhichLoadsOnceOnline() {
		// The Intent is built while online, since open needs the recommend grid to load.
		Intent open = open(0, 0);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		NewBookdetailsActivity d = Robolectric.buildActivity(NewBookdetailsActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, d.book_refresh_ll.getVisibility());
		assertEquals(app.getString(R.string.network_not_connect), d.book_refresh_tv.getText().toString());
		d.findViewById(R.id.book_refresh_iv).performClick();
		// Still offline, the refresh tap only shows a toast.
		assertEquals("还是没网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		d.findViewById(R.id.book_refresh_iv).performClick();
		// The refresh panel hides as soon as the tap finds a network, before the data arrives.
		assertEquals(View.GONE, d.book_refresh_ll.getVisibility());
		Phone.waitUntil(() -> d.frameLayout.getVisibility() == View.VISIBLE);
		assertEquals("星海旅人", text(d, R.id.name_tv));
	}
}
