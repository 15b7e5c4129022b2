/*
 * Plain data holder for one page entry: a numeric id, a path, a title, thumb and url strings, a
 * label and a page count, each returned exactly as set.
 */
package cn.zalbevex.bean;

public final class PageInfo {
	/**
	 * id and pageCount are ints and read as 0 until they are set.
	 */
	private int id;

	private String path;

	private String title;

	/**
	 * thumb and url are separate strings, and nothing here derives one from the other.
	 */
	private String thumb;

	private String url;

	private String label;

	private int pageCount;

	public final int getPageCount() {
		return pageCount;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final String getLabel() {
		return label;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public final int getId() {
		return id;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getThumb() {
		return this.thumb;
	}

	public final String getUrl() {
		return url;
	}

}
