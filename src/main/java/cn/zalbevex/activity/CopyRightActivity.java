/*
 * Collects feedback text and hands it to a mail app as a new message, using the header text as its
 * subject. The back image closes the screen. The send image first checks the text through
 * judgeContent, which also stores it in content_str for the intent, then launches the mail intent
 * and finishes.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 版权
 * 
 */
public class CopyRightActivity extends Activity implements OnClickListener {

    private ImageView back_iv;
    private ImageView comit_iv;
    private EditText content_et;
    private String content_str;
    private TextView header_tv;

    /**
     * 初始化控件
     */
    private void initViews() {
	back_iv = (ImageView) findViewById(R.id.back_iv);
	back_iv.setOnClickListener(this);

	comit_iv = (ImageView) findViewById(R.id.sendmail_iv);
	comit_iv.setOnClickListener(this);

	content_et = (EditText) findViewById(R.id.content_et);
	header_tv = (TextView) findViewById(R.id.header_tv);

    }

    /**
     * Fails with a toast only when the field is exactly empty, so a message of spaces passes; the
     * text is stored in content_str, which onClick reads.
     */
    private boolean judgeContent() {
	boolean isJudge = true;
	content_str = content_et.getText().toString();
	if ("".equals(content_str)) {
	    Toast.makeText(this, "邮件内容不能为空", 2000).show();
	    isJudge = false;
	}
	return isJudge;
    }

    @Override
    public void onClick(View v) {
	if (v == back_iv) {
	    finish();
	} else if (v == comit_iv) {
	    if (judgeContent()) {
		Uri uri = Uri.parse("mailto:feedback@bookapp.example");
		// ACTION_SENDTO with a mailto URI offers only mail apps; the activity then finishes, so
		// going back does not return to this form.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, header_tv.getText()
			.toString());
		intent.putExtra(Intent.EXTRA_TEXT, content_str);

		startActivity(intent);
		finish();
	    }
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_copyright);
	initViews();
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
