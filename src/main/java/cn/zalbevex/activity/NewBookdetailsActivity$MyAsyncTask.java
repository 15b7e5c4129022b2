/*
 * Fetches one comic's details on a background thread, then on the main thread copies them into the
 * activity's fields and views and shows its cover. doInBackground sends the common parameters,
 * c_id and the user's identity, keeps the body in json and returns only a status string.
 * onPostExecute parses json only on "success". The cover comes from a local cache file when one
 * exists, and otherwise from the image loader, whose callback also writes that file.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import cn.zalbevex.R;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the comic details and fills the activity's views and fields. The start, share and collect
 * actions use the values it stores.
 */
class NewBookdetailsActivity$MyAsyncTask extends AsyncTask<String, Void, String> {

	final NewBookdetailsActivity activity;
	/**
	 * Written in doInBackground and read in onPostExecute, which runs after it on the main thread.
	 */
	private String json;

	NewBookdetailsActivity$MyAsyncTask(NewBookdetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// The result is null for name-not-found or protocol errors, "error" for a null body, and
		// "IOError" only for IO failures. Only "IOError" shows the retry row.
		String result = null;
		try {
			ArrayList<NameValuePair> formparams = AppParams
					.buildCommonParams(activity);
			formparams.add(new BasicNameValuePair("c_id", activity.book_id));
			// Logged-in users send their id and title. Visitors send an empty u_id and the visitor
			// id as user_name.
			if (activity.user != null) {
				formparams.add(new BasicNameValuePair("u_id", String
						.valueOf(activity.user.getId())));
				formparams.add(new BasicNameValuePair("user_name", activity.user
						.getTitle()));
			} else {
				formparams.add(new BasicNameValuePair("u_id", ""));
				formparams.add(new BasicNameValuePair("user_name", activity.dao
						.getVisitorId()));
			}
			json = HttpUtil.requestString(
					"http://www.comicapp.example/api/comicapp_api/cartoon_info.php",
					formparams, 2, null);
            // A request that returns without a body gives "error", which onPostExecute treats like
            // null: only the progress bar is hidden.
            if(json != null){
            	result = "success";
            }else{
            	result = "error";
            }
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			result = "IOError";
		}
		return result;
	}
	
	//优先使用本地缓存的封面，没有则下载并缓存
	private void loadCover(){
		// The cache file is named by book_id, so book 42 maps to
		// /mnt/sdcard/comicapp/.cover/42.jpg. Both branches scale the cover to 160x215.
		final File cacheFile = new File("/mnt/sdcard/comicapp/.cover/" + activity.book_id + ".jpg");
		if(cacheFile.exists()){
			// decodeFile samples only by powers of two and keeps at least 160x215. A 640x860 file
			// decodes at sample 4 to 160x215, but a 500x700 file decodes at sample 2 to 250x350.
			Bitmap bmp = BitmapUtils.decodeFile(cacheFile, 160, 215);
			activity.book_iv.setImageBitmap(bmp);
		}else{
			// activity.url is a path relative to the site root, set from frontcover_small just
			// before loadCover runs.
			activity.imageLoader.loadImage("http://www.comicapp.example" + activity.url, new ImageSize(160,215), 
					new SimpleImageLoadingListener() {
							
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// A failed download is neither shown nor cached, so the next visit
							// tries again.
							if(loadedImage != null){
								activity.book_iv.setImageBitmap(loadedImage);
								try {
									// The .jpg ending makes saveBitmap write JPEG, and saveBitmap
									// creates the cover folder if it is missing.
									BitmapUtils.saveBitmap(cacheFile.toString(), loadedImage);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						
					});
		}
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The bar is hidden for every result, including null and "error".
		if (activity.bar != null) {
			activity.bar.setVisibility(View.GONE);
		}
		if ("success".equals(result)) {
			try {
				JSONObject jsonObject = JsonParser.parseResponse(json);
				activity.book_name = jsonObject.getString("c_name");
				activity.name_tv.setText(activity.book_name);
				activity.author_name = jsonObject.getString("author_name");
				activity.author_tv.setText("作者："+activity.author_name);
				// Each getString throws JSONException when its key is absent, which ends the parse
				// at that point.
				final String status = jsonObject.getString("c_status");
				final String can_download = jsonObject.getString("can_download");
				final String own_ycopyright = jsonObject.getString("own_copyright");
				
				activity.c_jump = jsonObject.getString("jump_out");
				// out_url is read only when jump_out is "1". Otherwise it keeps whatever value it
				// had.
				if("1".equals(activity.c_jump)){
					activity.out_url = jsonObject.getString("out_url");
				}
				
				// Only "1" hides from_net_tv. Any other value leaves it unchanged.
				if("1".equals(own_ycopyright)){
					activity.from_net_tv.setVisibility(View.GONE);
				}
				
				// Only "2" disables downloads. Any other value leaves can_load as it was.
				if ("2".equals(can_download)) {
					activity.can_load = false;
				}
				
				final String isCollected = jsonObject.getString("is_collection");
				// Only "1" switches the icon and label to collected. Otherwise both keep their
				// current look.
				if ("1".equals(isCollected)) {
					activity.join_iv.setImageResource(R.drawable.iv_book_layer_join_v);
					activity.join_tv.setText("已收藏");
				}
				
				// A status other than "1" or "2" leaves status_tv and comic_status unchanged.
				if ("1".equals(status)) {
					activity.status_tv.setText("连载至"
							+ jsonObject.getString("new_chapter_name"));
					activity.comic_status = "连载中";
				} else if ("2".equals(status)) {
					activity.status_tv.setText("已完结");
					activity.comic_status = "已完结";
				}
				
				activity.moods_tv.setText("人气：" + jsonObject.getString("popularity"));
				// This must be set before loadCover, which builds the download URL from it.
				activity.url = jsonObject.getString("frontcover_small");
				activity.intro_tv.setText((jsonObject.getString("c_memo")));
				
				loadCover();
				
				// The content frame appears only after every field has parsed. A missing key
				// throws JSONException partway, leaving the frame hidden and only some views
				// filled.
				activity.frameLayout.setVisibility(View.VISIBLE);
				
			} catch (DownloadException e) {
				// A parseResponse failure comes before any field is set, so the hidden bar is the
				// only change.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if ("IOError".equals(result)) {
			if(activity.bar != null){
				activity.bar.setVisibility(View.GONE);
			}
			// Network failures show the retry row with the load_failed message instead of the
			// details.
			activity.book_refresh_ll.setVisibility(View.VISIBLE);
			activity.book_refresh_tv.setText(R.string.load_failed);
		}
	}
}
