// Stand-in for the outside Umeng feedback SDK, which no package registry serves. It does nothing
// but let the project's code run: there is no feedback service to sync with.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
		Log.d("FeedbackAgent", "sync: no feedback service");
	}
}
