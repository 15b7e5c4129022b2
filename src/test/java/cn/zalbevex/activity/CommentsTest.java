/*
 * Tests for a comic's comment list and its write screen, both reached from the details screen the
 * way the program opens them. Each test stores a guest visitor under a unique name, and post sends
 * comments straight to the comment service with the same parameters the write screen uses, so a
 * list can be filled before it is opened. comments opens the list and waits for its progress bar
 * to hide; write taps send, keeps the request-for-result in request, and builds the write screen
 * from it so its result can be fed back to the list. Comments are read back through getMd5, which
 * holds the comment text in these rows.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.zalbevex.Phone;
import cn.zalbevex.R;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.FileInfo;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

/** The comment list (CommentActivity) and writing a comment (SendCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * nanoTime gives every test its own guest name, so stored visitors and posted comments do not
	 * clash between runs.
	 */
	private final String guest = "comments" + System.nanoTime();
	/**
	 * Set by write and read again when the write screen's result is handed back to the list.
	 */
	private ShadowActivity.IntentForResult request;

	@Before
	public void setUp() {
		Phone.setUp();
		new UserDao(app).insertVisitor(guest);
	}

	/** A guest comment, sent the way the write screen sends it. */
	private void post(String cId, String text) throws Exception {
		// Starts from the program's common parameters, then adds the comic id, the text, an empty
		// u_id and the guest name.
		ArrayList<NameValuePair> p = AppParams.buildCommonParams(app);
		p.add(new BasicNameValuePair("c_id", cId));
		p.add(new BasicNameValuePair("comm_content", text));
		p.add(new BasicNameValuePair("u_id", ""));
		p.add(new BasicNameValuePair("user_name", guest));
		HttpUtil.requestString("http://www.books.example/api/app_api/comment_api.php?type=add", p, 2, null);
	}

	/** The comment list of the hot grid's comic at this place, opened from its details screen. */
	private static CommentActivity comments(int position) {
		// The first grid of the recommend tab, at this position, decides which comic's comments
		// are shown.
		NewBookdetailsActivity details = DetailsTest.details(DetailsTest.open(0, position));
		details.findViewById(R.id.comment_rl).performClick();
		CommentActivity list = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		// The progress bar hides once loading ends, with comments or without.
		Phone.waitUntil(() -> list.bar.getVisibility() == View.GONE);
		return list;
	}

	private static String row(CommentActivity list, int row, int id) {
		View v = list.adapter.getView(row, null, list.comment_list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int indexOf(CommentActivity list, String text) {
		for (int i = 0; i < list.show_lists.size(); i++) {
			// getMd5 holds the comment text in these rows; -1 means no row carries it.
			if (text.equals(((FileInfo) list.show_lists.get(i)).getMd5())) return i;
		}
		return -1;
	}

	@Test
	public void listsTheCommentsNewestFirst() {
		CommentActivity list = comments(0);
		int newest = indexOf(list, "第三话的灯塔好感人。");
		// A lower index means newer: the first comment must come before the second, and the second
		// before the third.
		assertTrue(newest >= 0 && newest < indexOf(list, "坐等更新。") && indexOf(list, "坐等更新。") < indexOf(list, "画面太美了！"));
		assertEquals("游客", row(list, newest, R.id.item_comment_nickname));
		assertEquals("第三话的灯塔好感人。", row(list, newest, R.id.item_comment_content));
	}

	@Test
	public void aComicWithoutCommentsSaysSo() {
		// The comic at position 1 has no comments, so the list shows its empty placeholder.
		assertTrue(comments(1).text_image.isShown());
	}

	@Test
	public void pagesByTenAndPullingDownReloads() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// All 11 go to c_id 5, which the assertions below show is the comic at position 2.
			post("5", "第" + i + "条");
		}
		CommentActivity list = comments(2);
		assertEquals(10, list.adapter.getCount());
		// Newest first: the last posted comment heads the first page of 10.
		assertEquals("第11条", ((FileInfo) list.adapter.getItem(0)).getMd5());
		// total also counts comments that were there before these, so the second page may be
		// shorter than 10.
		int total = list.lists.size();
		ViewGroup footer = (ViewGroup) list.comment_list.getAdapter().getView(list.comment_list.getCount() - 1, null, list.comment_list);
		footer.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// The footer loads one more page of up to 10, so 20 rows at most show.
		assertEquals(Math.min(total, 20), list.adapter.getCount());
		post("5", "新的一条");
		// A pull-down reload must bring in the comment posted after the list opened.
		pull(list.pullDownListView);
		Phone.waitUntil(() -> "新的一条".equals(((FileInfo) list.adapter.getItem(0)).getMd5()));
	}

	/** A finger drawn down the list from its top. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px from the top so the pull begins at the list's head.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves every 40 px from 50 to 410, each later in time by its own y in ms, make a steady
		// downward drag far enough to trigger a reload.
		for (int y = 50; y <= 410; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
		// Two seconds of looper time let the reload and its posted updates finish.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** The write screen, opened from the comic's comment list with the program's Intent. */
	private SendCommentActivity write(CommentActivity list) {
		list.findViewById(R.id.send_btn).performClick();
		request = shadowOf(list).getNextStartedActivityForResult();
		// The write screen is opened for result with request code 20.
		assertEquals(20, request.requestCode);
		return Robolectric.buildActivity(SendCommentActivity.class, request.intent).setup().get();
	}

	@Test
	public void aMemberPicksAPresetCommentAndSeesItListed() {
		Book user = new Book();
		user.setId(1);
		user.setTitle("reader@comics.example");
		user.setAuthor("123456");
		// The value set with setIsbn is what the write screen shows as the member's nickname.
		user.setIsbn("小读者");
		new UserDao(app).insertUser(user);
		CommentActivity list = comments(3);
		SendCommentActivity send = write(list);
		assertEquals("小读者", ((TextView) send.findViewById(R.id.tv_comment_nickname)).getText().toString());
		send.findViewById(R.id.iv_love).performClick();
		// The second preset in the popup fills the comment field with its text.
		send.mPopupWindow.getContentView().findViewById(R.id.love2).performClick();
		assertEquals("真棒！追到底！值得一看！", send.comment_content.getText().toString());
		send.findViewById(R.id.iv_comment_comit).performClick();
		// The write screen finishes itself once the comment is accepted.
		Phone.waitUntil(send::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(20, shadowOf(send).getResultCode());
		// Handing back result code 20 with the write screen's Intent makes the list load its
		// comments again.
		shadowOf(list).receiveResult(request.intent, 20, shadowOf(send).getResultIntent());
		Phone.waitUntil(() -> "真棒！追到底！值得一看！".equals(((FileInfo) list.adapter.getItem(0)).getMd5()));
		assertEquals("小读者", row(list, 0, R.id.item_comment_nickname));
	}

	@Test
	public void anEmptyCommentIsRefused() {
		SendCommentActivity send = write(comments(3));
		// Without a stored member, the write screen shows the guest nickname.
		assertEquals("游客", ((TextView) send.findViewById(R.id.tv_comment_nickname)).getText().toString());
		send.findViewById(R.id.iv_comment_comit).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		// An empty comment keeps the write screen open.
		assertFalse(send.isFinishing());
	}
}
