/*
 * On the dialog's positive button, posts to the HistoryAdapter's handler a message with what set
 * to 1 and, in arg1, the row position captured when the row was bound. What follows is up to that
 * handler.
 */
package cn.zalbevex.adapter;

import android.content.DialogInterface;
import android.os.Message;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    private final int position;

    final DeleteClickListener owner;

    ConfirmDeleteListener(final DeleteClickListener owner, final int i) {
        this.owner = owner;
        position = i;
    }

    @Override
    public void onClick(final DialogInterface arg0,
            final int arg1) {
        Message message = owner.adapter.handler.obtainMessage();
        message.what = 1;
        message.arg1 = position;
        owner.adapter.handler.sendMessage(message);
    }
}
