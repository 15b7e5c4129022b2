/*
 * Sends one profile change to the server and, once the server accepts it, copies the change into
 * the local user record. activity.uploadStep is set before the task runs (7 by
 * BirthdayPickerListener). It selects both the field submitChanges sends and the local update
 * onPostExecute makes, so it must stay unchanged while the task is pending. Every request carries
 * the common parameters plus the user's title and author values as "user_name" and "pwd". A JSON
 * reply with status "1" counts as accepted; a local update writes the user through
 * userStore.updateProfile and app.setBookInfo.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

final class ProfileSaveTask extends AsyncTask {
  /**
   * Holds the raw reply between the two phases: doInBackground returns only a status word, and
   * onPostExecute parses this field.
   */
  private String response;
  final PersonalSetActivity activity;
  
  ProfileSaveTask(PersonalSetActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Returns "success", "error" (no reply), "IOError", or null when the package lookup or protocol
   * step fails.
   */
  private String submitChanges() {
    String result = null;
    try {
      ArrayList<NameValuePair> paramList = AppParams.buildCommonParams(activity);
      NameValuePair namePair = new BasicNameValuePair("user_name", activity.user.getTitle());
      paramList.add(namePair);
      NameValuePair pwdPair = new BasicNameValuePair("pwd", activity.user.getAuthor());
      paramList.add(pwdPair);
      
      // Field sent per step: 3 the picture file, 4 the intro, 5 the taste ids, 6 the labels, 7 the
      // birth year, 8 the gender. Any other step sends nothing, so response stays null and the
      // result is "error".
      switch (activity.uploadStep) {
        // Step 3 sends temp.jpg from the app directory and passes 2 plus the file to
        // requestString, where the text steps pass 1 and null.
        case 3:
          File imageFile = new File(AppParams.appDir, "temp.jpg");
          String serverUrl1 = null;
          if (imageFile.exists()) {
            serverUrl1 = "http://www.comic-host.example/api/comic_api/user_api.php?type=edit";
          }
          response = HttpUtil.requestString(serverUrl1, paramList, 2, imageFile);
          break;
        case 4:
          NameValuePair introPair = new BasicNameValuePair("user_profile", activity.intro);
          paramList.add(introPair);
          response = HttpUtil.requestString("http://www.comic-host.example/api/comic_api/user_api.php?type=edit",
                  paramList, 1, null);
          break;
        case 6:
          NameValuePair labelPair = new BasicNameValuePair("label_list", activity.labels);
          paramList.add(labelPair);
          response = HttpUtil.requestString("http://www.comic-host.example/api/comic_api/user_api.php?type=edit",
                  paramList, 1, null);
          break;
        case 5:
          NameValuePair tastePair = new BasicNameValuePair("taste_list", activity.tasteIds);
          paramList.add(tastePair);
          response = HttpUtil.requestString("http://www.comic-host.example/api/comic_api/user_api.php?type=edit",
                  paramList, 1, null);
          break;
        case 8:
          NameValuePair genderPair = new BasicNameValuePair("sex", activity.gender);
          paramList.add(genderPair);
          response = HttpUtil.requestString("http://www.comic-host.example/api/comic_api/user_api.php?type=edit",
                  paramList, 1, null);
          break;
        case 7:
          NameValuePair birthPair = new BasicNameValuePair("birthday", activity.birthYear);
          paramList.add(birthPair);
          response = HttpUtil.requestString("http://www.comic-host.example/api/comic_api/user_api.php?type=edit",
                  paramList, 1, null);
          break;
        default:
          break;
      }
      Log.v("MY_TAG", "personalSet json = " + response);
      // onPostExecute handles only "success" and "IOError", so "error" and null end with no
      // message to the user.
      result = response != null ? "success" : "error";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
      // Only I/O failures return a distinct word, so only they trigger the network retry toast.
      return "IOError";
    }
    return result;
  }
  
  @Override
  protected Object doInBackground(Object... params) {
    String result = submitChanges();
    return result;
  }
  
  @Override
  protected void onPostExecute(Object result) {
    String resultStr = (String) result;
    super.onPostExecute(resultStr);
    if ("success".equals(resultStr)) {
      try {
        // A reply that is not JSON, or that lacks "status" or "msg", ends in the JSONException
        // catch and is only logged.
        JSONObject jsonObject = new JSONObject(response);
        String status = jsonObject.getString("status");
        String msg = jsonObject.getString("msg");
        Log.v("MY_TAG", "msg = " + msg);
        if ("1".equals(status)) {
          switch (activity.uploadStep) {
            case 3:
              // After an accepted picture upload, the local temp.jpg is decoded and written as
              // JPEG at quality 100 to a file named after the user id. The finally block deletes
              // temp.jpg even when the target file cannot be opened.
              File tempFile = new File(AppParams.appDir, "temp.jpg");
              File file = new File("/mnt/sdcard/mstars/.head/" + activity.user.getId() + ".jpg");
              Bitmap bitmap = BitmapUtils.decodeFile(tempFile.toString());
              FileOutputStream outputStream = null;
              try {
                outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
              } catch (FileNotFoundException e) {
                e.printStackTrace();
              } finally {
                if (tempFile.exists()) {
                  tempFile.delete();
                }
              }
              break;
            case 4:
              // Local field mapping: intro to setSummary, labels to setCoverUrl, tastes and
              // tasteIds to setCategory and setPath, gender to setLanguage, birth year to
              // setPublisher. Each step then saves and republishes the whole user object.
              activity.user.setSummary(activity.intro);
              activity.userStore.updateProfile(activity.user);
              activity.app.setBookInfo(activity.user);
              break;
            case 6:
              activity.user.setCoverUrl(activity.labels);
              activity.userStore.updateProfile(activity.user);
              activity.app.setBookInfo(activity.user);
              break;
            case 5:
              activity.user.setCategory(activity.tastes);
              Log.e("TWO_TAG", "personalset read_taste = " + activity.tastes);
              Log.e("TWO_TAG", "personalset taste_id = " + activity.tasteIds);
              activity.user.setPath(activity.tasteIds);
              activity.userStore.updateProfile(activity.user);
              activity.app.setBookInfo(activity.user);
              // Only the taste step also calls app.onTasteChanged after saving.
              activity.app.onTasteChanged();
              break;
            case 8:
              activity.user.setLanguage(activity.gender);
              activity.userStore.updateProfile(activity.user);
              activity.app.setBookInfo(activity.user);
              break;
            case 7:
              activity.user.setPublisher(activity.birthYear);
              activity.userStore.updateProfile(activity.user);
              activity.app.setBookInfo(activity.user);
              break;
            default:
              break;
          }
        } else {
          Toast.makeText(activity, "数据提交更改失败，请重新选择提交", 2000).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if ("IOError".equals(resultStr)) {
      Toast.makeText(activity, "网络不给力，请重新选择提交", 2000).show();
    }
  }
}
