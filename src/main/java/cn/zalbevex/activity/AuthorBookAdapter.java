/*
 * Feeds the author page's book grid from the activity's books list, which AuthorInfoTask fills
 * before it creates this adapter. Each cell shows a cover and a title. The cover is read from a
 * per-book file on external storage when that file exists. Otherwise it is downloaded through the
 * activity's image loader, and CoverLoadListener writes it to that same file.
 */
package cn.zalbevex.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapUtils;

/**
 * 作者介绍页书籍列表适配器
 *
 */
final class AuthorBookAdapter extends BaseAdapter {
    final AuthorIntroActivity activity;

    AuthorBookAdapter(AuthorIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.books.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.books.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever the books list is rebuilt.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final View bookView = LayoutInflater.from(activity).inflate(
                R.layout.recommend_grid_item, null);
        final BookInfo cartoonBean = (BookInfo) activity.books.get(position);
        final ImageView coverImage = (ImageView) bookView.findViewById(R.id.book_cover_view);
        final TextView titleView = (TextView) bookView.findViewById(R.id.book_title_view);
        final TextView statusView = (TextView) bookView.findViewById(R.id.book_author_view);
        statusView.setVisibility(View.GONE);
        // 封面加载
        final File coverFile = new File("/mnt/sdcard/comicapp/cover/" + cartoonBean.getIndex() + ".jpg");
        if (coverFile.exists()) {
            coverImage.setImageBitmap(BitmapUtils.decodeFile(coverFile.toString()));
        } else {
            final String cover = "http://www.comicapp.example" + cartoonBean.getCover();
            activity.imageLoader.displayImage(cover, coverImage,
                    activity.displayOptions, new CoverLoadListener(this, coverFile));
        }
        // The url field holds the book name here, because AuthorInfoTask stores c_name through
        // setUrl.
        titleView.setText(cartoonBean.getUrl());
        return bookView;
    }
}
