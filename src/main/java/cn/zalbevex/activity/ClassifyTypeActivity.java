/*
 * Shows four category tiles in a grid and, when one is tapped, opens ComicStripActivity for that
 * category. onCreate builds one map per tile holding three drawable ids and hands the list to
 * GridAdapter. onItemClick uses the tapped position to index the parallel titles and typeIds
 * arrays, so all five arrays must stay the same length and order.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zalbevex.adapter.GridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyTypeActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	private List items;

	private String[] titles = { "故事", "绘本", "四格", "真人" };
	/**
	 * Ids do not follow position order: position 1 maps to id 4, and position 2 maps to id 2.
	 */
	private int[] typeIds = { 1, 4, 2, 5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_type);

		gridView = (GridView) findViewById(R.id.activity_classify_type_gridView);

		int[] titleImgs = { R.drawable.classify_story_title,
				R.drawable.classify_draw_title, R.drawable.classify_comic_title,
				R.drawable.classify_real_title };
		int[] contentImgs = { R.drawable.classify_story_share_select,
				R.drawable.classify_draw_share_select,
				R.drawable.classify_comic_share_select,
				R.drawable.classify_real_share_select };
		int[] bgImgs = { R.drawable.classify_story_bg, R.drawable.classify_draw_bg,
				R.drawable.classify_comic_bg, R.drawable.classify_real_bg };
		items = new ArrayList();
		for (int i = 0; i < contentImgs.length; i++) {
			// Each tile map stores drawable resource ids under the keys title, text and bg.
			Map<String, Integer> item = new HashMap<String, Integer>();
			item.put("title", titleImgs[i]);
			item.put("text", contentImgs[i]);
			item.put("bg",bgImgs[i]);
			items.add(item);
		}

		gridView.setAdapter(new GridAdapter(this, items));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ComicStripActivity.class);
		intent.putExtra("title_name", titles[position]);
		// Sent as a string, so tapping position 3 passes "5", not the int 5.
		intent.putExtra("classifyType_id", String.valueOf(typeIds[position]));
		intent.putExtra("code", 3);
		startActivity(intent);
	}

}
