/*
 * Comment-writing screen for the book whose id arrives as the "book_id" intent extra. initViews
 * shows the stored user's nickname and a rounded avatar, or a guest label when no user is saved.
 * The emoji icon toggles a popup of four set phrases, and each phrase replaces the text box
 * content. On submit, empty text is refused; with a network available, SendCommentAsyncTask
 * starts, reads book_id, content, user and userDAO from here, and closes the screen with a result
 * once the server replies.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 发送评论类
 * @ClassName: SendCommentActivity
 */
public class SendCommentActivity extends Activity implements OnClickListener {
	private ImageView cancel_iv,comit_iv,love_iv,head_iv;//标题栏左边图标，提交图标，表情图标,头像
	EditText comment_content;//文本编辑框
	private LinearLayout pop_ll;//弹出框层
	/**
	 * Null for guests; the task then sends the visitor id instead of the user's id and name.
	 */
	Book user;
	UserDao userDAO;
	/**
	 * Rebuilt by initPop each time it opens and set to null when a toggle or a touch closes it, so
	 * null means no popup.
	 */
	PopupWindow mPopupWindow;//popwindow对象
	private TextView nickname_tv;//昵称文本
	String book_id;//图书的id
	String content;//评论的文本内容
	private MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_comment);
		application=(MyApplication)getApplication();
		application.addActivity(this);
		userDAO=new UserDao(this);
		Intent intent=getIntent();
		if(intent!=null){
			// Stays null if the extra is missing, and the task sends it as c_id unchanged.
			book_id=intent.getStringExtra("book_id");
		}		
		initViews();
		
	}
	
   /**
    * 初始化表情弹出Popupwindow
    * @Title: initPop 
    * @return void
    */
   private void initPop(){
	  pop_ll=(LinearLayout)View.inflate(this, R.layout.layout_love_pop, null);
	  // Width and height come from indexes 0 and 1 of a resource array; the final true makes the
	  // popup focusable.
	  int pop[]=getResources().getIntArray(R.array.love_pop_width_height);
	  mPopupWindow=new PopupWindow(pop_ll,pop[0],pop[1],true);
	  //挂载控件
	  ImageView love1=(ImageView)pop_ll.findViewById(R.id.love1);
	  ImageView love2=(ImageView)pop_ll.findViewById(R.id.love2);
	  ImageView love3=(ImageView)pop_ll.findViewById(R.id.love3);
	  ImageView love4=(ImageView)pop_ll.findViewById(R.id.love4);
	  //触摸事件监听
	  pop_ll.setOnTouchListener(new OnTouchListener() {		
		// Any touch on the popup body closes it and clears the reference; returning false leaves
		// the event unconsumed.
		public boolean onTouch(View v, MotionEvent event) {
			 if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
			 }
			return false;
		}
	});
	  love1.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
			
			// Each phrase icon replaces the current text rather than appending to it, then closes
			// the popup.
			comment_content.setText("好有爱好有型~萌死个人哦~果断扑倒拖回家~");
			mPopupWindow.dismiss();
		}
	});
	  love2.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
			
			comment_content.setText("真棒！追到底！值得一看！");
			mPopupWindow.dismiss();
		}
	});
	  love3.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
			
			comment_content.setText("雷的我吐血。。。炸的我晕眩。。。");
			mPopupWindow.dismiss();
		}
	});
	  love4.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
			
			comment_content.setText("好看~赞一个！请作者继续加油哦~~");
			mPopupWindow.dismiss();
		}
	});
  }
  
  /**
   * 关联View
   * @Title: initViews 
   * @return void
   */
  private void initViews() {
	cancel_iv=(ImageView)findViewById(R.id.iv_cancel_comment);
	cancel_iv.setOnClickListener(this);
	love_iv=(ImageView)findViewById(R.id.iv_love);
	love_iv.setOnClickListener(this);
	comit_iv=(ImageView)findViewById(R.id.iv_comment_comit);
	comit_iv.setOnClickListener(this);
	comment_content=(EditText)findViewById(R.id.et_new_comment);
	nickname_tv=(TextView)findViewById(R.id.tv_comment_nickname);
	head_iv=(ImageView)findViewById(R.id.iv_comment_head);
	// Read once here, so a user saved later is only picked up when the screen is created again.
	user=userDAO.getUser();
	if(user==null){
		nickname_tv.setText("游客");
	}else{
		// The nickname is kept in the Book's isbn field.
		nickname_tv.setText(user.getIsbn());
		// The avatar file is named after the user's id; with no file, the layout's default image
		// stays.
		File file=new File("/mnt/sdcard/mstars/.head/"+user.getId()+".jpg");
		if(file.exists()){
			Bitmap bitmap=BitmapUtils.decodeFile(file.toString());
			// The factor 58 divided by the width brings the width to 58 px; a 116-px-wide image
			// uses factor 0.5. The corners are then rounded with radius 30.
			Bitmap bitmap2 = BitmapUtils.scaleBitmap(bitmap, 58f/bitmap.getWidth());
			Bitmap bitmap3=BitmapUtils.roundCorners(bitmap2, 30);
			head_iv.setImageBitmap(bitmap3);
		}
	}
}

  public void onClick(View v) {
	  if(v==cancel_iv){
		  finish();
	  }else if(v==love_iv){
		  // A second tap closes the open popup. Otherwise a fresh popup is built and shown with
		  // left gravity, 50 px in, at the vertical offset from index 0 of love_pop_x_y.
		  if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
			}else{
				initPop();
				RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_sendcomment);
				int popxy[]=getResources().getIntArray(R.array.love_pop_x_y);
				mPopupWindow.showAtLocation(rl, Gravity.LEFT, 50, popxy[0]);
			}
	  }else if(v==comit_iv){
		  content=comment_content.getText().toString();
		  // Only an exactly empty string is refused; text made only of spaces is sent.
		  if(content.equals("")){
			  Toast.makeText(this, "评论不能为空", Toast.LENGTH_LONG).show();
		  }else{
			//判断网络是否连接
				if(NetworkUtil.isNetworkAvailable(this)){
					// content was stored in the field just above, because the task reads it from
					// there.
					SendCommentAsyncTask asyncTask=new SendCommentAsyncTask(this);
					asyncTask.execute("");
				}else{
					Toast.makeText(SendCommentActivity.this, "网络未连接，请检查", 2000).show();			
				}
		  }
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
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open popup but is still passed to super, so the screen closes as
			// well; mPopupWindow is not cleared here.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
