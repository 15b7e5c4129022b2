/*
 * Plain data holder for a book's descriptive fields, such as edition, cover, summary, publisher
 * and language, plus an item count and an index. Each field has a setter and a getter that returns
 * the stored value unchanged.
 */
package cn.zalbevex.bean;

/**
 * No equals or hashCode is overridden, so instances compare by identity.
 */
public final class BookInfo {
	private String edition;
	/**
	 * The description and the summary are separate strings, stored and returned independently.
	 */
	private String description;
	private String cover;
	private String author;
	/**
	 * count and index are ints and read as 0 until they are set.
	 */
	private int count;
	private String isbn;
	private int index;
	private String title;
	/**
	 * url is a plain string, and nothing here checks that it forms a valid address.
	 */
	private String url;
	/**
	 * The date is stored as a string, with no format imposed here.
	 */
	private String date;
	private String language;
	private String summary;
	private String publisher;

	public final int getCount() {
		return count;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final String getTitle() {
		return title;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final String getCover() {
		return cover;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public final String getPublisher() {
		return publisher;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setEdition(String edition) {
		this.edition = edition;
	}

	public final String getEdition() {
		return edition;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getDate() {
		return date;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getIsbn() {
		return this.isbn;
	}

	public final String getDescription() {
		return description;
	}

}
