package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.Label;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTabTest {
	private OtherClassifyActivity tab;

	@Before
	public void setUp() {
		Phone.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		tab = (OtherClassifyActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void explore() {
		Phone.waitUntil(() -> tab.gridView.getAdapter() != null);
		System.out.println("themes " + tab.themes.size() + " children " + tab.gridView.getChildCount());
		tab.gridView.measure(480, 800);
		tab.gridView.layout(0, 0, 480, 800);
		System.out.println("children " + tab.gridView.getChildCount());
		Phone.waitUntil(() -> ((ImageView) tab.gridView.getChildAt(0).findViewById(R.id.classify_other_item_iv)).getDrawable() != null);
		tab.gridView.performItemClick(tab.gridView.getChildAt(2), 2, 2);
		Intent intent = shadowOf((Activity) tab).getNextStartedActivity();
		System.out.println("intent " + intent + " " + intent.getExtras());
		ComicStripActivity strip = Robolectric.buildActivity(ComicStripActivity.class, intent).setup().get();
		Phone.waitUntil(() -> strip.adapter != null);
		System.out.println("list " + strip.lists.size() + " " + strip.mListView.getCount()+" hc "+strip.mListView.getHeaderViewsCount());
	}
}
