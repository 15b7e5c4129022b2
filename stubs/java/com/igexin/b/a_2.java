// Stand-in for the outside Getui (igexin) push SDK entry point, which no package registry serves.
// There is no push service; initialising it does nothing but let the project's code run.
package com.igexin.b;

import android.content.Context;

public class a_2 {

	private static final a_2 INSTANCE = new a_2();

	public static a_2 a() {
		return INSTANCE;
	}

	public void a(Context context) {
	}
}
