/*
 * Click handler for the special-topics screen that starts the menu activity; it passes no extras
 * and leaves the current screen open.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

final class OpenMenuListener implements android.view.View.OnClickListener {
	final SpecialActivity activity;

	OpenMenuListener(SpecialActivity specialactivity) {
		super();
		activity = specialactivity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, MenuActivity.class);
		activity.startActivity(intent);
	}
}
