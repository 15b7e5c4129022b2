/*
 * Runs on the registration activity's handler after RegistThread finishes and reacts to the status
 * left in the activity's password field. Status "1" shows a success toast, starts LoginTask2 and
 * finishes the activity, "4" reports the account as taken, and any other value shows nothing.
 */
package cn.zalbevex.activity;

import android.widget.Toast;

final class RegistResultRunnable implements Runnable {
	final RegistThread registThread;

	RegistResultRunnable(RegistThread registthread) {
		super();
		registThread = registthread;
	}

	public final void run() {
		if ("1".equals(registThread.activity.password)) {
			Toast.makeText(registThread.activity,
                    (new StringBuilder("账号")).append(registThread.activity.email).append("注册成功").toString(), 1).show();
            (new LoginTask2(registThread.activity, (byte) 0)).execute(new String[] { "" });
			registThread.activity.finish();
		} else if ("4".equals(registThread.activity.password))
			Toast.makeText(registThread.activity,
					(new StringBuilder(String.valueOf(registThread.activity.email)))
							.append("此账号已被注册").toString(), 1).show();
	}
}
