/*
 * Pairs an integer index with a text label, each set through its own setter.
 */
package cn.zalbevex.bean;

public final class Marker {
	private int index;
	private String label;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

}
