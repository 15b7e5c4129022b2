/*
 * Binds a list of BookInfo to rows showing cover, title, popularity and latest chapter. Each cover
 * comes from a cache file named by getIndex() when that file exists. Otherwise it comes from a
 * download of getDescription() that a CoverLoadingListener saves through the adapter's one
 * BitmapSaver, so later binds read the file. updateItems swaps the whole list, and release stops
 * the saver.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * 更新列表（ClassifyUpdateActivity）：每行封面、书名、人气和最新章节，
 * 字段如 UpdateLoadTask 所填（url=c_name，edition=popularity，date=new_chapter）。
 */
public final class UpdateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private BitmapSaver bitmapSaver;

    public UpdateAdapter(final Context context, final List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        imageLoader = ImageLoader.getInstance();
        // RGB_565 halves the memory of each downloaded cover compared with ARGB_8888 and drops
        // alpha.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        bitmapSaver = new BitmapSaver();
    }

    /**
     * 加载更多后换上新的列表
     */
    public final void updateItems(final List items) {
        // The list is held by reference. getCount and getView read the new one from here on, and
        // notifyDataSetChanged makes the view rebind.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
            final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_list_layout, null);
        }
        final BookInfo book = (BookInfo) items.get(position);
        final ImageView cover = (ImageView) convertView.findViewById(R.id.item_list_cover_iv);
        // For example, book index 12 maps to 12.jpg in the .cover folder.
        final File file = new File("/mnt/sdcard/mstars/.cover/" + book.getIndex() + ".jpg");
        // Cancels any download still running for this recycled view's previous book, so its bitmap
        // can't replace the cover set below.
        imageLoader.cancelDisplayTask(cover);
        if (file.exists()) {
            // Cached covers come out at exactly 86x120. A file that can't be decoded gives a null
            // bitmap and an empty view.
            cover.setImageBitmap(BitmapUtils.decodeScaled(file, 86, 120));
        } else {
            imageLoader.displayImage("http://www.comics.example" + book.getDescription(), cover,
                    options, new CoverLoadingListener(bitmapSaver, file));
        }
        ((TextView) convertView.findViewById(R.id.item_list_title_tv)).setText("《" + book.getUrl() + "》");
        ((TextView) convertView.findViewById(R.id.item_list_author_tv)).setText("人气：" + book.getEdition());
        ((TextView) convertView.findViewById(R.id.item_list_date_tv)).setText("更新到：" + book.getDate());
        return convertView;
    }

    /**
     * 页面销毁时停止保存封面的线程
     */
    public final void release() {
        bitmapSaver.stop();
    }
}
