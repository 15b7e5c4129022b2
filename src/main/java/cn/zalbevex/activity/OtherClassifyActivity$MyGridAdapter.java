/*
 * Binds the sorted theme labels to grid cells, each showing the theme name and a rounded-corner
 * picture. Pictures come from a per-theme cache file when it decodes, and otherwise from the
 * network through the image loader. The loader's listener saves each download to that same file.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalbevex.bean.Label;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class OtherClassifyActivity$MyGridAdapter extends BaseAdapter {
	final OtherClassifyActivity activity;
	private LayoutInflater inflater;
	/**
	 * Points at activity.themes when it has items, so positions here match those the click
	 * listener reads; otherwise an empty list yields zero cells.
	 */
	private List lists;// 集合

	private ImageLoader loader;// 导入universalImageLoader 包
	private DisplayImageOptions options;// 导入universalImageLoader 包
	
	/**
	 * Package-visible so the loading listener can save downloaded pictures through it.
	 */
	BitmapSaver bitmapSaver;

	public OtherClassifyActivity$MyGridAdapter(OtherClassifyActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// 适配器绑定数据源
		if (activity.themes != null && activity.themes.size() > 0) {
			lists = activity.themes;
		} else {
			lists = new ArrayList<Label>();
		}
		// 获得图片加载实例
		loader = ImageLoader.getInstance();
		// 创建配置过得DisplayImageOption对象
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 初始化保存文件的类
		bitmapSaver = new BitmapSaver();

	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OtherClassifyActivity$MyGridAdapter$ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.classify_other_gridview_layout, null);
			viewHolder = new OtherClassifyActivity$MyGridAdapter$ViewHolder(this);
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.classify_other_item_iv);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.classify_other_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OtherClassifyActivity$MyGridAdapter$ViewHolder) convertView.getTag();
		}
		Label label = (Label) lists.get(position);
		boolean isDown = false;
		// The cache name comes from the theme index; index 5 maps to 5.jpg in that folder.
		File file = new File("/mnt/sdcard/mstars/.theme/" + label.getIndex()
				+ ".jpg");
		// 判断文件缓存
		if (file.exists()) {
			// A recycled cell may still have a pending download for another theme; cancelling it
			// stops that image from later replacing the cached one.
			loader.cancelDisplayTask(viewHolder.iv);
			// 解析文件
			Bitmap bitmap = BitmapUtils.decodeFile(file, 90, 90);
			if (bitmap != null) {
				viewHolder.iv.setImageBitmap(BitmapUtils.roundCorners(
						bitmap, 10.0f));
			} else {
				// A cache file that fails to decode is treated like a missing one and downloaded
				// again, then overwritten on success.
				isDown = true;
			}
		} else {
			isDown = true;
		}
		if (isDown) {
			// 加载网络
			OtherClassifyActivity$MyGridAdapter$OnLoadingListener listener = new OtherClassifyActivity$MyGridAdapter$OnLoadingListener(
					this, file, viewHolder.iv);
			// The picture URL is the host followed by the t_pic path kept in the label's desc.
			loader.displayImage(
					"http://www.comics.example"
							+ label.getDesc(), viewHolder.iv, options,
					listener);
		}
		viewHolder.tv.setText(label.getName());
		return convertView;
	}

}
