/*
 * Serializable record of one chapter of a book. Its identity is the pair of book id and chapter
 * id. Name, page count, root URL and size are carried along but do not affect equality.
 */
package cn.zalbevex.bean;

import java.io.Serializable;

public final class Chapter implements Serializable {
	/**
	 * Fixed version id, which keeps chapters serialized earlier readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 8190274490355805549L;
	private int book_id;
	private int chapter_id;
	private String name;
	private int page_num;
	private String root_url;
	private double size;

	public final int getPageNum() {
		return page_num;
	}

	public final void setRootUrl(String root_url) {
		this.root_url = root_url;
	}

	public final void setPageNum(int page_num) {
		this.page_num = page_num;
	}

	public final String getRootUrl() {
		return root_url;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setBookId(int book_id) {
		this.book_id = book_id;
	}

	public final int getBookId() {
		return book_id;
	}

	public final void setChapterId(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public final int getChapterId() {
		return chapter_id;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		Chapter chapter = (Chapter) o;
		if (this.book_id != chapter.book_id) {
			return false;
		}
		return this.chapter_id == chapter.chapter_id;
	}

	/**
	 * Computes 31 * (31 + book_id) + chapter_id. For example, book 2 and chapter 5 give 31 * 33 +
	 * 5 = 1028. Equal chapters always hash alike, because equals and hashCode use only these two
	 * ids.
	 */
	public final int hashCode() {
		int i = 31;
		int j = 31 * (i + this.book_id);
		int k = j + this.chapter_id;
		return k;
	}

}
