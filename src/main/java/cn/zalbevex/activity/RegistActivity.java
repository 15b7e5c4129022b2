/*
 * Collects an email-style username, a nickname and a password, checks them on the UI thread and,
 * when a network is available, starts RegistAsyncTask. That task reads username, the nickname and
 * password fields and dao straight from this activity, so comit must set username before the task
 * starts. Page visits are reported to the analytics agent in onResume and onPause.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册类
 * @ClassName: RegistActivity
 */
public class RegistActivity extends Activity implements OnClickListener {
	private ImageView back_iv;//标题栏返回图标
	private ImageView comit_iv;//标题栏提交图标
	private EditText username_et;//文本框
	/**
	 * Package-visible so RegistAsyncTask can read them; the task reads their text again after the
	 * reply, so the fields must keep their contents until it finishes.
	 */
	EditText nickname_et,pwd_et;//文本框
	/**
	 * Set by comit from the username field and read later by the task for the request and for the
	 * success message.
	 */
	String username;//User name
	UserDao dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		dao=new UserDao(this);
		initViews();
	}
	
	/**
	 * 用户输入验证
	 * @Title: comit 
	 * @return boolean
	 */
	  private boolean comit(){
		  // Checks run in order and stop at the first failure: email format, then a non-empty
		  // nickname, then a non-empty password; only when all pass is the task started and true
		  // returned.
		  boolean result=false;
		  username=username_et.getText().toString();
		  String nickname=nickname_et.getText().toString();
		  String pwd=pwd_et.getText().toString();
		  // Needs a local part, an @, a host and at least one dot-separated tail.
		  // "user@mail-x.example.com" matches, while "user@host" fails because nothing follows a
		  // dot; matches() must cover the whole string.
		  String regex="[A-Z0-9a-z._%+-]+@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		  Pattern p=Pattern.compile(regex);
		  Matcher m=p.matcher(username);
		  if(!m.matches()){
			  Toast.makeText(this, "用户名格式不正常，请填写正确邮箱格式", Toast.LENGTH_LONG).show();
			}else if("".equals(nickname)){
			  Toast.makeText(this, "昵称不能为空", Toast.LENGTH_LONG).show();	
			}else if("".equals(pwd)){
			  Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			}else{
				RegistAsyncTask asyncTask=new RegistAsyncTask(RegistActivity.this);
				// The argument is ignored, since the task reads its inputs from this activity.
				asyncTask.execute("");
				result=true;
			}
	  	return result;
	  }
	
	/**
	 * 关联视图
	 * @Title: initViews 
	 * @return void
	 */
	private void initViews() {
		back_iv=(ImageView)findViewById(R.id.iv_back);
		back_iv.setOnClickListener(this);
		username_et=(EditText)findViewById(R.id.et_username);
		pwd_et=(EditText)findViewById(R.id.et_password);
		nickname_et=(EditText)findViewById(R.id.et_nickname);
		comit_iv=(ImageView)findViewById(R.id.iv_registcomit);
		comit_iv.setOnClickListener(this);		
	}

	public void onClick(View v) {
		// Views are compared by identity because both title icons share this listener.
		if(v==back_iv){
			finish();
		}else if (v==comit_iv) {
			//判断网络是否连接
			if(NetworkUtil.isNetworkAvailable(this)){
				// Validation and submission only happen while a network is available; otherwise a
				// toast is shown and nothing is sent.
				comit();
			}else{
				Toast.makeText(RegistActivity.this, "网络未连接，请检查", 2000).show();			
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
