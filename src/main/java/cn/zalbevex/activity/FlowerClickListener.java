package cn.zalbevex.activity;

import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

/**
 * 鲜花按钮监听器
 */
final class FlowerClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    FlowerClickListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * actionKey is set to "flower" before the praise request starts. With no network, state is
     * untouched and only a toast shows.
     */
    @Override
    public final void onClick(View view) {
        if (NetworkUtil.isAvailable(activity)) {

            activity.actionKey = "flower";
            new BookdetailsActionTask(activity).execute(new String[] {
                "http://www.comicapp.example/api/comicapp_api/intera_api.php?type=praise"
            });
        } else {
            Toast.makeText(activity, "没有网络，请检查后重新提交", 2000)
                    .show();
        }
    }
}
