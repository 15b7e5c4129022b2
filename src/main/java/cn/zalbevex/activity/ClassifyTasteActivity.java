/*
 * Shows eight taste categories in a grid whose adapter and click listener both get this activity.
 * tasteIcons and tasteIds are parallel by position, so the second icon maps to id 5.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

/** 口味分类 */
@SuppressWarnings("rawtypes")
public class ClassifyTasteActivity extends Activity {

	private GridView tasteGrid;
	/**
	 * Keep both arrays the same length and order; reordering one alone sends the wrong id for an
	 * icon.
	 */
	int[] tasteIcons = { R.drawable.pic_weiqing, R.drawable.pic_nuexin,
			R.drawable.pic_baowei, R.drawable.pic_shuangai,
			R.drawable.pic_gaoxin, R.drawable.pic_xuanni,
			R.drawable.pic_xueqing, R.drawable.pic_wangu };
	// 口味对应 ID
	int[] tasteIds = { 1, 5, 2, 6, 4, 3, 7, 8 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classify_taste);

		tasteGrid = (GridView) findViewById(R.id.taste_grid);
		tasteGrid.setAdapter(new TasteImageAdapter(this));
		tasteGrid.setOnItemClickListener(new TasteItemClickListener(this));
	}
}
