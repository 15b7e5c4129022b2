/*
 * Places its picture with its own Matrix. setImageBitmap fits each bitmap into the requested
 * screen size, and the zoom and translate methods post further changes onto that same matrix,
 * which is why getScale can read the current zoom from it. loadImage picks the source: an existing
 * file is decoded on a BitmapLoadThread, and otherwise the URL is fetched through Universal Image
 * Loader with a BitmapSaveListener. The package-private fields are state those helpers and the
 * animations share with this view. The animations run through handler on the thread that created
 * the view.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.ByteSaver;
import cn.zalbevex.callback.RetryCallback;
import cn.zalbevex.util.AppParams;

import java.io.File;

/**
 * A comic page that can be zoomed and moved. A page is fitted into the screen at its base scale.
 * With auto cut on, a wide page shows one half (side 10 left, 11 right); its halves are saved as
 * "&lt;page&gt;_left.view" and "_right.view" and handed to the callback, so the reader can list
 * them as pages of their own.
 */
public class MyImageView extends ImageView {

	/** Half pages are written to disk by these, one worker thread each for all pages. */
	static final ByteSaver cache = new ByteSaver();
	static final BitmapSaver bitmapSaver = new BitmapSaver();

	final Handler handler = new Handler();
	/** The reader's callback; pageLoader names the same one. */
	RetryCallback imageLoader;
	RetryCallback pageLoader;
	boolean cancelled;
	boolean released;
	boolean splitImage;
	boolean splitLandscape;
	boolean needDecode;
	boolean wide;
	boolean landscape;
	Bitmap sourceBitmap;
	Bitmap bitmap;
	Bitmap currentBitmap;
	Bitmap leftBitmap;
	Bitmap rightBitmap;
	int reqWidth;
	int reqHeight;
	int index;
	int pageIndex;
	File leftFile;
	File rightFile;
	File cacheDir;
	float scrollOffset;
	float offsetX;
	float offsetY;
	private Bitmap image;
	private float baseScale = 1.0F;
	private final Matrix matrix = new Matrix();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		// Without explicit sizes the whole display is the box that every bitmap is fitted into.
		reqWidth = getResources().getDisplayMetrics().widthPixels;
		reqHeight = getResources().getDisplayMetrics().heightPixels;
	}

	public MyImageView(Context context, int screenWidth, int screenHeight) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		reqWidth = screenWidth;
		reqHeight = screenHeight;
	}

	/** The file name without folder and extension, e.g. "12" for ".../12.view". */
	static String getBaseName(String path) {
		// lastIndexOf gives -1 when there is no slash, so the whole path is taken.
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// Requiring dot > 0 keeps a name that starts with a dot whole: ".view" stays ".view",
		// while "12.view" becomes "12".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Shows the bitmap whole and centred on the screen. */
	@Override
	public void setImageBitmap(Bitmap bm) {
		image = bm;
		super.setImageBitmap(bm);
		// The matrix is reset even for null, so a cleared view starts unzoomed; baseScale keeps
		// the previous value then.
		matrix.reset();
		if (bm != null && bm.getWidth() > 0 && bm.getHeight() > 0) {
			// The smaller ratio makes the whole bitmap fit. On a 1080x1920 screen a 2000x1000 page
			// gives min(0.54, 1.92) = 0.54, so it shows at 1080x540.
			baseScale = Math.min((float) reqWidth / bm.getWidth(), (float) reqHeight / bm.getHeight());
			matrix.setScale(baseScale, baseScale);
			// Centres the scaled bitmap. With the numbers above, the x offset is 0 and the y
			// offset is (1920 - 540) / 2 = 690.
			matrix.postTranslate((reqWidth - bm.getWidth() * baseScale) / 2,
					(reqHeight - bm.getHeight() * baseScale) / 2);
		}
		setImageMatrix(matrix);
	}

	/**
	 * Shows the page in file, read from disk when it is there and else fetched from url and saved
	 * to file.
	 */
	public void loadImage(File file, int side, String url) {
		// Clears what a page loaded earlier into this view left behind.
		leftFile = rightFile = null;
		leftBitmap = rightBitmap = null;
		wide = landscape = false;
		// The file acts as the disk cache: if it exists it is decoded in the background, and if
		// not the page is downloaded.
		if (file.exists()) {
			new BitmapLoadThread(this, file, side).start();
		} else {
			ImageLoader.getInstance().loadImage(url, new BitmapSaveListener(this, file, side));
		}
	}

	public void release() {
		setImageBitmap(null);
		sourceBitmap = bitmap = currentBitmap = leftBitmap = rightBitmap = null;
	}

	public Bitmap getImage() {
		return image;
	}

	public float getImageWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public float getImageHeight() {
		return image == null ? 0 : image.getHeight();
	}

	public float getBaseScale() {
		return baseScale;
	}

	public float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Every scaling in this class uses one factor for both axes, so the x scale entry is the
		// zoom.
		return values[Matrix.MSCALE_X];
	}

	/** Scales to scale, keeping the point (x, y) of the screen in place. */
	public void zoomTo(float scale, float x, float y) {
		// The factor is relative because postScale multiplies the current matrix. At scale 0.5, a
		// request for 1.5 posts a factor of 3.
		float factor = scale / getScale();
		matrix.postScale(factor, factor, x, y);
		setImageMatrix(matrix);
	}

	public void zoom(float scale, float x, float y) {
		zoomTo(scale, x, y);
	}

	/** Zooms to scale over 200 ms. */
	public void smoothZoomTo(float scale, float x, float y) {
		float start = getScale();
		// The animation gets 200 ms, the start time, the start scale and the change per
		// millisecond. From 0.5 to 1.5 that change is 1.0 / 200 = 0.005.
		handler.post(new ZoomAnimation(this, 200.0F, System.currentTimeMillis(), start,
				(scale - start) / 200.0F, x, y));
	}

	public void zoomAt(float scale, float x, float y) {
		smoothZoomTo(scale, x, y);
	}

	public void translate(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	void scrollBy(float dx, float dy) {
		translate(dx, dy);
	}

	void moveBy(float dx, float dy) {
		translate(dx, dy);
	}

	/** Moves sideways by dx over 200 ms. */
	public void translateX(float dx) {
		// offsetX starts at 0 for each new move. The rate passed is dx per millisecond, so 300
		// pixels gives 1.5.
		offsetX = 0.0F;
		handler.post(new ScrollXAnimation(this, 0.0F, System.currentTimeMillis(), dx / 200.0F));
	}

	/** Moves up or down by dy over 200 ms. */
	public void translateY(float dy) {
		offsetY = 0.0F;
		handler.post(new ScrollYAnimation(this, 0.0F, System.currentTimeMillis(), dy / 200.0F));
	}

	public void setScreenWidth(int width) {
		reqWidth = width;
	}

	public void setScreenHeight(int height) {
		reqHeight = height;
	}

	public void setCallback(RetryCallback callback) {
		// Both fields get the same callback, so helpers reading either one see it.
		imageLoader = pageLoader = callback;
	}

	public void setAutoCut(boolean autoCut) {
		// One switch sets both split flags.
		splitImage = splitLandscape = autoCut;
	}

	/** Half pages of a chapter go to their own folder, which the reader deletes on leaving. */
	public void setChapter(Chapter chapter) {
		// One folder per book and chapter under the app directory. mkdirs also creates missing
		// parents, and it does no harm when the folder already exists.
		cacheDir = new File(AppParams.appDir, ".image/.cut/" + chapter.getBookId() + "/"
				+ chapter.getChapterId());
		cacheDir.mkdirs();
	}

	public void setRecycled(boolean recycled) {
		released = recycled;
	}

	public void setLoadCancelled(boolean loadCancelled) {
		cancelled = loadCancelled;
	}
}
