/*
 * Welcome screen that creates the app's storage folders and starts the version check. On the very
 * first launch it shows a four-page guide, and on later launches it shows the main content; a
 * visit counter in the "preferences" store decides which and is raised on every creation. All
 * clicks come through one onClick, which tells views apart by identity: guest entry, a login
 * dialog built on demand, the bookshelf, tips, and a retry for the ad list. When UserDao holds a
 * user, the screen logs in again in the background and shows the name. The parse, avatar and save
 * helpers fill and persist that same userInfo object.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.adapter.AdAdapter;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class HomeActivity extends Activity implements OnClickListener {

	MyApplication app;

	/** 游客按钮 */
	Button guestButton;

	/** 登录按钮 */
	Button loginButton;

	/** 书架按钮 */
	private Button shelfButton;

	/** 提示按钮 */
	private ImageView tipButton;

	@Override
	public void onClick(View v) {
		if (v == guestButton) {
			// Only when no registered user was loaded in onCreate: reuse the most recent visitor
			// id from the database or ask for a new one, then mark the login state as visitor. A
			// registered user goes straight on.
			if (userInfo == null) {
				String temp = userDao.getVisitorId();
				if (temp != null) {// 加载最近一次登录的游客数据
					app.setGuestId(temp);// 保存游客拥有的信息到全局变量
				} else {// 数据库中不存在
					new GuestLoginTask(HomeActivity.this, (byte) 0).execute("");
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("login_statu", "login_visitor");
				editor.commit();
			}
			HomeActivity.this.startActivity(new Intent(HomeActivity.this,
					MainActivity.class));
			// Finishing keeps the welcome screen out of the back stack once the main screen opens.
			this.finish();
		} else if (v == loginButton) {
			// The dialog and its views are inflated afresh on every click, so the field references
			// below always point at the newest dialog. Before the first click closeButton and the
			// others are null, so their branches cannot match.
			loginDialogView = (RelativeLayout) View.inflate(this,
					R.layout.dialog_login_layout, null);

			closeButton = (ImageView) loginDialogView
					.findViewById(R.id.close_dialog_login_button);
			closeButton.setOnClickListener(this);
			registerText = (TextView) loginDialogView
					.findViewById(R.id.login_regist_button);
			registerText.setOnClickListener(this);
			dialogLoginButton = (Button) loginDialogView
					.findViewById(R.id.dialog_login_button);
			dialogLoginButton.setOnClickListener(this);
			accountEdit = (EditText) loginDialogView
					.findViewById(R.id.user_account_edit);
			passwordEdit = (EditText) loginDialogView
					.findViewById(R.id.user_password_edit);
			forgetPwdText = (TextView) loginDialogView
					.findViewById(R.id.forget_password_text);
			forgetPwdText.setOnClickListener(this);
			// The dialog is shown before its content is set. Message code 4 is then queued to
			// DialogHandler and handled after this click returns.
			loginDialog = new Dialog(this, R.style.dialog);
			loginDialog.show();
			loginDialog.setContentView(loginDialogView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			loginDialogView.requestFocus();
			dialogHandler.sendEmptyMessage(4);
		} else if (v == closeButton) {
			loginDialog.dismiss();
		} else if (v == registerText) {
			startActivity(new Intent(this, RegistActivity.class));
		} else if (v == dialogLoginButton) {
			email = accountEdit.getText().toString();
			password = passwordEdit.getText().toString();
			// The same address pattern as the password-recovery screen; LoginThread starts only
			// when the typed account matches it.
			Pattern emailPattern = Pattern
					.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
			Matcher emailMatcher = emailPattern.matcher(email);
			if ("".equals(password)) {
				Toast.makeText(HomeActivity.this, "密码不能为空",
						Toast.LENGTH_LONG).show();
			}
			if (!emailMatcher.matches()) {
				Toast.makeText(this, "用户名格式不正常，请填写正确邮箱格式",
						Toast.LENGTH_LONG).show();
			} else {
				new LoginThread(this).start();
			}
		} else if (v == shelfButton) {
			Intent it = new Intent(this, BookshelfActivity.class);
			it.putExtra("code", 8);
			startActivity(it);
		} else if (v == tipButton) {
			// nextInt(length) picks an index from 0 to length-1, so with five tips any of indices
			// 0 to 4 may show.
			tips = getResources().getStringArray(R.array.tips);
			Random r = new Random();
			Toast.makeText(HomeActivity.this, tips[r.nextInt(tips.length)],
					2000).show();
		} else if (v == forgetPwdText) {
			this.startActivity(new Intent(HomeActivity.this,
					ForgetPwdActivity.class));
		} else if (v == this.retryButton) {// 重试按钮
			// The progress bar shows and the list hides while AdListLoadTask fetches the ads
			// again.
			progressBar.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			new AdListLoadTask(this, (byte) 0).execute("");
		}
	}

	private String[] tips;
	String email;
	String password;
	String status;

	/**
	 * Number of times onCreate has run, read from and written back to the preferences; 0 means
	 * first launch.
	 */
	private int visitCount = 0;
	SharedPreferences prefs;
	LinearLayout contentLayout;
	Handler handler;

	// 引导界面相关变量
	ImageLoader imageLoader;
	ViewPager guidePager;
	private RelativeLayout guideLastPage;
	private Button guideStartButton;
	List guidePages;

	// 首页顶部的用户信息
	ImageView avatar;
	private TextView nameText;

	// 主页滑动列表
	ListView bookList;
	List items;
	LinearLayout listLayout;
	ImageView retryButton;
	ProgressBar progressBar;
	AdAdapter adAdapter;

	// 弹出登录窗口相关变量
	private RelativeLayout loginDialogView;
	private ImageView closeButton;
	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView registerText;
	private Button dialogLoginButton;
	private TextView forgetPwdText;
	Dialog loginDialog;

	// 分类名称
	String[] categories = new String[]{"插画", "故事", "绘本", "四格", "真人"};

	/**
	 * Receives messages posted from onClick, such as code 4 after the login dialog opens.
	 */
	private Handler dialogHandler = new DialogHandler(this);
	String pendingKey = null;
	String pendingValue = null;

	/**
	 * Stored user loaded in onCreate; null means no registered login, which is what the guest
	 * branch checks.
	 */
	Book userInfo;

	// 登录请求的返回内容与用户ID
	String response, uid;

	UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设定窗口无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication) this.getApplication();
		app.addActivity(this);

		setContentView(R.layout.activity_home);

		// 创建应用存储目录
		File dir = AppParams.appDir;
		if (!dir.exists()) {// 应用存储目录不存在则创建
			dir.mkdirs();
		}
		File bannerDir = new File(dir, "banner");
		if (!bannerDir.exists()) {// 应用存储目录不存在则创建
			bannerDir.mkdirs();
		}
		File headDir = new File(dir, "head");
		if (!headDir.exists()) {// 应用存储目录不存在则创建
			headDir.mkdirs();
		}

		new CheckVersionTask(HomeActivity.this, (byte) 0).execute("");

		handler = new Handler();

		userDao = new UserDao(HomeActivity.this);

		prefs = this.getSharedPreferences("preferences", MODE_PRIVATE);

		// 若为第1次访问则显示引导页面
		contentLayout = (LinearLayout) findViewById(R.id.content);
		imageLoader = ImageLoader.getInstance();
		// First launch (count 0) builds the guide from three image pages plus an inflated last
		// page whose button goes to HomeGuideStartListener, and a guest login starts at once.
		// Later launches just reveal the content layout.
		visitCount = prefs.getInt("visit_count", 0);
		Log.v("TWO_TAG", "login_count = " + visitCount);
		if (visitCount == 0) {
			guidePager = (ViewPager) findViewById(R.id.guide_viewpager);
			LinearLayout page1 = new LinearLayout(HomeActivity.this);
			ImageView iv1 = new ImageView(HomeActivity.this);
			iv1.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.guide_1));
			page1.addView(iv1, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			LinearLayout page2 = new LinearLayout(HomeActivity.this);
			ImageView iv2 = new ImageView(HomeActivity.this);
			iv2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.guide_2));
			page2.addView(iv2, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			LinearLayout page3 = new LinearLayout(HomeActivity.this);
			ImageView iv3 = new ImageView(HomeActivity.this);
			iv3.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.guide_3));
			page3.addView(iv3, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			guideLastPage = (RelativeLayout) View.inflate(HomeActivity.this,
					R.layout.activity_guide_lead, null);
			guideStartButton = (Button) guideLastPage
					.findViewById(R.id.guide_end_enter_button);
			guideStartButton.setOnClickListener(new HomeGuideStartListener(this));
			guidePages = new ArrayList();
			guidePages.add(page1);
			guidePages.add(page2);
			guidePages.add(page3);
			guidePages.add(guideLastPage);
			PagerAdapter pagerAdapter = new HomePagerAdapter(HomeActivity.this);
			guidePager.setAdapter(pagerAdapter);
			new GuestLoginTask(HomeActivity.this, (byte) 0).execute("");
		} else {
			contentLayout.setVisibility(View.VISIBLE);
		}
		// The count is raised after the check, so the first launch stores 1 and the guide does not
		// appear again; commit writes it synchronously.
		visitCount += 1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("visit_count", visitCount);
		editor.commit();

		// 按钮初始化
		guestButton = (Button) findViewById(R.id.guest_login_button);
		guestButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		shelfButton = (Button) findViewById(R.id.shelf_button);
		shelfButton.setOnClickListener(this);
		bookList = (ListView) findViewById(R.id.book_list);
		tipButton = (ImageView) findViewById(R.id.tip_button);
		tipButton.setOnClickListener(this);

		avatar = (ImageView) findViewById(R.id.avatar);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		nameText = (TextView) findViewById(R.id.name_text);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		retryButton = (ImageView) findViewById(R.id.retry);
		retryButton.setOnClickListener(this);

		// With a stored user, log in again in the background and show the value from getIsbn in
		// the name field.
		userInfo = userDao.getUser();
		if (userInfo != null) {
			new HomeLoginTask(this, (byte) 0).execute("");
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(userInfo.getIsbn());
		}

		bookList.setOnItemClickListener(new HomeAdItemClickListener(this));
		// The ad list loads on every creation, whatever the login state; the retry button repeats
		// this same task.
		new AdListLoadTask(this, (byte) 0).execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adAdapter is not set in onCreate, so it can still be null here.
		if (adAdapter != null) {
			adAdapter.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirm dialog. Returning true consumes the key, so the default back
		// handling, which would finish the activity, does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("是否退出")
					.setNegativeButton("返回", new HomeEmptyClickListener(this))
					.setPositiveButton("确定", new HomeExitClickListener(this)).show();
			return true;

		}
		return super.onKeyDown(keyCode, event);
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

	/** 从JSON中读取用户资料并写入当前用户信息 */
	void parseUserInfo(JSONObject object) throws JSONException {
		// getString throws JSONException when a key is absent, so all seven keys must be present.
		// A JSON null arrives as the text "null", which the checks below skip.
		String userPic = object.getString("user_pic");
		String tasteName = object.getString("taste_name");
		String labelList = object.getString("label_list");
		String sex = object.getString("sex");
		String years = object.getString("years");
		String userProfile = object.getString("user_profile");
		String tasteList = object.getString("taste_list");
		if (userPic != null && !"null".equals(userPic)) {
			userInfo.setPubDate(userPic);
		}
		// Only the first character is dropped, e.g. ",1,2" becomes "1,2".
		if (tasteName != null && !"".equals(tasteName)) {
			StringBuilder builder = new StringBuilder(tasteName);
			builder.deleteCharAt(0);
			userInfo.setCategory(builder.toString());
		}
		if (tasteList != null && !"null".equals(tasteList) && !"".equals(tasteList)) {
			// 去掉首尾字符
			StringBuilder builder = new StringBuilder(tasteList);
			// For example "[3,5]" becomes "3,5".
			builder.deleteCharAt(0);
			builder.deleteCharAt(builder.length() - 1);
			userInfo.setPath(builder.toString());
		}
		if (labelList != null && !"null".equals(labelList) && !"".equals(labelList)) {
			// As with tasteName, only the leading character is removed.
			StringBuilder builder = new StringBuilder(labelList);
			builder.deleteCharAt(0);
			userInfo.setCoverUrl(builder.toString());
		}
		if (sex != null && !"null".equals(sex)) {
			userInfo.setLanguage(sex);
		}
		if (years != null && !"null".equals(years)) {
			userInfo.setPublisher(years);
		}
		if (userProfile != null && !"null".equals(userProfile)) {
			userInfo.setSummary(userProfile);
		}
	}

	/** 加载用户头像 */
	void loadAvatar() {
		// Nothing loads when no picture path is stored. The path is appended to a fixed server
		// prefix, and HeadImageLoadingListener receives the result.
		String pic = userInfo.getPubDate();
		if (pic != null) {
			imageLoader.loadImage("http://www.picbooks.example" + pic,
					new HeadImageLoadingListener(this));
		}
	}

	/** 保存登录用户的账号信息 */
	void saveLoginUser() {
		// Needs a non-null userInfo. The record takes the email and password typed into the login
		// dialog, becomes the application's current record, and is inserted into the database that
		// onCreate reads on later launches.
		userInfo.setAuthor(password);
		userInfo.setTitle(email);
		app.setBookInfo(userInfo);
		userDao.insertUser(userInfo);
	}

}
