/*
 * Shows one wallpaper full-screen, lets the user drag it sideways, set it as the system wallpaper
 * and like it, then reports counters back to the caller. onCreate reads the id, url, like count
 * and intent_code extras and the wallpaper's desired height. initViews then wires the listeners
 * and calls loadImage. loadImage either decodes a cached file named by the id or downloads the
 * image and caches it. initBitmap scales the result to the desired height, and the touch listener
 * pans it through a Matrix. Taps on set and like fire MyAysncTask statistics requests, and both
 * back paths go through initBack so the result intent is set before finish().
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class WallPagerDefiniteActivity extends Activity implements
		OnClickListener {

	private Button set_btn;
	private ImageView back_iv;
	private TextView zan_tv;
	ImageView iv;
	WallpaperManager wallpaperManager;
	Bitmap bitmap;
	Matrix matrix = new Matrix();
	Matrix saveMatrix = new Matrix();
	float startX;
	float start_left;
	float start_right;
	int lastX;
	int width;
	int screenWidth;
	private GestureDetector detector;
	Handler handler = new Handler();
	ProgressBar bar;

	int wall_id;

	private String wall_url;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private LinearLayout zan_ll;

	LinearLayout refresh_ll;

	LinearLayout more_load_ll;

	TextView refresh_tv;
	private ImageView refresh_iv;

	/**
	 * 点赞数
	 */
	private int wall_count;

	/**
	 * 加载次数
	 */
	private int load_count = 0;

	/**
	 * 点赞后是否有改动的次数
	 */
	private int likd_count = 0;

	int intent_code = -1;

	TextView tishi_tv;

	private int mWidth;
	private int mHeight;

	/**
	 * Builds the result with code 0x1e (30). hit_num is always 1, like_num counts likes made on
	 * this screen, and down_num is added only once set has been pressed. It must run before
	 * finish() or the caller gets no data.
	 */
	private void initBack() {
		Intent intent = new Intent(this, WallPagerActivity.class);
		intent.putExtra("hit_num", 1);
		intent.putExtra("like_num", likd_count);
		if (load_count != 0) {
			intent.putExtra("down_num", 1);
		}
		setResult(0x1e, intent);
	}

	final void initBitmap(Bitmap bitmap) {
		if (bitmap.getHeight() != mHeight) {
			// The scale is kept in integer thousandths, so it is truncated. Example: mHeight 1920
			// and bitmap height 1280 give 1500, a scale of 1.5, so a 720x1280 image becomes
			// 1080x1920.
			int mToHeight = mHeight * 1000 / bitmap.getHeight();
			Matrix m = new Matrix();
			m.postScale(mToHeight / 1000F, mToHeight / 1000F);
			this.bitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, false);
		} else {
			this.bitmap = bitmap;
		}
		// Scaled width, used by the touch listener to find the right edge of the image.
		width = this.bitmap.getWidth();
	}

	private void initClick() {
		iv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true for every event keeps the MOVE events coming to this listener
				// after DOWN.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					lastX = (int) event.getRawX();
					// Snapshot of the matrix at touch-down, so each MOVE applies the total offset
					// from the down point instead of adding up small steps.
					saveMatrix.set(matrix);

					float floats[] = new float[9];
					iv.getImageMatrix().getValues(floats);
					// Horizontal position of the image's left edge at touch-down. Adding the
					// scaled width gives its right edge.
					start_left = floats[Matrix.MTRANS_X];
					start_right = start_left + width;

					break;
				case MotionEvent.ACTION_UP:
					break;

				case MotionEvent.ACTION_MOVE:
					// lastX is set only on DOWN, so the direction is measured from where the
					// finger first touched.
					int curDx = (int) (event.getRawX() - lastX);

					float floats2[] = new float[9];
					iv.getImageMatrix().getValues(floats2);
					float left = floats2[Matrix.MTRANS_X];
					float right = left + width;

					Log.v("MY_TAG", "left == " + left + "curDx == " + curDx
							+ "  right == " + right);

					// Panning is allowed only toward an edge that is still off-screen. When moving
					// left, both blocks run, and the second one restarts from saveMatrix, so its
					// clamp is the one that takes effect.
					if ((left < 0 && curDx > 0)
							|| (right > screenWidth && curDx < 0)) {

						float dx = event.getX() - startX;

						matrix.set(saveMatrix);

						// Stops the left edge at 0. Example: start_left -300 and a drag of +500
						// give dx 300.
						if (dx > (0 - start_left)) {
							dx = 0 - start_left;
						}

						Log.v("TWO_TAG", "dx == " + dx);

						matrix.postTranslate(dx, 0);
						iv.setImageMatrix(matrix);
					}

					if (right > screenWidth && curDx < 0) {

						float dx = event.getX() - startX;
						matrix.set(saveMatrix);
						// Stops the right edge at the screen edge. Example: screenWidth 1080 and
						// start_right 1500 give a minimum dx of -420.
						if (dx < (screenWidth - start_right)) {
							dx = screenWidth - start_right;
						}
						Log.v("TWO_TAG", "dx == " + dx);
						matrix.postTranslate(dx, 0);
						iv.setImageMatrix(matrix);
					}

					break;

				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				return true;
			}
		});
	}

	Matrix move_matrix = new Matrix();

	Matrix supportMatrix = new Matrix();

	private void initDetector() {
		detector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return super.onDown(e);
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1.getX() > e1.getX()) {
							move_matrix.set(supportMatrix);
							move_matrix.postTranslate(
									screenWidth - width, 0);
						}
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return super.onScroll(e1, e2, distanceX, distanceY);
					}
				});
	}

	/**
	 * Must run after setContentView and after the extras are read, since zan_tv shows wall_count
	 * and intent_code picks the loading indicator. Code 20 uses more_load_ll instead of the
	 * ProgressBar.
	 */
	private void initViews() {
		set_btn = (Button) findViewById(R.id.set_btn);
		set_btn.setOnClickListener(this);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		tishi_tv = (TextView) findViewById(R.id.tishi_tv);
		zan_tv = (TextView) findViewById(R.id.zan_tv);
		zan_tv.setText(String.valueOf(wall_count));
		zan_ll = (LinearLayout) findViewById(R.id.zan_ll);
		zan_ll.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.iv);
		bar = (ProgressBar) findViewById(R.id.bar);
		refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
		refresh_iv = (ImageView) findViewById(R.id.refresh_iv);
		refresh_iv.setOnClickListener(this);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
		more_load_ll = (LinearLayout) findViewById(R.id.more_load_ll);

		if (intent_code == 20) {
			bar.setVisibility(View.GONE);
			more_load_ll.setVisibility(View.VISIBLE);
		}
		loadImage();
		initClick();
	}

	/**
	 * Does nothing when no url was passed. The loader and the RGB_565 options (2 bytes per pixel)
	 * are created on first use and reused on refresh.
	 */
	private void loadImage() {
		if (wall_url != null) {
			Log.v("MY_TAG", "wall_url = " + wall_url);
			if (imageLoader == null) {
				imageLoader = ImageLoader.getInstance();
			}

			if (options == null) {
				options = new DisplayImageOptions.Builder().bitmapConfig(
						Bitmap.Config.RGB_565).build();
			}

			final File file = new File("/mnt/sdcard/mstars/wallpager/"
					+ wall_id + ".jpg");
			if (file.exists()) {
				// A cache hit is decoded on the calling thread. initBitmap then replaces this
				// bitmap with the scaled copy, which is the one displayed.
				bitmap = BitmapFactory.decodeFile(file.toString());
				initBitmap(bitmap);
				bar.setVisibility(View.GONE);
				more_load_ll.setVisibility(View.GONE);
				iv.setImageBitmap(bitmap);
			} else {
				String url;
				if (intent_code == 20) {
					// With intent_code 20 the url is absolute. Otherwise it is a path appended to
					// the site host.
					url = wall_url;
				} else {
					url = "http://www.wallpaper.example" + wall_url;
				}
				imageLoader.loadImage(url, options,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								initBitmap(loadedImage);
								if (intent_code == 20) {
									more_load_ll.setVisibility(View.GONE);
								} else {
									bar.setVisibility(View.GONE);
								}
								try {
									// The unscaled download is what gets cached, so the next visit
									// decodes it and scales it again.
									BitmapUtils.saveBitmap(
											file.toString(), loadedImage);
								} catch (IOException e) {
									e.printStackTrace();
								}
								iv.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view,
										failReason);
								// Shows the refresh row. Tapping refresh_iv restores the indicator
								// and calls loadImage again.
								bar.setVisibility(View.GONE);
								refresh_ll.setVisibility(View.VISIBLE);
								refresh_tv.setText(R.string.load_error_one);
								more_load_ll.setVisibility(View.GONE);
							}
						});
			}

		}
	}

	/**
	 * Runs on a worker thread because setBitmap writes the image out. UI changes are posted back
	 * through handler, which was created with the activity. The toast appears even when setBitmap
	 * throws, since the exception is only printed.
	 */
	private void setWallPager() {
		new Thread() {
			@Override
			public void run() {
				wallpaperManager.setWallpaperOffsetSteps(0.0f, 1.0f);
				try {
					wallpaperManager.setBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (tishi_tv != null) {
							tishi_tv.setVisibility(View.GONE);
						}
						Toast.makeText(WallPagerDefiniteActivity.this, "设置完成",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Acts only once an image has loaded. The download statistic is sent at most once per
		// screen, guarded by load_count, which initBack also reads.
		if (v == set_btn) {
			tishi_tv.setVisibility(View.VISIBLE);
			if (bitmap != null) {
				if (0 == load_count) {
					new MyAysncTask().execute("download");
					load_count++;
				}
				setWallPager();
			}
		} else if (v == back_iv) {
			initBack();
			finish();
		} else if (v == refresh_iv) {
			if (intent_code == 20) {
				more_load_ll.setVisibility(View.VISIBLE);
			} else {
				bar.setVisibility(View.VISIBLE);
			}
			refresh_ll.setVisibility(View.GONE);
			loadImage();
		} else if (v == zan_ll) {
			new MyAysncTask().execute("like");
			likd_count++;
			zan_tv.setText(String.valueOf(++wall_count));
		}
	}

	/**
	 * 发送点赞或下载统计请求的异步任务
	 */
	class MyAysncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			String flag = args[0];
			try {
				ArrayList<NameValuePair> params = AppParams
						.buildCommonParams(WallPagerDefiniteActivity.this);
				params.add(new BasicNameValuePair("type", flag));
				params.add(new BasicNameValuePair("id", String
						.valueOf(wall_id)));
				String json_str = HttpUtil
						.requestString(
									"http://www.wallpaper.example/api/app_api/mobile_wallpaper_operating.php",
									params, 2, null);
				Log.e("MY_TAG", "wallpagerdefinite json = " + json_str);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_wallpager_definite);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		wallpaperManager = WallpaperManager.getInstance(this);
		mWidth = wallpaperManager.getDesiredMinimumWidth();
		// Only the desired height is used, as the target for initBitmap.
		mHeight = wallpaperManager.getDesiredMinimumHeight();
		Intent intent = getIntent();
		if (intent != null) {
			wall_id = intent.getIntExtra("id", 0);
			wall_url = intent.getStringExtra("url");
			wall_count = intent.getIntExtra("like", 0);
			// Missing extras leave id 0, url null (so nothing loads), likes 0 and intent_code -1.
			intent_code = intent.getIntExtra("intent_code", -1);
		}
		initDetector();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = null;
			bitmap.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key takes the same path as back_iv, so the result is set before the activity
		// closes.
		case KeyEvent.KEYCODE_BACK:
			initBack();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
