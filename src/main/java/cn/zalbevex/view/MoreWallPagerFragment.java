/*
 * Shows a wallpaper grid that pages in 20 items at a time through a pull-up refresh, with a banner
 * image and link above it. setItems and setBanner must be called before onActivityCreated, which
 * reads items at once. There the first 20 items go into visibleItems, the grid adapter is built on
 * that list, and the banner image is read from a cache file or fetched through ImageLoader.
 * Pulling the footer posts a RefreshRunnable while items remain; pulling the header only ends the
 * refresh.
 */
package cn.zalbevex.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalbevex.R;
import cn.zalbevex.bean.Pair;
import cn.zalbevex.bean.Stats;
import cn.zalbevex.bitmap.BitmapSaver;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MoreWallPagerFragment extends Fragment implements View.OnClickListener,
		FooterRefreshListener, HeaderRefreshListener
{
	private Handler handler;
	WallpaperAdapter adapter;
	List items;
	/**
	 * The same object as items when there are 20 or fewer; otherwise a separate list holding a
	 * prefix of items. The adapter wraps this list.
	 */
	List visibleItems;
	private BaseGridView gridView;
	private ImageView closeButton;
	private RelativeLayout linkLayout;
	ImageView headerImage;
	private Pair banner;
	DisplayImageOptions displayOptions;
	BitmapSaver cacheHelper;
	ImageLoader imageLoader;
	PullToRefreshView refreshView;
	int screenWidth;
	File cacheDir;

	// 每次再显示最多20项
	void loadMoreItems()
	{
		// With 20 shown and 45 items this adds indices 20 to 39, and the next call adds 40 to 44.
		int end = visibleItems.size() + 20;
		for (int index = visibleItems.size(); index < end && index < items.size(); index++)
		{
			visibleItems.add((Stats) items.get(index));
		}
	}

	public final void setBanner(Pair banner)
	{
		this.banner = banner;
	}

	public final void setItems(List items)
	{
		this.items = items;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		
		// Banner images are cached in this directory, which is created if missing.
		cacheDir = new File("/mnt/sdcard/wallapp/.walllog/");
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}

		refreshView = (PullToRefreshView) getActivity().findViewById(R.id.prv_wallpapers_pager);
		refreshView.setOnHeaderRefreshListener((HeaderRefreshListener)this);
		refreshView.setOnFooterRefreshListener((FooterRefreshListener)this);
		gridView = (BaseGridView) getActivity().findViewById(R.id.bgv_wallpaper_more);
		closeButton = (ImageView) getActivity().findViewById(R.id.iv_wallpaper_close_link);
		closeButton.setOnClickListener(this);
		headerImage = (ImageView) getActivity().findViewById(R.id.iv_wallpaper_header_image);
		linkLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_wallpaper_header_link);
		linkLayout.setOnClickListener(this);
		handler = new Handler();
		imageLoader = ImageLoader.getInstance();
		// Turns off ImageLoader's disk cache and decodes with RGB_565, which uses 2 bytes per
		// pixel and drops alpha.
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(false).bitmapConfig(
				Bitmap.Config.RGB_565).build();
		cacheHelper = new BitmapSaver();
		int jj = 0;
		// items must be non-null here.
		if (items.size() > 20)
		{
			visibleItems = new ArrayList();
			for (jj = 0; jj < 20; jj++)
			{
				visibleItems.add((Stats) items.get(jj));
			}
		}
		else
		{
			visibleItems = items;
		}
		adapter = new WallpaperAdapter(this,visibleItems);
		gridView.setAdapter(adapter);
		if (banner != null)
		{
			// The banner key names both the cache file and the path appended to the download base.
			File file = new File(cacheDir,banner.getKey());
			if (file.exists())
			{
				FileInputStream stream = null;
				try
				{
					stream = new FileInputStream(file);
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					if (bitmap != null)
					{
						headerImage.setImageBitmap(bitmap);
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				// WallpaperLoadListener receives the target file for the downloaded banner.
				imageLoader.loadImage("http://www.wallapp.example" + banner.getKey(), displayOptions,
						new WallpaperLoadListener(this, file));
			}
		}

		gridView.setOnItemClickListener(new MoreWallPagerItemClickListener(this));
	}

	@Override
	public void onClick(View view)
	{
		if (view == closeButton)
		{
			linkLayout.setVisibility(View.GONE);
		}
		else if (view == linkLayout && banner != null)
		{
			// The link view is clickable even without a banner, so a link opens only when one was set.
			String link = banner.getValue();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_wall_pager,
				container, false);
		return layout;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// A RefreshRunnable is posted only while some items are still hidden; otherwise the footer
		// indicator closes at once.
		if (visibleItems.size() < items.size())
		{
			handler.post(new RefreshRunnable(this));
		}
		else
		{
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// Nothing reloads from the top; the header pull just completes.
		refreshView.onHeaderRefreshComplete();
	}

}
