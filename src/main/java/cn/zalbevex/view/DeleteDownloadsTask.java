/*
 * Deletes the downloaded chapters of each selected cartoon off the UI thread, then drops those
 * entries from the fragment's lists. doInBackground walks fragment.selected by index, deletes each
 * chapter's zip file, removes the chapter from the downloader, updates the database and records
 * the index. onPostExecute then removes the recorded indexes from selected and cartoons on the UI
 * thread and either refreshes the adapter or shows a toast.
 */
package cn.zalbevex.view;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.zalbevex.bean.CartoonBean;
import cn.zalbevex.bean.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DeleteDownloadsTask extends AsyncTask
{
	final ManageMentLoadFragment fragment;

	private final List removedIndexes = new ArrayList();

	private DeleteDownloadsTask( ManageMentLoadFragment fragment )
	{
		super();
		this.fragment = fragment;
	}

	DeleteDownloadsTask( ManageMentLoadFragment fragment, byte ignored )
	{
		this( fragment );
	}

	protected final Object doInBackground( Object[] params )
	{
		// Stays "error" unless at least one entry is selected; onPostExecute uses it to choose
		// between refreshing the list and showing a toast asking the user to pick items to delete.
		String str = "error";
		File downloadDir = new File( "/mnt/sdcard/mstars/download/" );
		// selected and cartoons are parallel lists. Indexes of deleted entries are collected here
		// and removed from both on the UI thread in onPostExecute.
		for ( int i = 0; i < fragment.selected.size(); i++ )
			if ( ( ( Boolean ) fragment.selected.get( i ) ).booleanValue() )
			{
				// When the download folder is missing, file and downloader cleanup is skipped, but
				// the database update and index recording below still happen.
				if ( downloadDir.exists() )
				{
					List downloads = fragment.dbHelper
							.getDownloads( ( ( CartoonBean ) fragment.cartoons.get( i ) )
									.getId(), 30 );
					for ( int j = 0; j < downloads.size(); j++ )
					{
						DownloadInfo downloadInfo = ( DownloadInfo ) downloads
								.get( j );
						// Zip names are <cartoonId>_<chapterId>.zip, so cartoon 12, chapter 5 maps
						// to 12_5.zip.
						File zipFile = new File( downloadDir,
								String.valueOf( downloadInfo.getCartoonId() ) + "_"
										+ downloadInfo.getChapterId() + ".zip" );
						if ( zipFile.exists() )
							zipFile.delete();
						// When the chapter being deleted is the fragment's current task,
						// access$3700 is called on the fragment before the chapter leaves the
						// downloader.
						if ( ( fragment.currentTask != null )
								&& ( fragment.currentTask.getInfo()
										.equals( downloadInfo ) ) )
						{
							ManageMentLoadFragment.access$3700( fragment );
						}
						fragment.downloader.remove( downloadInfo );
					}
				}
				fragment.dbHelper
						.updateDownloads( ( ( CartoonBean ) fragment.cartoons.get( i ) )
								.getId(), 0, 30 );
				removedIndexes.add( Integer.valueOf( i ) );
				str = "success";
			}
		return str;
	}

	protected final void onPostExecute( Object result )
	{
		String str = ( String ) result;
		super.onPostExecute( str );
		// Indexes were added in ascending order, so removing from the last backwards keeps earlier
		// ones valid; removing 1 before 4 would shift the item at 4 down to 3.
		for ( int k = removedIndexes.size() - 1; k >= 0; k-- )
		{
			int index = ( ( Integer ) removedIndexes.get( k ) ).intValue();
			fragment.selected.remove( index );
			fragment.cartoons.remove( index );
		}
		if ( "success".equals( str ) )
			fragment.adapter.notifyDataSetChanged();
		else
			Toast.makeText( fragment.getActivity(), "请选择需要删除的选项", Toast.LENGTH_SHORT )
					.show();
	}

	protected final void onPreExecute()
	{
	}
}
