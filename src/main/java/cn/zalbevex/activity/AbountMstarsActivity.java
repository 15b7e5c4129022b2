/*
 * Shows the about screen with no title bar, sends clicks on the back view to an AboutCloseListener
 * that holds this activity, and reports pause and resume to MobclickAgent.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import cn.zalbevex.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于页面，点击返回键关闭
 */
public class AbountMstarsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_mstars);
		findViewById(R.id.about_mstars_back).setOnClickListener(
				new AboutCloseListener(this));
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
