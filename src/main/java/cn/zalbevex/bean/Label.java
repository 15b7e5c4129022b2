/*
 * Plain data holder for one named entry: its index, name, description, hit count, and its comic
 * list as a raw string.
 */
package cn.zalbevex.bean;

public final class Label {
	private String desc;
	private int index;
	private String name;
	private String cartoonList;
	/**
	 * Hits are kept as text rather than a number, so any arithmetic or sorting needs parsing
	 * first.
	 */
	private String hits;

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final void setDesc(String desc) {
		this.desc = desc;
	}

	public final String getDesc() {
		return desc;
	}

	/** A theme's comics, as cartoon_theme sends them (ClassifyThemeActivity). */
	public final void setCartoonList(String cartoonList) {
		this.cartoonList = cartoonList;
	}

	public final String getCartoonList() {
		return cartoonList;
	}

	public final void setHits(String hits) {
		this.hits = hits;
	}

	public final String getHits() {
		return hits;
	}

}
