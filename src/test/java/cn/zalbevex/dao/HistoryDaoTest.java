package cn.zalbevex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zalbevex.bean.PageLayout;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

	private static PageLayout reading(int comicId, int chapterId, String userId) {
		PageLayout p = new PageLayout();
		p.setHeight(comicId);
		p.setDpi(chapterId);
		p.setNote(userId);
		p.setName("comic " + comicId);
		p.setTitle("chapter " + chapterId);
		p.setAuthor("2026-12-15 10:00");
		p.setPublisher("1");
		p.setColumn(3);
		p.setRow(0);
		return p;
	}

	@Test
	public void onlyTheLastReadingOfAComicIsListedPerUser() {
		HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
		dao.insertHistory(reading(1, 10, "u1"), 1);
		dao.clearLastFlag(reading(1, 11, "u1"));
		dao.insertHistory(reading(1, 11, "u1"), 1);
		dao.insertHistory(reading(2, 20, "u2"), 1);

		List list = dao.getLastReadList("u1");
		assertEquals(1, list.size());
		assertEquals(11, ((PageLayout) list.get(0)).getDpi());
		assertEquals(3, dao.findHistory(reading(1, 10, "u1")).getColumn());
		assertNull(dao.findHistory(reading(1, 10, "u2")));
	}
}
