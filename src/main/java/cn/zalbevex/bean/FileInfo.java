/*
 * Plain data holder for a file entry with an id, URL, name, count, path, label and MD5 string,
 * each kept exactly as set.
 */
package cn.zalbevex.bean;

public final class FileInfo {
	/**
	 * The MD5 is held as an opaque string, and nothing here computes or compares it.
	 */
	private String md5;
	private int id;
	private String url;
	private String name;
	/**
	 * count and id are ints, so both read as 0 until they are set.
	 */
	private int count;
	private String path;
	private String label;

	public final int getCount() {
		return count;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}

	public final String getMd5() {
		return this.md5;
	}

}
