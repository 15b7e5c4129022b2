/*
 * Tests of the profile screen of a member registered fresh in setUp. Screens that the profile
 * opens for a result are started from its own intent with open, and giveBack hands their result
 * code and intent back, as onActivityResult would get them. saved() then shows what reached the
 * local user table, and serverProfile what reached the server. Picks wait for their grids to be
 * filled.
 */
package cn.zalbevex.activity;

import static cn.zalbevex.activity.AccountMenuTest.loginDialog;
import static cn.zalbevex.activity.AccountMenuTest.menu;
import static cn.zalbevex.activity.AccountMenuTest.next;
import static cn.zalbevex.activity.AccountMenuTest.started;
import static cn.zalbevex.activity.AccountMenuTest.type;
import static cn.zalbevex.activity.AccountMenuTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

/** Area "account-menu": a new member's profile screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
	/**
	 * A unique login name per test, also used by serverProfile.
	 */
	private String name;
	private PersonalSetActivity personal;
	/**
	 * The intent of the last screen started for a result, kept for giveBack.
	 */
	private Intent asked;

	/** Registers a new reader, then opens the profile from the menu. */
	@Before
	public void setUp() {
		Phone.setUp();
		AppParams.appDir.mkdirs(); // the splash screen makes it on every start
		// Set before any request is sent.
		imei();
		name = "p" + System.nanoTime() + "@example.com";
		// Registers through the menu's login dialog, as AccountMenuTest does.
		loginDialog(menu(), "", "").findViewById(R.id.regist).performClick();
		RegistActivity regist = next(RegistActivity.class);
		type(regist, R.id.et_username, name);
		type(regist, R.id.et_nickname, "新人");
		type(regist, R.id.et_password, "abc123");
		regist.findViewById(R.id.iv_registcomit).performClick();
		Phone.waitUntil(regist::isFinishing);
		// Consumes the MainActivity start without building it.
		started(MainActivity.class);
		// Now that the member is logged in, the menu row opens the profile.
		menu().findViewById(R.id.regist_rl).performClick();
		personal = next(PersonalSetActivity.class);
	}

	/** The phone's IMEI, which the common parameters carry (a multipart upload can't send an empty one). */
	static void imei() {
		try {
			// Reads a private static field by reflection; a manager already there is kept,
			// otherwise the system one is stored.
			Field holder = Class.forName("cn.zalbevex.util.TelephonyHolder").getDeclaredField("telephonyManager");
			holder.setAccessible(true);
			if (holder.get(null) == null) {
				holder.set(null, RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
			}
			shadowOf((TelephonyManager) holder.get(null)).setDeviceId("860000000000001");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private Book saved() {
		// The user row as now saved; null once logged out.
		return new UserDao(personal).getUser();
	}

	/** What the service now says about the member. */
	private String serverProfile(String pwd) throws Exception {
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("user_name", name));
		params.add(new BasicNameValuePair("pwd", pwd));
		// A login request whose answer carries the member's profile, which the tests check through
		// substrings.
		return HttpUtil.requestString("http://www.comics.example/api/comic_api/user_api.php?type=login", params, 2, null);
	}

	/** Starts the screen that the profile asked for a result, and returns that result to the profile. */
	private <T extends Activity> T open(int row, Class<T> cls, int requestCode) {
		personal.findViewById(row).performClick();
		// Fails unless the row started a screen for a result with this request code and class.
		IntentForResult forResult = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals(requestCode, forResult.requestCode);
		asked = forResult.intent;
		assertEquals(cls.getName(), asked.getComponent().getClassName());
		// Built from the profile's own intent, so the extras it passed are seen.
		return Robolectric.buildActivity(cls, asked).setup().get();
	}

	private void giveBack(Activity screen) {
		// The screen must have finished itself before its result is delivered.
		assertTrue(screen.isFinishing());
		shadowOf(personal).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void pick(AdapterView<?> grid, int position) {
		// Waits until the grid is filled far enough; the view passed to the click is built by the
		// adapter.
		Phone.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void sexAndBirthdayAreSaved() {
		assertEquals("你好，新人", ((TextView) personal.findViewById(R.id.personal_txtv_greeting)).getText().toString());
		personal.findViewById(R.id.personal_rl_gender).performClick();
		// The gender dialog; a female choice is saved in the user row's language field.
		personal.dialog.findViewById(R.id.personal_btn_female).performClick();
		Phone.waitUntil(() -> "女".equals(saved().getLanguage()));
		personal.findViewById(R.id.personal_rl_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A birthday next year is refused with a toast.
		picker.updateDate(personal.calendar.get(java.util.Calendar.YEAR) + 1, 0, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("年份选择不科学", ShadowToast.getTextOfLatestToast());
		personal.findViewById(R.id.personal_rl_birthday).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2000, 0, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The age is the current year minus the birth year, and the year is saved in publisher.
		assertEquals(String.valueOf(personal.calendar.get(java.util.Calendar.YEAR) - 2000), personal.ageText.getText().toString());
		Phone.waitUntil(() -> "2000".equals(saved().getPublisher()));
	}

	/** The phone's media store, as far as the camera intent needs it: it knows no file. */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void anAvatarFromTheCameraIsUploaded() throws Exception {
		// Registered under the media authority before the camera intent is built.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		personal.findViewById(R.id.personal_rl_avatar).performClick();
		personal.dialog.findViewById(R.id.bt_select_photo).performClick();
		// The album path: ACTION_PICK with request code 2, whose returned URI is handed to the
		// next screen asked for a result.
		IntentForResult album = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(2, album.requestCode);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(personal).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, shadowOf(personal).getNextStartedActivityForResult().intent.getData());
		personal.findViewById(R.id.personal_rl_avatar).performClick();
		personal.dialog.findViewById(R.id.bt_take_photo).performClick();
		IntentForResult camera = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The camera returns no data; the next request uses camera.jpg in the app directory
		// instead.
		shadowOf(personal).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(new File(AppParams.appDir, "camera.jpg")), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the data extra.
		shadowOf(personal).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		File upload = new File(AppParams.appDir, "temp.jpg");
		// temp.jpg is gone once the upload has finished; the server then lists an avatar path.
		Phone.waitUntil(() -> !upload.exists());
		assertTrue(serverProfile("abc123").contains("\"user_pic\":\"/uploads/avatar/"));
	}

	@Test
	public void theIntroComesBackAndIsSaved() {
		// Request code 4 is the intro editor.
		PersonalIntroActivity intro = open(R.id.personal_rl_intro, PersonalIntroActivity.class, 4);
		type(intro, R.id.personal_intro_content_et, "周末追更");
		intro.findViewById(R.id.personal_intro_comit_iv).performClick();
		giveBack(intro);
		assertEquals("周末追更", ((TextView) personal.findViewById(R.id.personal_txtv_intro)).getText().toString());
		// The intro is saved in summary.
		Phone.waitUntil(() -> "周末追更".equals(saved().getSummary()));
		// Opened again, the profile hands the saved intro to its editor.
		menu().findViewById(R.id.regist_rl).performClick();
		// A fresh profile, built from the menu as in setUp.
		personal = next(PersonalSetActivity.class);
		open(R.id.personal_rl_intro, PersonalIntroActivity.class, 4);
		assertEquals("周末追更", asked.getStringExtra("content"));
	}

	@Test
	public void aChosenTasteComesBackAndIsSaved() {
		ReadTasteActivity taste = open(R.id.personal_rl_taste, ReadTasteActivity.class, 5);
		pick(taste.gridView, 0);
		// Picking the same taste twice is refused with a toast.
		pick(taste.gridView, 0);
		assertEquals("已经选择该口味，不能重覆选择", ShadowToast.getTextOfLatestToast());
		taste.findViewById(R.id.comit_image).performClick();
		giveBack(taste);
		// Taste 0 is saved by name in category and by id in path.
		Phone.waitUntil(() -> "脑洞".equals(saved().getCategory()));
		assertEquals("1", saved().getPath());
		// The taste row shows once a taste is saved.
		assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_ll_taste).getVisibility());
	}

	@Test
	public void theTastesWaitForTheNetwork() {
		ConnectivityManager cm = (ConnectivityManager) personal.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the taste screen shows its refresh panel instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		ReadTasteActivity taste = open(R.id.personal_rl_taste, ReadTasteActivity.class, 5);
		assertEquals(View.VISIBLE, taste.refresh_ll.getVisibility());
		assertEquals(taste.getString(R.string.refresh_info), taste.refresh_tv.getText().toString());
		shadowOf(cm).setActiveNetworkInfo(network);
		taste.findViewById(R.id.refresh_iv).performClick();
		// With the network back, the refresh loads the grid; waiting for item 3 means waiting for
		// at least four tastes.
		pick(taste.gridView, 3);
		assertEquals(View.GONE, taste.refresh_ll.getVisibility());
	}

	@Test
	public void aChosenLabelComesBackAndIsSaved() {
		// Request code 6 is the label screen; its chosen label lands in coverUrl.
		ReadLabelActivity label = open(R.id.personal_rl_label, ReadLabelActivity.class, 6);
		pick(label.all_grid, 2);
		label.findViewById(R.id.comit_image).performClick();
		giveBack(label);
		Phone.waitUntil(() -> "画手".equals(saved().getCoverUrl()));
		assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_ll_label).getVisibility());
	}

	@Test
	public void thePasswordIsChanged() throws Exception {
		personal.findViewById(R.id.personal_rl_reset_pwd).performClick();
		ResetPwdActivity reset = next(ResetPwdActivity.class);
		type(reset, R.id.et_oldpwd, "abc123");
		type(reset, R.id.et_newpwd, "xyz789");
		type(reset, R.id.et_reppwd, "xyz788");
		reset.findViewById(R.id.iv_resetpwd_comit).performClick();
		// The mismatch is caught locally, and the wrong old password by the server.
		assertEquals("密码输入不一致，请检查后再提交", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_oldpwd, "wrong1");
		type(reset, R.id.et_reppwd, "xyz789");
		reset.findViewById(R.id.iv_resetpwd_comit).performClick();
		waitForToast("原始密码错误,请重新输入");
		type(reset, R.id.et_oldpwd, "abc123");
		reset.findViewById(R.id.iv_resetpwd_comit).performClick();
		waitForToast("密码修改成功");
		// The new password is saved in author and accepted by the server.
		assertEquals("xyz789", saved().getAuthor());
		assertTrue(serverProfile("xyz789").contains("\"status\":\"1\""));
	}

	@Test
	public void loggingOutLeadsHome() {
		personal.findViewById(R.id.personal_btn_logout).performClick();
		// Logout finishes the profile and starts home.
		assertTrue(personal.isFinishing());
		started(HomeActivity.class);
		// Logging out removes the saved user.
		assertNull(saved());
	}
}
