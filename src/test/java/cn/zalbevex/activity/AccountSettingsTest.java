/*
 * Robolectric tests for the account screen reached from the menu. Before each test, setUp clicks
 * the menu's personal row and keeps the AccountActivity that this click starts. Each test then
 * clicks one settings row and checks the result: files removed, history emptied, a new screen, or
 * an outgoing mail intent. The confirm helper covers rows that ask first: it clicks the row,
 * accepts the dialog, then runs the main looper so the confirmed work finishes before any
 * assertion.
 */
package cn.zalbevex.activity;

import static cn.zalbevex.activity.AccountMenuTest.menu;
import static cn.zalbevex.activity.AccountMenuTest.next;
import static cn.zalbevex.activity.AccountMenuTest.started;
import static cn.zalbevex.activity.AccountMenuTest.type;
import static cn.zalbevex.activity.AccountMenuTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.PageLayout;
import cn.zalbevex.dao.HistoryDao;
import cn.zalbevex.util.AppParams;

/** Area "account-menu": the account screen that the menu's "my account" row opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	/**
	 * Set again before every test, so no test sees a screen left over from another.
	 */
	private AccountActivity account;

	@Before
	public void setUp() {
		Phone.setUp();
		// The click must come before next(), which picks up the activity this click started.
		menu().findViewById(R.id.personal_rl).performClick();
		account = next(AccountActivity.class);
	}

	private void confirm(int row) {
		account.findViewById(row).performClick();
		// getLatestAlertDialog returns the dialog shown most recently, so the row click must open
		// one; if it opens none, this line fails with a null dereference.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted to the main thread; without it the toast and
		// deletion checks would run too early.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clearingTheCacheDeletesItsFiles() throws Exception {
		File cover = new File(AppParams.appDir, ".cover/1.jpg");
		cover.getParentFile().mkdirs();
		// createNewFile returns true only if the file was absent, so the later exists() check
		// really shows that clearing removed it.
		assertTrue(cover.createNewFile());
		confirm(R.id.rl_clear_cache);
		waitForToast("清理成功 ");
		assertFalse(cover.exists());
	}

	@Test
	public void clearingTheReadingHistory() {
		// Note "0" is the user that getLastReadList("0") queries below, so this row is exactly
		// what clearing has to remove.
		HistoryDao history = new HistoryDao(account);
		PageLayout read = new PageLayout();
		read.setHeight(1);
		read.setDpi(101);
		read.setNote("0");
		history.insertHistory(read, 1);
		// On this screen it is the read-mode row that clears the reading history.
		confirm(R.id.rl_read_mode);
		waitForToast("清理成功 ");
		assertTrue(history.getLastReadList("0").isEmpty());
	}

	@Test
	public void theGuidePagesEndWithAButtonThatCloses() {
		account.findViewById(R.id.rl_lead).performClick();
		LeadActivity lead = next(LeadActivity.class);
		// Four guide pages, so the closing button sits on the last page, index 3.
		assertEquals(4, lead.views.size());
		((View) lead.views.get(3)).findViewById(R.id.go_btn).performClick();
		assertTrue(lead.isFinishing());
	}

	@Test
	public void aCopyrightNoticeIsMailed() {
		account.findViewById(R.id.rl_copyright).performClick();
		CopyRightActivity copyright = next(CopyRightActivity.class);
		copyright.findViewById(R.id.sendmail_iv).performClick();
		// With the content field empty, only a toast appears and no mail is sent; the second click
		// sends after text is typed.
		assertEquals("邮件内容不能为空", ShadowToast.getTextOfLatestToast());
		type(copyright, R.id.content_et, "第3话侵权");
		copyright.findViewById(R.id.sendmail_iv).performClick();
		// getNextStartedActivity pops the queue of started intents, so each call sees a new one.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@bookapp.example", mail.getDataString());
		assertEquals("第3话侵权", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(copyright.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndCloses() {
		assertEquals("关于Lumen v1.0", ((TextView) account.findViewById(R.id.tv_about_mstars)).getText().toString());
		account.findViewById(R.id.rl_binding_account).performClick();
		// Null here shows that the binding row started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		account.findViewById(R.id.rl_about_mstars).performClick();
		AbountMstarsActivity about = next(AbountMstarsActivity.class);
		about.findViewById(R.id.about_mstars_back).performClick();
		assertTrue(about.isFinishing());
	}
}
