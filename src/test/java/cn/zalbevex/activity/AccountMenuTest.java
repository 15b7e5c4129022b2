package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.zalbevex.dao.UserDao;

@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
	private SharedPreferences sp;

	@Before
	public void setUp() {
		Phone.setUp();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	/** The screen that the last startActivity asked for, started with the program's own intent. */
	static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The menu, opened with the first tab's menu button. */
	static MenuActivity menu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.set_iv).performClick();
		return next(MenuActivity.class);
	}

	static Dialog loginDialog(MenuActivity menu, String name, String pwd) {
		menu.findViewById(R.id.regist_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username)).setText(name);
		((EditText) dialog.findViewById(R.id.password)).setText(pwd);
		return dialog;
	}

	@Test
	public void memberLogsInFromTheMenu() {
		MenuActivity menu = menu();
		loginDialog(menu, "reader@comics.example", "123456").findViewById(R.id.login).performClick();
		Phone.waitUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		next(MainActivity.class);
		assertEquals("login_member", sp.getString("login_statu", null));
		assertEquals("小读者", new UserDao(menu).getUser().getIsbn());
		MenuActivity again = menu();
		assertEquals("reader@comics.example", ((TextView) again.findViewById(R.id.username_tv)).getText().toString());
		Phone.waitUntil(() -> ((ImageView) again.findViewById(R.id.head_icon)).getDrawable() != null);
	}
}
