/*
 * Robolectric tests of the recommend screen that MainActivity hosts as its first tab. They cover
 * the ad banner, the four comic lists behind the hot, original, overseas and update titles,
 * pull-down reload and pull-up paging, the menu and search buttons, the ad web page and the
 * offline retry panel. Each test starts MainActivity and takes the hosted NewRecommendActivity
 * from its LocalActivityManager into tab. It then drives views with clicks and synthetic touch
 * events, advancing the main looper by set amounts. Activities the screen asks for are only read
 * from shadows, and a target activity is built only where a test builds it from the captured
 * intent. The hits helper reads the ad service itself, so a test can see a tap counted on the
 * server side.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.view.RecommendFragment;

@RunWith(RobolectricTestRunner.class)
public class RecommendTabTest {
	/**
	 * Set by start(), so every test calls start or startAndLoad before touching either field.
	 */
	private MainActivity main;
	private NewRecommendActivity tab;

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/** Starts the program's main screen; its first tab is the recommend screen. */
	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Right after setup the tab host's current local activity is the first tab. It is cast
		// straight to NewRecommendActivity, so the cast fails if another screen becomes the first
		// tab.
		tab = (NewRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Used by tests that read lists or the banner. They need hotFragment to exist and have a view,
	 * which start() alone does not wait for.
	 */
	private void startAndLoad() {
		start();
		Phone.waitUntil(() -> tab.hotFragment != null && tab.hotFragment.getView() != null);
	}

	/** The activity a screen of the tab (or the tab host it runs in) asked for last. */
	private Intent next() {
		// A start may be recorded on the tab's own activity or on the MainActivity that hosts it.
		// The tab is checked first and main is the fallback, so the result is null only if neither
		// recorded one.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		return intent != null ? intent : shadowOf((Activity) main).getNextStartedActivity();
	}

	private static void touch(View view, int action, long down) {
		// DOWN and UP share the same down time so that the view treats them as one gesture. The
		// point (20, 20) lies inside the banner.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20, 20, 0);
		view.dispatchTouchEvent(event);
		// obtain takes events from a shared pool, so each event is handed back once it has been
		// dispatched.
		event.recycle();
	}

	/** Taps the banner on the ad at index i and returns what the tap started. */
	private Intent tapAd(int i) {
		// The page chosen is a large multiple of the ad count plus i, so it lands on ad i; with 4
		// ads and i = 2 that is page 402. Passing false skips the scroll animation, so the page is
		// current before the touch.
		tab.viewPager.setCurrentItem(tab.ad_views.size() * 100 + i, false);
		long down = SystemClock.uptimeMillis();
		touch(tab.viewPager, MotionEvent.ACTION_DOWN, down);
		touch(tab.viewPager, MotionEvent.ACTION_UP, down);
		// Lets the click that follows the UP, and anything it posts, run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return next();
	}

	private static long hits(String adId) throws Exception {
		// try-with-resources closes the stream even when parsing or the lookup fails.
		try (InputStream in = new URL("http://www.comicsite.example/api/comic_api/ad_api.php?type=ad_list&ad_area=2").openStream()) {
			JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
			// data is an object keyed by entry, not an array, so every key is walked and matched
			// on ad_id. With no match, the loop ends and the AssertionError below is thrown.
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				JSONObject ad = data.getJSONObject(keys.next());
				if (adId.equals(ad.getString("ad_id"))) {
					return ad.getLong("hits");
				}
			}
		}
		throw new AssertionError("no ad " + adId);
	}

	private static String title(AbsListView list, int row) {
		// A row built fresh from the adapter works for positions that are not laid out on screen.
		View view = list.getAdapter().getView(row, null, list);
		// The grid and the update list inflate different row layouts, so the title view id depends
		// on which list is passed.
		TextView title = (TextView) view.findViewById(list.getId() == R.id.recom_gv_home
				? R.id.item_recommend_title_tv : R.id.item_list_title_tv);
		return title.getText().toString();
	}

	@Test
	public void bannerShowsTheAdsInOrderAndMoves() throws Exception {
		// The screen is laid out before the data comes, as on a phone.
		CountDownLatch gate = new CountDownLatch(1);
		// Blocks the AsyncTask serial executor, so any task the screen queues waits behind this
		// one. The screen is built and laid out first and gets its data only when the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Opens the gate after 100 ms of looper time, once the empty screen has been laid out.
		gate.countDown();
		Phone.waitUntil(() -> tab.hotFragment != null && tab.hotFragment.getView() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, tab.myScrollView.getVisibility());
		// One indicator dot per ad, four in the served list.
		assertEquals(4, tab.ad_circle_ll.getChildCount());
		assertEquals("夏日活动", tab.ad_name_tv.getText().toString());
		// The picture is loaded asynchronously, so the position check waits for it first.
		Phone.waitUntil(() -> ((ImageView) tab.ad_views.get(0)).getDrawable() != null);
		// The first ad's picture is on the page the banner starts on.
		assertEquals(tab.viewPager.getCurrentItem() * tab.viewPager.getWidth(), ((View) tab.ad_views.get(0)).getLeft());

		// One sleepTime of looper time moves the banner on by one ad, so the name switches from
		// the first ad's to the second's. The next wait moves it to the third.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tab.sleepTime));
		assertEquals("星空专题", tab.ad_name_tv.getText().toString());
		Phone.waitUntil(() -> ((ImageView) tab.ad_views.get(1)).getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tab.sleepTime));
		assertEquals("故事漫画", tab.ad_name_tv.getText().toString());
	}

	@Test
	public void tappingAnAdReportsItAndOpensWhatItsTypeSays() throws Exception {
		startAndLoad();
		long before = hits("1");
		// Ad 0 is of the web type: it opens BannerWebActivity and passes its link and name as
		// extras.
		Intent web = tapAd(0);
		assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.comicsite.example/ad/summer.html", web.getStringExtra("web_url"));
		assertEquals("夏日活动", web.getStringExtra("title"));
		// The hit is reported in the background, so the server count is polled until it is one
		// above the count read before the tap. hits throws checked exceptions, which the lambda
		// cannot, so they are rethrown as AssertionError.
		Phone.waitUntil(() -> {
			try {
				return hits("1") == before + 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// Ads 1 to 3 are of other types and open a topic, a category listing with code 3, and a
		// comic's details.
		Intent topic = tapAd(1);
		assertEquals(SpecialDefiniteActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1", topic.getStringExtra("st_id"));
		Intent type = tapAd(2);
		assertEquals(ComicStripActivity.class.getName(), type.getComponent().getClassName());
		assertEquals(3, type.getIntExtra("code", 0));
		assertEquals("1", type.getStringExtra("classifyType_id"));
		assertEquals("故事", type.getStringExtra("title_name"));
		Intent comic = tapAd(3);
		assertEquals(NewBookdetailsActivity.class.getName(), comic.getComponent().getClassName());
		assertEquals("3", comic.getStringExtra("book_id"));
	}

	@Test
	public void theTabsShowTheFourListsAndAComicOpensItsDetails() {
		startAndLoad();
		AbsListView hot = (AbsListView) tab.hotFragment.getView().findViewById(R.id.recom_gv_home);
		// The hot grid holds four comics, and their titles come straight from the adapter.
		assertEquals(4, hot.getCount());
		assertEquals("星海旅人", title(hot, 0));
		assertEquals("剑与樱花", title(hot, 1));
		// Waits for the first cover, so the click below runs against a laid-out row with its
		// picture.
		Phone.waitUntil(() -> hot.getChildCount() > 0
				&& ((ImageView) hot.getChildAt(0).findViewById(R.id.item_recommend_cover_iv)).getDrawable() != null);
		// Grid position 1 opens book 3, so the second hot comic has id 3.
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		Intent details = next();
		assertEquals(NewBookdetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("3", details.getStringExtra("book_id"));

		tab.findViewById(R.id.original_tv).performClick();
		// Each title click creates its fragment on first use, so the test waits for the fragment
		// and its view before reading the list.
		Phone.waitUntil(() -> tab.originalFragment != null && tab.originalFragment.getView() != null);
		AbsListView original = (AbsListView) tab.originalFragment.getView().findViewById(R.id.recom_gv_home);
		assertEquals("猫咪侦探社", title(original, 0));
		assertEquals(3, original.getCount());

		tab.findViewById(R.id.overseas_tv).performClick();
		Phone.waitUntil(() -> tab.overseasFragment != null && tab.overseasFragment.getView() != null);
		AbsListView overseas = (AbsListView) tab.overseasFragment.getView().findViewById(R.id.recom_gv_home);
		assertEquals(2, overseas.getCount());

		tab.findViewById(R.id.update_tv).performClick();
		Phone.waitUntil(() -> tab.updateFragment != null && tab.updateFragment.getView() != null);
		// The update fragment shows a plain list, not the grid, so its rows are read through the
		// list title id.
		AbsListView update = (AbsListView) tab.updateFragment.getView().findViewById(R.id.recom_lv_books);
		assertEquals("《午夜电台》", title(update, 0));
		// The click needs no row view; only the position picks the comic, here book 5.
		update.performItemClick(null, 0, 0);
		assertEquals("5", next().getStringExtra("book_id"));

		tab.findViewById(R.id.hot_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Going back to hot reuses the fragment made at the start rather than dropping it.
		assertTrue(tab.hotFragment.isAdded());
	}

	@Test
	public void pullingDownReloadsAndPullingUpShowsMore() {
		startAndLoad();
		RecommendFragment shown = tab.hotFragment;
		View pull = tab.pullToRefreshView;
		// A downward drag from y 10 to 300 at the top starts a reload, and isRefresh turns true at
		// once.
		drag(pull, 10, 300);
		assertTrue(tab.isRefresh);
		Phone.waitUntil(() -> !tab.isRefresh && tab.hotFragment.getView() != null);
		// The reload replaces hotFragment with a new instance, and the pulled view scrolls back to
		// 0 when it ends.
		assertNotSame(shown, tab.hotFragment);
		assertEquals(0, pull.getScrollY());

		tab.findViewById(R.id.update_tv).performClick();
		Phone.waitUntil(() -> tab.updateFragment != null && tab.updateFragment.getView() != null);
		AbsListView update = (AbsListView) tab.updateFragment.getView().findViewById(R.id.recom_lv_books);
		int all = tab.update_comics.size();
		assertTrue(all > 10);
		// The update list starts with the first 10 of all update_comics.
		assertEquals(10, update.getCount());
		// Lets the list finish layout, so the scroll view has its full height before it is
		// scrolled to the end. 100000 is clamped to the bottom.
		shadowOf(Looper.getMainLooper()).idle();
		tab.myScrollView.scrollTo(0, 100000);
		drag(pull, 300, 10);
		// An upward drag at the end pages in more, up to min(all, 30). With 25 comics the list
		// ends at 25; with 40 it ends at 30.
		Phone.waitUntil(() -> update.getCount() == Math.min(all, 30));
		assertEquals(0, pull.getScrollY());
	}

	/** A finger drag from y0 to y1 over the view, as the pull-to-refresh view sees it. */
	private static void drag(View view, int y0, int y1) {
		long down = SystemClock.uptimeMillis();
		// Five events share one down time. i = 0 is DOWN at y0, i = 1 to 3 are MOVEs a third of
		// the way apart, and i = 4 is UP at y1, because min(i, 3) holds the last step. From 10 to
		// 300 the y values are 10, 106, 203, 300, 300, since (y1 - y0) * i is divided by 3 as an
		// integer.
		for (int i = 0; i <= 4; i++) {
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(),
					i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					50, y0 + (y1 - y0) * Math.min(i, 3) / 3, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void menuAndSearchButtonsOpenTheirScreens() {
		// No data wait: the two buttons open their screens even before the lists load.
		start();
		tab.findViewById(R.id.set_iv).performClick();
		assertEquals(MenuActivity.class.getName(), next().getComponent().getClassName());
		tab.findViewById(R.id.search_iv).performClick();
		assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theAdPageShowsItsTitleAndGoesBack() {
		startAndLoad();
		Intent intent = tapAd(0);
		// Builds the ad page from the intent the banner tap produced, so the title and URL under
		// test are the ones the banner sent.
		BannerWebActivity page = Robolectric.buildActivity(BannerWebActivity.class, intent).setup().get();
		assertEquals("夏日活动", ((TextView) page.findViewById(R.id.tv_titlebar_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.mWebView);
		assertEquals("http://www.comicsite.example/ad/summer.html", shadowOf(web).getLastLoadedUrl());
		// Runs the page-finished client callbacks. The later idle then shows the progress bar
		// hidden.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// A link followed inside the page is loaded into the same WebView, not handed to another
		// app.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.comicsite.example/ad/more.html");
		assertEquals("http://www.comicsite.example/ad/more.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
		shadowOf(web).pushEntryToHistory("http://www.comicsite.example/ad/summer.html");
		shadowOf(web).pushEntryToHistory("http://www.comicsite.example/ad/more.html");
		// With two history entries, the title bar's back goes back inside the WebView once and
		// leaves the page open.
		page.findViewById(R.id.iv_titlebar_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		// Without history, a key other than back does not close the page, while back does.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void withoutNetworkTheRetryViewLoadsOnceItIsBack() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept, so it can be restored later in the test.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		// With no active network at start, the retry panel shows the not_network string instead of
		// loading.
		assertEquals(View.VISIBLE, tab.refresh_ll.getVisibility());
		assertEquals(tab.getString(R.string.not_network), tab.refresh_tv.getText().toString());

		tab.findViewById(R.id.sl_refresh_iv).performClick();
		// A retry while still offline only shows a toast and leaves the panel up.
		assertEquals("网络连接失败，请检查", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, tab.refresh_ll.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		tab.findViewById(R.id.sl_refresh_iv).performClick();
		// Once the network is back, one retry hides the panel at once and loads the banner list
		// and the hot fragment.
		assertEquals(View.GONE, tab.refresh_ll.getVisibility());
		Phone.waitUntil(() -> tab.hotFragment != null && tab.hotFragment.getView() != null);
		assertNotNull(tab.banner_list);
		assertEquals(View.VISIBLE, tab.myScrollView.getVisibility());

		// Going offline again and then switching tabs shows the error text in place of the content
		// frame.
		shadowOf(cm).setActiveNetworkInfo(null);
		tab.findViewById(R.id.original_tv).performClick();
		assertEquals(View.VISIBLE, tab.error_tv.getVisibility());
		assertEquals(View.GONE, tab.content_FrameLayout.getVisibility());
	}
}
