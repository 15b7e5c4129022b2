/*
 * Shows one author's page: the author id comes from the launching intent's "author_id" extra, and
 * when the network is up an AuthorInfoTask is started to load the data; otherwise the spinner is
 * hidden and the error panel is shown. The retry button in that panel repeats the same network
 * check and task, and the back button finishes the screen. A handler and a photo thread are built
 * with this activity, and item clicks on the book grid go to an AuthorBookClickListener.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.bean.AuthorBean;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.BaseGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AuthorIntroActivity extends Activity implements View.OnClickListener {
	Handler handler;
	/*
	 * 作者编号
	 */
	String authorId;
	/*
	 * 作者信息
	 */
	AuthorBean authorInfo;
	/*
	 * 作者名板块
	 */
	TextView nameText;
	/*
	 * 作者介绍板块
	 */
	TextView descText;
	/*
	 * 作者头像板块
	 */
	ImageView avatar;
	/*
	 * 作者照片线程
	 */
	Thread thread;
	/*
	 * 作者照片
	 */
	Bitmap bitmap;
	/*
	 * 作者书籍列表
	 */
	List books;
	/*
	 * 作者书籍列表
	 */
	BaseGridView bookGrid;
	ProgressBar progressBar;
	ScrollView scrollView;
	BitmapSaver imageStore;
	ImageLoader imageLoader;
	private ImageView backButton;
	DisplayImageOptions displayOptions;
	private ImageView retryButton;
	private TextView errorText;
	private LinearLayout errorLayout;

	public AuthorIntroActivity() {
		bitmap = null;
		// The photo thread object is only built here, before onCreate runs; this class never
		// starts it.
		thread = new AuthorPhotoThread(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.author_back:
			finish();
			break;
		case R.id.retry_button:
			// Retry checks the network first; only when it is up are the error panel hidden, the
			// spinner shown and a new task run, otherwise a toast asks again.
			if (NetworkUtil.isNetworkAvailable(this)) {
				errorLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				new AuthorInfoTask(this).execute(new String[] { "" });
			} else
				Toast.makeText(this, "还是没网络，亲", 2000).show();
			break;
		}
	}

	/*
	 * 创建上下文
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses a window feature request once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.author_intro);
		Intent localIntent = this.getIntent();
		if (localIntent != null) {
			authorId = localIntent.getStringExtra("author_id");
		}
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc and decoded as RGB_565, two bytes per pixel
		// instead of four.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		imageStore = new BitmapSaver();
		backButton = (ImageView) findViewById(R.id.author_back);
		backButton.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.text_name);
		descText = (TextView) findViewById(R.id.text_desc);
		avatar = (ImageView) findViewById(R.id.img_avatar);
		bookGrid = (BaseGridView) findViewById(R.id.grid_book);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		scrollView = (ScrollView) findViewById(R.id.author_scroll);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		retryButton = (ImageView) findViewById(R.id.retry_button);
		retryButton.setOnClickListener(this);
		errorText = (TextView) findViewById(R.id.error_text);
		// The handler and the grid's click listener are set up before the task below can start.
		handler = new AuthorPicHandler(this);
		bookGrid.setOnItemClickListener(new AuthorBookClickListener(this));
		if (NetworkUtil.isNetworkAvailable(this)) {
			new AuthorInfoTask(this).execute(new String[] { "" });
		} else {
			progressBar.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(R.string.network_non);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume, so the analytics agent sees when this screen leaves
		// and returns to the front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
