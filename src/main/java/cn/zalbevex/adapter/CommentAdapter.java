/*
 * Renders comment records, stored as FileInfo objects, into rows from item_details_comment with an
 * avatar, nickname, content text and a formatted time. Rows are recycled through a
 * CommentViewHolder in the view tag. The avatar is a placeholder icon when the record has no
 * avatar id or name. Otherwise it comes from a local .author file named by the id, decoded and
 * rounded, or the shared ImageLoader requests it by name with an AvatarLoadingListener.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.zalbevex.R;
import cn.zalbevex.bean.FileInfo;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class CommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List comments;

    private ImageLoader imageLoader;
    BitmapSaver dataStore;

    public CommentAdapter(final Context context, final List comments) {
        inflater = LayoutInflater.from(context);
        this.comments = comments;
        imageLoader = ImageLoader.getInstance();
        dataStore = new BitmapSaver();
    }

    public final void setComments(final List comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return comments.size();
    }

    @Override
    public final Object getItem(final int position) {
        return comments.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View view,
            final ViewGroup parent) {
        View convertView = null;
        final CommentViewHolder holder;
        if (view == null) {
            holder = new CommentViewHolder(this);
            convertView = inflater.inflate(R.layout.item_details_comment, null);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.item_comment_pic);
            holder.content = (TextView) convertView
                    .findViewById(R.id.item_comment_content);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.item_comment_nickname);
            holder.time = (TextView) convertView
                    .findViewById(R.id.item_comment_createdAt);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
            convertView = view;
        }
        FileInfo file = (FileInfo) comments.get(position);
        // the timestamp is stored in seconds
        Date date = new Date(1000L * Long.valueOf(file.getPath()));
        // The date above multiplies the parsed value by 1000L in long arithmetic, so "60" gives
        // 60000 ms, and Long.valueOf throws NumberFormatException on text that is not a number.
        // The formatter is created per row and uses the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        holder.time.setText(formatter.format(date));
        holder.nickname.setText(file.getUrl());
        holder.content.setText(file.getMd5());
        final int avatar = file.getCount();
        Log.v("TWO_TAG", "comment list url = " + file.getName());
        // An id of 0, the literal string "null" and the empty string all count as no avatar and
        // show icon_unlogin.
        if (avatar == 0 || "null".equals(file.getName())
                || "".equals(file.getName())) {
            holder.avatar.setImageResource(R.drawable.icon_unlogin);
        } else {
            String apath = "/mnt/sdcard/comicapp/.author/" + avatar + ".jpg";
            final File f1 = new File(apath);
            if (f1.exists()) {
                Bitmap bm = BitmapUtils.decodeFile(f1, 58, 58);
                // The local file is decoded with size arguments 58 by 58 before roundCorners is
                // applied with 30.
                holder.avatar.setImageBitmap(BitmapUtils.roundCorners(bm, 30));
            } else {
                // loadImage is not bound to the row's ImageView; the listener receives only this
                // adapter and the target file, so this path sets nothing on the row directly.
                imageLoader.loadImage("http://www.comicapp.example"
                        + file.getName(),
                        new AvatarLoadingListener(this, f1));
            }
        }

        return convertView;
    }
}
