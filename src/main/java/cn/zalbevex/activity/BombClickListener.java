package cn.zalbevex.activity;

import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

/**
 * 炸弹按钮监听器
 */
final class BombClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    BombClickListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * actionKey is set to "bomb" before the criticism request starts. With no network, state is
     * untouched and only a toast shows.
     */
    @Override
    public final void onClick(View view) {
        if (NetworkUtil.isAvailable(activity)) {
            activity.actionKey = "bomb";
            new BookdetailsActionTask(activity).execute(new String[] {
                "http://www.comicapp.example/api/comicapp_api/intera_api.php?type=criticism"
            });
        } else {
            Toast.makeText(activity, "没有网络，请检查后重新提交", 2000)
                    .show();
        }
    }
}
