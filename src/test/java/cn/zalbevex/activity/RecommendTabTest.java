package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.PageInfo;

@RunWith(RobolectricTestRunner.class)
public class RecommendTabTest {
	private NewRecommendActivity tab;

	@Before
	public void setUp() {
		Phone.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab = (NewRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void explore() {
		Phone.waitUntil(() -> tab.hotFragment != null && tab.hotFragment.getView() != null);
		System.out.println("banner " + tab.banner_list.size());
		for (Object o : tab.banner_list) System.out.println(((PageInfo) o).getLabel() + " " + ((PageInfo) o).getPageCount());
		System.out.println("scroll vis " + tab.myScrollView.getVisibility() + " current " + tab.viewPager.getCurrentItem());
		System.out.println("adname " + tab.ad_name_tv.getText());
		Phone.waitUntil(() -> ((ImageView) tab.ad_views.get(0)).getDrawable() != null);
		System.out.println("hot " + tab.hot_comics.size());
	}
}
