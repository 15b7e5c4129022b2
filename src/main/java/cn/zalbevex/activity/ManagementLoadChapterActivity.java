/*
 * Shows a list of downloaded chapters passed in as the "infos" extra. Tapping a row opens that
 * chapter in the reader, and in edit mode it toggles the row for deletion instead. infos and
 * isSelects are parallel lists matched by index: the adapter draws rows from infos and selection
 * icons from isSelects, and isEdit decides both the tap behaviour and the icon. DeteleAsyncTask
 * deletes the checked entries from working copies of both lists and writes the copies back on the
 * UI thread. book_id, book_name and book_state are filled from the first row the adapter renders
 * and are passed on to ChapterActivity.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理下载信息
 */
public class ManagementLoadChapterActivity extends Activity implements
		OnClickListener {
	private ImageView back_iv;
	private TextView go2chapter_tv;
	private TextView edit_tv;
	private ListView mListView;
	/**
	 * Download entries from the intent, or null when the extra is absent; the adapter holds this
	 * same list object when it was non-null at construction.
	 */
	ArrayList infos;
	ManagementListAdapter adapter;
	private RelativeLayout go2chapter_rl;
	private LinearLayout edit_ll;
	private ImageView select_line;
	private TextView select_tv;
	private ImageView delete_line;
	private TextView delete_tv;
	/**
	 * False means a tap opens the reader; true means a tap toggles the row's delete flag and rows
	 * show selection icons.
	 */
	boolean isEdit = false;
	// 全选或者取消的变量
	private boolean select2cancel;
	/**
	 * One Boolean per entry in infos at the same index; replaced in onCreate with all-false flags
	 * when infos has entries.
	 */
	List isSelects = new ArrayList<Boolean>();
	/**
	 * Left null until getView fills them from the first rendered row; sent to ChapterActivity by
	 * the go-to-chapters button.
	 */
	String book_id;
	String book_name;
	String book_state;

	/** 监听listview的点击事件 */
	private void initListClick() {
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds a Chapter for every entry (progress becomes book id, status becomes
				// chapter id, savePath becomes name) and stores the list in the application before
				// picking the tapped chapter by position.
				if(!isEdit){
					Chapter chapter = null;
					List list = new ArrayList<Chapter>();
					for (int i = 0; i < infos.size(); i++) {
						DownloadInfo dInfo = (DownloadInfo) infos.get(i);
						chapter = new Chapter();
						chapter.setBookId(dInfo.getProgress());
						chapter.setChapterId(dInfo.getStatus());
						chapter.setName(dInfo.getSavePath());
						list.add(chapter);
					}
					((MyApplication)getApplication()).setBooks(list);
					chapter = (Chapter) list.get(position);
					Intent intent = new Intent(ManagementLoadChapterActivity.this,NewReadComicActivity.class);
					intent.putExtra("chapter", chapter);
					intent.putExtra("book_name", book_name);
					intent.putExtra("is_jieya", true);
					startActivity(intent);
				}else{
					// remove returns the old flag and shrinks the list, so re-inserting the
					// inverse at the same index keeps the size; for example [false, true] tapped
					// at 0 becomes [true, true].
					if((Boolean)isSelects.remove(position)){
						isSelects.add(position,false);
					}else{
						isSelects.add(position, true);
					}
					adapter.notifyDataSetChanged();
				}
					
			}
		});
	}

	private void initViews() {
		back_iv = (ImageView) findViewById(R.id.loadmanger_back_iv);
		back_iv.setOnClickListener(this);
		go2chapter_tv = (TextView) findViewById(R.id.loadmanger_go2chapters_tv);
		go2chapter_tv.setOnClickListener(this);
		edit_tv = (TextView) findViewById(R.id.loadmanger_edit_tv);
		edit_tv.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.loadmanger_lv);
		go2chapter_rl = (RelativeLayout) findViewById(R.id.loadmanger_go2chapters_rl);
		edit_ll = (LinearLayout) findViewById(R.id.loadmanger_edit_ll);
		select_line = (ImageView) findViewById(R.id.loadmanger_selectall_line_iv);
		select_tv = (TextView) findViewById(R.id.loadmanger_selectall_tv);
		select_tv.setOnClickListener(this);
		delete_line = (ImageView) findViewById(R.id.loadmanger_delete_line_iv);
		delete_tv = (TextView) findViewById(R.id.loadmanger_delete_tv);
		delete_tv.setOnClickListener(this);
		// The adapter constructor captures the current infos reference, so infos must already be
		// set, which onCreate does before calling initViews.
		adapter = new ManagementListAdapter(ManagementLoadChapterActivity.this);
		mListView.setAdapter(adapter);
		initListClick();
	}

	/**
	 * This runs on a background thread over copies of infos and isSelects, and the trimmed copies
	 * are written back to the shared lists on the UI thread.
	 */
	class DeteleAsyncTask extends AsyncTask<String, Void, String> {
		private LoadingDialog dialog;
		private DownloadDao dao;
		private List selects;
		private List remaining;

		DeteleAsyncTask(Context context) {
			dao = new DownloadDao(ManagementLoadChapterActivity.this);
		}

		@Override
		protected void onPreExecute() {
			// Snapshots are taken on the UI thread before doInBackground starts, so the background
			// loop never touches the lists the adapter is reading.
			selects = new ArrayList(isSelects);
			remaining = infos != null ? new ArrayList(infos) : new ArrayList();
			dialog = LoadingDialog
					.createDialog(ManagementLoadChapterActivity.this);
			dialog.setMessage("正在删除数据......");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String ret = "error";
  
			// Archives are looked up as "<progress>_<status>.zip" in this directory; progress 12
			// and status 3 give 12_3.zip.
			String dirPath = "/mnt/sdcard/mstars/download/";
			File file = new File(dirPath);
			// Each selected entry is removed from selects and remaining at the same index, and i is
			// stepped back so the entry that shifts into slot i is checked next. Both lists stay
			// aligned by index.
			for (int i = 0; i < selects.size(); i++) { 
				if((Boolean)selects.get(i)){
					DownloadInfo info = ((DownloadInfo)remaining.get(i));
					dao.deleteDownloads(info.getProgress(), info.getStatus(), 20);
					if (file.exists()) {
						File zipFile = new File(file, info.getProgress() + "_"
								+ info.getStatus() + ".zip");
						if (zipFile.exists()) {
							zipFile.delete();
						}
					}
					selects.remove(i);
					remaining.remove(i);
					// Example: selects [true, false, true] deletes index 0, i drops back to 0 and
					// reads the old index 1 (false), then index 1 holds the old index 2 (true),
					// leaving [false].
					i--;
					// Set when at least one entry is removed; with nothing checked ret stays
					// "error", which onPostExecute turns into the prompt to select items.
					ret = "success";
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The trimmed copies are written back into infos and isSelects here, so the adapter is
			// pointed at infos again and redrawn.
			if ("success".equals(result)) {
				isSelects.clear();
				// addAll keeps the same list objects, so the adapter and row clicks keep using the
				// lists the activity already holds.
				isSelects.addAll(selects);
				infos.clear();
				infos.addAll(remaining);
				adapter.updateInfos(infos);
				Toast.makeText(ManagementLoadChapterActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ManagementLoadChapterActivity.this, "请选择需要删除的选项", Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v == back_iv) {
			ManagementLoadChapterActivity.this.finish();
		} else if (v == go2chapter_tv) {
			Intent intent = new Intent(ManagementLoadChapterActivity.this,
					ChapterActivity.class);
			intent.putExtra("book_id", book_id);
			intent.putExtra("book_name", book_name);
			intent.putExtra("status", book_state);
			startActivity(intent);

		} else if (v == edit_tv) {
			// Toggles between the go-to-chapters bar and the select/delete bar;
			// notifyDataSetChanged then redraws every row icon for the new mode.
			if (isEdit) {
				isEdit = false;
				go2chapter_rl.setVisibility(View.VISIBLE);
				edit_ll.setVisibility(View.GONE);
				edit_tv.setText("编辑");
			} else {
				// 转换为编辑删除状态
				isEdit = true;
				go2chapter_rl.setVisibility(View.GONE);
				edit_ll.setVisibility(View.VISIBLE);
				edit_tv.setText("完成");
			}
			adapter.notifyDataSetChanged();
		} else if (v == select_tv) {
			// Each loop swaps a flag in place by removing and re-inserting at index i, so list
			// size and index alignment with infos stay the same.
			if (select2cancel) {
				// 更换为全选模式
				select2cancel = false;
				select_line.setVisibility(View.GONE);
				select_tv.setText("全     选");
				for (int i = 0; i < isSelects.size(); i++) {
					isSelects.remove(i);
					isSelects.add(i, false);
				}
			} else {
				// 切换为取消模式
				select2cancel = true;
				select_line.setVisibility(View.VISIBLE);
				select_tv.setText("全     否");
				for (int i = 0; i < isSelects.size(); i++) {
					isSelects.remove(i);
					isSelects.add(i, true);
				}
			}
			adapter.notifyDataSetChanged();
		} else if (v == delete_tv) {
			// The task snapshots the current selection in onPreExecute, so later taps do not
			// affect this deletion.
			new DeteleAsyncTask(ManagementLoadChapterActivity.this)
					.execute("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_management_infos);
		Intent intent = getIntent();
		if (intent != null) {
			// May stay null when the extra is missing; the adapter then falls back to its own
			// empty list.
			infos = intent.getParcelableArrayListExtra("infos");
		}
		// isSelects is only created when infos has entries, with one false flag per entry.
		// Otherwise it stays empty.
		if (infos != null&&infos.size()>0) {
			isSelects = new ArrayList<Boolean>();
			for (int i = 0; i < infos.size(); i++) { 
				isSelects.add(false);
			}
		}
		// Runs after infos and isSelects are ready because the adapter and click handler read
		// them.
		initViews();
	}

	class ManagementListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Swapped by updateInfos; getCount and getItem read from this list rather than from infos
		 * directly.
		 */
		private List load_infos;

		public ManagementListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			if (infos != null) {
				this.load_infos = infos;
			} else {
				load_infos = new ArrayList<DownloadInfo>();
			}

		}

		@Override
		public int getCount() {
			return load_infos.size();
		}

		@Override
		public Object getItem(int position) {
			return load_infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so child views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_management_infos_listview_item, null);
				holder = new ViewHolder();
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.chapter_name_tv);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.delete_select_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DownloadInfo dInfo = (DownloadInfo) load_infos.get(position);
			// Progress is used as the book id, matching how onItemClick maps progress to
			// Chapter.bookId.
			if (book_id == null) {
				book_id = String.valueOf(dInfo.getProgress());
			}

			if (book_name == null) {
				book_name = dInfo.getName();
			}

			if (book_state == null) {
				// A pageCount (comic state) of 1 maps to the finished label, and any other value maps to the
				// ongoing label.
				book_state = dInfo.getPageCount() == 1 ? "已完结" : "连载中";
			}
			// Row text is the book name in 《》 followed by savePath, which onItemClick also uses as
			// the chapter name.
			holder.name_tv.setText("《"+dInfo.getName()+"》"+dInfo.getSavePath());
			// Edit mode reads the flag at the same position in isSelects; normal mode shows one
			// fixed icon for every row.
			if (isEdit) {
				if((Boolean)isSelects.get(position)){
					holder.iv.setImageResource(R.drawable.menu_search_icon04);
				}else{
					holder.iv.setImageResource(R.drawable.menu_search_icon01);
				}
			}else{
				holder.iv.setImageResource(R.drawable.reading_dialogue_icon03);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name_tv;
			ImageView iv;
		}

		/**
		 * Repoints the adapter at the given list and redraws; the log line compares its size with
		 * the activity's infos.
		 */
		public void updateInfos(List infos) {
			this.load_infos = infos;
			Log.v("MY_TAG", "managementloadchaper  load_infos.size = "
					+ this.load_infos.size() + "    infos.size  = "+ManagementLoadChapterActivity.this.infos.size());
			notifyDataSetChanged();
		}

	}

}
