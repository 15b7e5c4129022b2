/*
 * Overriding onTerminate with an empty body, and no call to super, keeps the JVM alive for the
 * next test.
 */
package cn.zalbevex;

import cn.zalbevex.application.MyApplication;

/**
 * MyApplication as the tests run it. Robolectric ends every test with onTerminate(), whose
 * System.exit(0) would end the test JVM; everything else is the program's own.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onTerminate() {
	}
}
