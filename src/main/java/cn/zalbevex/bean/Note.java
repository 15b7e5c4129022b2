/*
 * Plain data holder for one note: an integer index, the note text and a source string, each stored
 * and returned unchanged without validation.
 */
package cn.zalbevex.bean;

public final class Note {
	private int index;
	private String source;
	private String text;

	public final int getIndex() {
		return this.index;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final String getText() {
		return text;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final String getSource() {
		return source;
	}

}
