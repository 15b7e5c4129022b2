/*
 * Password change screen. On submit, checkData copies the three fields into old_str, new_str and
 * rep_str. Only if they pass and a network is available does onClick start ResetPwdAsyncTask,
 * which then reads old_str, new_str, dao and application from this activity. The activity
 * registers itself with the custom application object in onCreate and reports visits to the
 * analytics agent.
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

import cn.zalbevex.application.MyApplication;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 重置密码类
 * @ClassName: ResetPwdActivity
 */
public class ResetPwdActivity extends Activity implements OnClickListener {
	private ImageView back_iv;//标题栏返回图标
	private ImageView comit_iv;//标题栏提交图标
	private EditText new_pwd,old_pwd,rep_pwd;//文本框对象
	private String rep_str;//重复新密码
	/**
	 * Package-visible for ResetPwdAsyncTask and refreshed by checkData on every submit.
	 */
	String old_str, new_str;//原始密码  ，新密码
	/**
	 * The task also uses it to refresh the cached user after a successful change.
	 */
	MyApplication application;//自定义Application对象
	UserDao dao;//数据库对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_pwd);	
		application=(MyApplication)getApplication();
		// Adds this screen to the application object's activity list.
		application.addActivity(this);
		dao=new UserDao(this);
		initViews();
	}
	
	/**
	 * 关联视图
	 * @Title: initViews 
	 * @return void
	 */
	private void initViews() {
		back_iv=(ImageView)findViewById(R.id.iv_back_resetpwd);
		back_iv.setOnClickListener(this);
		old_pwd=(EditText)findViewById(R.id.et_oldpwd);
		new_pwd=(EditText)findViewById(R.id.et_newpwd);
		rep_pwd=(EditText)findViewById(R.id.et_reppwd);
		comit_iv=(ImageView)findViewById(R.id.iv_resetpwd_comit);
		comit_iv.setOnClickListener(this);		
	}

	public void onClick(View v) {
		if(v==back_iv){
			finish();
		}else if (v==comit_iv) {
			// Validation runs before the network check, so empty or mismatched input is reported
			// even while offline.
			if(checkData()){
				//判断网络是否连接
				if(NetworkUtil.isNetworkAvailable(this)){
					ResetPwdAsyncTask asyncTask=new ResetPwdAsyncTask(ResetPwdActivity.this);
					asyncTask.execute("");
				}else{
					Toast.makeText(ResetPwdActivity.this, "网络未连接，请检查", 2000).show();			
				}
			}
			
		}
	}
	
	/**
	 * 校验用户输入
	 * @Title: checkData 
	 * @return boolean
	 */
	private boolean checkData(){
		boolean result=false;
		old_str=old_pwd.getText().toString();
		new_str=new_pwd.getText().toString();
		rep_str=rep_pwd.getText().toString();
		// Any empty field stops here before the match check. For example, old "a" with new "" and
		// repeat "" gives the empty-password toast rather than a mismatch.
		if("".equals(old_str)||"".equals(new_str)||"".equals(rep_str)){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
		}else if(!new_str.equals(rep_str)){
			Toast.makeText(this, "密码输入不一致，请检查后再提交", Toast.LENGTH_LONG).show();
		}else{
			result=true;
		}	
		return result;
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
