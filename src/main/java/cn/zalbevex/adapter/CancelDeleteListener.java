/*
 * Handles the dialog's negative button with an empty body; the standard AlertDialog button closes
 * the dialog itself.
 */
package cn.zalbevex.adapter;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    CancelDeleteListener(final DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface arg0,
            final int arg1) {

    }
}
