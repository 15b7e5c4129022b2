/*
 * Robolectric tests of app startup, each launching SplashActivity and checking where it goes and
 * what it records in the "preferences" store. The main-path tests use splash() to run the activity
 * past its delayed work. They then use waitForMain to catch the MainActivity launch, then read the
 * stored login and visit values. The last two tests stop at setup and check the alert dialog shown
 * for a missing or full SD card.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.zalbevex.Phone;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;
import stubs.server.ComicServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Handle on the same preferences file the app writes, read back by the assertions.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() {
		Phone.setUp();
		// Visit and login keys default to 0 or null here, so each test starts as a first launch
		// unless it commits values itself.
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	/** Starts the launcher and lets its splash animation run out. */
	private static ShadowActivity splash() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The main looper is paused under Robolectric, so posted delays only run when the clock is
		// advanced; three seconds covers the splash delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(activity);
	}

	private static void waitForMain(ShadowActivity splash) {
		// One-slot array because a lambda cannot assign a local; getNextStartedActivity removes
		// the intent, so the first non-null one must be kept.
		Intent[] next = new Intent[1];
		Phone.waitUntil(() -> (next[0] = splash.getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void firstStartLogsInAsGuest() {
		waitForMain(splash());
		// Default 0 becomes 1, showing the first start counted one visit.
		assertEquals(1, sp.getInt("visit_count", 0));
		assertNotNull(new UserDao(RuntimeEnvironment.getApplication()).getVisitorId());
		assertTrue(new java.io.File(AppParams.appDir, ".head").isDirectory());
	}

	@Test
	public void savedMemberLogsInAgain() {
		// A count of 1 makes this a repeat start, not a first one.
		sp.edit().putInt("visit_count", 1).commit();
		Book user = new Book();
		user.setId(1);
		// Title carries the account and author the password; the wrong-password test changes only
		// the author.
		user.setTitle("reader@comics.example");
		user.setAuthor("123456");
		new UserDao(RuntimeEnvironment.getApplication()).insertUser(user);
		waitForMain(splash());
		assertEquals("login_member", sp.getString("login_statu", null));
		// Matches setId(1) above.
		assertEquals("1", sp.getString("user_id", null));
	}

	@Test
	public void savedMemberWithAWrongPasswordStillReachesMain() {
		sp.edit().putInt("visit_count", 1).commit();
		Book user = new Book();
		user.setTitle("reader@comics.example");
		user.setAuthor("wrong");
		new UserDao(RuntimeEnvironment.getApplication()).insertUser(user);
		waitForMain(splash());
		assertEquals(null, sp.getString("login_statu", null));
	}

	@Test
	public void firstStartWithTheServiceDownStillReachesMain() {
		// Starting and stopping at once leaves the stub server down for the login attempt.
		ComicServer.start().stop();
		waitForMain(splash());
	}

	@Test
	public void withNoSavedMemberGoesStraightToMain() {
		sp.edit().putInt("visit_count", 1).commit();
		waitForMain(splash());
		assertEquals(null, sp.getString("login_statu", null));
	}

	@Test
	public void withNoNetworkGoesStraightToMain() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		waitForMain(splash());
		// Still 0, so no visit is counted without a network.
		assertEquals(0, sp.getInt("visit_count", 0));
	}

	@Test
	public void withTooLittleRoomSaysSo() {
		// Registers 100 blocks with only 10 free and available on external storage.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		// The dialog appears during setup, so no looper idling is needed.
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("SD卡空间不足，请清除后再启动",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withNoSdCardSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("没有检测到SD卡，请插入SD卡后再启动",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
