/*
 * Drives the home screen reached after logout. Each test saves a member, opens the profile from
 * the menu, logs out, and checks what home shows: the guide, the ads, the update offer and both
 * kinds of login. Helpers come from AccountMenuTest, the comic server from Phone.setUp, and login
 * state is read back from the preferences and the user table.
 */
package cn.zalbevex.activity;

import static cn.zalbevex.activity.AccountMenuTest.menu;
import static cn.zalbevex.activity.AccountMenuTest.next;
import static cn.zalbevex.activity.AccountMenuTest.started;
import static cn.zalbevex.activity.AccountMenuTest.type;
import static cn.zalbevex.activity.AccountMenuTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.UserDao;
import stubs.server.ComicServer;

/** Area "account-menu": the older home that logging out leads to. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeTest {
	/**
	 * The preferences file in which the program keeps login_statu and user_id.
	 */
	private SharedPreferences sp;
	private UserDao users;

	@Before
	public void setUp() {
		Phone.setUp();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		users = new UserDao(RuntimeEnvironment.getApplication());
	}

	/**
	 * A user row held in the Book bean: title is the login name and author the password.
	 */
	private static Book member(int id, String name, String pwd) {
		Book user = new Book();
		user.setId(id);
		user.setTitle(name);
		user.setAuthor(pwd);
		return user;
	}

	/** Home, reached by logging a saved member out of the profile (an earlier saved member may stay). */
	private HomeActivity home() {
		// Saving member 99 with login_member makes the profile a member's, so its logout button
		// leads home.
		users.insertUser(member(99, "gone@example.com", "x"));
		sp.edit().putString("login_statu", "login_member").commit();
		return logOut();
	}

	private static HomeActivity logOut() {
		menu().findViewById(R.id.regist_rl).performClick();
		next(PersonalSetActivity.class).findViewById(R.id.personal_btn_logout).performClick();
		return next(HomeActivity.class);
	}

	@Test
	public void aFirstVisitShowsTheGuideAndEntersAsGuest() {
		HomeActivity home = home();
		// Four guide pages; index 3 is the last and holds the enter button.
		assertEquals(4, home.guidePager.getAdapter().getCount());
		// The visitor id is stored in the background and is awaited before entering.
		Phone.waitUntil(() -> users.getVisitorId() != null);
		((View) home.guidePages.get(3)).findViewById(R.id.guide_end_enter_button).performClick();
		assertEquals(View.GONE, home.guidePager.getVisibility());
		assertEquals(View.VISIBLE, home.contentLayout.getVisibility());
		home.guestButton.performClick();
		started(MainActivity.class);
		// Entering as a guest records login_visitor.
		assertEquals("login_visitor", sp.getString("login_statu", null));
	}

	@Test
	public void theAdsAreListedAndOpenTheirScreens() {
		HomeActivity home = home();
		ListView ads = home.bookList;
		Phone.waitUntil(() -> ads.getAdapter() != null);
		// The server lists two ads: the first opens book 1, the second a web page.
		assertEquals(2, ads.getAdapter().getCount());
		ads.performItemClick(null, 0, 0);
		assertEquals("1", started(BookdetailsActivity.class).getStringExtra("book_id"));
		ads.performItemClick(null, 1, 1);
		assertEquals("http://www.comicapp.example/ad/guide.html", started(BannerWebActivity.class).getStringExtra("web_url"));
	}

	@Test
	public void withTheServiceDownTheRetryButtonShowsAndLoadsTheAds() {
		// The server is started and stopped at once, so the first ad load fails and shows the
		// retry button.
		ComicServer.start().stop();
		// Marks an earlier visit, unlike the first-visit test.
		sp.edit().putInt("visit_count", 1).commit();
		HomeActivity home = home();
		Phone.waitUntil(() -> home.retryButton.isShown());
		ComicServer.start();
		home.retryButton.performClick();
		Phone.waitUntil(() -> home.bookList.getAdapter() != null);
		assertEquals(2, home.bookList.getAdapter().getCount());
	}

	@Test
	public void theVersionCheckOffersTheUpdate() {
		HomeActivity home = home();
		AlertDialog[] offer = new AlertDialog[1];
		Phone.waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Only a dialog whose context wraps this home counts, since dialogs from the
				// screens before it stay in the shown list.
				if (d instanceof AlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == home) offer[0] = (AlertDialog) d;
			}
			return offer[0] != null;
		});
		offer[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the click start the download service, whose intent must carry a
		// url.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(home).getNextStartedService();
		assertNotNull(service.getStringExtra("url"));
	}

	@Test
	public void aSavedMemberIsLoggedInAgain() {
		// Saved before home(): member 99 leaves with the logout, while member 2 stays and is
		// logged in again.
		users.insertUser(member(2, "fan@example.com", "654321"));
		HomeActivity home = home();
		Phone.waitUntil(() -> home.guestButton.getVisibility() == View.GONE);
		assertEquals("2", sp.getString("user_id", null));
		assertEquals("login_member", sp.getString("login_statu", null));
	}

	@Test
	public void aRegisteredReaderLogsInWithTheDialog() {
		// A nanoTime name stays unique on the server across runs.
		String name = "h" + System.nanoTime() + "@example.com";
		HomeActivity home = home();
		home.loginButton.performClick();
		home.loginDialog.findViewById(R.id.login_regist_button).performClick();
		RegistActivity regist = next(RegistActivity.class);
		type(regist, R.id.et_username, name);
		type(regist, R.id.et_nickname, "新人");
		type(regist, R.id.et_password, "abc123");
		regist.findViewById(R.id.iv_registcomit).performClick();
		Phone.waitUntil(regist::isFinishing);
		started(MainActivity.class);
		// Logs the new member out to reach home again.
		HomeActivity again = logOut();
		again.loginButton.performClick();
		Dialog dialog = again.loginDialog;
		((EditText) dialog.findViewById(R.id.user_account_edit)).setText(name.replace('@', '#'));
		((EditText) dialog.findViewById(R.id.user_password_edit)).setText("abc123");
		// With '#' in place of '@', the name fails the format check before any request, so the
		// toast is read at once.
		dialog.findViewById(R.id.dialog_login_button).performClick();
		assertEquals("用户名格式不正常，请填写正确邮箱格式", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.user_account_edit)).setText(name);
		dialog.findViewById(R.id.dialog_login_button).performClick();
		waitForToast("登录成功");
		started(MainActivity.class);
		// The logged-in member is now the saved user.
		assertEquals(name, users.getUser().getTitle());
		assertEquals("login_member", sp.getString("login_statu", null));
	}
}
