/*
 * Gets only the adapter position, never the view or the item id.
 */
package cn.zalbevex.wall.lib;

/**
 * Told the adapter position of a tapped item of a PLA_AbsListView.
 */
public interface WallItemClickListener {
	void onItemClick(int position);
}
