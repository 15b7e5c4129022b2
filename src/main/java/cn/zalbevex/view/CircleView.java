/*
 * Draws a red anti-aliased circle whose center and radius come from the integer array resource
 * R.array.circle, which the constructor reads once.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.zalbevex.R;

public class CircleView extends View
{
	private int cx;
	private int cy;
	private int radius;
	public CircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Entries 0, 1 and 2 become cx, cy and radius in canvas pixels, so the array needs at
		// least three items.
		int[] array = context.getResources().getIntArray(R.array.circle);
		cx = array[0];
		cy = array[1];
		radius = array[2];
		
		Log.v("TWO_TAG","cx == " + cx + " cy == " + cy + "  r == " + radius);

	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		canvas.drawCircle(cx, cy, radius, paint);
	}

}
