/*
 * Deletes the chapters selected in ManagementLoadChapterActivity off the UI thread: for each true
 * flag it removes the database record, deletes the matching bookId_chapterId.zip in the download
 * folder, and drops the entry from both activity lists. A loading dialog covers the run, created
 * in onPreExecute and dismissed in onPostExecute.
 */
package cn.zalbevex.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.db.DownloadDao;
import cn.zalbevex.view.LoadingDialog;

import java.io.File;

/**
 * 删除本地保存的（下载的）章节信息
 * delete local downloaded chapter
 * 
 *
 */
final class DeleteChaptersTask extends AsyncTask {
	private LoadingDialog loadingDialog;

	/**
	 * load chapter activity
	 * 
	 */
	final ManagementLoadChapterActivity activity;
	
	private DownloadDao downloadDb;
	
	public DeleteChaptersTask(
			ManagementLoadChapterActivity activity) {
		this.activity = activity;
		this.downloadDb = new DownloadDao(activity);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String resultStr = "error";
		
		DownloadInfo download_info;
		
		
		File fileRootFile = new File("/mnt/sdcard/mstars/download/");
		File zipFile;
		
		// Both lists shrink together and i steps back after each removal, so the entry sliding
		// into slot i is still checked; with flags [true, true, false] the loop removes two
		// entries and ends at the false one.
		for(int i = 0; i < activity.selectedFlags.size(); i++){
			if ((Boolean) activity.selectedFlags.get(i)) {
				download_info = (DownloadInfo) activity.downloadInfos.get(i);
				downloadDb.deleteChapter(download_info.getBookId(),
						download_info.getChapterId(), 20);
				if (fileRootFile.exists()) {
					zipFile = new File(
							fileRootFile,
							String.valueOf(download_info.getBookId())+
							"_" + 
							download_info.getChapterId() + ".zip");
					if (zipFile.exists()) {
						zipFile.delete();
					}
				}
				activity.selectedFlags.remove(i);
				activity.downloadInfos.remove(i);
				i--;
				resultStr = "success";
			}
		}

		return resultStr;

	}
	
	@Override
	protected void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);
		loadingDialog.dismiss();
		// The result stays error only when no flag was true, which asks the user to make a
		// selection.
		if ("success".equals(resultStr)) {
			activity.adapter.setInfos(activity.downloadInfos);
			Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "请选择需要删除的选项", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		loadingDialog = LoadingDialog.createDialog(activity);
		LoadingDialog.setMessage("正在删除数据......");
		loadingDialog.show();
		super.onPreExecute();
	}

}
