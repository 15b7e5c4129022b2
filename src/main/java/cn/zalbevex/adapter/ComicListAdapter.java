/*
 * Maps a list of BookInfo onto item_bookstack rows and reuses inflated rows through a
 * ComicViewHolder stored as the view tag. Row backgrounds are looked up by position in rowColors,
 * which alternates light grey and white. The constructor starts even rows with grey, while
 * setItems starts them with white. Each cover comes from a JPEG on external storage named after
 * the book index when that file exists; otherwise ImageLoader downloads it with a
 * CoverLoadingListener that receives the shared BitmapSaver and the target file. clearCache stops
 * that saver.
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

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画展示列表
 */
public final class ComicListAdapter extends BaseAdapter
{

    /**
     * One saver shared by every CoverLoadingListener created in getView; clearCache stops it.
     */
    BitmapSaver cacheHelper;
    /** 加载器 **/
    private LayoutInflater inflater;
    /** 数据源 **/
    private List<BookInfo> items;
    /** 行背景色（奇偶交替） **/
    private Map<Integer, Integer> rowColors;
    /** 异步图片加载 **/
    private ImageLoader imageLoader;
    /** 图片显示配置 **/
    private  DisplayImageOptions displayOptions;

    public ComicListAdapter(Context context, List<BookInfo> items)
    {
        this.items = items;
        // rowColors is only created when the constructor receives a non-null list.
        if (this.items != null)
        {
            rowColors = new HashMap<Integer, Integer>();
            for (int i = 0; i < items.size(); i++)
            {
                // For three items this gives 0 grey, 1 white and 2 grey.
                if (i % 2 == 0)
                    rowColors.put(i, 0xfff3f3f3);
                else
                    rowColors.put(i, 0xffffffff);
            }
        }
        inflater = LayoutInflater.from(context);
        
        
        imageLoader = ImageLoader.getInstance();  
    	// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory
    	// but dropping alpha.
    	displayOptions = new DisplayImageOptions.Builder()  
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build(); 
        
        cacheHelper = new BitmapSaver();
    }

    public void clearCache()
    {
        cacheHelper.stop();
    }

    public void setItems(List<BookInfo> items)
    {
        this.items = items;
        rowColors.clear();
        // The map is rebuilt for the new size because getView unboxes rowColors.get(position),
        // which needs an entry for every position; for three items this gives 0 white, 1 grey and
        // 2 white.
        for (int i = 0; i < items.size(); i++)
        {
            if (i % 2 == 0)
                rowColors.put(i, 0xffffffff);
            else
                rowColors.put(i, 0xfff3f3f3);
        }
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    /** 异步获取图片 **/
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ComicViewHolder holder;
        // Inflates and looks up child views only for a fresh row; recycled rows get their holder
        // back from the tag.
        if (convertView == null)
        {
            holder = new ComicViewHolder(this);
            convertView = inflater.inflate(R.layout.item_bookstack, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.title = (TextView) convertView.findViewById(R.id.tv_comic_title);
            holder.status = (TextView) convertView.findViewById(R.id.tv_comic_status);
            holder.author = (TextView) convertView.findViewById(R.id.tv_comic_author);
            holder.description = (TextView) convertView.findViewById(R.id.tv_comic_description);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_comic_chapter);

            convertView.setTag(holder);
        }
        else
            holder = (ComicViewHolder) convertView.getTag();

        BookInfo book = items.get(position);

        holder.title.setText(book.getUrl());
        holder.description.setText(book.getPublisher());
        holder.detail.setText(book.getEdition());

        File cover = new File("/mnt/sdcard/lumen/.cover/" + book.getIndex() + ".jpg");
        // Cancels any download still bound to this recycled ImageView first, so an earlier row's
        // cover cannot land on this row later.
        imageLoader.cancelDisplayTask(holder.cover);
        if (cover.exists())
        {
            // A cached file is decoded synchronously by BitmapUtils.decodeFile, with 62 and 86 as
            // the size arguments.
            holder.cover.setImageBitmap(BitmapUtils.decodeFile(cover, 62, 86));
        }
        else
        {
            // With no local file, the cover path from getDescription is appended to the server
            // base address; the listener gets the cover file so the downloaded image can be stored
            // there.
            imageLoader.displayImage("http://www.lumen.example" + book.getDescription(), holder.cover, displayOptions,new CoverLoadingListener(cacheHelper, cover));
        }

        holder.author.setText("作者：" + book.getIsbn());
        holder.status.setText(book.getLanguage());

        // Throws if rowColors has no entry for this position, so its size must match the item
        // list.
        convertView.setBackgroundColor(rowColors.get(position));

        return convertView;
    }
}
