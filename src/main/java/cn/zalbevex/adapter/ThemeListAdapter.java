/*
 * Binds a list of Label themes to rows showing a picture, name, cartoon list and hit count. Each
 * picture comes from a cache file named by getIndex() when that file exists. Otherwise it comes
 * from a download of getDesc() that a CoverLoadingListener saves to that file through the
 * adapter's one BitmapSaver. release stops that saver, so it belongs in the page's teardown.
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
import cn.zalbevex.bean.Label;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * 主题列表（ClassifyThemeActivity）：每行主题图、主题名、主题下的漫画和人气。
 * 主题图先读 SD 卡缓存（与分类宫格同一文件），没有时下载并保存。
 */
public final class ThemeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List themes;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private BitmapSaver bitmapSaver;

    public ThemeListAdapter(final Context context, final List themes) {
        inflater = LayoutInflater.from(context);
        this.themes = themes;
        imageLoader = ImageLoader.getInstance();
        // RGB_565 decodes downloads at two bytes per pixel instead of four, with no alpha channel.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        bitmapSaver = new BitmapSaver();
    }

    @Override
    public final int getCount() {
        return themes.size();
    }

    @Override
    public final Object getItem(final int position) {
        return themes.get(position);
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
        final Label theme = (Label) themes.get(position);
        final ImageView pic = (ImageView) convertView.findViewById(R.id.item_list_cover_iv);
        // For example, a theme with index 7 uses 7.jpg in the .theme folder.
        final File file = new File("/mnt/sdcard/mstars/.theme/" + theme.getIndex() + ".jpg");
        // A recycled row may still have a download running for its old position. Cancelling it
        // keeps that image from landing over the picture set below.
        imageLoader.cancelDisplayTask(pic);
        if (file.exists()) {
            // decodeScaled returns exactly 86x120 whatever the file's own size, or null if the
            // file can't be decoded.
            pic.setImageBitmap(BitmapUtils.decodeScaled(file, 86, 120));
        } else {
            imageLoader.displayImage("http://www.comics.example" + theme.getDesc(), pic,
                    options, new CoverLoadingListener(bitmapSaver, file));
        }
        ((TextView) convertView.findViewById(R.id.item_list_title_tv)).setText(theme.getName());
        ((TextView) convertView.findViewById(R.id.item_list_author_tv)).setText(theme.getCartoonList());
        ((TextView) convertView.findViewById(R.id.item_list_date_tv)).setText("人气：" + theme.getHits());
        return convertView;
    }

    /**
     * 页面销毁时停止保存图片的线程
     */
    public final void release() {
        bitmapSaver.stop();
    }
}
