/*
 * Updates download rows in a ListView and download records in the DAO from messages that
 * DownloadTask posts, and runs on the Looper of the thread that first calls getInstance. Code 1
 * carries the byte position in arg1, code 2 signals a pause or an error, and code 3 signals
 * completion, each with the DownloadInfo in obj. Rows are found by view tags made of a prefix plus
 * getProgress() + "_" + getStatus(), so the row views must be tagged the same way. The list, DAO,
 * callback and fragment are injected through the setters.
 */
package cn.zalbevex.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.callback.RefreshCallback;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.view.ManageMentLoadFragment;

import java.text.DecimalFormat;

/**
 * 实现下载句柄的单例模式
 * 
 */
public final class DownloadHandler extends Handler {
	private static DownloadHandler instance;

	/**
	 * 构造
	 * 
	 */

	private DownloadHandler() {
		super();
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static DownloadHandler getInstance() {
		// Created lazily on the first call, and Handler's no-arg constructor binds it to that
		// caller's Looper.
		if (instance == null) {
			instance = new DownloadHandler();
		}
		return instance;
	}

	private ListView listView;
	private DownloadDao database;
	private RefreshCallback adapter;
	private ManageMentLoadFragment fragment;

	public final void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Stores the DAO that cases 2 and 3 write to.
	 */
	public final void setAdapter(DownloadDao database) {
		this.database = database;
	}

	/**
	 * Stores the callback that case 3 tells about a finished download.
	 */
	public final void setFragment(RefreshCallback adapter) {
		this.adapter = adapter;
	}

	public final void setFragment(ManageMentLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 下载进度更新的时候
		case 1:
			if (listView != null) {
				DownloadInfo info = (DownloadInfo) msg.obj;
				String tag = info.getProgress() + "_" + info.getStatus();
				// findViewWithTag returns null for rows that are not on screen, so each view is
				// updated only if it is found.
				ProgressBar bar = (ProgressBar) listView.findViewWithTag("bar"
						+ tag);
				if (bar != null) {
					bar.setProgress(msg.arg1);
				}
				ImageView loadView = (ImageView) listView.findViewWithTag("load"
						+ tag);
				if (loadView != null) {
					loadView.setImageResource(R.drawable.downloaded);
				}
				TextView status = (TextView) listView.findViewWithTag("status"
						+ tag);
				if (status != null) {
					status.setText("正在下载");
				}
				TextView downloadSize = (TextView) listView
						.findViewWithTag("size" + tag);
				if (downloadSize != null) {
					// arg1 is the byte position, so 1572864 bytes becomes 1.5 and is shown as
					// "1.50MB".
					float sizeTotal = (float) msg.arg1 / 1024 / 1024;
					DecimalFormat df = new DecimalFormat("##0.00");
					String sizeStr = df.format(sizeTotal);
					downloadSize.setText(sizeStr + "MB");
				}
			}
			break;
		// 下载暂停的时候
		case 2:
			if (listView != null) {
				DownloadInfo info = (DownloadInfo) msg.obj;
				String tag = info.getProgress() + "_" + info.getStatus();
				ImageView loadView = (ImageView) listView.findViewWithTag("load"
						+ tag);
				if (loadView != null) {
					loadView.setImageResource(R.drawable.download);
				}
				TextView status = (TextView) listView.findViewWithTag("status"
						+ tag);
				if (status != null) {
					status.setText("开始下载");
				}
				// DownloadTask saves the reached byte offset with setTaskId before it sends this
				// message, so that offset is stored here as the resume point.
				database.updateStartPos(info.getTaskId(), info.getProgress(),
						info.getStatus());
			}
			break;
		// 下载完成的时候
		case 3:
			DownloadInfo info = (DownloadInfo) msg.obj;
			Log.v("MY_TAG", "loadHandler info.comicId = " + info.getProgress()
					+ "  info.chapterId = " + info.getStatus());
			// Completion is recorded even when no list is attached, and then the callback and the
			// fragment are refreshed if they are set.
			database.updateState(info.getProgress(), info.getStatus());
			if (adapter != null) {
				adapter.refresh(info);
			}
			if (fragment != null) {
				fragment.refreshList();
			}
			break;
		default:
			break;
		}
	}
}
