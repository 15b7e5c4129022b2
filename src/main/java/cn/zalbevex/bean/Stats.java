/*
 * Plain data holder for one entry of counts and ranks: rank, name, count, label, tag, size, id,
 * level and page, each stored and returned unchanged.
 */
package cn.zalbevex.bean;

/**
 * No equals or hashCode is overridden, so entries compare by identity even when every field
 * matches.
 */
public final class Stats {
	/**
	 * Every int field starts at 0, so a 0 cannot be told apart from a value that was never set.
	 */
	private int rank;
	private String name;
	private int count;
	private String label;
	private String tag;
	private int size;
	private int id;
	private int level;
	private int page;

	public final int getRank() {
		return rank;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final int getPage() {
		return page;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setPage(int page) {
		this.page = page;
	}

	public final int getLevel() {
		return level;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final String getTag() {
		return tag;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final String getLabel() {
		return label;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getSize() {
		return size;
	}

	public final int getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

}
