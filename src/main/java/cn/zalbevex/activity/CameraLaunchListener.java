/*
 * Launches the camera from the personal settings chooser dialog and tells it to write the photo to
 * camera.jpg in the app directory. The activity later receives the capture result under request
 * code 1. The dialog closes once the intent has been sent.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import cn.zalbevex.util.AppParams;

final class CameraLaunchListener implements View.OnClickListener {
  final PersonalSetActivity activity;

  CameraLaunchListener(PersonalSetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Toast.makeText(activity, "启动相机", Toast.LENGTH_LONG).show();
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    Uri uri = Uri.fromFile(new File(AppParams.appDir, "camera.jpg"));
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    activity.startActivityForResult(intent, 1);
    activity.dialog.dismiss();
  }

}
