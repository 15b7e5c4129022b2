package cn.zalbevex.activity;

import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

/**
 * 收藏按钮监听器
 */
final class CollectClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    CollectClickListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * The label "已收藏" marks the collected state, so no request is sent for a book already
     * collected. Otherwise actionKey is set to "collect" before the task starts.
     */
    @Override
    public final void onClick(View view) {
        if ("已收藏".equals(activity.summaryText.getText().toString())) {
            Toast.makeText(activity, "漫画已加入收藏中", Toast.LENGTH_SHORT).show();
        } else if (NetworkUtil.isAvailable(activity)) {
            activity.actionKey = "collect";
            new BookdetailsActionTask(activity).execute(new String[] {
                "http://www.comicapp.example/api/comicapp_api/collection_api.php"
            });
        } else {
            Toast.makeText(activity, "没有网络，请检查后重新提交", 2000)
                    .show();
        }
    }
}
