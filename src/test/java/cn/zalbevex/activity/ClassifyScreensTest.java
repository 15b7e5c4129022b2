/*
 * Robolectric tests that start each classify screen directly, without the main tab host, and check
 * what each shows and which screen each tap asks for. Every test builds its activity through the
 * full lifecycle with start and polls for background loads with Phone.waitUntil. When a tap
 * records a started Intent, next replays that same Intent into a newly built target activity, so
 * the chain continues with the extras the program set. Only the offline test touches network
 * state: it saves the active network, clears it, and restores it before the second retry.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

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

/** The classify screens that nothing in the program starts: each started as its own screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyScreensTest {

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/**
	 * setup() drives create, start, resume and visible, so the views exist and any loading kicked
	 * off in those callbacks has begun; no Intent is given, so the screen gets a default one.
	 */
	private static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the screen that the activity asked for last, with the Intent it built. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the Intent from the shadow's queue, so each tap's Intent
		// can be read only once; it is null if the tap started nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building the target from the captured Intent keeps its extras, so the next screen loads
		// exactly what the tapped item chose.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The view under id must be a TextView inside row, or the cast throws.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void classifyTabsShowTheirScreensAndHighlightTheirLabel() {
		ClassifyActivity classify = start(ClassifyActivity.class);
		TabHost tabs = (TabHost) classify.findViewById(R.id.classify_tabhost);
		Class<?>[] screens = { ClassifyThemeActivity.class, ClassifyTypeActivity.class,
				ClassifyTasteActivity.class, ClassifyUpdateActivity.class };
		// Walking from the last tab down makes every setCurrentTab a real change, ending on tab 0,
		// which is already current after start and would otherwise not switch.
		for (int i = screens.length - 1; i >= 0; i--) {
			tabs.setCurrentTab(i);
			// The tab's embedded activity is created through posted work, so the main looper must
			// run before the current activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], classify.getLocalActivityManager().getCurrentActivity().getClass());
		}
		// With tab 0 current after the loop, its label and label 3 are expected to carry two
		// different colours, so the selected label stands out.
		assertEquals(-16546603, ((TextView) classify.tabLabels.get(0)).getCurrentTextColor());
		assertEquals(-14708778, ((TextView) classify.tabLabels.get(3)).getCurrentTextColor());
		classify.findViewById(R.id.classify_back).performClick();
		// The cast picks the Activity overload of shadowOf, whose queue holds the Intent the back
		// button started.
		assertEquals(MenuActivity.class.getName(), shadowOf((Activity) classify).getNextStartedActivity().getComponent().getClassName());
		classify.findViewById(R.id.classify_search_icon).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf((Activity) classify).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void themeTabListsThemesWithTheirComics() {
		ClassifyThemeActivity theme = start(ClassifyThemeActivity.class);
		// themeAdapter is only assigned after the themes arrive, so its non-null value marks the
		// end of loading.
		Phone.waitUntil(() -> theme.themeAdapter != null);
		assertEquals(5, theme.themes.size());
		// A null convertView makes the adapter inflate a fresh row for position 3 without the list
		// having been laid out.
		View row = theme.themeAdapter.getView(3, null, theme.themeList);
		assertEquals("治愈", text(row, R.id.item_list_title_tv));
		// Only the start of the row's comic list is compared, so the rest of that text may vary.
		assertTrue(text(row, R.id.item_list_author_tv).startsWith("旧书店的秘密、小镇面包店、森林的信"));
		assertEquals("人气：2055", text(row, R.id.item_list_date_tv));
		// The cover is fetched in the background and appears later than the row's text.
		Phone.waitUntil(() -> ((ImageView) row.findViewById(R.id.item_list_cover_iv)).getDrawable() != null);
		theme.themeList.performItemClick(null, 0, 0);
		ComicStripActivity strip = next(theme, ComicStripActivity.class);
		Phone.waitUntil(() -> strip.adapter != null);
		// getUrl is compared with a title string: in this list the comic's title travels in that
		// field.
		assertEquals("星海旅人", ((BookInfo) strip.lists.get(0)).getUrl());
	}

	@Test
	public void typeGridOpensTheComicsOfAType() {
		ClassifyTypeActivity type = start(ClassifyTypeActivity.class);
		GridView grid = (GridView) type.findViewById(R.id.activity_classify_type_gridView);
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ComicStripActivity strip = next(type, ComicStripActivity.class);
		// The strip's title comes from the extras the grid's first cell put in the Intent.
		assertEquals("故事", ((TextView) strip.findViewById(R.id.comic_strip_title)).getText().toString());
		Phone.waitUntil(() -> strip.adapter != null);
		StringBuilder s = new StringBuilder();
		for (Object b : strip.lists) s.append(((BookInfo) b).getUrl()).append(' ');
		// The loop adds a space after every name, hence the trailing space; the order is the order
		// of the loaded list.
		assertEquals("剑与樱花 星海旅人 小镇面包店 午后的风 外婆的厨房 ", s.toString());
	}

	@Test
	public void updateListSortsByPopularityAndPages() {
		ClassifyUpdateActivity update = start(ClassifyUpdateActivity.class);
		Phone.waitUntil(() -> update.adapter != null);
		// All 15 comics are loaded at once but the adapter shows only the first page of 10.
		assertEquals(15, update.allItems.size());
		assertEquals(10, update.adapter.getCount());
		assertEquals("剑与樱花", ((BookInfo) update.adapter.getItem(0)).getUrl());
		assertEquals("星海旅人", ((BookInfo) update.adapter.getItem(1)).getUrl());
		ListView list = update.listView;
		// With a footer the list's adapter has one more row than the data; that last row wraps the
		// load-more view as its first child.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		footer.performClick();
		// The next page is posted with a delay, so the looper is run forward 1500 ms for it to
		// land.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// 10 shown plus the remaining 5 gives 15, and with nothing left the footer hides itself.
		assertEquals(15, update.adapter.getCount());
		assertEquals(View.GONE, footer.getVisibility());
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(update).getNextStartedActivity();
		assertEquals(BookdetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The book id is sent as a String extra, not an int.
		assertEquals("3", intent.getStringExtra("book_id"));
	}

	@Test
	public void authorsOpenTheirIntroWithPhotoAndComics() {
		ClassifyAuthorActivity authors = start(ClassifyAuthorActivity.class);
		// firstAuthorId is set once the author data has arrived, before the avatars finish.
		Phone.waitUntil(() -> authors.firstAuthorId != null);
		assertEquals("秋山", authors.firstAuthorName.getText().toString());
		assertEquals("白鹭", authors.secondAuthorName.getText().toString());
		assertEquals("林舟", authors.thirdAuthorName.getText().toString());
		Phone.waitUntil(() -> authors.firstAvatar.getDrawable() != null && authors.thirdAvatar.getDrawable() != null);

		authors.findViewById(R.id.author_first).performClick();
		AuthorIntroActivity intro = next(authors, AuthorIntroActivity.class);
		Phone.waitUntil(() -> intro.bookGrid.getAdapter() != null);
		assertEquals("秋山", intro.nameText.getText().toString());
		assertEquals("热血剑戟漫画作者。", intro.descText.getText().toString());
		assertEquals(3, intro.books.size());
		Phone.waitUntil(() -> intro.avatar.getDrawable() != null);
		intro.bookGrid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(intro).getNextStartedActivity();
		assertEquals(BookdetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The expected id is read from the loaded first book, so the check holds whatever index it
		// carries.
		assertEquals(String.valueOf(((BookInfo) intro.books.get(0)).getIndex()), intent.getStringExtra("book_id"));
	}

	@Test
	public void offlineUpdateListRetries() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored for the second retry.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ClassifyUpdateActivity update = start(ClassifyUpdateActivity.class);
		assertEquals(View.VISIBLE, update.noNetworkLayout.getVisibility());
		assertEquals(update.getString(R.string.no_network_text), update.noNetworkText.getText().toString());
		update.findViewById(R.id.include_no_network_retry_btn).performClick();
		// Retrying while still offline only shows a toast and keeps the no-network layout.
		assertEquals("还是没有网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		update.findViewById(R.id.include_no_network_retry_btn).performClick();
		// With the network back, the same retry button loads the list, and the layout is hidden.
		Phone.waitUntil(() -> update.adapter != null);
		assertEquals(View.GONE, update.noNetworkLayout.getVisibility());
	}
}
