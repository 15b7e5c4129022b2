/*
 * Screen that asks for an email address for password recovery. The back button closes it. The
 * submit button checks the address against an email pattern and, if the device is online, starts
 * ForgetPasswordTask; a failed check shows a toast instead. Pause and resume are reported to the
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

import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码页面
 */
public class ForgetPwdActivity extends Activity implements OnClickListener {

	private ImageView backButton;

	private ImageView submitButton;

	private EditText emailEdit;
	/**
	 * Holds the text last typed into emailEdit; it is set on each submit click before any check
	 * runs.
	 */
	String email;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forget_pwd_header_back_button :
				this.finish();
				break;
			case R.id.forget_pwd_header_next_button :
				email = emailEdit.getText().toString();
				boolean emailIsAvailable = true;
				Pattern emailPattern = Pattern
						.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
				Matcher emailMatcher = emailPattern.matcher(email);
				if (!emailMatcher.matches()) {
					Toast.makeText(this, "用户名格式不正常，请填写正确邮箱格式",
							Toast.LENGTH_LONG).show();
					emailIsAvailable = false;
				}
				if (emailIsAvailable) {
					// Only reached with a well-formed address; the connectivity check keeps the
					// task from starting offline.
					if (NetworkUtil.isNetworkConnected(ForgetPwdActivity.this)) {
						new ForgetPasswordTask(ForgetPwdActivity.this, (byte) 0)
								.execute("");
					} else {
						Toast.makeText(this, "网络未连接，请连接网络后再次提交",
								2000).show();
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_pwd);

		backButton = (ImageView) findViewById(R.id.forget_pwd_header_back_button);
		backButton.setOnClickListener(this);
		submitButton = (ImageView) findViewById(R.id.forget_pwd_header_next_button);
		submitButton.setOnClickListener(this);
		emailEdit = (EditText) findViewById(R.id.edit_forget_pwd);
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
