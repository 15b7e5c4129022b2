/*
 * Shows a slide-in side menu that lets a visitor log in by email and password, or shows a
 * logged-in user's name, nickname and avatar with links to other screens. onCreate must set up the
 * preferences and the user DAO before initViews, which reads them to decide the login state once.
 * Login runs through verifyName, which fills the username and password fields and then starts
 * MyAsyncTask to post them. On success the task stores the login state in preferences, saves the
 * user through the DAO and the application, and opens MainActivity. Swipes, edge taps and Back
 * play a slide-out animation whose end finishes the activity.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.view.LoadingDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qihoo.gamead.QihooAdAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 侧边栏
 * 
 * 
 */
public class MenuActivity extends Activity implements
		android.view.View.OnClickListener {
	private RelativeLayout regist_rl, // 未登录用户点击状态：登录    已登录：个人设置
			personal_rl, // 我的账户
			down_rl, // 下载管理
			feedback_rl, // 意见反馈
			recommendation_rl, // 应用推荐
			login_rl;
	/**
	 * Only its width is read, in initGesture, and that value feeds nothing but the log line.
	 */
	private LinearLayout menu_content;
	private Intent intent = null;
	/**
	 * Rebuilt every time a logged-out user taps regist_rl; the cancel image only dismisses it.
	 */
	private Dialog dialog;
	private ImageView canecl; // 注册界面中取消按钮
	ImageView head_icon; // 如果用户登录了，那么这里显示用户头像，否则是默认头像
	private TextView regist, // 注册按钮
			forget_pwd;// 忘记密码按钮，用户点击登录的时候显示这个
	LinearLayout mLinearLayout;
	MyApplication application;
	private Button login;
	SharedPreferences sp;
	private EditText username_et, password_et;
	/**
	 * Read once in initViews; onClick relies on this cached value, so a login made in this screen
	 * does not change it.
	 */
	private String login_statu;
	/**
	 * Either loaded from the DAO when logged in, or built anew by MyAsyncTask from the login
	 * reply.
	 */
	Book user;
	private GestureDetector detector;
	private final static int SHOW_INPUT_METHOD = 4;
	/**
	 * Opens the soft keyboard after the login dialog is shown, by toggling it from a queued
	 * message rather than inside the click handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_INPUT_METHOD:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Also started by flings, edge taps and Back; its end calls finish(), so any of these closes
	 * the menu.
	 */
	Animation animHidden;
	private Animation animShow;
	UserDao userDAO;
	private TextView username_tv, nickname_tv;
	/**
	 * animShow slides the panel in from one full own width to the left over 300 ms, then dims the
	 * backdrop to semi-transparent black; animHidden clears the backdrop first, slides out left
	 * over 500 ms, then finishes.
	 */
	private void initAnim() {
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		animShow.setDuration(300);
		animShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLinearLayout.setBackgroundColor(0xb0000000);
			}
		});
		animHidden = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		animHidden.setDuration(500);
		animHidden.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mLinearLayout.setBackgroundColor(0x00000000);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}

	/**
	 * Reads the screen width once, so the tap zone below does not follow later size changes.
	 */
	private void initGesture() {
		final int width = getWindowManager().getDefaultDisplay().getWidth();
		final int content_width = menu_content.getWidth();
		detector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A fling whose start x is right of its end x, a leftward swipe, closes
						// the menu.
						if (e1.getX() > e2.getX()) {
							mLinearLayout.clearAnimation();
							mLinearLayout.startAnimation(animHidden);
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}

					@Override
					public boolean onSingleTapUp(MotionEvent event) {
						int distance = width - content_width;
						Log.v("MY_TAG", "distance = " + distance
								+ "  content_width = " + content_width);
						// Only taps in the last 40 px of the screen close the menu; on a 720 px
						// wide screen that means x above 680.
						if (event.getX() > width - 40) {
							mLinearLayout.clearAnimation();
							mLinearLayout.startAnimation(animHidden);
						}
						return super.onSingleTapConfirmed(event);
					}

				});
	}
	/**
	 * 初始化界面 
	 * 
	 */
	private void initViews() {
		mLinearLayout = (LinearLayout) findViewById(R.id.content_parent);
		regist_rl = (RelativeLayout) findViewById(R.id.regist_rl);
		regist_rl.setOnClickListener(this);
		personal_rl = (RelativeLayout) findViewById(R.id.personal_rl);
		personal_rl.setOnClickListener(this);
		down_rl = (RelativeLayout) findViewById(R.id.down_rl);
		down_rl.setOnClickListener(this);
		feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);
		feedback_rl.setOnClickListener(this);
		recommendation_rl = (RelativeLayout) findViewById(R.id.recommendation_rl);
		recommendation_rl.setOnClickListener(this);
		menu_content = (LinearLayout) findViewById(R.id.menu_content);
		username_tv = (TextView) findViewById(R.id.username_tv);
		nickname_tv = (TextView) findViewById(R.id.nickname_tv);
		// Falls back to "nothing" when no login was ever stored, which takes the guest branch
		// below.
		login_statu = sp.getString("login_statu", "nothing");
		regist_tv = (TextView) findViewById(R.id.regist_tv);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		if ("login_member".equals(login_statu)) {
			// The DAO may return null even when the preference says logged in; then the name
			// fields and avatar keep their layout defaults.
			user = userDAO.getUser();
			if(user!=null){
				username_tv.setText(user.getTitle());
				nickname_tv.setText(user.getIsbn());
				//设置头像
				final File headFile = new File("/mnt/sdcard/mstars/.head/"+user.getId()+".jpg");
				// sizes[0] is the target width used to get the scale ratio; sizes[1] is passed to
				// the crop step.
				final int[] sizes = getResources().getIntArray(R.array.pic_size_head);
				Bitmap bitmap = headFile.exists() ? BitmapFactory.decodeFile(headFile.toString()) : null;
				if(bitmap != null){
					// With sizes[0] = 120 and a 480 px wide bitmap the ratio is 0.25, so the image
					// is scaled to 120 px wide before cropping.
					float scaleRatio = (float)sizes[0]/(float)bitmap.getWidth();
					Bitmap scaleBitmap = BitmapUtils.scaleBitmap(bitmap, scaleRatio);
					Bitmap cropBitmap = BitmapUtils.cropBitmap(scaleBitmap, sizes[1]);
					head_icon.setImageBitmap(cropBitmap);
				}else{
					// The stored picture path from the user's pubDate field is appended to the
					// site host; the listener runs once the download completes.
					ImageLoader.getInstance().loadImage("http://www.appsite.example"+user.getPubDate(), new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if(loadedImage!=null){
								float scaleRatio = (float)sizes[0]/(float)loadedImage.getWidth();
								Bitmap scaleBitmap = BitmapUtils.scaleBitmap(loadedImage, scaleRatio);
								Bitmap cropBitmap = BitmapUtils.cropBitmap(scaleBitmap, sizes[1]);
								head_icon.setImageBitmap(cropBitmap);
								try {
									// The original downloaded bitmap, not the cropped one, is
									// saved, so later launches scale and crop it again from the
									// file.
									headFile.createNewFile();
									BitmapUtils.saveBitmap(headFile.toString(), loadedImage);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
			regist_tv.setText("个人设置");
		} else {
			nickname_tv.setText("游客");
		}
	}

	/** 
	 * 验证用户名和密码信息
	 */
	private void verifyName() {
		// These fields are read later by MyAsyncTask on its worker thread, so they must be set
		// before execute.
		username = username_et.getText().toString();
		password = password_et.getText().toString();
		String reg = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(username);
		// The empty password is checked before the name format, so with both wrong only the
		// password toast appears.
		if ("".equals(password)) {
			Toast.makeText(MenuActivity.this, "密码不能为空", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (!matcher.matches()) {
			Toast.makeText(MenuActivity.this, "用户名格式不正常，请填写正确邮箱格式",
					Toast.LENGTH_LONG).show();
		} else {
			// The string argument is ignored by doInBackground.
			new MyAsyncTask().execute("");
		}

	}
	String username;
	String password;
	private TextView regist_tv;

	@Override
	public void onClick(View v) {
		if (v == regist_rl) {// 注册、个人设置
			// A logged-in user goes to personal settings instead of the login dialog.
			if ("login_member".equals(login_statu)) {
				intent = new Intent(MenuActivity.this, PersonalSetActivity.class);
				startActivity(intent);
				return;
			} else {
				// A fresh login view and listeners are created each time, replacing the earlier
				// references that onClick compares against.
				login_rl = (RelativeLayout) View.inflate(MenuActivity.this,
						R.layout.login, null);
				// 注册界面取消按钮
				canecl = (ImageView) login_rl.findViewById(R.id.canecl);
				canecl.setOnClickListener(this);
				// 注册按钮
				regist = (TextView) login_rl.findViewById(R.id.regist);
				regist.setOnClickListener(this);
				// 登录按钮
				login = (Button) login_rl.findViewById(R.id.login);
				login.setOnClickListener(this);
				// 用户名输入框
				username_et = (EditText) login_rl.findViewById(R.id.username);
				// 密码输入框
				password_et = (EditText) login_rl.findViewById(R.id.password);
				// 忘记密码按钮
				forget_pwd = (TextView) login_rl.findViewById(R.id.forget_pwd);
				forget_pwd.setOnClickListener(this);
				dialog = new Dialog(MenuActivity.this, R.style.dialog);
				dialog.show();
				// The view is attached after show(), filling the dialog window.
				dialog.setContentView(login_rl, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				login_rl.requestFocus();
				// Sent after focus is requested so the keyboard opens for the new form.
				mHandler.sendEmptyMessage(SHOW_INPUT_METHOD);
			}
		} else if (v == canecl) {// 关闭我们的注册界面
			dialog.dismiss();
		} else if (v == regist) {// 注册按钮
			intent = new Intent(MenuActivity.this, RegistActivity.class);
			startActivity(intent);
		} else if (v == login) {// 登录按钮
			verifyName();
		} else if (v == personal_rl) {// 我的账户
			intent = new Intent(MenuActivity.this, AccountActivity.class);
			startActivity(intent);
		} else if (v == down_rl) {// 下载管理
			intent = new Intent(MenuActivity.this,
					DownLoadManagementActivity.class);
			startActivity(intent);
		} else if (v == forget_pwd) {// 忘记密码
			intent = new Intent(MenuActivity.this, ForgetPwdActivity.class);
			startActivity(intent);
		} else if (v == feedback_rl) {
			Intent intentFeed = new Intent(this, FeedBackActivity.class);
			startActivity(intentFeed);
		} else if (v == recommendation_rl) {
			// Recommendation only asks the ad agent to load an ad; no screen is started here.
			QihooAdAgent.loadAd(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		application = (MyApplication) getApplication();
		sp = getSharedPreferences("preferences", MODE_PRIVATE);
		userDAO = new UserDao(MenuActivity.this);
		initViews();
		initAnim();
		mLinearLayout.clearAnimation();
		mLinearLayout.setAnimation(animShow);
		initGesture();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the slide-out but is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mLinearLayout.clearAnimation();
			mLinearLayout.startAnimation(animHidden);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The menu closes whenever it leaves the foreground, so returning from a started screen
		// never comes back to it.
		finish();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches outside child views go to the gesture detector built in onCreate.
		return detector.onTouchEvent(event);
	}

	/**
	 * Posts the login form, then on the UI thread parses the reply and stores the user; the
	 * loading dialog spans both steps.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {
		private String json;
		private LoadingDialog dialog;

		@Override
		protected String doInBackground(String... params) {
			// Stays null when any listed exception is thrown, which makes onPostExecute only
			// dismiss the loading dialog.
			String result = null;
			try {
				ArrayList commonParams = AppParams
						.buildCommonParams(MenuActivity.this);
				commonParams
						.add(new BasicNameValuePair("user_name", username));
				commonParams.add(new BasicNameValuePair("pwd", password));
				json = HttpUtil
						.requestString("http://www.appsite.example/api/site_api/user_api.php?type=login",
								commonParams, 2, null);
				// Any non-null body counts as success here; the real outcome is taken from its
				// status field afterwards.
				result = json != null ? "success"
						: "error";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if ("success".equals(result)) {
				// 去掉 BOM
				if (json.startsWith("\ufeff"))
					json = json.substring(1);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					// Status "1" means logged in; "2" and "3" show the same error toast, and any
					// other status shows nothing.
					if ("1".equals(status)) {
						user = new Book();
						JSONObject data = jsonObject.getJSONObject("data");
						String nickname = data.getString("nickname");
						if (nickname != null) {
							user.setIsbn(nickname);
						}
						String uid = data.getString("uid");
						user.setId(Integer.valueOf(uid).intValue());
						SharedPreferences.Editor editor = sp.edit();
						// Marks the login so the next menu opening shows the member branch and
						// personal settings.
						editor.putString("login_statu", "login_member");
						editor.putString("user_id", uid);
						editor.commit();
						dialog.dismiss();
						// The password is kept in the author field and the email in the title
						// field, which initViews later shows as the user name.
						user.setAuthor(password);
						user.setTitle(username);
						initUser(data);
						application.setBookInfo(user);
						userDAO.insertUser(user);
						Intent intent = new Intent(MenuActivity.this, MainActivity.class);
						startActivity(intent);
						Toast.makeText(MenuActivity.this, "登录成功", Toast.LENGTH_LONG).show();
					} else if ("2".equals(status)) {
						Toast.makeText(MenuActivity.this, "用户名或者密码错误", Toast.LENGTH_LONG)
								.show();
					} else if ("3".equals(status)) {
						Toast.makeText(MenuActivity.this, "用户名或者密码错误", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		/**
		 * Copies optional profile fields into the user; values equal to the literal text "null"
		 * and empty lists are skipped, leaving those fields unset.
		 */
		private void initUser(JSONObject data) throws JSONException {
			String user_pic = data.getString("user_pic");
			String taste_name = data.getString("taste_name");
			String label_list = data.getString("label_list");
			String sex = data.getString("sex");
			String years = data.getString("years");
			String user_profile = data.getString("user_profile");
			String taste_list = data.getString("taste_list");
			if (user_pic != null && !"null".equals(user_pic)) {
				user.setPubDate(user_pic);
			}
			if (taste_name != null && !"".equals(taste_name)) {
				StringBuilder builder = new StringBuilder(taste_name);
				// A taste name of ",a,b" becomes "a,b"; the first character is removed whatever it
				// is.
				builder.deleteCharAt(0);// 去掉最前面的逗号
				user.setCategory(builder.toString());
			}
			if (taste_list != null && !"".equals(taste_list)) {
				StringBuilder builder = new StringBuilder(taste_list);
				builder.deleteCharAt(0);// 去掉最前面的逗号
				user.setPath(builder.toString());
			}
			if (label_list != null && !"".equals(label_list)) {
				user.setCoverUrl(label_list);
			}
			if (sex != null && !"null".equals(sex)) {
				user.setLanguage(sex);
			}
			if (years != null && !"null".equals(years)) {
				user.setPublisher(years);
			}
			if (user_profile != null && !"null".equals(user_profile)) {
				user.setSummary(user_profile);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = LoadingDialog.createDialog(MenuActivity.this);
			LoadingDialog.setMessage("登录中......");
			dialog.show();
		}
	}
}
