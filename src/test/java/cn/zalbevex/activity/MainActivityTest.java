/*
 * Robolectric tests of the main tabbed screen, each working on a fresh MainActivity that setUp
 * builds after Phone.setUp. The tests drive the screen as a user would, through tabs, the update
 * dialogs, the wallpaper button and the back key. They read each outcome from Robolectric shadows:
 * the next started activity or service, or the latest alert dialog.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.service.UpdateVersionService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Rebuilt before every test; aTooOldVersionMustUpdate replaces it with a second instance built
	 * after changing the package version.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// Runs before the activity is built, so whatever it prepares is already in place when
		// MainActivity's creation code runs.
		Phone.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void eachTabShowsItsScreen() {
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		Class<?>[] screens = { NewRecommendActivity.class, OtherClassifyActivity.class,
				OtherSpecialActivity.class, OtherChartsActivity.class, BookshelfActivity.class };
		// Walks from the last tab down to tab 0, so the colour checks after the loop see the first
		// tab selected.
		for (int i = screens.length - 1; i >= 0; i--) {
			tabs.setCurrentTab(i);
			// Idling the main looper runs the queued work of the tab switch, so the embedded
			// activity exists before getCurrentActivity is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}
		TextView[] texts = { main.tv1, main.tv2, main.tv3, main.tv4, main.tv5 };
		// With tab 0 current, only its label carries 0xff2fc1ee and the next label is white; the
		// other three labels are not checked.
		assertEquals(0xff2fc1ee, texts[0].getCurrentTextColor());
		assertEquals(Color.WHITE, texts[1].getCurrentTextColor());
	}

	@Test
	public void anOlderVersionIsOfferedTheUpdate() {
		// The null check comes first so the condition never calls isShowing on a dialog that has
		// not been created yet.
		Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，建议立即更新使用。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's click handler may post work, so the looper is drained before the
		// started service is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf((Activity) main).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getStringExtra("url").endsWith(".apk"));
	}

	@Test
	public void aTooOldVersionMustUpdate() {
		RuntimeEnvironment.getApplication().getPackageManager();
		// The installed versionName becomes 0.9 before a new MainActivity is built, so only this
		// second activity's version check sees the lowered value.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("cn.zalbevex").versionName = "0.9";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.waitUntil(() -> main.dialog2 != null && main.dialog2.isShowing());
		// The forced-update path sets updata and shows dialog2, so the test asserts on that field
		// rather than on the latest dialog.
		assertTrue(main.updata);
		assertEquals("发现新的版本，您的客户端版本太低，必须进行升级才可以正常使用。",
				shadowOf(main.dialog2).getMessage().toString());
	}

	@Test
	public void wallpaperButtonOpensWallpapers() {
		main.findViewById(R.id.wallpager_iv).performClick();
		assertEquals(WallPagerActivity.class.getName(),
				shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksWhetherToQuit() {
		// Only ACTION_DOWN is sent, so the quit prompt must already appear on the key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
