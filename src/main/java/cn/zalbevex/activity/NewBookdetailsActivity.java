/*
 * Shows the detail screen of the book whose book_id arrives in the launching Intent. onCreate
 * reads the stored user and visitor id from UserDao and binds the views. If the network is up, it
 * runs FirstAsyncTask first when no visitor id exists, or starts
 * NewBookdetailsActivity$MyAsyncTask directly; otherwise it shows the refresh panel.
 * Package-private fields are shared with FirstAsyncTask and TextAsyncTask, which read book_id,
 * user and dao and write guest_id, join_iv and join_tv. onClick routes each tap by comparing the
 * clicked view with the references stored in initViews.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.NetworkUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.common.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class NewBookdetailsActivity extends Activity implements OnClickListener{
	
	private ImageView back_iv;
	private ImageView book_refresh_iv;
	private RelativeLayout share_rl,comment_rl,join_rl;
	private Button start_btn;
	FrameLayout frameLayout;
	private TextView copyright_tv;
	
	ProgressBar bar;
	ImageView join_iv;
	TextView join_tv;
	
	LinearLayout book_refresh_ll;
	TextView book_refresh_tv;
	TextView from_net_tv;
	
	/**
	 * Created in onCreate before any task runs; the tasks use it to read and store the visitor id.
	 */
	UserDao dao;
	/**
	 * May be null when no user is stored, in which case TextAsyncTask sends the visitor id instead
	 * of user details.
	 */
	Book user;
	
	MyApplication application;
	
	ImageLoader imageLoader;
	
	ImageView book_iv;
	TextView name_tv,author_tv,moods_tv,status_tv,intro_tv;
	String book_id,book_name, author_name, url;
	/**
	 * Null until a visitor id is stored; a null value here is what makes onCreate run
	 * FirstAsyncTask before the detail load.
	 */
	String guest_id;
	String comic_status;
	/**
	 * Forwarded to ChapterActivity as the can_load extra; true unless changed elsewhere.
	 */
	boolean can_load = true;
	/**
	 * When out_url is non-null, the start button opens it in BannerWebActivity instead of the
	 * chapter list.
	 */
	String c_jump,out_url;
	
	
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout. It
	 * registers this activity as the listener on exactly the views that onClick tests.
	 */
	private void initViews(){
		back_iv = (ImageView)findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		
		book_iv = (ImageView)findViewById(R.id.book_iv);
		name_tv = (TextView)findViewById(R.id.name_tv);
		author_tv = (TextView)findViewById(R.id.author_tv);
		moods_tv = (TextView)findViewById(R.id.moods_tv);
		
		status_tv = (TextView)findViewById(R.id.status_tv);
		intro_tv = (TextView)findViewById(R.id.intro_tv);
		
		bar = (ProgressBar)findViewById(R.id.book_bar);
		
		frameLayout = (FrameLayout)findViewById(R.id.frame);
		
		share_rl = (RelativeLayout)findViewById(R.id.share_rl);
		share_rl.setOnClickListener(this);
		
		comment_rl = (RelativeLayout)findViewById(R.id.comment_rl);
		comment_rl.setOnClickListener(this);
		join_rl = (RelativeLayout)findViewById(R.id.join_rl);
		join_rl.setOnClickListener(this);
		join_iv = (ImageView)findViewById(R.id.join_iv);
		join_tv = (TextView)findViewById(R.id.join_tv);
		
		book_refresh_ll = (LinearLayout)findViewById(R.id.book_refresh_ll);
		
		book_refresh_iv = (ImageView)findViewById(R.id.book_refresh_iv);
		book_refresh_iv.setOnClickListener(this);
		
		book_refresh_tv = (TextView)findViewById(R.id.book_refresh_tv);
		
		start_btn = (Button)findViewById(R.id.start_btn);
		start_btn.setOnClickListener(this);
		
		copyright_tv = (TextView)findViewById(R.id.copyright_tv);
		copyright_tv.setOnClickListener(this);
		
		from_net_tv = (TextView)findViewById(R.id.from_net_tv);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so each branch matches only the field assigned in
		// initViews.
		if(v == back_iv){
			finish();
		}else if(v == start_btn){
			if(out_url != null){
				Intent intent = new Intent(NewBookdetailsActivity.this, BannerWebActivity.class);
				intent.putExtra("web_url", out_url);
				intent.putExtra("title", "漫画阅读");
				startActivity(intent);
			}else{
				Intent intent = new Intent(NewBookdetailsActivity.this, ChapterActivity.class);
				// String.valueOf on a null book_id yields the text "null" rather than a null
				// extra.
				intent.putExtra("book_id", String.valueOf(book_id));
				intent.putExtra("book_name", book_name);
				intent.putExtra("status", comic_status);
				intent.putExtra("book_author", author_name);
				intent.putExtra("can_load", can_load);
				startActivity(intent);
			}
		}else if(v == share_rl){
			// Builds the share text from book_name and the share image from url appended to the
			// site root. It limits sharing to two platforms plus the two WeChat ones, with mail
			// and SMS turned off.
			Log.LOG = true;
			//获取UMSocialService的实例
			UMSocialService mController = UMServiceFactory.getUMSocialService("NewBookdetailsActivity",RequestType.SOCIAL);
			//设置分享内容
			mController.setShareContent("#"+book_name+"#" + "连载中,数字漫画精致体验，尽在#嗨漫画#猛戳地址：http://wap.comicapp.example");
			//设置分享图片, 参数2为图片的url地址
			mController.setShareImage(new UMImage(this, "http://www.comicapp.example"+url));	
			//设置分享平台
			SocializeConfig config = mController.getConfig();
			config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
			config.setShareMail(false);
			config.setShareSms(false);
			//针对微信的配置
	        mController.getConfig().supportWXPlatform(this, "YOUR_WX_APP_ID", "http://wap.comicapp.example");
	        mController.getConfig().supportWXCirclePlatform(this, "YOUR_WX_APP_ID", "http://wap.comicapp.example");
	        mController.openShare(this,false);
		}else if(v == comment_rl){
			Intent intent = new Intent(NewBookdetailsActivity.this,CommentActivity.class);
			intent.putExtra("book_id", book_id);
			startActivity(intent);
		}else if(v == join_rl){
			// TextAsyncTask sets exactly this label after a successful collect, so a second tap
			// only shows a toast instead of sending another request.
			if("已收藏".equals(join_tv.getText().toString())){
				Toast.makeText(NewBookdetailsActivity.this, "漫画已加入收藏中", Toast.LENGTH_SHORT).show();
			}else{
				if(NetworkUtil.isNetworkAvailable(NewBookdetailsActivity.this)){
					new TextAsyncTask(NewBookdetailsActivity.this).execute("");
				}else{
					Toast.makeText(NewBookdetailsActivity.this, "没有网络，请检查后重新提交", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(v == book_refresh_iv){
			if(NetworkUtil.isNetworkAvailable(NewBookdetailsActivity.this)){
				// Hides the refresh panel and shows the progress bar before restarting the detail
				// load, the reverse of the offline branch in onCreate.
				bar.setVisibility(View.VISIBLE);
				book_refresh_ll.setVisibility(View.GONE);
				new NewBookdetailsActivity$MyAsyncTask(NewBookdetailsActivity.this).execute("");
			}else{
				Toast.makeText(NewBookdetailsActivity.this,
						"还是没网络", 2000).show();
			}
		}else if(v == copyright_tv){
			Intent intent = new Intent(NewBookdetailsActivity.this, BannerWebActivity.class);
			intent.putExtra("web_url", "http://m.comicapp.example/index.php?do=disclaimer_app");
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookdetails_new);
		application = (MyApplication)getApplication();
		
		Intent intent = getIntent();
		// If there is no intent, book_id stays null.
		if(intent != null){
			book_id = intent.getStringExtra("book_id");
		}
		
		// The dao must exist before guest_id is read, because that value chooses which task starts
		// below.
		dao = new UserDao(NewBookdetailsActivity.this);
		user = dao.getUser();
		guest_id = dao.getVisitorId();
		
		imageLoader = ImageLoader.getInstance();
		
		// Runs before the network check because the offline branch uses bar, book_refresh_ll and
		// book_refresh_tv.
		initViews();
		
		if(NetworkUtil.isNetworkAvailable(NewBookdetailsActivity.this)){
			if(guest_id == null){
				new FirstAsyncTask(NewBookdetailsActivity.this).execute("");
			}else{
				new NewBookdetailsActivity$MyAsyncTask(NewBookdetailsActivity.this).execute("");
			}
		}else{
			bar.setVisibility(View.GONE);
			book_refresh_ll.setVisibility(View.VISIBLE);
			book_refresh_tv.setText(R.string.network_not_connect);
		}
	}
}
