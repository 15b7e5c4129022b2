/*
 * Opens NewBookdetailsActivity for the tapped book in RecommendListFragment, passing the book's
 * index as a string extra named book_id.
 */
package cn.zalbevex.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.activity.NewBookdetailsActivity;
import cn.zalbevex.bean.BookInfo;

final class RecommendListItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendListFragment fragment;

    RecommendListItemClickListener(final RecommendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?>parent, final View view,
                                  final int position, final long id) {
        Intent intent = new Intent(this.fragment.getActivity(),
                NewBookdetailsActivity.class);
        // position is used as an index into fragment.items, so the adapter's list and
        // fragment.items must keep the same order.
        intent.putExtra("book_id", String.valueOf(((BookInfo) this.fragment.items.get(position)).getIndex()));
        this.fragment.startActivity(intent);
    }
}
