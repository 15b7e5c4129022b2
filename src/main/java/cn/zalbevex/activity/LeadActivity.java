/*
 * Shows a swipeable run of four full-screen pages: three image pages built in code, then a last
 * page inflated from a layout whose button closes the activity. initViews fills the shared views
 * list and then calls initPager, which gives the ViewPager an adapter over that list, so the list
 * must be complete before the adapter is set. Pausing and resuming are reported to the analytics
 * agent.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends Activity{
	private ViewPager pager;// 声明显示视图组件的对象
	/**
	 * Page views in display order; the adapter indexes this list by page position, so its order is
	 * the swipe order and its size is the page count.
	 */
	List views;
	private Button go_btn;
	private RelativeLayout layout;

	/**
	 * The adapter adds a page's view to the container when the page is created and removes it when
	 * the page is destroyed. It returns the view itself as the page key, so isViewFromObject can
	 * match by identity.
	 */
	private void initPager() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) views.get(position));
			}
			@Override
			public int getCount() {
				return views.size();
			}
			// 实例化一个组件
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				container.addView((View) views.get(position), 0);
				return views.get(position);
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1; // 判断是否由对象生成界面
			}
		});
	}

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.lead_viewpager);// 获得显示视图组件的对象

		LinearLayout layout1 = new LinearLayout(this);
		ImageView iv1 = new ImageView(this);
		iv1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lead1));
		// Each image page is a LinearLayout with one ImageView that fills it, and each bitmap is
		// decoded in full on the UI thread here.
		layout1.addView(iv1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout layout2 = new LinearLayout(this);
		ImageView iv2 = new ImageView(this);
		iv2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lead2));
		layout2.addView(iv2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout layout3 = new LinearLayout(this);
		ImageView iv3 = new ImageView(this);
		iv3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lead3));
		layout3.addView(iv3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		layout = (RelativeLayout) RelativeLayout.inflate(this, R.layout.activity_lead_last, null);
		go_btn = (Button) layout.findViewById(R.id.go_btn);

		go_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends this activity without setting a result, which returns to whatever screen
				// started it.
				finish();
			}
		});

		// Adding layout last makes the button page the final swipe position.
		views = new ArrayList<View>(); // 获得View的List集合
		views.add(layout1);
		views.add(layout2);
		views.add(layout3);
		views.add(layout);

		initPager();// 初始化界面
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_lead);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
