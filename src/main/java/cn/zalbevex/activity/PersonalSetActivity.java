/*
 * Shows the signed-in user's profile and lets them edit it. onCreate loads the stored user record
 * and binds the views, and showProfile fills those views from it. Each edit then changes a field
 * here, either directly or through dialogs and child activities whose results come back in
 * onActivityResult. Each edit then sets uploadStep and calls uploadProfile, which starts a
 * ProfileSaveTask on this activity when the network is up. The tastes, tasteIds, labels, intro and
 * gender fields hold the current values between these calls.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.adapter.StringListAdapter;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.BaseGridView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 设置界面，管理个人信息
 */
public class PersonalSetActivity extends Activity implements View.OnClickListener {
	//界面控件以及所需要的一些成员变量
	private ImageView backButton;
	/**
	 * Click targets; onClick finds which one was tapped by comparing view references.
	 */
	private RelativeLayout genderRow, birthdayRow, avatarRow, introRow,
			resetPwdRow, tasteRow, labelRow;
	Calendar calendar;
	private DatePickerDialog birthdayDialog;
	/**
	 * One dialog shared by the gender chooser and the avatar source chooser; its content is
	 * replaced each time it is shown.
	 */
	AlertDialog dialog;
	/**
	 * The gender buttons stay null until the gender dialog is first inflated, so a click can only
	 * match them after that.
	 */
	private Button logoutButton, maleButton, femaleButton;
	private TextView genderText, greetingText, introText, introLabel,
			labelHint;
	TextView ageText;
	private ImageView avatarImage;
	private GridView tasteGrid;
	private BaseGridView labelGrid;
	private LinearLayout tasteLayout, labelLayout;
	
	MyApplication app;
	/**
	 * Stored user record read through Book getters: getIsbn is shown as the name, getLanguage as
	 * gender, getPublisher as birth year, getSummary as intro, getCategory as tastes and
	 * getCoverUrl as labels.
	 */
	Book user;
	UserDao userStore;
	/**
	 * Comma-joined lists, kept so they can be submitted and passed back to the picker activities.
	 */
	String tastes, tasteIds, labels;
	/**
	 * Set just before every uploadProfile call to say which edit caused it: 3 avatar, 4 intro, 5
	 * taste, 6 label, 8 gender.
	 */
	int uploadStep = 0;
	String intro,gender,birthYear;

