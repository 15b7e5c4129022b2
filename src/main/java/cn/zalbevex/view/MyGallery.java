/*
 * Routes each touch three ways: to the GestureDetector built on TapGestureListener, to the
 * PinchZoomListener set as touch listener, and to Gallery's own scroll and fling handling.
 * atBaseScale and currentImage are the state they share. While the page is zoomed, scrolls pan
 * currentImage instead of moving the gallery, and flings are dropped. Nothing happens on touch
 * until setActivity has supplied a reader.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

import cn.zalbevex.activity.ReadComicActivity;

/**
 * Page gallery of the reader: taps at the sides turn pages, a double tap or a pinch zooms the
 * selected MyImageView, and a drag pans it while it is zoomed.
 */
public class MyGallery extends Gallery {

	MyImageView currentImage;
	boolean atBaseScale = true;
	ReadComicActivity reader;
	private final GestureDetector detector;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new TapGestureListener(this, (byte) 0));
		setOnTouchListener(new PinchZoomListener(this));
	}

	public void setActivity(ReadComicActivity activity) {
		reader = activity;
	}

	/** The layout is shared with NewReadComicActivity, whose pager lets touches through to a gallery no reader took. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (reader == null) {
			return false;
		}
		// The detector sees every event first; Gallery then handles the same event for its paging.
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!atBaseScale && currentImage != null) {
			// The scroll distance is the previous point minus the current one, hence the negation.
			// A drag 20 pixels to the right gives distanceX -20 and moves the image 20 pixels
			// right.
			currentImage.translate(-distanceX, -distanceY);
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Short-circuits: when zoomed, super.onFling is never called, so a fling cannot change the
		// page.
		return atBaseScale && super.onFling(e1, e2, velocityX, velocityY);
	}
}
