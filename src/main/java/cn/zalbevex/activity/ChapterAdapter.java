/*
 * Lists downloaded chapters for ManagementLoadChapterActivity, showing each row as the book name
 * in 《》 followed by the chapter name, plus an icon that depends on edit mode and the row's
 * selection flag. Rows are recycled through ViewHolder. While binding rows it also fills the
 * activity's bookId, bookName and bookStatus from the first DownloadInfo drawn, so those fields
 * stay null until a row is shown.
 */
package cn.zalbevex.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地已保存的（已下载的） 章节信息适配器管理
 * local chapter data adapter
 * 
 *
 */
	final class ChapterAdapter extends BaseAdapter {
		/**
		 * load chapter management activity
		 * 
		 */
		final ManagementLoadChapterActivity activity;
		
		/**
		 * layout inflater
		 */
		private LayoutInflater inflater;
		
		/**
		 * Holds DownloadInfo objects; when taken from activity.downloadInfos it is the same list
		 * object, so removals there appear here once notifyDataSetChanged runs.
		 */
		private List infos;
		
		public ChapterAdapter(ManagementLoadChapterActivity activity){
			this.activity = activity;
			inflater = LayoutInflater.from(activity);
			
			if (activity.downloadInfos != null) {
				this.infos = activity.downloadInfos;
			} else {
				infos = new ArrayList();
			}
		}
		
		/**
		 * Replaces the list and redraws; the log line reads activity.downloadInfos.size(), so that
		 * list must be non-null when this is called.
		 */
		public void setInfos(List infos) {
			this.infos = infos;
			Log.v("MY_TAG", "managementloadchaper " + " load_infos.size = " + this.infos.size() + "    infos.size  = "
					+ activity.downloadInfos.size());
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no recycled row exists, so the layout is inflated once and
			// its child views are cached in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.management_chapter_list_item, null);
				holder = new ViewHolder(this, (byte) 0);
				holder.title = (TextView) convertView.findViewById(R.id.item_txt);
				holder.cover = (ImageView) convertView.findViewById(R.id.turn_flag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DownloadInfo download_info = (DownloadInfo) infos.get(position);
			
			if (activity.bookId == null) {
				activity.bookId = String.valueOf(download_info.getBookId());
			}
			if (activity.bookName == null) {
				activity.bookName = download_info.getBookName();
			}
			
			if (activity.bookStatus == null) {
				// Book state 1 maps to the finished label, any other value to the ongoing label.
				activity.bookStatus = (download_info.getBookState() == 1 ? "已完结" : "连载中");
			}
			
			holder.title.setText("《" + download_info.getBookName() + "》" + download_info.getChapterName());
			// In edit mode selectedFlags must hold a Boolean at every shown position, since
			// unboxing a null entry throws; selected rows get umeng_common_gradient_red and the
			// rest monthcharts_one, while outside edit mode every row shows chapter_turn_flag.
			if (activity.editMode) {
				if ((Boolean) activity.selectedFlags.get(position)) {
					holder.cover.setImageResource(R.drawable.umeng_common_gradient_red);
				} else {
					holder.cover.setImageResource(R.drawable.monthcharts_one);
				}
			} else {
				holder.cover.setImageResource(R.drawable.chapter_turn_flag);
			}
			
			return convertView;
		}
	}
