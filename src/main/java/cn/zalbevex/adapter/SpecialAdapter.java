/*
 * Maps a list of maps onto item_special rows and reuses inflated rows through a SpecialViewHolder
 * stored as the view tag. Each row reads the keys id, image, st_type, name and count. The
 * constructor replaces a null list with an empty one and setItems ignores null, so items is never
 * null. The cover is decoded from a local JPEG named after id when one exists; otherwise
 * ImageLoader downloads it with a CoverLoadingListener. st_type "6" selects the second background
 * and colour with one label, and any other value selects the first pair.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SpecialAdapter extends BaseAdapter
{
    BitmapSaver cacheHelper;
    /**
     * Indexed together with colors: index 1 when st_type is "6", index 0 otherwise.
     */
    private int[] backgrounds = new int[] { R.drawable.type_special, R.drawable.type_hanhua };
    private int[] colors = new int[] { 0xff00adef, 0xfffc4c4d };
    /** 异步图片加载 **/
    private ImageLoader  imageLoader;
	/**图片显示配置**/
	private  DisplayImageOptions  displayOptions;
    private LayoutInflater inflater;
    /** 列表列数据 **/
    private List<Map<String, Object>> items;

    public SpecialAdapter(Context context, List<Map<String, Object>> items)
    {
        inflater = LayoutInflater.from(context);
        if (items != null)
            this.items = items;
        else
            this.items = new ArrayList<Map<String, Object>>();
        
        imageLoader = ImageLoader.getInstance();  
    	displayOptions = new DisplayImageOptions.Builder()  
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    	
        cacheHelper = new BitmapSaver();
    }

    public void setItems(List<Map<String, Object>> items)
    {
        // A null list keeps the current items, but observers are still notified.
        if (items != null)
            this.items = items;
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        // Returns null for an empty list; a position past the end of a non-empty list still throws
        // IndexOutOfBoundsException.
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /** 异步获取图片 **/
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SpecialViewHolder holder;
        if (convertView == null)
        {
            holder = new SpecialViewHolder(this);
            convertView = inflater.inflate(R.layout.item_special, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_special_cover);
            holder.count = (TextView) convertView.findViewById(R.id.tv_book_count);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_label);
            holder.name = (TextView) convertView.findViewById(R.id.tv_special_name);
            holder.tagLayout = (RelativeLayout) convertView.findViewById(R.id.layout_tag);

            convertView.setTag(holder);
        }
        else
            holder = (SpecialViewHolder) convertView.getTag();

        Map<String, Object> special = items.get(position);

        // String concatenation turns a missing id into the text "null", so the file name becomes
        // "null.jpg".
        File cover = new File("/mnt/sdcard/lumen/.special/" + special.get("id") + ".jpg");

        if (cover.exists())
        {
            // Cancels any pending download for this recycled view before the local bitmap is set,
            // so that download cannot overwrite it later.
            imageLoader.cancelDisplayTask(holder.cover);
            holder.cover.setImageBitmap(BitmapUtils.decodeFile(cover.toString()));
        }
        else
        {
            
            // The "image" value must be a String or null; the listener receives the target file so
            // the downloaded cover can be saved there.
            imageLoader.displayImage("http://www.lumen.example"+(String)special.get("image"), holder.cover, displayOptions,new CoverLoadingListener(cacheHelper,cover));
        }

        // Comparing toString output lets both the String "6" and the Integer 6 select the second
        // style; a missing st_type key throws here.
        if ("6".equals(special.get("st_type").toString()))
        {
            holder.tagLayout.setBackgroundResource(backgrounds[1]);
            holder.name.setTextColor(colors[1]);
            holder.typeLabel.setText("汉   化");
        }
        else
        {
            holder.tagLayout.setBackgroundResource(backgrounds[0]);
            holder.name.setTextColor(colors[0]);
            holder.typeLabel.setText("专   题");
        }

        // The name and count values must be Strings or null, or these casts throw
        // ClassCastException.
        holder.name.setText((String) special.get("name"));

        holder.count.setText((String) special.get("count"));

        return convertView;
    }
}
