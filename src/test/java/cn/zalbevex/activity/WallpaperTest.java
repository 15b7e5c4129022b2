package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.Stats;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private WallPagerActivity wall;

	@Before
	public void setUp() {
		Phone.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wallpager_iv).performClick();
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		wall = Robolectric.buildActivity(WallPagerActivity.class, intent).setup().get();
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void explore() {
		Phone.waitUntil(() -> wall.fragment != null && wall.fragment.getView() != null);
		ViewGroup list = (ViewGroup) wall.findViewById(R.id.lv_walls);
		wall.findViewById(R.id.down_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Object o : wall.lists) System.out.println(((Stats) o).getSize() + " " + ((Stats) o).getTag() + " " + ((Stats) o).getCount());
		tap(list, 50, 50);
		Intent intent = shadowOf((Activity) wall).getNextStartedActivity();
		System.out.println("started " + intent + " " + intent.getExtras());
		WallPagerDefiniteActivity def = Robolectric.buildActivity(WallPagerDefiniteActivity.class, intent).setup().get();
		Phone.waitUntil(() -> def.bitmap != null);
		System.out.println("bitmap " + def.bitmap.getWidth() + "x" + def.bitmap.getHeight());
		def.findViewById(R.id.zan_ll).performClick();
		def.findViewById(R.id.set_btn).performClick();
		Phone.waitUntil(() -> def.tishi_tv.getVisibility() == View.GONE);
		System.out.println("wp " + shadowOf(WallpaperManager.getInstance(def)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		def.findViewById(R.id.back_iv).performClick();
		System.out.println("result " + shadowOf(def).getResultCode() + " " + shadowOf(def).getResultIntent().getExtras());

		wall.findViewById(R.id.more_tv).performClick();
		Phone.waitUntil(() -> wall.more_fragment != null && wall.more_fragment.getView() != null);
		System.out.println("banner " + wall.wallBanner.getKey() + " " + wall.wallBanner.getValue());
		ImageView header = (ImageView) wall.findViewById(R.id.iv_wallpaper_header_image);
		Phone.waitUntil(() -> header.getDrawable() != null);
		ViewGroup grid = (ViewGroup) wall.findViewById(R.id.bgv_wallpaper_more);
		System.out.println("grid " + grid.getChildCount() + " " + grid.getHeight());
		((android.widget.AdapterView) grid).performItemClick(grid.getChildAt(1), 1, 1);
		intent = shadowOf((Activity) wall).getNextStartedActivity();
		System.out.println("started " + intent + " " + intent.getExtras());
		WallPagerDefiniteActivity def2 = Robolectric.buildActivity(WallPagerDefiniteActivity.class, intent).setup().get();
		Phone.waitUntil(() -> def2.bitmap != null || def2.refresh_ll.getVisibility() == View.VISIBLE);
		System.out.println("bitmap2 " + def2.bitmap + " " + def2.refresh_tv.getText());
	}
}
