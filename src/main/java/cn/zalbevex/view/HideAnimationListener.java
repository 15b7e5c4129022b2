/*
 * Animation callback that, when a hide animation ends, detaches the text view's click listener,
 * makes it unclickable and removes it from layout, so a vanished keyword can no longer be tapped.
 */
package cn.zalbevex.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class HideAnimationListener implements Animation.AnimationListener {

	private final TextView textView;
	final KeywordsFlow flow;

	HideAnimationListener(final KeywordsFlow flow, final TextView textView) {
		this.flow = flow;
		this.textView = textView;
	}

	@Override
	public final void onAnimationEnd(final Animation arg0) {
		textView.setOnClickListener(null);
		textView.setClickable(false);
		textView.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

}
