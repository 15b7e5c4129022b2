/*
 * Feeds RecommendDefailsActivity's list with one row per BookInfo, reusing row views through
 * ViewHolder2 tags. Each cover comes from a local JPEG named after the comic's index when that
 * file exists. Otherwise it comes from the image loader, and the loaded image is then written to
 * that file through BitmapSaver. The activity's recommendId and code decide which fields a row
 * shows; area 5 also gets a rank badge on its first rows. Row colours are precomputed per
 * position, so the list must be changed through updateComics.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zalbevex.R;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.bean.BookInfo;

final class RecommendComicAdapter extends BaseAdapter {

    final RecommendDefailsActivity activity;
    /**
     * Indexed directly by row position in getView, so the order of this array is the order in
     * which badges appear down the list.
     */
    private int coverBackgrounds[] = {
            R.drawable.download_btn_nor, R.drawable.download_btn_press, R.drawable.download_chapter_num_bg, R.drawable.download_ico, R.drawable.download_loading, R.drawable.download_loading_nor, R.drawable.download_loading_pre, R.drawable.download_over_bg,
            R.drawable.download_start, R.drawable.download_start_nor
    };
    private List comics;
    private DisplayImageOptions displayOptions;
    /**
     * Writes covers fetched by the image loader into the cover folder, so later binds of the same
     * comic decode them from disk.
     */
    BitmapSaver dataCache;
    private ImageLoader imageLoader;
    // alternating row background colors by position
    private Map rowColors;
    /**
     * Indexed by taste id minus one in getView, so a taste id must lie between 1 and 8; taste id 3
     * uses the third entry.
     */
    private int tasteIcons[] = {
            R.drawable.umeng_socialize_bind_bg, R.drawable.umeng_socialize_bind_bt, R.drawable.umeng_socialize_bind_select_bg, R.drawable.umeng_socialize_button_blue, R.drawable.umeng_socialize_button_grey, R.drawable.umeng_socialize_button_grey_blue, R.drawable.umeng_socialize_button_login, R.drawable.umeng_socialize_button_login_normal
    };

    public RecommendComicAdapter(RecommendDefailsActivity recommenddefailsactivity, List list) {
        activity = recommenddefailsactivity;
        comics = list;
        imageLoader = ImageLoader.getInstance();
        // Covers are cached in memory and on disc by the image loader and decoded as RGB_565,
        // which uses two bytes per pixel instead of four.
        displayOptions = (new DisplayImageOptions.Builder()).cacheInMemory().cacheOnDisc().bitmapConfig(
                Bitmap.Config.RGB_565).build();
        dataCache = new BitmapSaver();
        rowColors = new HashMap();
        // Even positions get -1 and odd ones -789517; for example, a list of 3 gives 0 to -1, 1 to
        // -789517 and 2 to -1. getView reads this map for every position, so it must hold each
        // index of comics.
        for (int i = 0; i < list.size(); i++)
            if (i % 2 == 0)
                rowColors.put(Integer.valueOf(i), Integer.valueOf(-1));
            else
                rowColors.put(Integer.valueOf(i), Integer.valueOf(-789517));

    }

    /**
     * Rebuilds rowColors for the new list size before notifying the view, because getView looks up
     * a colour for every position it binds.
     */
    public final void updateComics(List list)
    {
        comics = list;
        rowColors.clear();
        for (int i = 0; i < list.size(); i++)
            if (i % 2 == 0)
                rowColors.put(Integer.valueOf(i), Integer.valueOf(-1));
            else
                rowColors.put(Integer.valueOf(i), Integer.valueOf(-789517));

        notifyDataSetChanged();
    }

    public final int getCount()
    {
        return comics.size();
    }

    public final Object getItem(int i)
    {
        return comics.get(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(final int position, View view, ViewGroup viewgroup)
    {
        final ViewHolder2 holder;
        final File file;
        if (view == null)
        {
            holder = new ViewHolder2(this);
            view = LayoutInflater.from(activity).inflate(R.layout.recommend_details_item, null);
            holder.cover = (ImageView)view.findViewById(R.id.cover);
            holder.badgeView = (ImageView)view.findViewById(R.id.cartoon_icon1);
            holder.titleView = (TextView)view.findViewById(R.id.recommend_details_title);
            holder.infoView = (TextView)view.findViewById(R.id.recommend_details_info);
            holder.nameView = (TextView)view.findViewById(R.id.cartoon_name);
            holder.subtitleView = (TextView)view.findViewById(R.id.recommend_details_popularity);
            holder.tagLayout = (LinearLayout)view.findViewById(R.id.recommend_details_tags);
            holder.textLineView = (TextView)view.findViewById(R.id.text_line1);
            holder.coverBadge = (ImageView)view.findViewById(R.id.recommend_details_rank);
            holder.tasteIcon = (ImageView)view.findViewById(R.id.cartoon_icon);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder2)view.getTag();
        }
        final BookInfo comic = (BookInfo)comics.get(position);
        // A cover saved under the comic id is decoded scaled to 62x86; otherwise it is fetched and
        // the loaded cover saved to that file.
        file = new File((new StringBuilder("/mnt/sdcard/mstars/cover/")).append(comic.getIndex()).append(".jpg").toString());
        // Cancels any pending load for this reused ImageView first, so a slow download for an
        // earlier row cannot overwrite the cover of this position.
        imageLoader.cancelDisplayTask(holder.cover);
        if (file.exists())
            holder.cover.setImageBitmap(BitmapUtils.decodeScaled(file, 62, 86));
        else
            imageLoader.displayImage((new StringBuilder("http://www.app.example")).append(comic.getDescription()).toString(), holder.cover, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only a loaded image is saved. Because the file is named by comic index, the
                    // next bind of this comic takes the disk branch.
                    if (loadedImage != null)
                        dataCache.saveBitmap(file.toString(), loadedImage);
                }
            });
        // Area 3 hides the tag layout and shows the long text line instead. infoView gets a fixed
        // prefix plus getIsbn, which RecommendLoadTask2 fills from author_name.
        if ("3".equals(activity.recommendId))
        {
            holder.tagLayout.setVisibility(View.GONE);
            holder.textLineView.setVisibility(View.VISIBLE);
            String intro = comic.getTitle();
            holder.textLineView.setText(intro);
            String authorText = (new StringBuilder("\u4F5C\u8005\uFF1A")).append(comic.getIsbn()).toString();
            holder.infoView.setText(authorText);
            holder.badgeView.setVisibility(View.VISIBLE);
        } else
        if ("4".equals(activity.recommendId))
        {
            // Area 4 shows summary and edition, which RecommendLoadTask2 fills from collection and
            // popularity, plus a fixed prefix before getDate, which holds new_chapter.
            String collection = comic.getSummary();
            holder.nameView.setText(collection);
            String popularity = comic.getEdition();
            holder.subtitleView.setText(popularity);
            String updateText = (new StringBuilder("\u6700\u8FD1\u66F4\u65B0\u81F3")).append(comic.getDate()).toString();
            TextView textview = holder.infoView;
            textview.setText(updateText);
            holder.infoView.setTextColor(0xfffd0101);
        } else
        if (!"2".equals(activity.recommendId) && activity.code == 0)
        {
            // Reached for any recommendId other than 2, 3 or 4 when code is 0, including area 1,
            // area 5 and a null id; it fills the three text views directly.
            holder.nameView.setText(comic.getSummary());
            holder.subtitleView.setText(comic.getEdition());
            holder.infoView.setText(comic.getTitle());
        } else
        {
            // Reached for area 2, or for any remaining area when code is non-zero. code then
            // decides between the name and popularity pair and the single text line.
            holder.tasteIcon.setVisibility(View.VISIBLE);
            if (activity.code == 0)
            {
                String collection = comic.getSummary();
                holder.nameView.setText(collection);
                String popularity = comic.getEdition();
                holder.subtitleView.setText(popularity);
            } else
            {
                holder.tagLayout.setVisibility(View.GONE);
                holder.textLineView.setVisibility(View.VISIBLE);
                String intro = comic.getTitle();
                holder.textLineView.setText(intro);
            }
            String authorText = (new StringBuilder("\u4F5C\u8005\uFF1A")).append(comic.getIsbn()).toString();
            holder.infoView.setText(authorText);
            // taste ids may be a comma-separated list; use the first non-empty one
            String tasteId = comic.getCover();
            if (tasteId != null)
            {
                // A one-character id is used as it is. Longer strings are split on commas and the
                // first non-empty part is used, so ",4,7" gives "4", while ",," gives null and no
                // icon is set.
                if (tasteId.length() > 1)
                {
                    String parts[] = tasteId.split(",");
                    int index = 0;
                    do
                    {
                        if (index >= parts.length)
                        {
                            tasteId = null;
                            break;
                        }
                        if (!"".equals(parts[index]))
                        {
                            tasteId = parts[index];
                            break;
                        }
                        index++;
                    } while (true);
                }
            } else
            {
                tasteId = null;
            }
            Log.v("MY_TAG", (new StringBuilder("taste id = ")).append(tasteId).toString());
            if (tasteId != null)
            {
                holder.tasteIcon.setImageResource(tasteIcons[Integer.valueOf(tasteId).intValue() - 1]);
            }
        }
        if ("5".equals(activity.recommendId))
        {
            // The first ten positions take a background from the ten-entry coverBackgrounds array;
            // later rows hide the badge.
            if (position < coverBackgrounds.length)
            {
                // Set on every bind because a reused row may have had the badge hidden at a later
                // position.
                holder.coverBadge.setVisibility(View.VISIBLE);
                holder.coverBadge.setBackgroundResource(coverBackgrounds[position]);
            } else
            {
                holder.coverBadge.setVisibility(View.GONE);
            }
        }
        // The title comes from getUrl, which RecommendLoadTask2 fills from c_name, placed between
        // two fixed characters.
        String titleText = (new StringBuilder("\u300A")).append(comic.getUrl()).append("\u300B").toString();
        holder.titleView.setText(titleText);
        // The colour is looked up by position, which relies on rowColors having been rebuilt for
        // the current list.
        view.setBackgroundColor(((Integer)rowColors.get(Integer.valueOf(position))).intValue());
        return view;
    }
}
