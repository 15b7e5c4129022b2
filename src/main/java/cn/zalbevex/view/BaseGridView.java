/*
 * GridView whose onMeasure replaces the height spec with AT_MOST of Integer.MAX_VALUE >> 2, so it
 * takes the height of all its rows instead of scrolling.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BaseGridView extends GridView {

	public BaseGridView(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST));
	}
}
