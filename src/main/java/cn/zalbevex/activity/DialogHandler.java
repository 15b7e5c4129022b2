/*
 * Handler bound to HomeActivity that acts only on message code 4, toggling the soft keyboard;
 * every other code returns without action.
 */
package cn.zalbevex.activity;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

final class DialogHandler extends Handler
{

    DialogHandler(HomeActivity homeactivity)
    {
        super();
        activity = homeactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        // Passes 0 as the show flags and 2 as the hide flags to toggleSoftInput.
        case 4:
            // Show or hide the soft keyboard
            ((InputMethodManager)activity.getSystemService("input_method")).toggleSoftInput(0, 2);
            break;
        }
    }

    final HomeActivity activity;
}
