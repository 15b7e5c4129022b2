// Stand-in for the outside Qihoo ad SDK, which no package registry serves. It shows no ads; it
// does nothing but let the project's code run.
package com.qihoo.gamead;

import android.content.Context;
import android.util.Log;

public class QihooAdAgent {

	public static void init(Context context) {
	}

	public static void loadAd(Context context) {
		Log.d("QihooAdAgent", "loadAd: no ad service");
	}
}
