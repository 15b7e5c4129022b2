/*
 * Opens NewBookdetailsActivity for the tapped recommendation, passing the book's index as a string
 * extra named book_id.
 */
package cn.zalbevex.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.activity.NewBookdetailsActivity;
import cn.zalbevex.bean.BookInfo;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendFragment fragment;

    RecommendItemClickListener(final RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        Intent intent = new Intent(fragment.getActivity(),
                NewBookdetailsActivity.class);
        // position indexes fragment.items directly, the same list RecommendAdapter renders rows
        // from, so both must stay aligned.
        intent.putExtra("book_id", String.valueOf(((BookInfo) this.fragment.items.get(position)).getIndex()));
        this.fragment.startActivity(intent);
    }
}
