/*
 * Tests of the account menu, plus static helpers that the other account tests import. started
 * takes the next intent from the application's shadow, so calls must follow the order in which the
 * program starts screens. next builds that screen with its intent and runs it through setup. menu
 * opens MainActivity, whose first tab is created by the real tab code, and taps its menu button.
 * The preferences start empty in each test, so the menu opens as a guest.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;

/** Area "account-menu": the menu, its login dialog and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
	private SharedPreferences sp;

	@Before
	public void setUp() {
		Phone.setUp();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	/** The class of the screen that the last startActivity asked for. */
	static Intent started(Class<?> cls) {
		// getNextStartedActivity consumes the intent, so each call moves one start further; null
		// fails the assertion.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen that the last startActivity asked for, started with the program's own intent. */
	static <T extends Activity> T next(Class<T> cls) {
		// setup creates, starts and resumes the screen, so its views are laid out and live.
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** The menu, opened with the first tab's menu button. */
	static MenuActivity menu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getCurrentActivity is the first tab's activity, started through the
		// LocalActivityManager.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.set_iv).performClick();
		return next(MenuActivity.class);
	}

	static Dialog loginDialog(MenuActivity menu, String name, String pwd) {
		// While no member is logged in, this row opens the login dialog, which is the latest one
		// shown.
		menu.findViewById(R.id.regist_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username)).setText(name);
		((EditText) dialog.findViewById(R.id.password)).setText(pwd);
		return dialog;
	}

	/**
	 * Polls until the latest toast has this text; a toast shown earlier counts too.
	 */
	static void waitForToast(String text) {
		Phone.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sets the EditText's text directly, without key events.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void memberLogsInAndTheMenuShowsThem() {
		Dialog dialog = loginDialog(menu(), "fan@example.com", "654321");
		// Lets the dialog lay out so that window positions are real.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the e-mail field lies under the cancel button
		int[] field = new int[2], cancel = new int[2];
		dialog.findViewById(R.id.username).getLocationInWindow(field);
		dialog.findViewById(R.id.canecl).getLocationInWindow(cancel);
		// The field's top must sit at or below the cancel button's bottom.
		assertTrue(field[1] >= cancel[1] + dialog.findViewById(R.id.canecl).getHeight());
		dialog.findViewById(R.id.login).performClick();
		waitForToast("登录成功");
		// Consumes the MainActivity start that the login asks for.
		next(MainActivity.class);
		assertEquals("login_member", sp.getString("login_statu", null));
		Book saved = new UserDao(RuntimeEnvironment.getApplication()).getUser();
		// The saved member keeps the server's nickname in isbn and taste ids in path.
		assertEquals("星迷", saved.getIsbn());
		assertEquals("2,", saved.getPath());
		MenuActivity menu = menu();
		assertEquals("fan@example.com", ((TextView) menu.findViewById(R.id.username_tv)).getText().toString());
		assertEquals("星迷", ((TextView) menu.findViewById(R.id.nickname_tv)).getText().toString());
		ImageView head = (ImageView) menu.findViewById(R.id.head_icon);
		Drawable placeholder = head.getDrawable();
		// The head image changes once the avatar download replaces the placeholder.
		Phone.waitUntil(() -> head.getDrawable() != placeholder);
		menu.findViewById(R.id.regist_rl).performClick();
		// Once logged in, the same row opens the profile instead of the dialog.
		started(PersonalSetActivity.class);
	}

	@Test
	public void anEmptyPasswordIsRefused() {
		loginDialog(menu(), "fan@example.com", "").findViewById(R.id.login).performClick();
		// An empty password is caught before any request, so the toast is read without waiting.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		loginDialog(menu(), "fan@example.com", "000000").findViewById(R.id.login).performClick();
		waitForToast("用户名或者密码错误");
		// A refused login leaves login_statu unset.
		assertNull(sp.getString("login_statu", null));
	}

	@Test
	public void rowsOpenAccountAndDownloads() {
		MenuActivity menu = menu();
		// Without a login, the menu shows the guest name.
		assertEquals("游客", ((TextView) menu.findViewById(R.id.nickname_tv)).getText().toString());
		menu.findViewById(R.id.personal_rl).performClick();
		started(AccountActivity.class);
		menu.findViewById(R.id.down_rl).performClick();
		started(DownLoadManagementActivity.class);
	}

	@Test
	public void aNewReaderRegistersAndIsLoggedIn() {
		String name = "new" + System.nanoTime() + "@example.com";
		// The register button of the same dialog, with its fields left empty.
		loginDialog(menu(), "", "").findViewById(R.id.regist).performClick();
		RegistActivity regist = next(RegistActivity.class);
		type(regist, R.id.et_username, name);
		type(regist, R.id.et_nickname, "新人");
		type(regist, R.id.et_password, "abc123");
		regist.findViewById(R.id.iv_registcomit).performClick();
		Phone.waitUntil(regist::isFinishing);
		next(MainActivity.class);
		assertEquals("login_member", sp.getString("login_statu", null));
		// The registered name is the saved user; the new UserDao takes the finished screen as its
		// context.
		assertEquals(name, new UserDao(regist).getUser().getTitle());
	}

	@Test
	public void registeringWantsANickname() {
		loginDialog(menu(), "", "").findViewById(R.id.regist).performClick();
		RegistActivity regist = next(RegistActivity.class);
		type(regist, R.id.et_username, "nick@example.com");
		type(regist, R.id.et_password, "abc123");
		regist.findViewById(R.id.iv_registcomit).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// Without a nickname, the screen stays open.
		assertTrue(!regist.isFinishing());
	}

	@Test
	public void aForgottenPasswordIsMailed() {
		loginDialog(menu(), "", "").findViewById(R.id.forget_pwd).performClick();
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		type(forget, R.id.edit_forget_pwd, "fan");
		forget.findViewById(R.id.forget_pwd_header_next_button).performClick();
		// A malformed name is checked locally and an unknown one at the server; a known one gets
		// the mail and closes the screen.
		assertEquals("用户名格式不正常，请填写正确邮箱格式", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.edit_forget_pwd, "nobody@example.com");
		forget.findViewById(R.id.forget_pwd_header_next_button).performClick();
		waitForToast("修改失败，请重新提交");
		type(forget, R.id.edit_forget_pwd, "fan@example.com");
		forget.findViewById(R.id.forget_pwd_header_next_button).performClick();
		waitForToast("修改成功，请查收邮箱");
		assertTrue(forget.isFinishing());
	}

	@Test
	public void feedbackIsSent() {
		menu().findViewById(R.id.feedback_rl).performClick();
		FeedBackActivity feedback = next(FeedBackActivity.class);
		feedback.findViewById(R.id.activity_feedback_submit_btn).performClick();
		assertEquals("请输入您的宝贵意见后再提交", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.activity_feedback_content_edit, "希望 多更新"); // a space must reach the service too
		feedback.findViewById(R.id.activity_feedback_submit_btn).performClick();
		waitForToast("感谢您的宝贵意见");
		assertTrue(feedback.isFinishing());
	}
}
