/*
 * Shows Chapter items in rows from item_download_chapter and highlights them in one of two modes.
 * In read mode, a chapter whose name equals the title of any read record is drawn with b_chapter.
 * Otherwise, in download mode, a flag follows a parallel list of Boolean selections, and a chapter
 * whose id equals the status of any DownloadInfo is drawn with r_chapter. Read mode wins when both
 * flags are set. A fresh row is inflated on every call, so no styling carries over between
 * positions.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.bean.PageLayout;

import java.util.ArrayList;
import java.util.List;

public final class SelectableItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List items;
    private List readRecords;
    private List selected;
    private List downloads;

    private boolean readMode;
    private boolean downloadMode;

    public SelectableItemAdapter(final Context context, final List items,
            final List readRecords, final List downloads,
            final boolean readMode, final boolean downloadMode) {
        inflater = LayoutInflater.from(context);
        // Both null and empty input become a new empty list, while readRecords may stay null,
        // which getView checks.
        if (items != null && items.size() > 0) {
            this.items = items;
        } else {
            this.items = new ArrayList();
        }
        if (readRecords != null) {
            this.readRecords = readRecords;
        }
        if (downloads != null) {
            this.downloads = downloads;
        } else {
            this.downloads = new ArrayList();
        }
        this.readMode = readMode;
        this.downloadMode = downloadMode;
    }

    /**
     * The list is kept by reference, and in download mode getView reads one Boolean per position,
     * so it must cover every item. Until it is set, the flag keeps its layout visibility.
     */
    public final void setSelected(final List selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public final void setReadAndDownloads(final List readRecords,
                                          final List downloads) {
        if (readRecords != null) {
            this.readRecords = readRecords;
        }
        if (downloads != null) {
            this.downloads = downloads;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every flag in place, which also changes the caller's list passed to setSelected; a
     * null downloads argument keeps the current list.
     */
    public final void resetSelection(final List downloads) {
        if (downloads != null) {
            this.downloads = downloads;
        }
        for (int i = 0; selected != null && i < selected.size(); i++) {
            selected.set(i, false);
        }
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
    public final View getView(final int position, final View view,
            final ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.item_download_chapter, null);
        TextView chapter = (TextView) convertView
                .findViewById(R.id.item_download_chapter_text);
        ImageView flag = (ImageView) convertView
                .findViewById(R.id.item_download_chapter_flag);
        chapter.setText(((Chapter) items.get(position)).getName());
        if (readMode) {
            if (readRecords != null) {
                for (int i = 0; i < readRecords.size(); i++) {
                    // Chapter names must be non-null because equals is called on them. The loop
                    // does not stop at the first match, so further matches reapply the same style.
                    if (((Chapter) items.get(position)).getName()
                            .equals(((PageLayout) readRecords.get(i))
                                    .getTitle())) {
                        chapter.setBackgroundResource(R.drawable.b_chapter);
                        chapter.setTextColor(-789517);
                    }
                }
            }
        } else if (downloadMode) {
            if (selected != null) {
                if ((Boolean) selected.get(position)) {
                    flag.setVisibility(View.VISIBLE);
                } else {
                    flag.setVisibility(View.GONE);
                }
            }
            if (downloads != null) {
                for (int i = 0; i < downloads.size(); i++) {
                    // Compares the chapter id with DownloadInfo.getStatus() using ==, so chapter
                    // id 7 and a record with status 7 mark the row.
                    if (((Chapter) items.get(position)).getChapterId() == ((DownloadInfo) downloads
                            .get(i)).getStatus()) {
                        chapter.setBackgroundResource(R.drawable.r_chapter);
                        chapter.setTextColor(-789517);
                    }
                }
            }
        }
        return convertView;
    }
}
