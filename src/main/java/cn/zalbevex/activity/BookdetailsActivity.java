/*
 * Shows the details of one book whose id comes from the "book_id" intent extra. onCreate registers
 * the activity with MyApplication and reads a record through UserDao. It then finds every view
 * with bindViews, attaches listener objects with bindListeners, and starts a BookDetailsLoader
 * when the network is up, or shows the error panel when it is not. When another book is picked,
 * resetDetailViews sets the layout again and raises needReload; the following onRestart repeats
 * the find, bind and load steps, taking the record from MyApplication instead. Analytics pause and
 * resume are reported in onPause and onResume.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.NetworkUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BookdetailsActivity extends Activity {
	/*
	 * 书籍id
	 */
	String bookId;
	private final String flowerKey = "flower";
	private final String bombKey = "bomb";
	private final String collectKey = "collect";
	String actionKey;
	/*
	 * 书籍列表
	 */
	List recommendList;
	/*
	 * 书籍封面数据加载器
	 */
	ImageLoader imageLoader;
	ImageView qrImage;
	TextView summaryText;
	/*
	 * 第一个进度条
	 */
	ProgressBar progressBar;
	LinearLayout errorLayout;
	private ImageView collectIcon;
	TextView errorText;
	TextView introText;
	/*
	 * ScrollView
	 */
	ScrollView scrollView;
	/*
	 * 书籍标题Text
	 */
	TextView titleText;
	/*
	 * 书籍作者Text
	 */
	TextView authorText;
	/*
	 * 连载状态Text
	 */
	TextView statusText;
	/*
	 * 书籍封面Image
	 */
	ImageView bookCover;
	/*
	 * 书籍评分Text
	 */
	TextView ratingText;
	/*
	 * 书籍字数Text
	 */
	TextView wordCountText;
	/*
	 * 分类Text
	 */
	TextView categoryText;
	/*
	 * 标签Text
	 */
	TextView tagsText;
	/*
	 * 所属系列Text
	 */
	TextView seriesText;
	/*
	 * 更新时间Text
	 */
	TextView updateTimeText;
	/*
	 * 最近章节Text
	 */
	TextView lastChapterText;
	LinearLayout tagLayout;
	/*
	 * 系列作品Layout
	 */
	LinearLayout relatedLayout;
	/*
	 * 书评Layout
	 */
	LinearLayout commentLayout;
	/*
	 * 书籍所属Text
	 */
	TextView ownerText;
	/*
	 * 评论数Text
	 */
	TextView commentCountText;
	/*
	 * 书评列表View
	 */
	List commentList;
	/*
	 * 书籍Grid
	 */
	GridView relatedGrid;
	/*
	 * Back键
	 */
	private ImageView backButton;
	/*
	 * 目录Button
	 */
	private Button actionButton;
	/*
	 * 作者Layout
	 */
	private LinearLayout authorLayout;
	/*
	 * 作者Image
	 */
	ImageView authorAvatar;
	/*
	 * 书籍Size
	 */
	TextView sizeText;
	/*
	 * 书籍格式
	 */
	TextView formatText;
	TextView updateText;
	/*
	 * 评分Layout
	 */
	private LinearLayout ratingLayout;
	ImageView thumbnail;
	TextView yearText;
	TextView publisherText;
	TextView priceText;
	TextView isbnText;
	TextView pagesText;
	TextView languageText;
	ImageView coverImage;
	int readCount;
	MyApplication app;
	String sourceUrl;
	String shareUrl;
	UserDao bookStore;
	Book bookInfo;
	/*
	 * 登录状态切回需要重新加载
	 */
	boolean needReload = false;
	private RelativeLayout shareItem;
	private RelativeLayout reportItem;
	private RelativeLayout downloadItem;
	private RelativeLayout favoriteItem;
	String bookName;
	String bookStatus;
	int score;
	private RelativeLayout chapterItem;

	/**
	 * Gives each clickable view its own listener object built with this activity; it reads fields
	 * filled by bindViews, so it must run after it or these calls fail on null views.
	 */
	private void bindListeners() {
		authorLayout.setOnClickListener(new ExpandToggleListener(this));
		ratingLayout.setOnClickListener(new CommentClickListener(this));
		backButton.setOnClickListener(new CloseClickListener(this));
		actionButton.setOnClickListener(new ChapterClickListener(this));
		chapterItem.setOnClickListener(new CollectClickListener(this));
		collectIcon.setOnClickListener(new RetryClickListener(this));
		shareItem.setOnClickListener(new FlowerClickListener(this));
		reportItem.setOnClickListener(new BombClickListener(this));
		downloadItem.setOnClickListener(new ShareClickListener(this));
		favoriteItem.setOnClickListener(new SendCommentClickListener(this));
		relatedGrid.setOnItemClickListener(new BookSwitchListener(this));
	}

	/**
	 * Looks up all views of the current layout into fields. It must run after setContentView and
	 * again after each resetDetailViews, because setting the layout again creates new view objects
	 * and the old fields would point at views no longer shown.
	 */
	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.share_back);
		progressBar = (ProgressBar) findViewById(R.id.details_progress);
		scrollView = (ScrollView) findViewById(R.id.details_scroll);
		titleText = (TextView) findViewById(R.id.details_title);
		authorText = (TextView) findViewById(R.id.text_author);
		authorLayout = (LinearLayout) findViewById(R.id.linear_value);
		statusText = (TextView) findViewById(R.id.book_update);
		ratingLayout = (LinearLayout) findViewById(R.id.linear_ratingbar);
		actionButton = (Button) findViewById(R.id.btn_chapter);
		bookCover = (ImageView) findViewById(R.id.image_book);
		ratingText = (TextView) findViewById(R.id.value_score);
		wordCountText = (TextView) findViewById(R.id.book_size);
		categoryText = (TextView) findViewById(R.id.value_category);
		updateTimeText = (TextView) findViewById(R.id.value_time);
		lastChapterText = (TextView) findViewById(R.id.value_chapter);
		introText = (TextView) findViewById(R.id.text_intro);
		tagsText = (TextView) findViewById(R.id.value_tags);
		tagLayout = (LinearLayout) findViewById(R.id.linear_tags);
		relatedLayout = (LinearLayout) findViewById(R.id.layout_related);
		commentLayout = (LinearLayout) findViewById(R.id.layout_comment);
		relatedGrid = (GridView) findViewById(R.id.gridview_related);
		ownerText = (TextView) findViewById(R.id.value_gift);
		commentCountText = (TextView) findViewById(R.id.value_comment_count);
		shareItem = (RelativeLayout) findViewById(R.id.relative_share);
		reportItem = (RelativeLayout) findViewById(R.id.relative_bomb);
		downloadItem = (RelativeLayout) findViewById(R.id.relative_download);
		favoriteItem = (RelativeLayout) findViewById(R.id.relative_favorite);
		chapterItem = (RelativeLayout) findViewById(R.id.relative_catalogue);
		qrImage = (ImageView) findViewById(R.id.qr_image);
		summaryText = (TextView) findViewById(R.id.text_qr);
		errorLayout = (LinearLayout) findViewById(R.id.details_error_layout);
		collectIcon = (ImageView) findViewById(R.id.collect_icon);
		errorText = (TextView) findViewById(R.id.details_error_text);
		seriesText = (TextView) findViewById(R.id.value_series);
		// Runs after both scrollView and bookCover are found, and asks the scroll view to bring
		// the cover into view so the page starts with it visible.
		scrollView.requestChildFocus(bookCover, bookCover);
		priceText = (TextView) findViewById(R.id.value_price);
		thumbnail = (ImageView) findViewById(R.id.image_thumbnail);
		yearText = (TextView) findViewById(R.id.value_date);
		publisherText = (TextView) findViewById(R.id.value_publisher);
		languageText = (TextView) findViewById(R.id.value_language);
		coverImage = (ImageView) findViewById(R.id.value_cover);
		isbnText = (TextView) findViewById(R.id.value_isbn);
		pagesText = (TextView) findViewById(R.id.value_pages);
		updateText = (TextView) findViewById(R.id.value_update);
		authorAvatar = (ImageView) findViewById(R.id.image_user);
		sizeText = (TextView) findViewById(R.id.value_size);
		formatText = (TextView) findViewById(R.id.value_format);
	}

	/**
	 * Gets the screen ready for another book (BookSwitchListener): the layout is set again, so
	 * nothing of the last book stays shown, and needReload makes the following onRestart find
	 * and bind the new views and load bookId.
	 */
	void resetDetailViews() {
		setContentView(R.layout.share_book);
		needReload = true;
	}

	/*
	 * 创建上下文
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_book);
		// Registers this activity with the application, both as the current activity and in its
		// activity list.
		app = (MyApplication) this.getApplication();
		app.setCurrentActivity(this);
		app.addActivity(this);
		bookStore = new UserDao(this);
		// Here the record comes from the local UserDao, whereas onRestart takes it from
		// MyApplication.getBookInfo.
		bookInfo = bookStore.getUser();
		Intent localIntent = this.getIntent();
		if (localIntent != null) {
			bookId = localIntent.getStringExtra("book_id");
		}
		imageLoader = ImageLoader.getInstance();
		// Order matters: bindListeners needs the views that bindViews finds.
		bindViews();
		bindListeners();
		// With no network nothing is loaded: the spinner is hidden and the error panel shows the
		// no-network text.
		if (NetworkUtil.isNetworkAvailable(this))
			new BookDetailsLoader(this, (byte) 0)
					.execute(new String[] { "" });
		else {
			progressBar.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(R.string.network_non);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the references to the spinner and the error panel once the activity is destroyed,
		// so these fields read as null afterwards.
		super.onDestroy();
		if (progressBar != null) {
			progressBar = null;
		}
		errorLayout = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		// Only resetDetailViews sets needReload; an ordinary return to this screen skips the
		// reload and keeps what is already shown.
		if (needReload) {
			app = (MyApplication) this.getApplication();
			app.setCurrentActivity(this);
			bookInfo = app.getBookInfo();
			imageLoader = ImageLoader.getInstance();
			bindViews();
			bindListeners();
			if (NetworkUtil.isNetworkAvailable(this))
				new BookDetailsLoader(this, (byte) 0)
						.execute(new String[] { "" });
			else {
				progressBar.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(R.string.network_non);
			}
			// Cleared after the reload, so later restarts do not load again until the next book
			// switch.
			needReload = false;
		}
		// The base onRestart is called last, after views, listeners and the loader are set up.
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
