/*
 * Robolectric tests of RecommendDefailsActivity opened the way a user would, by tapping a cell of
 * ClassifyTasteActivity's taste grid and building the list from the Intent that tap starts. The
 * tests check the title, the progress and empty views, the first page of rows, and the footer that
 * shows the remaining rows after a delay. They also cover a row opening its comic's details and
 * the back button finishing the screen.
 */
package cn.zalbevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalbevex.Phone;
import cn.zalbevex.R;

/** The taste list (RecommendDefailsActivity), as the taste grid of the classify screens opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDetailsTest {

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/** Taps the taste at the grid position and starts the list that the tap asks for. */
	private static RecommendDefailsActivity openTaste(int position) {
		ClassifyTasteActivity tastes = Robolectric.buildActivity(ClassifyTasteActivity.class).setup().get();
		((GridView) tastes.findViewById(R.id.taste_grid)).performItemClick(null, position, position);
		// The Intent is taken from the taste screen's started activities, so its extras come from
		// the grid tap and not from the test.
		Intent intent = shadowOf(tastes).getNextStartedActivity();
		RecommendDefailsActivity list = Robolectric.buildActivity(RecommendDefailsActivity.class, intent).setup().get();
		// A non-null adapter is the sign that the list has loaded before any assertion runs.
		Phone.waitUntil(() -> list.adapter != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aTasteListsItsComicsAndOpensTheirDetails() {
		RecommendDefailsActivity list = openTaste(4);
		assertEquals("口  味", text(list.getWindow().getDecorView(), R.id.recommend_detail_title));
		assertEquals(View.GONE, list.progressBar.getVisibility());
		assertEquals(View.VISIBLE, list.pullDownList.getVisibility());
		// All 11 loaded comics are held in allItems, but the adapter shows only the first 10 until
		// the footer is used.
		assertEquals(11, list.allItems.size());
		assertEquals(10, list.adapter.getCount());
		View row = list.adapter.getView(0, null, list.listView);
		assertEquals("《旧书店的秘密》", text(row, R.id.recommend_details_title));
		assertEquals("作者：秋山", text(row, R.id.recommend_details_info));
		assertEquals(View.VISIBLE, row.findViewById(R.id.cartoon_icon).getVisibility());

		// the footer shows the rest after its delay
		ListView rows = list.listView;
		// The footer is the last row of the list view's own adapter; its first child is the
		// clickable part.
		View footer = ((ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).getChildAt(0);
		footer.performClick();
		// Two seconds of looper time let the footer's delayed work run, after which the adapter
		// shows all 11 rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(11, list.adapter.getCount());

		// Clicking list position 1 starts BookdetailsActivity with book_id passed as the string
		// 13.
		list.listView.performItemClick(null, 1, 1);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(BookdetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("13", details.getStringExtra("book_id"));

		list.findViewById(R.id.recommend_detail_back).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void aTasteWithoutComicsShowsAnEmptyList() {
		// The taste at grid position 1 has no comics: the adapter is empty, and both progressBar
		// and emptyLayout end up GONE.
		RecommendDefailsActivity list = openTaste(1);
		assertEquals(0, list.adapter.getCount());
		assertEquals(View.GONE, list.progressBar.getVisibility());
		assertEquals(View.GONE, list.emptyLayout.getVisibility());
	}
}
