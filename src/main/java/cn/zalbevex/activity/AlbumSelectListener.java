/*
 * Opens the system picker for any image type from PersonalSetActivity with request code 2, which
 * that activity's onActivityResult receives, then dismisses the activity's dialog.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

/**
 * 从相册选择头像：结果以请求码2交给PersonalSetActivity裁剪
 */
final class AlbumSelectListener implements View.OnClickListener {
  final PersonalSetActivity activity;

  AlbumSelectListener(PersonalSetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    activity.startActivityForResult(intent, 2);
    activity.dialog.dismiss();
  }

}
