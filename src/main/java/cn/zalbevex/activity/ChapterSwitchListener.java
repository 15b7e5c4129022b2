/*
 * Handles the confirm button of the next or previous chapter dialog. It moves position one step
 * through the sorted chapter list, makes that chapter current, creates its page folder if needed
 * and starts ChapterInfoTask. ReadComicHandler checks the first and last chapter bounds before the
 * dialog is shown.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

import cn.zalbevex.bean.Chapter;

import java.io.File;

/**
 * 加载下一章节和上一章节框点击事件监听
 */
final class ChapterSwitchListener implements android.content.DialogInterface.OnClickListener {
	final ReadComicActivity activity;
	private final boolean forward;

	ChapterSwitchListener(ReadComicActivity readActivity,boolean forward) {
		activity = readActivity;
		this.forward = forward;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(forward){
			activity.position++;
			activity.chapter = (Chapter)activity.chapters.get(activity.position);
			activity.pageDir = new File(activity.chapterDir, String.valueOf(activity.chapter.getChapterId()));
			if(!activity.pageDir.exists())
				activity.pageDir.mkdirs();			
			new ChapterInfoTask(activity, (byte)0).execute(new String[] {
	                ""
	            });
		}else{
			// Set before loading so that ChapterInfoTask opens the previous chapter at its last
			// page.
			activity.loading = true;
			activity.position--;
			activity.chapter = (Chapter)activity.chapters.get(activity.position);
			activity.pageDir = new File(activity.chapterDir, String.valueOf(activity.chapter.getChapterId()));
			if(!activity.pageDir.exists())
				activity.pageDir.mkdirs();			
			new ChapterInfoTask(activity, (byte)0).execute(new String[] {
	                ""
	            });
		}
	}
	
}
