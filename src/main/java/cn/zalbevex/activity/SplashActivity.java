/*
 * Shows a splash screen, but only if external storage is mounted and has more than 100 MiB free;
 * otherwise it shows a dialog whose only button closes the activity. When the splash animation
 * ends it creates the app folders. If the network was up at start, the very first visit runs a
 * guest login and later visits log in with a stored user, both in background tasks. The tasks
 * share the activity's preferences, user and DAO fields, and every path ends in go2Main. Network
 * and parse errors are only printed, so startup still reaches the main screen.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.zalbevex.R;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;

import com.qihoo.gamead.QihooAdAgent;
import android.util.Log;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	/**
	 * Holds the "visit_count" preference value read in firstVisit.
	 */
	private int loginCount = 0;
	
	private ImageView ivSplash; 
	/**
	 * Set by autoLogin before LoginAsyncTask runs; the task reads its credentials from it and
	 * initUser then overwrites its fields.
	 */
	Book user;
	
	SharedPreferences sp;
	/**
	 * Sampled once in onCreate and not checked again when the animation ends.
	 */
	boolean hasNet;
	MyApplication application;
	UserDao userDao;
	
	/**
	 * A stored count of 0 means first launch. The count is saved as 1 before the guest request
	 * starts, so a failed guest login is not retried on the next launch. Any nonzero count goes to
	 * autoLogin, and the count never rises past 1.
	 */
	final void firstVisit(){
		loginCount = sp.getInt("visit_count", 0);
		Log.d("TWO_TAG", "login_count = " + loginCount);
		if(loginCount == 0){
			loginCount++;
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("visit_count", loginCount);
			editor.commit();
			new FirstAsyncTask(this).execute("");
		} else {
			autoLogin();
		}
	}
	
	/**
	 * With no stored user there is nothing to log in with, so it goes straight to the main screen.
	 */
	private void autoLogin(){
		user = userDao.getUser();
		
		if(user != null) {
			new LoginAsyncTask(this).execute("");
		} else {
			go2Main();
		}
	}
	
	/**
	 * Finishing removes the splash from the back stack, so Back from the main screen does not
	 * return here.
	 */
	final void go2Main(){
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		
		finish();
	}
	
	/**
	 * Creates the app folder and its two dot-prefixed subfolders if they are missing. The mkdirs
	 * results are not checked.
	 */
	final void mkDirs(){
		File appDir = AppParams.appDir;
		if(!appDir.exists()){
			appDir.mkdirs();
		}
		
		File banner = new File(appDir, ".banner");
		if(!banner.exists()){
			banner.mkdirs();
		}
		
		File head = new File(appDir, ".head");
		if(!head.exists()){
			head.mkdirs();
		}
	}
	
	private void setupView() {
		ivSplash = (ImageView) this.findViewById(R.id.iv_splash);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_splash);
		ivSplash.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			// This callback drives the rest of startup; nothing else leaves the splash on the
			// success path.
			@Override
			public void onAnimationEnd(Animation arg0) {
				//创建文件夹
				mkDirs();
				if(hasNet) {
					//登陆
					firstVisit();
				} else {
					go2Main();
				}
				
			}
		});
	}
	
	/**
	 * Multiplies in long because blockSize is a long; for example, 25600 free blocks of 4096 bytes
	 * give 104857600 bytes.
	 */
	public long getAvailaleSize()
	{
		//取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = statfs.getBlockSize();
		// 获取可用区块的个数->获取SDCARD剩余空间
		return statfs.getAvailableBlocks() * blockSize;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_splash);
		
		// Private preference file shared with the tasks, which write "visit_count", "login_statu"
		// and "user_id" to it.
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		application = (MyApplication) getApplication();
		userDao = new UserDao(SplashActivity.this);
		
		hasNet = NetworkUtil.isNetworkAvailable(this);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		
		if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {//如果SD卡存在
			// 计算sdcard上的剩余空间
            long freeSpace = getAvailaleSize();
            // 104857600 is 100 × 1024 × 1024. Because the test is strict, exactly 100 MiB free
            // still counts as too little.
            long flag = 104857600L;// SD需要留100M
    		// The setup calls and setupView run only here, so with low space the splash never
    		// moves past the dialog.
    		if(flag < freeSpace)//存储空间即将用完提示清理
            {
    			com.igexin.b.a_2.a().a(getApplicationContext());
				QihooAdAgent.init(this);
    			setupView();
            }else
            {
            	new AlertDialog.Builder(this)
			    .setMessage("SD卡空间不足，请清除后再启动")
			    .setPositiveButton("退出", new DialogInterface.OnClickListener(){
                    @Override 
                    public void onClick(DialogInterface dialog, int which) 
                    { 
            			finish();
                     } 
                     })
				.create()
				.show()
				;
            }
		}else{
           //弹出对话框
        	new AlertDialog.Builder(this)
			    .setMessage("没有检测到SD卡，请插入SD卡后再启动")
			    .setPositiveButton("退出", new DialogInterface.OnClickListener(){
                    @Override 
                    public void onClick(DialogInterface dialog, int which) 
                    { 
            			finish();
                     } 
                     })
				.create()
				.show()
				;
		}
		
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
	
	/**
	 * Each getString call runs before any setter, so one missing key throws JSONException and
	 * leaves user unchanged. Values equal to the text "null" are skipped, which keeps the stored
	 * fields as they were.
	 */
	final void initUser(JSONObject user_json) throws JSONException
	{
		String pubDate = user_json.getString("user_pic");
		String category = user_json.getString("taste_name");
		String coverUrl = user_json.getString("label_list");
		String language = user_json.getString("sex");
		String publisher = user_json.getString("years");
		String summary = user_json.getString("user_profile");
		String path = user_json.getString("taste_list");
		
		if(pubDate!=null&&!"null".equals(pubDate))
		{
			user.setPubDate(pubDate);
		}
		
		if(category!=null)
		{
			if(category!=null&&!"".equals(category))
			{
				// The first character is removed, so "xabc" becomes "abc".
				StringBuilder sb_category = new StringBuilder(category);
				sb_category.deleteCharAt(0);
				user.setCategory(sb_category.toString());
			}
		}
		
		if(path != null&&!"null".equals(path)&&!"".equals(path))
		{
			// Both the first and last characters are removed; for example, "[1,2]" becomes "1,2".
			StringBuilder sb_path = new StringBuilder(path);
			sb_path.deleteCharAt(0);
			sb_path.deleteCharAt(sb_path.length()-1);
			user.setPath(sb_path.toString());
		}
		
		if(coverUrl!=null&&!"null".equals(coverUrl)&&!"".equals(coverUrl))
		{
			StringBuilder sb_cover = new StringBuilder(coverUrl);
			sb_cover.deleteCharAt(0);
			user.setCoverUrl(sb_cover.toString());
		}
		
		if(language!=null&&!"null".equals(language))
		{
			user.setLanguage(language);
		}
		
		if(publisher!=null&&!"null".equals(publisher))
		{
			user.setPublisher(publisher);
		}
		
		if(summary!=null&&!"null".equals(summary))
		{
			user.setSummary(summary);
		}
	}

	/**
	 * The json field is written in doInBackground and read in onPostExecute on the UI thread.
	 */
	class FirstAsyncTask extends AsyncTask<String, Void, String> {
		
		final SplashActivity activity;
		private String json;

		FirstAsyncTask(SplashActivity activity){
			this.activity = activity;
		}
		
		@Override
		protected String doInBackground(String... params) {
			try{
				String url = "http://www.app.example/api/app_api/guest_login.php";
				ArrayList<NameValuePair> parameters = AppParams.buildCommonParams(activity);
				json = HttpUtil.requestString(url, parameters,
						2, null);
				Log.e("MY_TAG", "first json = " + json);
				// A null body gives "error" and exceptions give null; onPostExecute treats both
				// the same as a failure.
				return json != null ? "success" : "error";
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
				return null;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("success".equals(result)){
				try {
					// The returned guest_id is stored as a visitor through the DAO. Parse failures
					// are only printed.
					JSONObject js = JsonParser.parseResponse(json);
					String id = js.getString("guest_id");
					activity.userDao.insertVisitor(id);
				} catch (DownloadException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			// Runs whether or not the guest login worked.
			activity.go2Main();
		}
	}
	
	class LoginAsyncTask extends AsyncTask<String, Void, String> {
		
		final SplashActivity activity;
		private String json;

		LoginAsyncTask(SplashActivity activity){
			this.activity = activity;
		}
		
		@Override
		protected String doInBackground(String... params) {
			try{
				ArrayList<NameValuePair> parameters = AppParams.buildCommonParams(activity);
				// The stored user's title and author are sent as the login name and password.
				parameters.add(new BasicNameValuePair("user_name", activity.user.getTitle()));
				parameters.add(new BasicNameValuePair("pwd", activity.user.getAuthor()));
				String url = "http://www.app.example/api/app_api/" + "user_api.php?type=login";
				json = HttpUtil.requestString(url, parameters, 2, null);
				Log.e("TWO_TAG", "home login json = " + json);
				return json != null ? "success" : "error";
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("success".equals(result)){
				try {
					JSONObject js = JsonParser.parseResponse(json);
					String status = js.getString("status");
					// Any status other than "1" leaves the stored profile and preferences
					// unchanged.
					if("1".equals(status)){
						// 登陆成功
						activity.initUser(js);
						activity.userDao.updateProfile(activity.user);
						
						activity.application.setBookInfo(activity.user);
						SharedPreferences.Editor editor = activity.sp.edit();
						editor.putString("login_statu", "login_member");
						editor.putString("user_id", String.valueOf(activity.user.getId()));
						editor.commit();
					}
				} catch (DownloadException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not the login worked.
			activity.go2Main();
		}
	}

}
