/*
 * Binds a list of PageInfo ads to rows that are each a single image, loaded by the shared
 * ImageLoader from the site root plus getUrl(). Every newly inflated row is remembered in rows, so
 * release can cancel every download still pending when the page is destroyed.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.zalbevex.R;
import cn.zalbevex.bean.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告列表：每行一张广告图（PageInfo.url 为 ad_img 路径），点击由 HomeAdItemClickListener 处理
 */
public final class AdAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List ads;
    private ImageLoader imageLoader;
    private List<ImageView> rows = new ArrayList<ImageView>();

    public AdAdapter(final Context context, final List ads) {
        this.ads = ads;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public final int getCount() {
        return ads.size();
    }

    @Override
    public final Object getItem(final int position) {
        return ads.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View view,
            final ViewGroup parent) {
        ImageView image = (ImageView) view;
        if (image == null) {
            // ad_list_item 的根视图就是这张图
            image = (ImageView) inflater.inflate(R.layout.ad_list_item, parent, false);
            // Recycled rows arrive non-null and are not added again, so rows holds each distinct
            // row view once.
            rows.add(image);
        }
        PageInfo ad = (PageInfo) ads.get(position);
        // A recycled row simply receives the request for its new position's image.
        imageLoader.displayImage("http://www.comicapp.example" + ad.getUrl(), image);
        return image;
    }

    /**
     * 页面销毁时取消各行尚未完成的图片加载
     */
    public final void release() {
        for (ImageView image : rows) {
            imageLoader.cancelDisplayTask(image);
        }
        // Clearing drops the views, so a later getView records only the rows it inflates afresh.
        rows.clear();
    }
}
