/*
 * Lists the reading history for the stored user, or for user id "0" when none is stored. The list
 * is sorted with LatelyTimeComparator and shown through HistoryAdapter, which also receives
 * LatelyMessageHandler. The back button and the back key both finish the screen and set
 * finishOnPause, so onPause calls finish again. The analytics agent is told of pause and resume.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import cn.zalbevex.adapter.HistoryAdapter;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.HistoryDao;
import cn.zalbevex.dao.UserDao;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

/**
 * 最近阅读页面
 */
public class LatelyActivity extends Activity implements OnClickListener {
	/**
	 * Set only by a back action; onPause reads it.
	 */
	private boolean finishOnPause = false;

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
			finishOnPause = true;
		}
	}

	private ListView listView;
	HistoryDao bookDao;
	List books;
	HistoryAdapter adapter;
	private ImageView backButton;
	private Handler handler = new LatelyMessageHandler(this);
	private String userId;
	private UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lately);
		bookDao = new HistoryDao(this);
		userDao = new UserDao(this);
		// History is looked up by the user id as text, e.g. a user with id 12 reads the list
		// stored for "12".
		Book userInfo = userDao.getUser();
		if (userInfo != null) {
			userId = String.valueOf(userInfo.getId());
		} else {
			userId = "0";
		}
		books = bookDao.getLastReadList(userId);
		listView = (ListView) findViewById(R.id.lately_list);
		backButton = (ImageView) findViewById(R.id.lately_back);
		backButton.setOnClickListener(this);
		// A null list is left alone. Then no adapter is set and the list stays empty. Sorting
		// happens in place, so the adapter gets the time-ordered list.
		if (books != null) {
			Collections.sort(books, new LatelyTimeComparator(this));
			adapter = new HistoryAdapter(this, books, handler);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the key still goes to the default handler, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			finishOnPause = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (finishOnPause) {
			finish();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
