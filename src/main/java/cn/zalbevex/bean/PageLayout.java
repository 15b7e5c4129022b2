/*
 * Plain data holder for a page's layout and credit details. It holds height, width, dpi, row and
 * column numbers, plus title, author, publisher, name and note strings.
 */
package cn.zalbevex.bean;

/**
 * Nothing here checks the numbers against each other or checks that they are positive, so callers
 * must supply sensible values.
 */
public final class PageLayout {
	/**
	 * All five int fields read as 0 until their setter runs. A zero row or column therefore means
	 * either never set or set to 0.
	 */
	private int height;
	private String title;
	private String author;
	private String publisher;
	private String name;
	private String note;
	private int dpi;
	private int column;
	private int width;
	private int row;

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final void setRow(int row) {
		this.row = row;
	}

	public final int getRow() {
		return this.row;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setColumn(int column) {
		this.column = column;
	}

	public final int getColumn() {
		return column;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getDpi() {
		return dpi;
	}

	public final void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public final void setDpi(int dpi) {
		this.dpi = dpi;
	}

	public final String getName() {
		return this.name;
	}

	public final String getTitle() {
		return title;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final String getPublisher() {
		return publisher;
	}

}