	/**
	 * 从对象中取出用户资料加载到各组件中，并显示出来
	 */
	private void showProfile() {
		if (user != null) {
			greetingText.setText("你好，" + user.getIsbn());
			// The avatar file is named by the user id; when it is absent, the layout's default
			// image stays.
			File avatarFile=new File("/mnt/sdcard/mstars/.head/"+user.getId()+".jpg");
			if(avatarFile.exists()){
				int[] avatarDim=getResources().getIntArray(R.array.avatar_dim);
				Bitmap srcBitmap=BitmapUtils.decodeFile(avatarFile.toString());
				// The bitmap is scaled so its width becomes avatarDim[0]: a 200 px wide file with
				// a target of 86 gives a factor of 0.43.
				Bitmap temp=BitmapUtils.scaleBitmap(srcBitmap, (float)avatarDim[0]/(float)srcBitmap.getWidth());
				avatarImage.setImageBitmap(BitmapUtils.roundCorners(temp, avatarDim[1]));
			}
			//从本地的User对象中取得并显示性别信息
			String tempGender = user.getLanguage();
			gender = tempGender;
			if (tempGender != null) {
				genderText.setText(tempGender);
			}
			//将生日换算成年龄并显示
			String strBirthday = user.getPublisher();
			// The stored birth year may be the literal text "null", so it is skipped like a real
			// null; any other non-numeric text makes Integer.valueOf throw.
			if (strBirthday != null && !"null".equals(strBirthday)) {
				Calendar c = Calendar.getInstance();
				int yearNow = c.get(Calendar.YEAR);
				int yearBirth = Integer.valueOf(strBirthday);
				// Only the years are subtracted, so the result ignores whether the birthday has
				// passed this year.
				int age = yearNow - yearBirth;

				ageText.setText(String.valueOf(age));
			}
			//显示用户的自我介绍，如为空则隐藏TextView
			String tempIntro = user.getSummary();
			intro = tempIntro;
			// The intro views stay in their layout state unless there is non-empty text.
			if (tempIntro != null && !"".equals(tempIntro)) {
				introText.setText(tempIntro);
				introText.setVisibility(View.VISIBLE);
				introLabel.setVisibility(View.VISIBLE);
			}
			//取出用户口味的标签资料字符串，转换成列表并显示
			String tempTaste = user.getCategory();
			tastes = tempTaste;
			if (tempTaste != null && !"".equals(tempTaste)) {
				// split keeps inner empty entries, so "a,,b," gives ["a","","b"], and the loop
				// below drops the empty one.
				String[] tempStr = tempTaste.split(",");
				//去除空字串
				ArrayList<String> temp = new ArrayList<String>();
				for (int i = 0; i < tempStr.length; i++) {
					if (!"".equals(tempStr[i])) {
						temp.add(tempStr[i]);
					}
				}
				// If every entry was empty, the grid stays hidden.
				if (temp.size() > 0) {
					tasteGrid.setAdapter(new StringListAdapter(this, temp));
					tasteLayout.setVisibility(View.VISIBLE);
				}
			}
			//取出用户喜爱人士的标签资料字符串，转换成列表并显示
			String tempLabel = user.getCoverUrl();
			labels = tempLabel;
			if (tempLabel != null && !"".equals(tempLabel)) {
				// Same parsing as for tastes; both the grid and its hint are shown only when a
				// label is left.
				String[] tempStr = tempLabel.split(",");
				//去除空字串
				ArrayList<String> temp = new ArrayList<String>();
				for (int i = 0; i < tempStr.length; i++) {
					if (!"".equals(tempStr[i])) {
						temp.add(tempStr[i]);
					}
				}
				if (temp.size() > 0) {
					labelGrid.setAdapter(new StringListAdapter(this, temp));
					labelLayout.setVisibility(View.VISIBLE);
					labelHint.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 启动裁剪功能，用户选择裁剪区域，便于设置头像
	 * 
	 * @param uri
	 *            需要载入进行裁剪的图片的URI
	 */
	private void startCrop(Uri uri) {
		// Asks a crop activity for a square 200x200 image returned inline in the "data" extra;
		// request code 3 sends it to the crop case below.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 判断网络连接状态，如果网络可用则启动一个异步的任务向服务器提交用户的个人信息
	 */
	final void uploadProfile() {
		// Without a network nothing is sent, but the edited fields and views keep their new
		// values.
		if (NetworkUtil.isNetworkAvailable(this)) {
			new ProfileSaveTask(this).execute("");
		} else {
			Toast.makeText(this, "网络连接失败，请检查网络后重新选择", Toast.LENGTH_SHORT).show();
		}
	}

	//处理从其他Activity返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results skip both switches and the super call.
		if (resultCode != RESULT_CANCELED) {
			//先处理启动相机和进行裁剪的请求，即onActivityResult第一个参数
			switch (requestCode) {
			// The first switch routes by request code for camera, album and crop; the second
			// routes by the result code set by the child editors.
			case 1:		//拍照
				//拍完照后调用裁剪功能，将文件传入裁剪Activity进行处理
				File temp = new File(AppParams.appDir, "camera.jpg");
				startCrop(Uri.fromFile(temp));
				break;
			case 2:		//从相册中
				startCrop(data.getData());
				break;
			case 3:		//裁剪
				Bundle bd = data.getExtras();
				//如果有图形数据则显示并保存到外部存储器中以供后续上传
				if (bd != null) {
					// Case 3: the cropped bitmap is written to temp.jpg at JPEG quality 100. The
					// upload runs in the finally block, so it is attempted even when the file
					// could not be opened.
					Bitmap bitmap = bd.getParcelable("data");
					File defaultImage = new File(AppParams.appDir, "temp.jpg");
					FileOutputStream bos = null;
					try {
						bos = new FileOutputStream(defaultImage);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}finally{
						if (bos != null) {
							try {
								bos.flush();
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						}
						uploadStep = 3;
						//调用提交功能
						uploadProfile();
					}
					// Scaled to 86 px wide with a corner radius of 43, half of that width; a 200
					// px crop scales by 0.43.
					Bitmap scaledBitmap=BitmapUtils.scaleBitmap(bitmap, 86.0F/bitmap.getWidth());
					avatarImage.setImageBitmap(BitmapUtils.roundCorners(scaledBitmap, 43));
				}
			}
			//后续处理启动其他Activity并返回结果的
			switch (resultCode) {
			// Result code 20: an empty intro hides its views instead of showing blank text.
			case 20:	//处理用户自我介绍
				intro = data.getStringExtra("content");
				if ("".equals(intro)) {	//如介绍为空则隐藏TextView
					introText.setVisibility(View.GONE);
					introLabel.setVisibility(View.GONE);
				} else {				//如果不为空则显示
					introText.setText(intro);
					introText.setVisibility(View.VISIBLE);
					introLabel.setVisibility(View.VISIBLE);
				}
				uploadStep = 4;
				uploadProfile();
				break;
			case 30:	//处理用户口味信息
				//取出从标签列表传回的标签数组
				ArrayList<String> taste = data.getStringArrayListExtra("taste");
				if (taste.size() == 0) {
					tasteLayout.setVisibility(View.GONE);
					tastes = "";
				} else {
					//如果标签数组长度不为空则显示并提交保存向服务器
					tasteLayout.setVisibility(View.VISIBLE);
					tasteGrid.setAdapter(new StringListAdapter(this, taste));
					//将标签数组转换成以逗号分割的字符串，并删除末尾的逗号
					StringBuilder tempBuilder = new StringBuilder();
					for (int i = 0; i < taste.size(); i++) {
						tempBuilder.append(taste.get(i)).append(",");
					}
					// Safe here because this branch only runs with at least one tag, so the
					// builder ends in a comma; ["a","b"] becomes "a,b".
					tempBuilder.deleteCharAt(tempBuilder.length() - 1);
					tastes = tempBuilder.toString();
				}

				// Each path sets uploadStep to its own value (3, 4, 5, 6, 7, 8) right before
				// uploadProfile(); keep that order.
				uploadStep = 5;
				//取出标签ID组成的数组并转为字符串以便向服务端提交
				ArrayList<String> tasteId = data
						.getStringArrayListExtra("taste_id");
				StringBuilder tempBuilder = new StringBuilder();
				for (int i = 0; i < tasteId.size(); i++) {
					tempBuilder.append(tasteId.get(i)).append(",");
				}
				//删除字符串末尾的逗号
				if (tempBuilder.length() > 0) {
					tempBuilder.deleteCharAt(tempBuilder.length() - 1);
				}
				tasteIds = tempBuilder.toString();
				uploadProfile();
				break;
			case 40:	//处理用户喜爱的人士种类信息
				//提取添加的标签列表，并判断是否为空，进行提交、显示操作
				ArrayList<String> label = data.getStringArrayListExtra("label");
				// Result code 40: an empty list hides the grid and its hint and clears labels, so
				// the next picker launch starts empty.
				if (label.size() == 0) {
					labelHint.setVisibility(View.GONE);
					labelLayout.setVisibility(View.GONE);
					labels = "";
				} else {
					labelHint.setVisibility(View.VISIBLE);
					labelLayout.setVisibility(View.VISIBLE);
					labelGrid.setAdapter(new StringListAdapter(this, label));
					StringBuilder tempLabel = new StringBuilder();
					for (int i = 0; i < label.size(); i++) {
						tempLabel.append(label.get(i)).append(",");
					}
					tempLabel.deleteCharAt(tempLabel.length() - 1);
					labels = tempLabel.toString();
				}

				uploadStep = 6;
				uploadProfile();
				break;
			default:
				break;
			}
			// Reached only for results that were not cancelled.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 实现OnClickListener接口，处理设置窗口中各个控件的监听事件
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {			//点击返回键
			finish();
		} else if (v == genderRow) {	//点击性别栏
			// show() runs before setContentView because showing the alert dialog for the first
			// time installs its own layout, which would replace content set earlier.
			View view = View.inflate(this, R.layout.dialog_personal_set_male,
					null);
			dialog.show();
			dialog.setContentView(view);
			maleButton = (Button) view.findViewById(R.id.personal_btn_male);
			maleButton.setOnClickListener(this);
			femaleButton = (Button) view.findViewById(R.id.personal_btn_female);
			femaleButton.setOnClickListener(this);
		} else if (v == maleButton) {	//点击性别选择中的男
			dialog.dismiss();
			genderText.setText("男");
			gender = "男";
			uploadStep = 8;	
			uploadProfile();
		} else if (v == femaleButton) {	//点击性别选择中的女
			dialog.dismiss();
			genderText.setText("女");
			gender = "女";
			uploadStep = 8;
			uploadProfile();
		} else if (v == birthdayRow) {	//点击生日栏
			calendar = Calendar.getInstance();
			// The picker opens on today's date; the chosen date is handled by
			// BirthdayPickerListener.
			birthdayDialog = new DatePickerDialog(this,
					new BirthdayPickerListener(this), calendar
							.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			birthdayDialog.setTitle("年龄");
			birthdayDialog.setIcon(R.drawable.ic_age);
			birthdayDialog.show();
		} else if (v == avatarRow) {	//点击头像
			LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.popupwindow_avatar_select, null);
			Button camera = (Button) layout.findViewById(R.id.bt_take_photo);
			Button alumb = (Button) layout.findViewById(R.id.bt_select_photo);
			// 为控件添加监听器
			camera.setOnClickListener(new CameraLaunchListener(this));
			alumb.setOnClickListener(new AlbumSelectListener(this));
			dialog.show();
			dialog.setContentView(layout);
		} else if (v == introRow) {		//点击自我介绍
			Intent intent = new Intent(this, PersonalIntroActivity.class);
			// The intro editor gets the current text only when there is some to edit.
			if (intro != null && !intro.equals("")) {
				intent.putExtra("content", intro);
			}
			// The intro, taste and label editors are told apart on return by the result codes 20,
			// 30 and 40, not by these request codes.
			startActivityForResult(intent, 4);
		} else if (v == tasteRow) {		//点击口味
			Intent intent = new Intent(this, ReadTasteActivity.class);
			intent.putExtra("taste_str", tastes);
			startActivityForResult(intent, 5);
		} else if (v == resetPwdRow) {	//点击密码重置
			startActivity(new Intent(this, ResetPwdActivity.class));
		} else if (v == logoutButton) {	//点击退出登录
			// Logout removes the locally stored user and clears the application's copy before
			// returning to the home screen.
			userStore.deleteUser(user);
			app.setBookInfo(null);
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else if (v == labelRow) {		//点击喜爱的人士种类
			Intent intent = new Intent(this, ReadLabelActivity.class);
			intent.putExtra("label_str", labels);
			startActivityForResult(intent, 6);
		}

	}

	/**
	 * 加载布局文件，初始化各个对象
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_personal_set);

		//获取Application对象并取出本地保存的用户资料
		app=(MyApplication)getApplication();
		// Registers this activity with the application object.
		app.addActivity(this);
		userStore=new UserDao(this);
		// May be null; showProfile then leaves every view unchanged.
		user=userStore.getUser();
		
		// Created once, before any click can show it.
		dialog = new AlertDialog.Builder(PersonalSetActivity.this).create();
		

		backButton = (ImageView) this.findViewById(R.id.personal_btn_back);
		backButton.setOnClickListener(this);

		greetingText = (TextView) this.findViewById(R.id.personal_txtv_greeting);
		
		birthdayRow = (RelativeLayout) this.findViewById(R.id.personal_rl_birthday);
		birthdayRow.setOnClickListener(this);

		genderRow = (RelativeLayout) this.findViewById(R.id.personal_rl_gender);
		genderRow.setOnClickListener(this);
		avatarRow = (RelativeLayout) this.findViewById(R.id.personal_rl_avatar);
		avatarRow.setOnClickListener(this);
		genderText = (TextView) this.findViewById(R.id.personal_txtv_gender);
		ageText = (TextView) this.findViewById(R.id.personal_txtv_age);
		avatarImage = (ImageView) this.findViewById(R.id.personal_imgv_avatar);
		introRow = (RelativeLayout) this.findViewById(R.id.personal_rl_intro);
		introRow.setOnClickListener(this);
		introText = (TextView) this.findViewById(R.id.personal_txtv_intro);
		introLabel = (TextView) this.findViewById(R.id.personal_txtv_intro_label);
		tasteRow = (RelativeLayout) this.findViewById(R.id.personal_rl_taste);
		tasteRow.setOnClickListener(this);
		logoutButton = (Button) this.findViewById(R.id.personal_btn_logout);
		logoutButton.setOnClickListener(this);
		resetPwdRow = (RelativeLayout) this.findViewById(R.id.personal_rl_reset_pwd);
		resetPwdRow.setOnClickListener(this);
		labelRow = (RelativeLayout) this.findViewById(R.id.personal_rl_label);
		labelRow.setOnClickListener(this);

		tasteLayout = (LinearLayout) this.findViewById(R.id.personal_ll_taste);
		tasteGrid = (GridView) this.findViewById(R.id.personal_grid_taste);
		labelLayout = (LinearLayout) this.findViewById(R.id.personal_ll_label);
		labelGrid = (BaseGridView) this.findViewById(R.id.personal_grid_label);
		labelHint = (TextView) this.findViewById(R.id.personal_txtv_hint);

		// Runs last because it writes into the views looked up above.
		this.showProfile();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the stored record when coming back to this screen; the views are not refilled
		// here.
		user=userStore.getUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the analytics pause call in onPause so the session time is tracked.
		MobclickAgent.onResume(this);
	}
	
}
