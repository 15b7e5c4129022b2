package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalbevex.Phone;
import cn.zalbevex.R;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void probe() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity rec = main.getLocalActivityManager().getCurrentActivity();
		GridView[] grid = new GridView[1];
		Phone.waitUntil(() -> (grid[0] = (GridView) rec.findViewById(R.id.recom_gv_home)) != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0);
		grid[0].performItemClick(null, 0, 0);
		Intent next = shadowOf(rec).getNextStartedActivity();
		System.out.println("NEXT " + next + " " + next.getExtras());
		NewBookdetailsActivity det = Robolectric.buildActivity(NewBookdetailsActivity.class, next).setup().get();
		Phone.waitUntil(() -> det.out_url != null || det.comic_status != null);
		det.findViewById(R.id.start_btn).performClick();
		Intent ch = shadowOf(det).getNextStartedActivity();
		System.out.println("CH " + ch + " " + ch.getExtras());
		ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, ch).setup().get();
		Phone.waitUntil(() -> chapters.read_adapter != null);
		for (Object o : chapters.list) System.out.println(((cn.zalbevex.bean.Chapter) o).getName());
		chapters.read_grid.performItemClick(null, 1, 1);
		Intent rd = shadowOf(chapters).getNextStartedActivity();
		System.out.println("RD " + rd + " " + rd.getExtras());
		NewReadComicActivity r = Robolectric.buildActivity(NewReadComicActivity.class, rd).setup().get();
		Phone.waitUntil(() -> r.adaper != null);
		Phone.waitUntil(() -> r.iv != null && r.iv.getImage() != null);
		System.out.println("pages " + r.chapter.getPageNum() + " views " + r.views.size() + " img " + r.iv.getImage().getWidth());
	}
}
