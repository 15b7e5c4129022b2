/*
 * List adapter for the chapter download screen that renders each DownloadInfo as a row with its
 * name, MB progress, a progress bar and a load icon, or in edit mode a checkbox image taken from
 * isSelects. It also fills the activity's book_* fields from the first row rendered, and the
 * chapter navigation later sends those fields on.
 */
package cn.zalbevex.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.DownloadInfo;

import java.util.ArrayList;

class LoadListAdapter extends BaseAdapter {
	private ArrayList downloads;
	final DownLoadChapterActivity activity;

	private LayoutInflater inflater;

	public LoadListAdapter(DownLoadChapterActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// When infos is non-empty, the adapter shares that list object, so removals through
		// activity.infos appear after notifyDataSetChanged; otherwise it starts with its own empty
		// list until setDownloadInfos is called.
		if (activity.infos != null && activity.infos.size() > 0) {
			downloads = activity.infos;

		} else {
			downloads = new ArrayList();
		}

	}

	@Override
	public int getCount() {
		return downloads.size();
	}

	@Override
	public Object getItem(int position) {
		return downloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so each view gets a new
		// listener and new tags.
		View v = inflater.inflate(R.layout.download_listview_item, null);
		TextView tv_name = (TextView) v.findViewById(R.id.download_item_tv_name);
		TextView progressValue = (TextView) v.findViewById(R.id.download_item_tv_process_value);
		ProgressBar bar = (ProgressBar) v.findViewById(R.id.downloadbar_download);
		TextView status_tv = (TextView) v.findViewById(R.id.download_item_tv_status);
		ImageView load_iv = (ImageView) v.findViewById(R.id.download_item_iv_load);
		TextView totalSize_tv = (TextView) v.findViewById(R.id.download_item_tv_process_max);

		RelativeLayout normal_ll = (RelativeLayout) v.findViewById(R.id.download_rl_normal);

		RelativeLayout edit_ll = (RelativeLayout) v.findViewById(R.id.download_rl_edit);
		ImageView select_iv = (ImageView) v.findViewById(R.id.DownloadIv_Delete);

		DownloadInfo info = (DownloadInfo) downloads.get(position);
		
		// Each book_* field is set only while it is null, so the first row drawn decides its value
		// for the whole screen.
		if (activity.book_id == null) {
			activity.book_id = String.valueOf(info.getProgress());
		}
		
		if (activity.book_name == null) {
			activity.book_name = info.getName();
		}
		if (activity.book_author == null) {
			activity.book_author = info.getFileName();
		}
		if (activity.book_state == null) {
			// A getPageCount() of 1 maps to the completed label; any other value maps to the
			// ongoing label.
			activity.book_state = info.getPageCount() == 1 ? "已完结" : "连载中";
		}

		tv_name.setText("《" + info.getName() + "》" + " " + info.getSavePath());
		// getTaskId() is shown as the downloaded size and getChapterIndex() as the total, matching
		// the bar below; e.g. 524288 of 1048576 reads "0.50MB" and "/1.00MB".
		progressValue.setText(activity.initMBSize(info.getTaskId()));
		totalSize_tv.setText("/" + activity.initMBSize(info.getChapterIndex()));

		// Same key format as in ClickCallBack and DeleteAsyncTask, e.g. "12_3"; it is prefixed
		// below as "bar12_3", "status12_3", "load12_3" and "size12_3" so each view can be found by
		// tag.
		String tag = new StringBuilder(String.valueOf(String.valueOf(info.getProgress()))).append("_").append(info.getStatus()).toString();
		
		load_iv.setOnClickListener(new BtnClickLinstener(this, position));
		bar.setMax(info.getChapterIndex());
		bar.setProgress(info.getTaskId());

		// 标志
		bar.setTag("bar" + tag);
		status_tv.setTag("status" + tag);
		load_iv.setTag("load" + tag);
		progressValue.setTag("size" + tag);

		if (activity.isEdit) {// *切换到编辑状态
			normal_ll.setVisibility(View.GONE);
			edit_ll.setVisibility(View.VISIBLE);

			// Requires isSelects to be at least as long as downloads; isSelects is only set up in
			// onCreate when infos is non-empty.
			if ((Boolean) activity.isSelects.get(position)) {
				select_iv.setImageResource(R.drawable.download_select);// *勾选
			} else {
				select_iv.setImageResource(R.drawable.download_delete);// *未勾选
			}
		} else {
			normal_ll.setVisibility(View.VISIBLE);
			edit_ll.setVisibility(View.GONE);

		}
		return v;
	}

	/**
	 * 修改数据源
	 * 
	 * @param downloadInfos
	 */
	public void setDownloadInfos(ArrayList downloadInfos) {
		// Replaces the list reference instead of copying it, then redraws.
		this.downloads = downloadInfos;
		notifyDataSetChanged();
	}

}
