/*
 * Receives finished network page loads from the image loader. It stores the bitmap in the
 * activity's page cache under its page number. It also writes the bitmap as a JPEG to the page's
 * .view file, so PageAdapter can later load it from disk instead of the network.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

/**
 * 图片加载监听
 */
final class PageImageLoadingListener extends SimpleImageLoadingListener {
	final PageAdapter adapter;

	PageImageLoadingListener(PageAdapter pageAdapter,int page,File dir) {
		super();
		adapter = pageAdapter;
		position = page;
		file = dir;
	}

	public final void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        super.onLoadingComplete(uri, view, bitmap);
        // A null bitmap is neither cached nor saved.
        if(bitmap != null){
            adapter.activity.pageMap.put(position, new SoftReference(bitmap));
            OutputStream outputstream = null;
            try {
                file.createNewFile();
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                // The bitmap is compressed fully in memory at quality 90 before the file is
                // opened.
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, bytearrayoutputstream);
                outputstream = new FileOutputStream(file);
                outputstream.write(bytearrayoutputstream.toByteArray());
            }
            catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
            finally{
                // The stream is closed only if it was opened.
                if (outputstream != null)
                    try {
                        outputstream.close();
                    }
                    catch (IOException ioexception1) {
                        ioexception1.printStackTrace();
                    }
            }
        }	
	}
	
    private final int position;
	private final File file;

}
