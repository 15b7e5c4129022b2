/*
 * Click listener that closes the LeadActivity screen it belongs to when its view is tapped.
 */
package cn.zalbevex.activity;

import android.view.View;

final class LeadFinishClickListener implements View.OnClickListener {

	final LeadActivity activity;

	LeadFinishClickListener(LeadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
