/*
 * Feeds a Gallery with one full-screen image per page of the current chapter. For each page it
 * tries four sources in order: the soft-reference cache in activity.pageMap, the image extracted
 * from the downloaded zip into cacheFile, a saved .view file in pageDir, and finally the network
 * through the image loader. For network loads, PageImageLoadingListener fills the cache and writes
 * the .view file. Cache keys are one-based page numbers.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zalbevex.R;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.view.MyImageView;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 图片加载适配器
 * 
 */
final class PageAdapter extends BaseAdapter {
    private PageAdapter(ReadComicActivity readActivity) {
        super();
        activity = readActivity;
    }
    PageAdapter(ReadComicActivity readActivity, byte b) {
        this(readActivity);
    }
    public final int getCount(){
    	// The page count comes from the chapter-info response that ChapterInfoTask sets.
    	return activity.chapter.getPageNum();
    	
    }
    public final Object getItem(int position){
		// No item object is kept; pages are identified by position only.
		return null;
    	
    }
    public final long getItemId(int position){
    	return position ;
    	
    }
    public final View getView(int position, View convertView, ViewGroup parent){
        View view;
        PageViewHolder pageViewHolder;
        SoftReference<Bitmap> softReference;
        int w;
        int j;
        // Recycled cells keep their PageViewHolder in the view tag.
        if (convertView == null) {
            MyImageView myImageView = new MyImageView(activity, ReadComicActivity.screenWidth, ReadComicActivity.screenHeight);
            PageViewHolder vh = new PageViewHolder(this);
            vh.imageView = myImageView;
            myImageView.setLayoutParams(new android.widget.Gallery.LayoutParams(-1, -1));
            myImageView.setTag(vh);
            convertView = view = myImageView;
            pageViewHolder = vh;
        } else {
            pageViewHolder = (PageViewHolder)convertView.getTag();
        }
        // w is the one-based page number used as the cache key and in file names, e.g. position 0
        // is page 1.
        w = position + 1;
        // The loading placeholder is shown first so that a recycled cell never shows the previous
        // page while the real image loads.
        pageViewHolder.imageView.setImageBitmap(BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.ctl_page_big_loading)));
        Bitmap bitmap1 = null;
        // j stays 1 while no image has been shown yet and becomes 0 once one is.
        j = 1;
        if (activity.pageMap.containsKey(w)) {
            bitmap1 = (Bitmap)((SoftReference) (softReference = (SoftReference) activity.pageMap.get(w))).get();
            if (bitmap1 != null) {
                pageViewHolder.imageView.setImageBitmap(bitmap1);
                j = 0;
            } else {
                // A soft reference cleared by the garbage collector is dropped, so the page is
                // decoded again below.
                activity.pageMap.remove(w);
            }
        }
        if (j != 0) {
            if(activity.cacheFile != null && activity.cacheFile.exists()){
            	// 缓存路径图片
            	String pageName = null;
            	// Pages below 10 are zero-padded: position 0 gives 01.jpg and position 9 gives
            	// 10.jpg.
            	if (position < 9)
            		pageName = "0" + w + ".jpg";
            	else
            		pageName = w + ".jpg";
            	
            	File file = new File(activity.cacheFile, pageName);
            	if(file.exists()){
            		try {
            			softReference = new SoftReference(BitmapUtils.decodeFile(file, ReadComicActivity.screenWidth, ReadComicActivity.screenHeight));
            			bitmap1 = softReference.get();
            			if (bitmap1 != null) { 
            				activity.pageMap.put(w, softReference);
            				pageViewHolder.imageView.setImageBitmap(bitmap1);
            				j = 0;
            			}
            		}
            		catch (OutOfMemoryError outofmemoryerror) {
            			if (bitmap1 != null && !bitmap1.isRecycled())
            				bitmap1.recycle();
            			// Running out of memory leaves j at 1, so the next source is tried.
            			System.gc();
            			j = 1;
            		}
            	}else{
            		j = 1;
            	}
            }
        	if (j != 0) {
	            // The .view file holds an image saved earlier from the network load.
	            File dir = new File(activity.pageDir.toString(),(new StringBuilder(String.valueOf(w))).append(".view").toString());
	            if (dir.exists()) {
	                try {
	                    softReference = new SoftReference(BitmapUtils.decodeFile(dir, ReadComicActivity.screenWidth, ReadComicActivity.screenHeight));
	                    bitmap1 = softReference.get();
	                    if (bitmap1 != null) {
	                        activity.pageMap.put(w, softReference);
	                        pageViewHolder.imageView.setImageBitmap(bitmap1);
	                    }
	                } catch (OutOfMemoryError outofmemoryerror) {
	                    if (bitmap1 != null && !bitmap1.isRecycled())
	                        bitmap1.recycle();
	                    System.gc();
	                }
	            } else {
	            	//拼接章节图片地址
	                String path = "";
		            // Uses the same padding as the zip names, appended to the chapter's root URL,
		            // e.g. page 3 becomes <root>03.jpg.
		            if (position < 9){
		            	path = activity.chapter.getRootUrl() + "0" + w + ".jpg";
		            }
		            else{
		            	path = activity.chapter.getRootUrl() + w + ".jpg";
		            }
	                // The listener receives the page number and the .view path so that the
	                // downloaded image can be cached and saved.
	                activity.imageLoader.displayImage(path, pageViewHolder.imageView, activity.displayOptions, new PageImageLoadingListener(this, w, dir));
		        }
        	}
        }
        return convertView;
    }
	
	final ReadComicActivity activity;

}
