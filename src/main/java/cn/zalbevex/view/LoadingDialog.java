/*
 * Builds a centered loading dialog from a layout and keeps the last one created in a static field,
 * so setMessage and the animation start act on that most recent dialog rather than on the
 * receiver. createDialog must be called before setMessage.
 */
package cn.zalbevex.view;

import cn.zalbevex.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 加载动画
 **/
public final class LoadingDialog extends Dialog{

	private static LoadingDialog instance = null;
	
	private LoadingDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	public static LoadingDialog createDialog(Context context){
		instance = new LoadingDialog(context);
		instance.setContentView(R.layout.view_dialog_loading);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		return instance;
	}

	public static LoadingDialog setMessage(String strMessage){
		TextView tvMsg = (TextView)instance.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
		return instance;
	}
	
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		if (instance == null) {
			return;
		}
		ImageView imageView = (ImageView) instance.findViewById(R.id.id_iv_loadingmsg);
		// The image view's background is cast to an AnimationDrawable and started on every focus
		// change, losing focus as well as gaining it.
		AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
		animationDrawable.start();
	}
}
