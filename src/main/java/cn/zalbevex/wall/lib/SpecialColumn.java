/*
 * Full-width column whose top is the lowest column top and whose bottom is the highest column
 * bottom, so wide items clear every column.
 */
package cn.zalbevex.wall.lib;

final class SpecialColumn extends StaggeredColumn {

	@Override
	public final int getBottom() {
		return list2.getMaxColumnBottom();
	}

	@Override
	public final int getTop() {
		return list2.getMinColumnTop();
	}

	final MultiColumnListView list2;

	public SpecialColumn(MultiColumnListView i) {
		super(i, Integer.MAX_VALUE);
		list2 = i;
	}
}
