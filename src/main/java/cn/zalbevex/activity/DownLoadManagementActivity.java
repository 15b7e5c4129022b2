/*
 * Hosts two fragments in one container, completed downloads and active downloads, switched by two
 * tab buttons that also set the title and the highlighted background. The completed fragment is
 * added on create. Each tab click first pops the back stack and then replaces the container. The
 * edit text toggles isEdit and reports the new state through OnEditClickListener.
 */
package cn.zalbevex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.view.ManageMentHistoryFragment;
import cn.zalbevex.view.ManageMentLoadFragment;

public class DownLoadManagementActivity extends FragmentActivity implements OnClickListener {
	private ImageView back_iv;// *返回
	private TextView edit_tv;// *编辑
	private TextView title_tv;// *标题
	private boolean isEdit;// *进入编辑状态/退出编辑状态

	private ImageButton history_ib;// *访问下载完成
	private ImageButton download_ib;// *访问下载任务

	private ManageMentHistoryFragment history;
	private ManageMentLoadFragment load;

	private OnEditClickListener editClickListener;// *监听编辑状态

	private void initView() {
		history_ib = (ImageButton) findViewById(R.id.download_ib_all);
		history_ib.setOnClickListener(this);
		download_ib = (ImageButton) findViewById(R.id.download_ib_select);
		download_ib.setOnClickListener(this);

		back_iv = (ImageView) findViewById(R.id.download_iv_return);
		back_iv.setOnClickListener(this);

		edit_tv = (TextView) findViewById(R.id.download_text_edit);
		edit_tv.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.download_tv_title);
		title_tv.setText("下载完成");

		history = new ManageMentHistoryFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.download_fragment_layout, history).commit();
	}

	/**
	 * Pops once for each back-stack entry counted at entry; popBackStack is asynchronous, so the
	 * pops run after this method returns.
	 */
	private void remove() {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			fm.popBackStack();// *back回退
		}
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		// One transaction per click; it is committed only in the two tab branches.
		FragmentTransaction ft = fm.beginTransaction();
		if (v == history_ib) {
			title_tv.setText("下载完成");
			history_ib.setBackgroundResource(R.drawable.title_a);
			download_ib.setBackgroundResource(R.drawable.title);
			remove();
			history = new ManageMentHistoryFragment();
			ft.replace(R.id.download_fragment_layout, history);
			// Only the completed tab is pushed onto the back stack, so the next remove() pops this
			// entry before the container is replaced again.
			ft.addToBackStack(null);
			ft.commit();
			// Switching tabs in either direction leaves edit mode and resets the button label.
			isEdit = false;
			edit_tv.setText("编辑");

		} else if (v == download_ib) {
			title_tv.setText("正在下载");
			history_ib.setBackgroundResource(R.drawable.title);
			download_ib.setBackgroundResource(R.drawable.title_a);
			remove();
			load = new ManageMentLoadFragment();
			ft.replace(R.id.download_fragment_layout, load).commit();
			isEdit = false;
			edit_tv.setText("编辑");
		} else if (v == back_iv) {
			finish();
		} else if (v == edit_tv) {

			if (isEdit == false) {
				isEdit = true;
				edit_tv.setText("完成");
			} else {
				isEdit = false;
				edit_tv.setText("编辑");
			}
			// Requires setEditClickListener to have been called before the edit text is tapped.
			editClickListener.onEditTextViewClick(isEdit);
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download_management);
		initView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity outright instead of popping fragment back-stack entries.
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @param editClickListener
	 * @注释 监听编辑按钮
	 */
	public void setEditClickListener(OnEditClickListener editClickListener) {
		this.editClickListener = editClickListener;
	}

	/**
	 * Receives the new edit state, true when entering edit mode, each time the edit text is
	 * tapped.
	 */
	public interface OnEditClickListener {
		/**
		 * @param flag
		 * @注释 点击监听
		 */
		public void onEditTextViewClick(boolean flag);

	}

}
