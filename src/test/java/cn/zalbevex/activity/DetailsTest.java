package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	@Before
	public void setUp() {
		Phone.setUp();
	}

	/** Opens the details of the comic at this place of the recommend tab's hot grid, loaded. */
	private static NewBookdetailsActivity details(int position) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity recommend = main.getLocalActivityManager().getCurrentActivity();
		GridView[] grid = new GridView[1];
		Phone.waitUntil(() -> (grid[0] = (GridView) recommend.findViewById(R.id.recom_gv_home)) != null
				&& grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > position);
		grid[0].performItemClick(null, position, 0);
		Intent open = shadowOf(recommend).getNextStartedActivity();
		NewBookdetailsActivity details = Robolectric.buildActivity(NewBookdetailsActivity.class, open).setup().get();
		Phone.waitUntil(() -> details.findViewById(R.id.frame).getVisibility() == View.VISIBLE);
		return details;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheComicAndReadOpensItsChapters() {
		NewBookdetailsActivity d = details(0);
		assertEquals("星海旅人", text(d, R.id.name_tv));
		assertEquals("作者：林舟", text(d, R.id.author_tv));
		assertEquals("连载至第3话 灯塔", text(d, R.id.status_tv));
		assertEquals("人气：9800", text(d, R.id.moods_tv));
		assertEquals("少女驾驶旧货船穿越星海，寻找失踪的父亲。", text(d, R.id.intro_tv));
		d.findViewById(R.id.start_btn).performClick();
		Intent read = shadowOf(d).getNextStartedActivity();
		assertEquals(ChapterActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1", read.getStringExtra("book_id"));
		assertEquals("连载中", read.getStringExtra("status"));
		assertTrue(read.getBooleanExtra("can_load", false));
	}

	@Test
	public void aCollectedComicShowsOnTheBookshelf() {
		NewBookdetailsActivity d = details(1);
		d.findViewById(R.id.join_rl).performClick();
		Phone.waitUntil(() -> "已收藏".equals(text(d, R.id.join_tv)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
		Activity shelf = main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) shelf.findViewById(R.id.collect_listView);
		Phone.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("剑与樱花", ((BookInfo) list.getAdapter().getItem(0)).getUrl());
		// a second tap sends nothing: the comic is already collected
		d.findViewById(R.id.join_rl).performClick();
		assertEquals("漫画已加入收藏中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareCommentsAndDisclaimerOpenTheirScreens() {
		NewBookdetailsActivity d = details(0);
		d.findViewById(R.id.share_rl).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("#星海旅人#连载中"));
		d.findViewById(R.id.comment_rl).performClick();
		Intent comments = shadowOf(d).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra("book_id"));
		d.findViewById(R.id.copyright_tv).performClick();
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("web_url").endsWith("disclaimer_app"));
	}
}
