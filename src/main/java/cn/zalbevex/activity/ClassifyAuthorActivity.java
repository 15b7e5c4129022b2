/*
 * Shows up to three featured authors, each in a tappable panel with a name, a description and an
 * avatar. Tapping a panel opens AuthorIntroActivity with that panel's author id. onCreate creates
 * the author cache directory, starts a background loader thread, binds the views and, if the
 * network is up, runs AuthorLoadTask; otherwise it shows a network error in place of the content.
 * The refresh button retries the load. The fields are package-private so that AuthorLoadTask,
 * AuthorImageThread and AuthorImageHandler can fill and read them, and onPause clears visible and
 * stops the BitmapSaver.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 作者分类 */
public class ClassifyAuthorActivity extends Activity implements View.OnClickListener {

	private ImageView refreshButton;
	ProgressBar progressBar;
	ScrollView scrollView;
	LinearLayout contentLayout;

	// 第一个
	private RelativeLayout firstAuthorTab;
	TextView firstAuthorName;
	TextView firstAuthorDesc;
	ImageView firstAvatar;
	// 第二个
	private RelativeLayout secondAuthorTab;
	TextView secondAuthorName;
	TextView secondAuthorDesc;
	ImageView secondAvatar;
	// 第三个
	private RelativeLayout thirdAuthorTab;
	TextView thirdAuthorName;
	TextView thirdAuthorDesc;
	ImageView thirdAvatar;

	TextView emptyText;

	// 作者信息
	List authors;

	/**
	 * Starts true; onPause sets it to false.
	 */
	boolean visible = true;
	/**
	 * Built with this during instance initialisation, before any view is bound; onCreate starts it
	 * exactly once, because starting the same Thread twice throws IllegalThreadStateException.
	 */
	Thread loaderThread = new AuthorImageThread(this);
	Handler handler;
	BitmapSaver authorService;

	/**
	 * Sent as the "author_id" extra when the matching panel is tapped; a panel tapped before its
	 * id is assigned sends null.
	 */
	String firstAuthorId;
	String secondAuthorId;
	String thirdAuthorId;

	/**
	 * Lets code outside the instance drop the activity's reference to its progress bar.
	 */
	static void clearProgressBar(ClassifyAuthorActivity activity) {
		activity.progressBar = null;
	}

	@Override
	public void onClick(View v) {
		// Built on every click, but started only for the three author panels; the refresh branch
		// ignores it.
		Intent intent = new Intent(this, AuthorIntroActivity.class);

		if (v == firstAuthorTab) {
			intent.putExtra("author_id", firstAuthorId);
			startActivity(intent);
		} else if (v == secondAuthorTab) {
			intent.putExtra("author_id", secondAuthorId);
			startActivity(intent);
		} else if (v == thirdAuthorTab) {
			intent.putExtra("author_id", thirdAuthorId);
			startActivity(intent);
		} else if (v == refreshButton) {
			// The network is checked again on each refresh: if it is up, the spinner replaces the
			// content and a new load task runs; otherwise only a toast appears.
			if (NetworkUtil.isNetworkAvailable(this)) {
				progressBar.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				new AuthorLoadTask(this, (byte) 0).execute("");
			} else {
				Toast.makeText(this, "还是没有网络哦 ", 2000).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_author);

		// 创建作者缓存目录
		File themeXmlDir = new File(AppParams.appDir, "author");
		if (!themeXmlDir.exists()) {
			themeXmlDir.mkdirs();
		}

		authors = new ArrayList();

		// 启动后台线程
		loaderThread.start();
		authorService = new BitmapSaver();

		/** 获取 view */
		progressBar = (ProgressBar) findViewById(R.id.author_progress);
		scrollView = (ScrollView) findViewById(R.id.author_scroll_view);
		firstAuthorTab = (RelativeLayout) findViewById(R.id.author_first);
		firstAuthorTab.setOnClickListener(this);
		secondAuthorTab = (RelativeLayout) findViewById(R.id.author_second);
		secondAuthorTab.setOnClickListener(this);
		thirdAuthorTab = (RelativeLayout) findViewById(R.id.author_third);
		thirdAuthorTab.setOnClickListener(this);

		firstAuthorName = (TextView) findViewById(R.id.author_first_name);
		firstAuthorDesc = (TextView) findViewById(R.id.author_first_desc);
		firstAvatar = (ImageView) findViewById(R.id.author_first_avatar);

		secondAuthorName = (TextView) findViewById(R.id.author_second_name);
		secondAuthorDesc = (TextView) findViewById(R.id.author_second_desc);
		secondAvatar = (ImageView) findViewById(R.id.author_second_avatar);

		thirdAuthorName = (TextView) findViewById(R.id.author_third_name);
		thirdAuthorDesc = (TextView) findViewById(R.id.author_third_desc);
		thirdAvatar = (ImageView) findViewById(R.id.author_third_avatar);

		handler = new AuthorImageHandler(this);

		contentLayout = (LinearLayout) findViewById(R.id.author_content);
		refreshButton = (ImageView) findViewById(R.id.author_refresh);
		refreshButton.setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.author_empty_text);

		// The first load runs only with a network; offline, the content panel stays visible with
		// the error text instead of the spinner.
		if (NetworkUtil.isNetworkAvailable(this)) {
			new AuthorLoadTask(this, (byte) 0).execute("");
		} else {
			progressBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.error_network_unavailable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressBar != null) {
			progressBar = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing marks the screen hidden and stops the BitmapSaver used for author images.
		visible = false;
		authorService.stop();
	}
}
