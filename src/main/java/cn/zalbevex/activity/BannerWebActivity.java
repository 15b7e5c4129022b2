/*
 * Shows the page named by the "web_url" intent extra in a WebView with JavaScript enabled, and
 * puts the "title" extra in the title bar. A WebViewClient shows the progress bar when a page
 * starts loading and hides it when the page finishes. Links are loaded inside the same WebView.
 * Both the back arrow and the hardware back key step back through the WebView history and finish
 * the activity once there is none. onPause/onResume report to the analytics agent.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalbevex.R;

import com.umeng.analytics.MobclickAgent;

public class BannerWebActivity extends Activity implements View.OnClickListener {
	
	/**标题  (左上角，显示标题)**/
	private TextView title_tv;
	/**标题内容**/
	private String  title;
	/**
	 * 进度条
	 */
	ProgressBar bar;
	
	private ImageView back_iv;
	WebView  mWebView;
	/**
	 * 链接路径
	 */
	private String   url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_banner);
		Intent  i  = getIntent();
		if(i!=null){
			// Either extra may be missing; a null title keeps the layout's title text, and a null
			// url is passed to loadUrl as is.
			url = i.getStringExtra("web_url");
			title = i.getStringExtra("title");
		}
		initViews();
	}
	
	private void initViews() {
		back_iv = (ImageView) findViewById(R.id.iv_titlebar_back);
		back_iv.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.tv_titlebar_title);
		if(title!=null){
			title_tv.setText(title);
		}
		bar = (ProgressBar) findViewById(R.id.progressBar);
		mWebView = (WebView) findViewById(R.id.mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
		
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hidden here and shown again in onPageStarted, so the bar is visible only while a
				// navigation is in progress.
				bar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				bar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links the page follows are loaded through loadUrl into this same WebView instead
				// of being handed to another app.
				mWebView.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if(v==back_iv){
			// Mirrors the back-key handling below, so the on-screen arrow and the hardware key
			// behave the same way.
			if(!mWebView.canGoBack()){
				finish();
			}else{
				mWebView.goBack();
			}
			
		}
	}
	/**
	 * Back goes back through page history when there is any. Back with no history finishes the
	 * activity; every key is then passed to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics agent can track this screen's
		// sessions.
		MobclickAgent.onPause(this);
	}


    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }



}
