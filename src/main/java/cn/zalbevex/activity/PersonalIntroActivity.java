/*
 * Edits the user's personal note. It prefills the text box from the incoming "content" extra and,
 * on submit, returns the non-empty text as a result. Back closes without setting a result, and
 * analytics sessions are paired in onResume and onPause.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class PersonalIntroActivity extends Activity implements View.OnClickListener {
	private ImageView back_iv,comit_iv;
	private EditText content_et;
	private String intro_content;
	
	@Override 
	public void onClick(View v) {
		if (v == back_iv) {
			this.finish();	
		}
		else if (v == comit_iv) {
			Intent intent = new Intent(this, PersonalSetActivity.class);
			String intro_content = content_et.getText().toString();
			// Only an empty string is rejected; text made only of spaces is still returned.
			if(!"".equals(intro_content)){
				intent.putExtra("content", intro_content);
				// The caller receives result code 20 with the text under "content"; the Intent's
				// target class is never started, it only carries the data.
				setResult(20, intent);
				this.finish();
			}else{
				Toast.makeText(this, "请您添加个人说明后再提交", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_set_intro_layout);
		
		back_iv =(ImageView)findViewById(R.id.personal_intro_back_iv);
		back_iv.setOnClickListener(this);
		
		comit_iv =(ImageView)findViewById(R.id.personal_intro_comit_iv);
		comit_iv.setOnClickListener(this);
		
		content_et =(EditText)findViewById(R.id.personal_intro_content_et);
		
		Intent data =getIntent();
		if(data!=null){
			intro_content=data.getStringExtra("content");// 获取用户的信息
		}
		// A null or empty extra leaves the box blank.
		if(intro_content!=null&&!intro_content.equals("")){
			content_et.setText(intro_content);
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
