/*
 * Plain data holder for one book's catalogue details and a path string. Each field is set and read
 * through its own accessor, with no validation or derived values.
 */
package cn.zalbevex.bean;

/**
 * Equality and hashing come from Object, so two instances with the same id are still different
 * keys in collections.
 */
public final class Book {
	private String title;
	private String language;
	private String summary;
	private String author;
	private String publisher;
	private String category;
	/**
	 * The publication date is kept as text exactly as given, and nothing here parses or checks it.
	 */
	private String pubDate;
	/**
	 * The id reads as 0 until setId is called, because an int field cannot be null.
	 */
	private int id;
	private String isbn;
	private String coverUrl;
	private String path;

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getPublisher() {
		return publisher;
	}

	public final void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public final String getPubDate() {
		return pubDate;
	}

	public final void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getCoverUrl() {
		return coverUrl;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public final String getIsbn() {
		return isbn;
	}

	public final void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public final int getId() {
		return id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getAuthor() {
		return author;
	}

}
