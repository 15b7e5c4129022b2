/*
 * Hosts five tabs that each run a child activity through the ActivityGroup's local activity
 * manager, using custom indicator views whose icon and text colour mark the selected tab. A
 * tab-change listener turns the tab tag into a number from 1 to 5, highlights that tab, resets the
 * tab recorded in index, and then records the new one. On creation the activity registers itself
 * with the application and wires the wallpaper button. If a network is available, it also starts
 * CheckVersionTask, which fetches version data in the background and shows either an optional or a
 * forced update dialog. Pressing back asks for confirmation before calling the application's
 * onTerminate.
 */
package cn.zalbevex.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.zalbevex.application.MyApplication;
import cn.zalbevex.service.UpdateVersionService;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityGroup {
	private TabHost mTabHost;
	MyApplication application;
	/**
	 * A tag's position in this array gives its tab number (position plus one) in onTabChanged.
	 */
	String[] mTapSpecs = { "tab1", "tab2", "tab3", "tab4", "tab5" };
	
	private RelativeLayout recommend_rl, classify_rl, special_rl, charts_rl,
					shelf_rl;
	private ImageView wallpager_iv;
	ImageView iv1, iv2, iv3, iv4, iv5;
	TextView tv1, tv2, tv3, tv4, tv5;
	/**
	 * index is the number of the tab currently highlighted, starting at 1 for the first tab;
	 * current is the tab just selected.
	 */
	int index = 1, current;
	/**
	 * Restores tab i to its unselected icon and white text; a value outside 1 to 5 changes
	 * nothing.
	 */
	final void initIndex(int i) {
		switch (i) {
		case 1:
			iv1.setImageResource(R.drawable.tab_1);
			tv1.setTextColor(Color.WHITE);
			break;
		case 2:
			iv2.setImageResource(R.drawable.tab_2);
			tv2.setTextColor(Color.WHITE);
			break;
		case 3:
			iv3.setImageResource(R.drawable.tab_3);
			tv3.setTextColor(Color.WHITE);
			break;
		case 4:
			iv4.setImageResource(R.drawable.tab_4);
			tv4.setTextColor(Color.WHITE);
			break;
		case 5:
			iv5.setImageResource(R.drawable.tab_5);
			tv5.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	private void initTabWigetChange() {
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Any tag that matches none of the first four is treated as tab 5.
				if (tabId.equals(mTapSpecs[0])) {
					current = 1;
				} else if (tabId.equals(mTapSpecs[1])) {
					current = 2;
				} else if (tabId.equals(mTapSpecs[2])) {
					current = 3;
				} else if (tabId.equals(mTapSpecs[3])) {
					current = 4;
				} else {
					current = 5;
				}
				switch (current) {
				case 1:
					iv1.setImageResource(R.drawable.tab_1_1);
					tv1.setTextColor(0xff2fc1ee);
					// Highlighting comes first, then the previous tab is reset, then index is
					// updated. For example, going from tab 2 to tab 4 gives tab 4 its selected
					// look, calls initIndex(2), and sets index to 4.
					initIndex(index);
					index = 1;
					break;
				case 2:
					iv2.setImageResource(R.drawable.tab_2_1);
					tv2.setTextColor(0xff2fc1ee);
					initIndex(index);
					index = 2;
					break;
				case 3:
					iv3.setImageResource(R.drawable.tab_3_1);
					tv3.setTextColor(0xff2fc1ee);
					initIndex(index);
					index = 3;
					break;
				case 4:
					iv4.setImageResource(R.drawable.tab_4_1);
					tv4.setTextColor(0xff2fc1ee);
					initIndex(index);
					index = 4;
					break;
				case 5:
					iv5.setImageResource(R.drawable.tab_5_1);
					tv5.setTextColor(0xff2fc1ee);
					initIndex(index);
					index = 5;
					break;

				default:
					break;
				}
			}
		});
	}

	private void initTabhost() {
		recommend_rl = (RelativeLayout) RelativeLayout.inflate(this,
				R.layout.tabwidget_1, null);
		iv1 = (ImageView) recommend_rl.findViewById(R.id.recommend_iv);
		tv1 = (TextView) recommend_rl.findViewById(R.id.recommend_tv);

		classify_rl = (RelativeLayout) RelativeLayout.inflate(this,
				R.layout.tabwidget_2, null);
		iv2 = (ImageView) classify_rl.findViewById(R.id.classify_iv);
		tv2 = (TextView) classify_rl.findViewById(R.id.classify_tv);

		special_rl = (RelativeLayout) RelativeLayout.inflate(this,
				R.layout.tabwidget_3, null);
		iv3 = (ImageView) special_rl.findViewById(R.id.special_iv);
		tv3 = (TextView) special_rl.findViewById(R.id.special_tv);

		charts_rl = (RelativeLayout) RelativeLayout.inflate(this,
				R.layout.tabwidget_4, null);
		iv4 = (ImageView) charts_rl.findViewById(R.id.charts_iv);
		tv4 = (TextView) charts_rl.findViewById(R.id.charts_tv);

		shelf_rl = (RelativeLayout) RelativeLayout.inflate(this,
				R.layout.tabwidget_5, null);
		iv5 = (ImageView) shelf_rl.findViewById(R.id.shelf_iv);
		tv5 = (TextView) shelf_rl.findViewById(R.id.shelf_tv);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need setup with the local activity manager, or addTab
		// fails.
		mTabHost.setup(getLocalActivityManager());

		mTabHost.addTab(mTabHost.newTabSpec(mTapSpecs[0])
				.setIndicator(recommend_rl)
				.setContent(new Intent(this, NewRecommendActivity.class)));
		
		mTabHost.addTab(mTabHost.newTabSpec(mTapSpecs[1])
				.setIndicator(classify_rl)
				.setContent(new Intent(this, OtherClassifyActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec(mTapSpecs[2])
				.setIndicator(special_rl)
				.setContent(new Intent(this, OtherSpecialActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec(mTapSpecs[3])
				.setIndicator(charts_rl)
				.setContent(new Intent(this, OtherChartsActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec(mTapSpecs[4])
				.setIndicator(shelf_rl)
				.setContent(new Intent(this, BookshelfActivity.class)));
		// The listener is attached after every tab is added, so adding the tabs does not run it.
		initTabWigetChange();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the down action opens the dialog, so one press shows one dialog, and returning
			// true keeps that event from the default back handling.
			new AlertDialog.Builder(MainActivity.this)
					.setMessage("是否退出")
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {

								// The dialog closes on its own when this button is pressed, so no
								// code is needed here.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					// 设置显示的内容，并添加按键的监听事件
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {// 设置确定按钮
									application.onTerminate();
								}
							}).show(); // 在按键响应事件中显示此对话框
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
		application = (MyApplication) this.getApplication();
		application.addActivity(this);
		wallpager_iv = (ImageView) findViewById(R.id.wallpager_iv);
		wallpager_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, WallPagerActivity.class);
				startActivity(intent);
			}
		});
		
		// The check runs asynchronously, so its dialogs can appear after the tabs are built; with
		// no network, no check is made.
		if (NetworkUtil.isNetworkAvailable(this))
			new CheckVersionTask(this).execute("");
		initTabhost();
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

	
	class CheckVersionTask extends AsyncTask<String, Void, String> {
		final MainActivity activity;
		AlertDialog alertDialog;
		private String json;
		String downLoadUrl = null;

		CheckVersionTask(MainActivity rb) {
			activity = rb;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// r stays null if an exception is caught, and onPostExecute treats null as not
			// success.
			String r = null;
			try {
				json = HttpUtil
						.requestString(
								"http://www.bookapp.example/api/client_api/check_appver.php",
								AppParams.buildCommonParams(activity), 2, null);
				Log.v("MY_TAG", "checkVersion json =  " + json);
				if (json != null)
					r = "success";
				else
					r = "error";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return r;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				JSONObject jb;
				try {
					// Strips a leading byte order mark, which would otherwise make JSONObject
					// parsing fail.
					if (json != null && json.startsWith("\ufeff")) {
						json = json.substring(1);
					}
					jb = new JSONObject(json);
					String status = jb.getString("status");
					// A status of "1" shows the optional dialog, "2" shows the forced one, and any
					// other value shows nothing. downLoadUrl is set right after show, before the
					// user can press a button.
					if ("1".equals(status)) {
						alertDialog.show();
						downLoadUrl = jb.getJSONObject("data").getString(
								"v_url");
					} else if ("2".equals(status)) {
						activity.dialog2.show();
						// Setting this flag makes the optional dialog's cancel button end the
						// application instead of only dismissing.
						activity.updata = true;
						downLoadUrl = jb.getJSONObject("data").getString(
								"v_url");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both dialogs are built on the UI thread before the background work starts, so they
			// already exist when onPostExecute shows one of them.
			alertDialog = new AlertDialog.Builder(activity)
					.setTitle("软件升级")
					.setMessage("发现新版本，建议立即更新使用。")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int i) {
									Intent service = new Intent(activity,
											UpdateVersionService.class);
									if (downLoadUrl != null)
										service.putExtra("url", downLoadUrl);
									activity.startService(service);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int i) {
							// Reads the outer activity's updata flag: when it is set, cancelling
							// ends the application, and otherwise it only closes this dialog.
							if (updata) {
								application.onTerminate();
							} else {
								alertDialog.dismiss();

							}
						}
					}).create();

			// The forced dialog has no negative button and cannot be cancelled, so its update
			// button is the only way out; that button starts the download service and then ends
			// the application.
			activity.dialog2 = new AlertDialog.Builder(activity)
					.setTitle("软件升级")
					.setMessage("发现新的版本，您的客户端版本太低，必须进行升级才可以正常使用。")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int i) {
									Intent service = new Intent(activity,
											UpdateVersionService.class);
									if (downLoadUrl != null)
										service.putExtra("url", downLoadUrl);
									activity.startService(service);
									application.onTerminate();
								}
							}).create();
			activity.dialog2.setCancelable(false);
		}
	}

	/**
	 * Both are written by CheckVersionTask; dialog2 is only set once onPreExecute has run.
	 */
	AlertDialog dialog2;
	boolean updata;

}
