/*
 * Tests that reach the themes tab through MainActivity as the program starts, then follow its grid
 * into comic lists and its search button into search results. setUp builds a fresh MainActivity
 * and saves the active network so offline tests can restore it later. tab() switches the host to
 * its second tab and returns the embedded activity; theme() and next() chain screens by replaying
 * the Intent each tap recorded. Lists are compared as space-joined titles through names.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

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
import cn.zalbevex.bean.Label;

/** Tab 2 (themes), the comic lists it opens and the search, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTabTest {
	/**
	 * main, cm and network are set anew in setUp for every test.
	 */
	private MainActivity main;
	private ConnectivityManager cm;
	private NetworkInfo network;

	@Before
	public void setUp() {
		Phone.setUp();
		cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved before any test clears it, so an offline test can hand the same object back.
		network = cm.getActiveNetworkInfo();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private OtherClassifyActivity tab() {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		// The tab's activity is created by posted work, so the looper runs before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (OtherClassifyActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Starts the screen that the activity asked for last, with the Intent it built. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the theme at a grid position from tab 2 and waits for its comics. */
	private ComicStripActivity theme(int position) {
		OtherClassifyActivity tab = tab();
		// The grid adapter is set only after the themes load, so a click before then would hit
		// nothing.
		Phone.waitUntil(() -> tab.gridView.getAdapter() != null);
		tab.gridView.performItemClick(null, position, position);
		ComicStripActivity strip = next(tab, ComicStripActivity.class);
		// The strip's adapter is created once its comics arrive.
		Phone.waitUntil(() -> strip.adapter != null);
		return strip;
	}

	private static String names(List<?> books) {
		StringBuilder s = new StringBuilder();
		// getUrl holds each comic's title here; trim drops the last space, so an empty list gives
		// an empty string.
		for (Object b : books) s.append(((BookInfo) b).getUrl()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void themeGridOpensTheComicsOfATheme() {
		OtherClassifyActivity tab = tab();
		Phone.waitUntil(() -> tab.gridView.getAdapter() != null);
		assertEquals(5, tab.gridView.getAdapter().getCount());
		// Grid items are Label objects, and the third one carries the name checked here.
		assertEquals("热血", ((Label) tab.gridView.getAdapter().getItem(2)).getName());
		View cell = tab.gridView.getAdapter().getView(0, null, tab.gridView);
		Phone.waitUntil(() -> ((ImageView) cell.findViewById(R.id.classify_other_item_iv)).getDrawable() != null);

		tab.gridView.performItemClick(null, 2, 2);
		ComicStripActivity strip = next(tab, ComicStripActivity.class);
		// The tapped grid position, 2, is passed on as the int extra code.
		assertEquals(2, strip.getIntent().getIntExtra("code", 0));
		Phone.waitUntil(() -> strip.adapter != null);
		assertEquals("剑与樱花", names(strip.lists));
		// A fresh row for position 0, inflated without layout, shows the author text with its
		// prefix.
		View row = strip.adapter.getView(0, null, strip.mListView);
		assertEquals("作者：秋山", ((TextView) row.findViewById(R.id.comic_strip_item_author)).getText().toString());
		Phone.waitUntil(() -> ((ImageView) row.findViewById(R.id.comic_strip_item_iv)).getDrawable() != null);

		strip.mListView.performItemClick(null, 1, 1);
		// The tapped list row's book id arrives as the String extra book_id.
		assertEquals("3", shadowOf(strip).getNextStartedActivity().getStringExtra("book_id"));
	}

	@Test
	public void menuAndSearchButtons() {
		OtherClassifyActivity tab = tab();
		tab.findViewById(R.id.del_iv).performClick();
		assertEquals(MenuActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.search_iv).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineTabRetriesWhenTheNetworkIsBack() {
		// The network is cleared before the tab is first shown, so its very first load sees it
		// offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		OtherClassifyActivity tab = tab();
		assertEquals(View.VISIBLE, tab.refresh_ll.getVisibility());
		assertEquals(tab.getString(R.string.notNetWork), tab.refresh_tv.getText().toString());
		tab.findViewById(R.id.other_classify_refresh_iv).performClick();
		// While still offline, the refresh tap only shows a toast.
		assertEquals("还是没网络哦", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		tab.findViewById(R.id.other_classify_refresh_iv).performClick();
		// The refresh panel hides as soon as the tap finds a network, before the themes arrive.
		assertEquals(View.GONE, tab.refresh_ll.getVisibility());
		Phone.waitUntil(() -> tab.gridView.getAdapter() != null);
		assertEquals(5, tab.themes.size());
	}

	@Test
	public void aLongThemeListPagesAndRefreshes() {
		// The fourth theme holds 11 comics: a first page of 10 and one more behind the footer.
		ComicStripActivity strip = theme(3);
		assertEquals(11, strip.lists.size());
		assertEquals(10, strip.adapter.getCount());
		ListView list = strip.mListView;
		// The last row of the list's adapter is the footer; its first child is the load-more view.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// The next page is posted with a delay, so the looper is run forward 1500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// 10 plus the last 1 gives 11, and with nothing left the footer hides.
		assertEquals(11, strip.adapter.getCount());
		assertEquals(View.GONE, footer.getVisibility());

		// The list's refresh listener loads the list again, from the first page.
		List<?> before = strip.lists;
		// onRefresh replaces lists with a newly loaded list, so the reference saved above shows
		// when the reload has landed.
		strip.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Waiting for both a new list and isRefresh cleared makes sure the reload has fully
		// finished before counting.
		Phone.waitUntil(() -> strip.lists != before && !strip.isRefresh);
		// A reload starts again from the first page, so only 10 rows show and the footer returns.
		assertEquals(10, strip.adapter.getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void offlineListShowsItsRetry() {
		OtherClassifyActivity tab = tab();
		Phone.waitUntil(() -> tab.gridView.getAdapter() != null);
		tab.gridView.performItemClick(null, 0, 0);
		// The network is cut after the tab's tap but before the strip is built, so only the
		// strip's own load fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		ComicStripActivity strip = next(tab, ComicStripActivity.class);
		assertEquals(View.VISIBLE, strip.refresh_ll.getVisibility());
		assertEquals(strip.getString(R.string.network_fail_refresh), strip.refresh_tv.getText().toString());
		strip.findViewById(R.id.refresh_iv).performClick();
		assertEquals("还是没有网络哦", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		strip.findViewById(R.id.refresh_iv).performClick();
		// Once retried online, the strip loads the first theme's comics.
		Phone.waitUntil(() -> strip.adapter != null);
		assertEquals("星海旅人", names(strip.lists));
	}

	@Test
	public void searchShowsSuggestionsAndSortsResultsByPopularity() {
		OtherClassifyActivity tab = tab();
		tab.findViewById(R.id.search_iv).performClick();
		SearchActivity search = next(tab, SearchActivity.class);
		// The search screen fills resultList on opening, before any keyword is typed.
		Phone.waitUntil(() -> search.resultList.getAdapter() != null);
		assertEquals("剑与樱花 星海旅人 午夜电台 猫咪侦探社", names(search.results));
		search.resultList.performItemClick(null, 1, 1);
		// The tapped suggestion's title is passed on as search_id.
		assertEquals("星海旅人", shadowOf(search).getNextStartedActivity().getStringExtra("search_id"));

		// An empty keyword is refused.
		search.findViewById(R.id.search_button).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// Nothing is started for an empty keyword, so the queue stays empty.
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.search_text_edit)).setText("治愈");
		search.findViewById(R.id.search_button).performClick();
		ComicStripActivity strip = next(search, ComicStripActivity.class);
		Phone.waitUntil(() -> strip.adapter != null);
		// A keyword search opens a comic list with every matching comic, in this order.
		assertEquals("旧书店的秘密 小镇面包店 森林的信 雨后彩虹 晴天的便当 星期天的花园 午后的风 纸飞机 海边的猫 外婆的厨房 山间小屋",
				names(strip.lists));
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() {
		OtherClassifyActivity tab = tab();
		tab.findViewById(R.id.search_iv).performClick();
		SearchActivity search = next(tab, SearchActivity.class);
		((EditText) search.findViewById(R.id.search_text_edit)).setText("没有这本");
		search.findViewById(R.id.search_button).performClick();
		ComicStripActivity strip = next(search, ComicStripActivity.class);
		// A search without results makes search_tv visible and never sets the adapter.
		Phone.waitUntil(() -> strip.search_tv.getVisibility() == View.VISIBLE);
		assertNull(strip.adapter);
	}
}
