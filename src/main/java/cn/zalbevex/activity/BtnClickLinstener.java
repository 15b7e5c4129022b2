/*
 * Click listener for a row's download icon that hands the row position to a ClickCallBack built
 * from the adapter's activity, which pauses or switches download tasks.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.view.View.OnClickListener;

class BtnClickLinstener implements OnClickListener {
	private  LoadListAdapter adapter;
	private int position;
	private ClickCallBack callBack;
	public BtnClickLinstener(LoadListAdapter adapter, int position) {
		
		this.adapter = adapter;
		this.position = position;
		callBack = new ClickCallBack(adapter.activity);
	}
	

	@Override
	public void onClick(View v) {
		callBack.imageOnClick(position);

	}
}
