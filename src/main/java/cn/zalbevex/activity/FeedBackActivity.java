/*
 * Collects a feedback message and contact text, and starts a FeedbackSubmitTask when the message
 * is non-empty and the network is available. onCreate fills in the contact field from the stored
 * user's title when UserDao returns a user. onClick either closes the screen or checks the input
 * and submits it. Both texts are copied into fields before the task starts, and onPause and
 * onResume report to Umeng analytics.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends Activity implements View.OnClickListener{
	
	String content;	
	String contact;
	Book user;
	
	private ImageView backButton;
	private EditText contentEdit;
	private EditText contactEdit;
	private ImageView submitButton;
	UserDao accountManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        accountManager = new UserDao(this);
        user = accountManager.getUser();
        backButton = (ImageView) findViewById(R.id.activity_feedback_back_btn);
        backButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.activity_feedback_content_edit);
        contactEdit = (EditText) findViewById(R.id.activity_feedback_contact_edit);
        submitButton = (ImageView) findViewById(R.id.activity_feedback_submit_btn);
        submitButton.setOnClickListener(this);
        // getUser may return no user, and then the contact field is left unfilled for the user to
        // type.
        if (user != null) {
	        contact = user.getTitle();
	        contactEdit.setText(user.getTitle());
        }
    }
	
	@Override
	public void onClick(View view) {
		if (backButton == view) {
			finish();
		}  else if (view == submitButton) {
			int flag = 1;
			content = contentEdit.getText().toString();
			contact = contactEdit.getText().toString();
			// Only an exactly empty message is rejected; a message made only of spaces passes and
			// is submitted.
			if ("".equals(content)) {
				Toast.makeText(this, "请输入您的宝贵意见后再提交", Toast.LENGTH_LONG).show();
				flag = 0;
			} 
			if (flag != 0) {
				boolean isNetConnect = NetworkUtil.isNetworkAvailable(this);
				if (isNetConnect) {
					// content and contact were set just above, so they hold the current field text
					// when the task is created.
					new FeedbackSubmitTask(this, (byte) 0).execute("");
				} else {
					Toast.makeText(this, "网络未连接，请连接网络后再次提交", 2000).show();
				}
			}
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
    
}
