/*
 * Robolectric tests of the wallpaper screens reached from MainActivity's wallpaper button. They
 * cover the own list in two columns with its two sort orders, the outside grid with its banner
 * link and pull-up paging, and the single-wallpaper screen: hit, like and download counting,
 * setting the wallpaper, the saved file, and the result it returns. The Wallpapers shadow replaces
 * WallpaperManager, so setBitmap only records the bitmap in a static field. setUp clears that
 * field and deletes the saved files for wallpapers 3 and 11, so each test sees only what it wrote.
 * count reads the service through the app's own HttpUtil and JsonParser, so server counters can be
 * compared before and after an action.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.Stats;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.wall.lib.MultiColumnListView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.Wallpapers.class)
public class WallpaperTest {
	/**
	 * The phone's wallpaper service: Robolectric's own shadow of it names a class that Android 15
	 * lacks. This one keeps the bitmap set and wants pictures as high as the screen.
	 */
	@Implements(WallpaperManager.class)
	public static class Wallpapers {
		/**
		 * Static and shared by every test, so setUp resets it to null.
		 */
		static Bitmap set;

		@Implementation
		protected int getDesiredMinimumHeight() {
			// The desired minimum height equals the screen height, and the tapping test checks
			// that the loaded bitmap is scaled to it.
			return Resources.getSystem().getDisplayMetrics().heightPixels;
		}

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
			set = bitmap;
			// Returns a nonzero id; WallpaperManager returns 0 when setting fails.
			return 1;
		}
	}

	private static final File SAVED = new File("/mnt/sdcard/mstars/wallpager/");

	@Before
	public void setUp() {
		Phone.setUp();
		Wallpapers.set = null;
		// Only the two wallpapers these tests open are deleted, so their files show whether a
		// screen saved them.
		for (String id : new String[] { "3", "11" }) {
			new File(SAVED, id + ".jpg").delete();
		}
	}

	/** The wallpaper screen as MainActivity's wallpaper button opens it. */
	private static WallPagerActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wallpager_iv).performClick();
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		return Robolectric.buildActivity(WallPagerActivity.class, intent).setup().get();
	}

	private static MultiColumnListView ownList(WallPagerActivity wall) {
		// The own list lives in a fragment, so the wait is for its view before the list is looked
		// up.
		Phone.waitUntil(() -> wall.fragment != null && wall.fragment.getView() != null);
		return (MultiColumnListView) wall.findViewById(R.id.lv_walls);
	}

	/** The ids of the wallpapers shown, each cell showing its likes. */
	private static List<Integer> shown(MultiColumnListView list) {
		List<Integer> ids = new ArrayList<>();
		// Only the laid-out children are read, in adapter order. getSize gives the id and getLevel
		// the likes count each cell must display.
		for (int i = 0; i < list.getChildCount(); i++) {
			Stats stats = (Stats) list.getAdapter().getItem(i);
			TextView likes = (TextView) list.getChildAt(i).findViewById(R.id.text);
			assertEquals(String.valueOf(stats.getLevel()), likes.getText().toString());
			ids.add(stats.getSize());
		}
		return ids;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger on the child's middle, lifted; the click follows the pressed state. */
	private static void tap(View list, View child) {
		// The finger goes 20 px inside the child's top-left corner, given in the list's
		// coordinates, and 200 ms of looper time lets the click follow.
		touch(list, MotionEvent.ACTION_DOWN, child.getLeft() + 20, child.getTop() + 20);
		touch(list, MotionEvent.ACTION_UP, child.getLeft() + 20, child.getTop() + 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static Intent started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallPagerDefiniteActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A wallpaper's count (hits, mw_like, download) as the service lists it now. */
	private static int count(String script, int id, String key) {
		try {
			// Exceptions are rethrown as AssertionError, so the helper can be used inside
			// waitUntil lambdas.
			JSONObject data = JsonParser.parseResponse(HttpUtil.requestString(
					"http://www.wallpaper.example/api/app_api/" + script + "?type=2", null, 1, null));
			// data is an object keyed by entry, so every key is walked and matched on id.
			for (Iterator<?> it = data.keys(); it.hasNext();) {
				JSONObject wallpaper = data.getJSONObject((String) it.next());
				if (wallpaper.getInt("id") == id) {
					return wallpaper.getInt(key);
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no wallpaper " + id);
	}

	@Test
	public void ownWallpapersInTwoColumnsNewestOrMostDownloadedFirst() {
		WallPagerActivity wall = open();
		MultiColumnListView list = ownList(wall);
		// Newest first shows ids 3, 2, 1.
		assertEquals(Arrays.asList(3, 2, 1), shown(list));
		// The second cell starts halfway across, in the second column, and the third cell begins
		// where the second ends.
		assertEquals(list.getWidth() / 2, list.getChildAt(1).getLeft());
		assertEquals(list.getChildAt(1).getBottom(), list.getChildAt(2).getTop());

		wall.findViewById(R.id.down_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The download sort shows the same three in the order 1, 2, 3.
		assertEquals(Arrays.asList(1, 2, 3), shown(list));

		wall.findViewById(R.id.search_iv).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf((Activity) wall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void outsideWallpapersUnderTheirBannerTwentyAtATime() {
		WallPagerActivity wall = open();
		ownList(wall);
		wall.findViewById(R.id.more_tv).performClick();
		Phone.waitUntil(() -> wall.more_fragment != null && wall.more_fragment.getView() != null);
		ImageView banner = (ImageView) wall.findViewById(R.id.iv_wallpaper_header_image);
		Phone.waitUntil(() -> banner.getDrawable() != null);
		wall.findViewById(R.id.rl_wallpaper_header_link).performClick();
		Intent ad = shadowOf((Activity) wall).getNextStartedActivity();
		// The banner link opens a browser view of its URL. The close button then hides the whole
		// link row.
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://www.wallapp.example/ad/wallpaper.html", ad.getDataString());
		wall.findViewById(R.id.iv_wallpaper_close_link).performClick();
		assertEquals(View.GONE, wall.findViewById(R.id.rl_wallpaper_header_link).getVisibility());

		// The end of the list pulled up brings the rest.
		GridView grid = (GridView) wall.findViewById(R.id.bgv_wallpaper_more);
		// The grid's first page holds 20. The parent is scrolled to the grid's bottom, so the drag
		// reads as a pull up at the end.
		assertEquals(20, grid.getCount());
		((View) grid.getParent()).scrollTo(0, grid.getHeight());
		View pull = wall.findViewById(R.id.prv_wallpapers_pager);
		touch(pull, MotionEvent.ACTION_DOWN, 100, 250);
		// Moves from y 200 up to -150 in 50 px steps after a DOWN at 250. One such pull adds the
		// 21st wallpaper.
		for (int y = 200; y >= -150; y -= 50) {
			touch(pull, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(pull, MotionEvent.ACTION_UP, 100, -150);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21, grid.getCount());

		// "最新" shows the own ones again.
		wall.findViewById(R.id.time_tv).performClick();
		assertEquals(Arrays.asList(3, 2, 1), shown(ownList(wall)));
	}

	@Test
	public void tappingAWallpaperCountsItsHitOpensItAndBackTellsTheCounts() {
		WallPagerActivity wall = open();
		MultiColumnListView list = ownList(wall);
		String script = "mobile_wallpaper.php";
		// All three counters are read before the tap, so each one can be checked to have risen by
		// exactly one.
		int hits = count(script, 3, "hits"), likes = count(script, 3, "mw_like"), downloads = count(script, 3, "download");
		tap(list, list.getChildAt(0));
		Intent intent = started(wall);
		assertEquals(3, intent.getIntExtra("id", 0));
		// The hit is sent in the background, so the server count is polled.
		Phone.waitUntil(() -> count(script, 3, "hits") == hits + 1);

		WallPagerDefiniteActivity screen = Robolectric.buildActivity(WallPagerDefiniteActivity.class, intent).setup().get();
		Phone.waitUntil(() -> screen.bitmap != null);
		// The bitmap shown is the loaded one, scaled to screen height, and it is saved as 3.jpg.
		assertSame(screen.bitmap, ((BitmapDrawable) screen.iv.getDrawable()).getBitmap());
		assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels, screen.bitmap.getHeight());
		assertTrue(new File(SAVED, "3.jpg").exists());

		screen.findViewById(R.id.zan_ll).performClick();
		// The like label rises at once, before the server is seen to count it.
		assertEquals(String.valueOf(likes + 1), ((TextView) screen.findViewById(R.id.zan_tv)).getText().toString());
		screen.findViewById(R.id.set_btn).performClick();
		Phone.waitUntil(() -> "设置完成".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(screen.bitmap, Wallpapers.set);
		// Setting the wallpaper also counts a download on the server, alongside the like.
		Phone.waitUntil(() -> count(script, 3, "mw_like") == likes + 1 && count(script, 3, "download") == downloads + 1);

		screen.findViewById(R.id.back_iv).performClick();
		assertTrue(screen.isFinishing());
		// Back finishes with result code 30 and reports one hit, one like and one download for
		// this visit.
		assertEquals(30, shadowOf(screen).getResultCode());
		Intent back = shadowOf(screen).getResultIntent();
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(back.getIntExtra("hit_num", 0),
				back.getIntExtra("like_num", 0), back.getIntExtra("down_num", 0)));
	}

	@Test
	public void anOutsideWallpaperOpensFromItsSiteAndLaterFromTheSavedFile() {
		WallPagerActivity wall = open();
		ownList(wall);
		wall.findViewById(R.id.more_tv).performClick();
		Phone.waitUntil(() -> wall.more_fragment != null && wall.more_fragment.getView() != null);
		GridView grid = (GridView) wall.findViewById(R.id.bgv_wallpaper_more);
		int hits = count("mobile_wallpaper_outside.php", 11, "hits");
		// The same outside wallpaper is opened twice, and the second time its saved file exists
		// from the first. Either way the loading row ends hidden and the file is present.
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			WallPagerDefiniteActivity screen = Robolectric.buildActivity(WallPagerDefiniteActivity.class,
					started(wall)).setup().get();
			Phone.waitUntil(() -> screen.bitmap != null);
			assertEquals(View.GONE, screen.more_load_ll.getVisibility());
			assertTrue(new File(SAVED, "11.jpg").exists());
		}
		// Each open counts a hit, so the server count ends two higher.
		Phone.waitUntil(() -> count("mobile_wallpaper_outside.php", 11, "hits") == hits + 2);
	}

	@Test
	public void offlineTheRefreshRowWaitsForTheNetwork() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		WallPagerActivity wall = open();
		// Opened offline, the screen shows the refresh row with the getcate_error_loading text.
		assertEquals(View.VISIBLE, wall.refresh_ll.getVisibility());
		assertEquals(wall.getString(R.string.getcate_error_loading), wall.refresh_tv.getText().toString());
		// With nothing loaded, the sort tabs still switch.
		wall.findViewById(R.id.down_tv).performClick();
		wall.findViewById(R.id.time_tv).performClick();

		shadowOf(manager).setActiveNetworkInfo(network);
		// Once the network is back, one refresh loads the own list and hides the row.
		wall.findViewById(R.id.refresh).performClick();
		assertEquals(Arrays.asList(3, 2, 1), shown(ownList(wall)));
		assertEquals(View.GONE, wall.refresh_ll.getVisibility());
	}

	@Test
	public void settingBeforeThePictureArrivesSetsNothing() {
		WallPagerActivity wall = open();
		MultiColumnListView list = ownList(wall);
		tap(list, list.getChildAt(0));
		// Pausing ImageLoader keeps the picture from arriving, so set has no bitmap to hand over.
		// ImageLoader is a singleton, so it is resumed in finally to keep later tests from
		// stalling.
		ImageLoader.getInstance().pause();
		try {
			WallPagerDefiniteActivity screen = Robolectric.buildActivity(WallPagerDefiniteActivity.class,
					started(wall)).setup().get();
			screen.findViewById(R.id.set_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(Wallpapers.set);
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Without a loaded picture, going back reports no download count.
			assertFalse(shadowOf(screen).getResultIntent().hasExtra("down_num"));
		} finally {
			ImageLoader.getInstance().resume();
		}
	}
}
