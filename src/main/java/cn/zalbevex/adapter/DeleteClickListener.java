/*
 * Opens a confirmation dialog when a history row's delete area is tapped. The dialog is titled
 * with the book's name, and its confirm button goes to ConfirmDeleteListener for the captured
 * position while its cancel button goes to CancelDeleteListener.
 */
package cn.zalbevex.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.zalbevex.bean.PageLayout;

final class DeleteClickListener implements View.OnClickListener {

    private final int position;

    private final PageLayout book;

    final HistoryAdapter adapter;

    DeleteClickListener(final HistoryAdapter a, final PageLayout book,
            final int i) {
        adapter = a;
        position = i;
        this.book = book;
    }

    @Override
    public void onClick(final View arg0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                adapter.context);
        // 设置对话框自定义标题
        builder.setTitle("您确定删除" + book.getName() + "吗？");
        builder.setPositiveButton("确定", new ConfirmDeleteListener(this,
                position));
        builder.setNegativeButton("取消", new CancelDeleteListener(this));
        builder.show();
    }
}
