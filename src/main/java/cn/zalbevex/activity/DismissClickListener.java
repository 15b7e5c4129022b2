/*
 * Dialog button handler that only dismisses the dialog it was pressed in, whichever button that
 * was.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

final class DismissClickListener
	implements android.content.DialogInterface.OnClickListener
{
	final AccountActivity activity;

	DismissClickListener(AccountActivity accountactivity)
	{
		activity = accountactivity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
