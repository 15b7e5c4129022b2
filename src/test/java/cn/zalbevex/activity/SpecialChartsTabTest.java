package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalbevex.Phone;
import cn.zalbevex.R;

@RunWith(RobolectricTestRunner.class)
public class SpecialChartsTabTest {
	private MainActivity main;

	@Before
	public void setUp() {
		Phone.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void explore() {
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		tabs.setCurrentTab(2);
		OtherSpecialActivity other = (OtherSpecialActivity) main.getLocalActivityManager().getCurrentActivity();
		SpecialActivity special = (SpecialActivity) other.getLocalActivityManager().getCurrentActivity();
		try { Phone.waitUntil(() -> special.adapter != null || special.refresh_ll.getVisibility() == View.VISIBLE); } catch (AssertionError e) { System.out.println("timeout"); }
		System.out.println("special list " + special.list + " refresh " + special.refresh_tv.getText());
		tabs.setCurrentTab(3);
		OtherChartsActivity charts = (OtherChartsActivity) main.getLocalActivityManager().getCurrentActivity();
		MonthChartsActivity month = (MonthChartsActivity) charts.getLocalActivityManager().getCurrentActivity();
		try { Phone.waitUntil(() -> month.listView.getAdapter() != null || month.refresh_ll.getVisibility() == View.VISIBLE); } catch (AssertionError e) { System.out.println("timeout"); }
		System.out.println("month " + month.comics);
	}
}
