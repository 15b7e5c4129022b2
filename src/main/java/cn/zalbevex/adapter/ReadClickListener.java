/*
 * Opens NewReadComicActivity for a history entry when the network is available; otherwise it shows
 * a long toast asking the user to check the connection. The entry's fields are mapped onto a new
 * Chapter and the intent extras. getDpi() becomes the chapter id, getHeight() the book id and
 * getTitle() the chapter name, while getColumn() and getRow() travel as readindex and position.
 */
package cn.zalbevex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.zalbevex.activity.NewReadComicActivity;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.PageLayout;
import cn.zalbevex.util.NetworkUtil;

final class ReadClickListener implements View.OnClickListener {

    private final PageLayout book;

    final HistoryAdapter adapter;

    ReadClickListener(final HistoryAdapter a, final PageLayout book) {
        adapter = a;
        this.book = book;
    }

    @Override
    public void onClick(final View v) {
        if (NetworkUtil.isNetworkAvailable(adapter.context)) {
            Intent intent = new Intent(adapter.context,
                    NewReadComicActivity.class);
            Chapter chapter = new Chapter();
            chapter.setChapterId(book.getDpi());
            chapter.setBookId(book.getHeight());
            chapter.setName(book.getTitle());
            intent.putExtra("book_name", book.getName());
            intent.putExtra("chapter", chapter);
            intent.putExtra("readindex", book.getColumn());
            intent.putExtra("position", book.getRow());
            adapter.context.startActivity(intent);
        } else {
            Toast.makeText(adapter.context, "未连接网络，请检查网络",
                    Toast.LENGTH_LONG).show();
        }
    }
}
