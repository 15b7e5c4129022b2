/*
 * MainActivity is built fresh in setUp. tab(index) switches its TabHost, and the screen under test
 * is reached through the nested ActivityGroups' LocalActivityManagers, since both tabs are groups
 * with their own sub-tabs. Paged lists are driven through PullDownListView: a tap on the footer
 * row loads more, and a raw downward drag reloads. Fixed amounts of looper time let their delayed
 * work finish. Started activities are read from each activity's shadow and checked against an
 * expected class, and detail screens are then built from the captured intent. The last test
 * rebuilds every screen with no active network, checks each one's retry panel, then brings the
 * network back and retries each.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.view.PullDownListView;

/** Tabs 3 and 4: topics (热门专题, 精品汉化), a topic's page, the month and popularity charts. */
@RunWith(RobolectricTestRunner.class)
public class SpecialChartsTabTest {
	/**
	 * Built in setUp; withoutNetworkEachScreenOffersRetry replaces it with one built offline.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		Phone.setUp();
		new Instrumentation().setInTouchMode(true); // a finger works the phone
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Index 2 is the topic group and index 3 the chart group. Idling lets the switch's posted work
	 * run before the current activity is read.
	 */
	private ActivityGroup tab(int index) {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The screen currently shown inside a group, one level below the main tab host.
	 */
	private static Activity shown(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Throws NullPointerException instead of an assertion message if nothing was started, since
	 * getComponent is called on the result.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Advances the looper's clock, running every post that falls due within that time.
	 */
	private static void waitFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The user taps the list's "load more" row. */
	private static void loadMore(PullDownListView pull) {
		ListView list = pull.listView;
		// The adapter's last position is the load-more row. Its view is built fresh, and its first
		// child takes the click.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		waitFor(1600);
	}

	/** The user pulls the list down past the header and lets go. */
	private static void pullDown(PullDownListView pull) {
		long t = SystemClock.uptimeMillis();
		// The whole pull is one move from y 10 to 400 between DOWN and UP, far enough to pass the
		// header. 2000 ms of looper time then covers the reload.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		waitFor(2000);
	}

	private static boolean hasPicture(ImageView view) {
		return view.getDrawable() != null;
	}

	@Test
	public void specialTabSwitchesItsTwoTabsAndOpensMenuAndSearch() {
		OtherSpecialActivity other = (OtherSpecialActivity) tab(2);
		// Sub-tab 0 of the topic group is SpecialActivity and sub-tab 1 is GroupActivity.
		assertEquals(SpecialActivity.class, shown(other).getClass());
		TabHost tabs = (TabHost) other.findViewById(R.id.other_special_tabhost);
		tabs.setCurrentTab(1);
		assertEquals(GroupActivity.class, shown(other).getClass());
		// The two title colours swap whenever the current sub-tab changes, as the checks after
		// switching back show.
		assertEquals(0xff0384d5, other.group_tv.getCurrentTextColor());
		assertEquals(0xff1f8fd6, other.hot_special_tv.getCurrentTextColor());
		tabs.setCurrentTab(0);
		assertEquals(0xff0384d5, other.hot_special_tv.getCurrentTextColor());
		assertEquals(0xff1f8fd6, other.group_tv.getCurrentTextColor());
		other.findViewById(R.id.set_iv).performClick();
		next(other, MenuActivity.class);
		other.findViewById(R.id.other_special_search_iv).performClick();
		next(other, SearchActivity.class);
	}

	@Test
	public void topicListPagesRefreshesAndOpensTopics() {
		SpecialActivity special = (SpecialActivity) shown(tab(2));
		Phone.waitUntil(() -> special.adapter != null);
		// A further 100 ms lets layout run, so the list has a height.
		waitFor(100);
		assertTrue(special.special_list.getHeight() > 0); // shown under the tab titles
		assertEquals(View.GONE, special.bar.getVisibility());
		assertSame(special.pullDownListView.listView, special.special_list);
		// The first page holds 10 topics, the newest (id 11) first.
		assertEquals(10, special.show_list.size());
		assertEquals("11", ((Map) special.show_list.get(0)).get("id"));
		View row = special.adapter.getView(0, null, special.special_list);
		assertEquals("新人作者", ((TextView) row.findViewById(R.id.tv_special_name)).getText().toString());
		assertEquals("专   题", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
		Phone.waitUntil(() -> hasPicture((ImageView) row.findViewById(R.id.iv_special_cover)));

		loadMore(special.pullDownListView);
		// One load-more adds the single remaining topic, so 11 are on the server.
		assertEquals(11, special.show_list.size());
		assertEquals(11, special.adapter.getCount());

		Object before = special.adapter;
		pullDown(special.pullDownListView);
		// A pull-down builds a new adapter and drops back to the first page of 10.
		Phone.waitUntil(() -> special.adapter != before);
		assertEquals(10, special.show_list.size());

		// List position 1 opens show_list entry 0 (id 11). Item positions are one above the list
		// index, so position 9 is the ninth topic.
		special.special_list.performItemClick(null, 1, 0);
		Intent topic = next(special, SpecialDefiniteActivity.class);
		assertEquals("11", topic.getStringExtra("st_id"));
		assertEquals("新人作者", topic.getStringExtra("title_name"));
		// topic 3 (9th, newest first) is a web page
		special.special_list.performItemClick(null, 9, 0);
		// That topic is of the web type, so it opens BannerWebActivity with its link, not a topic
		// page.
		assertEquals("http://www.comicapp.example/special/interview.html",
				next(special, BannerWebActivity.class).getStringExtra("web_url"));
	}

	@Test
	public void groupTabListsTranslatedTopics() {
		OtherSpecialActivity other = (OtherSpecialActivity) tab(2);
		((TabHost) other.findViewById(R.id.other_special_tabhost)).setCurrentTab(1);
		GroupActivity group = (GroupActivity) shown(other);
		Phone.waitUntil(() -> group.adapter != null);
		waitFor(100);
		assertTrue(group.special_list.getHeight() > 0);
		// The translated group shows three topics, first id 7; the third row carries the group
		// label rather than the topic label.
		assertEquals(3, group.list.size());
		assertEquals("7", ((Map) group.list.get(0)).get("id"));
		View row = group.adapter.getView(2, null, group.special_list);
		assertEquals("萌宠出没", ((TextView) row.findViewById(R.id.tv_special_name)).getText().toString());
		assertEquals("汉   化", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
		group.special_list.performItemClick(null, 2, 0);
		assertEquals("4", next(group, SpecialDefiniteActivity.class).getStringExtra("st_id"));
	}

	@Test
	public void topicPageShowsPictureTextAndNewestComicsFirst() {
		SpecialActivity special = (SpecialActivity) shown(tab(2));
		Phone.waitUntil(() -> special.adapter != null);
		special.special_list.performItemClick(null, 8, 0); // topic 4
		Intent intent = next(special, SpecialDefiniteActivity.class);
		SpecialDefiniteActivity topic = Robolectric.buildActivity(SpecialDefiniteActivity.class, intent).setup().get();
		// Waits for both the comic list and the banner picture, which load separately.
		Phone.waitUntil(() -> topic.adapter != null && hasPicture(topic.banner_iv));
		assertEquals("汉化精选", topic.title_text.getText().toString());
		assertEquals("海外佳作的中文版。", topic.info_tv.getText().toString());
		// num_tv shows the topic's comic count.
		assertEquals("3", topic.num_tv.getText().toString());
		// served as 6, 3, 1; shown by update time, newest first
		int[] order = new int[3];
		for (int i = 0; i < 3; i++) order[i] = ((BookInfo) topic.show_list.get(i)).getIndex();
		assertEquals("[3, 1, 6]", java.util.Arrays.toString(order));
		// Position 2 opens book 3, the first comic after sorting, so in mListView the first comic
		// sits at position 2.
		topic.mListView.performItemClick(null, 2, 0);
		assertEquals("3", next(topic, NewBookdetailsActivity.class).getStringExtra("book_id"));
	}

	@Test
	public void chartsTabShowsMonthChartAndOpensMenuAndSearch() {
		OtherChartsActivity charts = (OtherChartsActivity) tab(3);
		MonthChartsActivity month = (MonthChartsActivity) shown(charts);
		Phone.waitUntil(() -> month.listView.getAdapter() != null);
		// Each adjacent pair is checked, so the month list is ordered by getCount from highest
		// down.
		for (int i = 1; i < month.comics.size(); i++) {
			assertTrue(((BookInfo) month.comics.get(i - 1)).getCount() >= ((BookInfo) month.comics.get(i)).getCount());
		}
		BookInfo top = (BookInfo) month.comics.get(0);
		View first = month.listView.getAdapter().getView(0, null, month.listView);
		assertEquals("作者：" + top.getIsbn(),
				((TextView) first.findViewById(R.id.listitem_month_chart_activity_book_autor)).getText().toString());
		// Here position 0 is the first comic, with no offset.
		month.listView.performItemClick(null, 0, 0);
		assertEquals(String.valueOf(top.getIndex()), next(month, NewBookdetailsActivity.class).getStringExtra("book_id"));

		((TabHost) charts.findViewById(R.id.charts_tabhost)).setCurrentTab(1);
		assertEquals(ChartsActivity.class, shown(charts).getClass());
		// Switching to sub-tab 1 shows ChartsActivity and gives its title the other colour.
		assertEquals(0xff0384d5, charts.moods_tv.getCurrentTextColor());
		assertEquals(0xff1f8fd6, charts.author_tv.getCurrentTextColor());
		charts.findViewById(R.id.menu_iv).performClick();
		next(charts, MenuActivity.class);
		charts.findViewById(R.id.search_iv).performClick();
		next(charts, SearchActivity.class);
	}

	@Test
	public void popularityChartPagesRefreshesAndOpensComics() {
		OtherChartsActivity charts = (OtherChartsActivity) tab(3);
		((TabHost) charts.findViewById(R.id.charts_tabhost)).setCurrentTab(1);
		ChartsActivity moods = (ChartsActivity) shown(charts);
		Phone.waitUntil(() -> moods.adapter != null);
		// list holds every comic and show_list only the first page of 10.
		int total = moods.list.size();
		assertTrue(total > 10);
		assertEquals(10, moods.show_list.size());
		// The popularity order is by getEdition, read as an integer, from highest down.
		for (int i = 1; i < total; i++) {
			assertTrue(Integer.parseInt(((BookInfo) moods.list.get(i - 1)).getEdition())
					>= Integer.parseInt(((BookInfo) moods.list.get(i)).getEdition()));
		}
		// One load-more brings the adapter up to the whole list.
		loadMore(moods.pullDownListView);
		assertEquals(total, moods.adapter.getCount());

		Object before = moods.adapter;
		pullDown(moods.pullDownListView);
		Phone.waitUntil(() -> moods.adapter != before);
		assertEquals(10, moods.adapter.getCount());

		// As in the topic list, position 1 opens list entry 0.
		moods.charts_list.performItemClick(null, 1, 0);
		assertEquals(String.valueOf(((BookInfo) moods.list.get(0)).getIndex()),
				next(moods, NewBookdetailsActivity.class).getStringExtra("book_id"));
	}

	@Test
	public void withoutNetworkEachScreenOffersRetry() {
		SpecialActivity online = (SpecialActivity) shown(tab(2));
		Phone.waitUntil(() -> online.adapter != null);
		// A topic intent is captured while online, so the topic page can later be built offline
		// from it.
		online.special_list.performItemClick(null, 1, 0);
		Intent intent = next(online, SpecialDefiniteActivity.class);
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(manager);
		// With the network off, MainActivity and all four screens are built again, so each one
		// starts without data.
		net.setActiveNetworkInfo(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SpecialActivity special = (SpecialActivity) shown(tab(2));
		OtherChartsActivity charts = (OtherChartsActivity) tab(3);
		MonthChartsActivity month = (MonthChartsActivity) shown(charts);
		((TabHost) charts.findViewById(R.id.charts_tabhost)).setCurrentTab(1);
		ChartsActivity moods = (ChartsActivity) shown(charts);
		SpecialDefiniteActivity topic = Robolectric.buildActivity(SpecialDefiniteActivity.class, intent).setup().get();

		// Each screen shows its own string resource in its retry panel.
		assertEquals(special.getString(R.string.common_network_unconnected_tip), special.refresh_tv.getText().toString());
		assertEquals(month.getString(R.string.IOError), month.refresh_tv.getText().toString());
		assertEquals(moods.getString(R.string.nowifi_tips), moods.refresh_tv.getText().toString());
		assertEquals(topic.getString(R.string.networkerror_check), topic.refresh_tv.getText().toString());
		// The retry views have different ids on each screen, and the retry and panel arrays are
		// matched by index.
		View[] retry = { special.findViewById(R.id.refresh_iv), month.findViewById(R.id.month_charts_activity_refresh_image),
				moods.findViewById(R.id.refrash_imageview_network_fail), topic.findViewById(R.id.refresh_iv) };
		View[] panels = { special.refresh_ll, month.refresh_ll, moods.refresh_ll, topic.refresh_ll };
		// still offline: a tap only says so
		retry[0].performClick();
		assertEquals("网络未连接，请检查", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panels[0].getVisibility());

		net.setActiveNetworkInfo(connected);
		// With the network back, one tap on each retry hides its panel at once. The wait below
		// checks that all four then load.
		for (int i = 0; i < retry.length; i++) {
			retry[i].performClick();
			assertEquals(View.GONE, panels[i].getVisibility());
		}
		Phone.waitUntil(() -> special.adapter != null && month.listView.getAdapter() != null
				&& moods.adapter != null && topic.adapter != null);
	}
}
