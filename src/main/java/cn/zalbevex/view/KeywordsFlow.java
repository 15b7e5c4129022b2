/*
 * Scatters up to ten keyword TextViews over a FrameLayout at random slots, sizes and colors, and
 * animates them in and out. addKeyword fills the keyword list. transitionOut animates the current
 * children away, sets pendingLayout and calls doLayout. onGlobalLayout calls doLayout again
 * whenever the size changes, so a layout requested before the view has a size runs once it is
 * measured. doLayout stores each word's position in an int[4] tag (left, top, width, distance from
 * the horizontal center line) and splits the words into upper and lower halves; layoutViews then
 * pulls each half toward the center before adding and animating the views.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class KeywordsFlow extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener
{
	private int width;
	private int height;
	/**
	 * Palette indices already taken in the current doLayout pass. doLayout rebuilds the list and
	 * pickColorIndex fills it, so no two words in a pass share a color.
	 */
	List usedIndices;
	private Random random;
	private Vector keywords;
	/**
	 * Only transitionOut sets this and doLayout clears it, so a size change alone never re-lays
	 * out the words.
	 */
	private boolean pendingLayout;
	private long animDuration;
	/**
	 * Start time of the last layout; transitionOut ignores calls that arrive within animDuration
	 * of it.
	 */
	private long lastStartTime;
	private OnClickListener clickListener;
	/**
	 * These animation templates are static, so every instance shares them, and each call to init
	 * replaces them.
	 */
	private static AlphaAnimation fadeIn;
	private static AlphaAnimation fadeOut;
	private static ScaleAnimation shrinkIn;
	private static ScaleAnimation growOut;
	private static ScaleAnimation zoomIn;
	private static ScaleAnimation zoomOut;
	private static Interpolator interpolator;
	/**
	 * transitionOut chooses these: mode 1 gives in 1 and out 4, mode 2 gives in 3 and out 2. Both
	 * start at 0, for which createAnimation adds no animations.
	 */
	private int inAnimType;
	private int outAnimType;
	private int[] colors = new int[] { -7614574, -6072691, -351177,
			-1108047, -42141, -10593959, -14838771, -862582,
			-1491633, -11485292, -13988683, -10502449, -8403287,
			-9907768, -226984, -2845968, -4402096, -8614488,
			-550749, -15527149 };

	public KeywordsFlow(Context context) {
		super(context);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		init();
	}

	/**
	 * Builds the in or out animation for a word whose left, top and width are rect[0], rect[1] and
	 * rect[2]. Types 1 and 2 fade and scale between 2x and 1x while sliding from or to twice the
	 * offset of the word's horizontal middle and top from the center. For left 100, width 60 and
	 * centerX 200, translateX is (100 + 30 - 200) * 2 = -140. Types 3 and 4 zoom between 0 and 1
	 * while moving from or to the center point. Any other type returns a set with only the
	 * duration.
	 */
	private AnimationSet createAnimation(int[] rect, int centerX, int centerY,
			int type) {
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(interpolator);
		if (type == 1) {
			set.addAnimation(fadeIn);
			set.addAnimation(shrinkIn);
			int translateX = ((rect[0] + (rect[2] >> 1) - centerX) << 1);
			int translateY = ((rect[1] - centerY) << 1);
			set.addAnimation(new TranslateAnimation(translateX, 0, translateY,
					0));
		} else if (type == 2) {
			set.addAnimation(fadeOut);
			set.addAnimation(growOut);
			int translateX = ((rect[0] + (rect[2] >> 1) - centerX) << 1);
			int translateY = ((rect[1] - centerY) << 1);
			set.addAnimation(new TranslateAnimation(0, translateX, 0,
					translateY));
		} else if (type == 4) {
			set.addAnimation(fadeOut);
			set.addAnimation(zoomOut);
			int translateX = -rect[0] + centerX;
			int translateY = -rect[1] + centerY;
			set.addAnimation(new TranslateAnimation(0, translateX, 0,
					translateY));
		} else if (type == 3) {
			set.addAnimation(fadeIn);
			set.addAnimation(zoomIn);
			int translateX = -rect[0] + centerX;
			int translateY = -rect[1] + centerY;
			set.addAnimation(new TranslateAnimation(translateX, 0, translateY,
					0));
		}

		set.setDuration(animDuration);
		return set;
	}

	/**
	 * Exchange sort of the first size entries, ascending by tag[3], the distance from the center
	 * line. layoutViews passes a smaller size to re-sort only the views already placed.
	 */
	private static void sortByDistance(LinkedList targets, int size) {
		for (int i = 0; i < size; i++) {
			for (int j = i + 1; j < size; j++) {
				TextView tt = (TextView) targets.get(j);
				int x = ((int[]) tt.getTag())[3];
				TextView tt1 = (TextView) targets.get(i);
				int y = ((int[]) tt1.getTag())[3];
				if (x < y) {
					TextView t = (TextView) targets.get(i);
					targets.set(i, (TextView) targets.get(j));
					targets.set(j, t);
				}
			}
		}
	}

	/**
	 * Places one half of the words, nearest the center line first. For each word it walks back
	 * through the words already placed and stops at the latest one on the same side whose
	 * horizontal span overlaps. The vertical gap to that word becomes the distance to close, or
	 * zero when it is within rowHeight. With no such neighbor the distance is the gap to the
	 * center line.
	 */
	private void layoutViews(LinkedList targets, int centerX, int centerY,
			int rowHeight) {
		int size = targets.size();
		sortByDistance(targets, size);
		for (int i = 0; i < size; i++) {
			TextView tView = (TextView) targets.get(i);
			int[] params = (int[]) tView.getTag();
			int dy = params[1] - centerY;// 垂直方向中点线偏移
			int direction = Math.abs(dy);
			for (int k = i - 1; k >= 0; k--) {
				int[] rParams = (int[]) ((TextView) targets.get(k)).getTag();
				int rExtendLeft = rParams[0];
				int rExtendRight = rExtendLeft + rParams[2];
				int ddy = rParams[1] - centerY;
				// A product above zero means both tops lie strictly on the same side. A word
				// exactly on the line (dy 0) never matches, so direction stays 0 and the division
				// by |dy| below is not reached.
				if (ddy * dy > 0) {// 离中点线同一侧
					int lExtendLeft = params[0];
					int lExtendRight = params[0] + params[2];
					boolean isRange = false;// 默认x轴方向无交集
					// x轴方向有无交集
					if (lExtendLeft >= rExtendLeft
							&& lExtendLeft <= rExtendRight)
						isRange = true;
					else if (lExtendRight >= rExtendLeft
							&& lExtendRight <= rExtendRight)
						isRange = true;
					else if (rExtendLeft >= lExtendLeft
							&& rExtendLeft <= lExtendRight)
						isRange = true;
					else if (rExtendRight >= lExtendLeft
							&& rExtendRight <= lExtendRight)
						isRange = true;
					if (isRange) {
						direction = Math.abs(params[1] - rParams[1]);
						if (direction <= rowHeight) {
							if (dy != 0) {
								direction = 0;
							}
						}
						break;
					}
				}
			}

			// Moves the word toward the line by between half and all of the excess. For dy 200, no
			// neighbor and rowHeight 80, the excess is 120 and the top moves up by 60 to 119. The
			// tag is updated in place, and the placed prefix is re-sorted because this word's
			// distance changed.
			if (direction > rowHeight) {// 与相邻view或中点线距离过大,向中点线靠拢
				int offset = direction - rowHeight;
				offset = Math.max(random.nextInt(offset), offset >> 1)
						* dy
						/ Math.abs(dy);
				params[1] -= offset;
				params[3] = Math.abs(params[1] - centerY);
				sortByDistance(targets, i + 1);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.leftMargin = params[0];
			lp.topMargin = params[1];
			// The margins from the tag fix the position, and the in animation uses the type set by
			// transitionOut.
			addView(tView, lp);
			tView.startAnimation(createAnimation(params, centerX, centerY,
					inAnimType));
		}
	}

	/**
	 * Registers this view as a global layout listener so onGlobalLayout can track size changes;
	 * animDuration starts at 800 ms.
	 */
	private void init() {
		lastStartTime = 0;
		animDuration = 800;
		random = new Random();
		keywords = new Vector(10);
		getViewTreeObserver().addOnGlobalLayoutListener(this);

		interpolator = AnimationUtils.loadInterpolator(getContext(),
				android.R.anim.decelerate_interpolator);
		fadeIn = new AlphaAnimation(0.0F, 1.0F);
		fadeOut = new AlphaAnimation(1.0F, 0.0F);
		shrinkIn = new ScaleAnimation(2.0F, 1.0F, 2.0F, 1.0F);
		growOut = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F);
		zoomIn = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F);
		zoomOut = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F);
	}

	/**
	 * Draws random indices until one is unused. addKeyword keeps at most 10 words and doLayout
	 * renews usedIndices each pass, so at most 10 of the 20 colors are taken in a pass and a free
	 * index exists.
	 */
	private int pickColorIndex() {
		int ranIndex;
		do {
			ranIndex = random.nextInt(colors.length);
		} while(usedIndices.contains(ranIndex));
		usedIndices.add(ranIndex);
		return ranIndex;
	}

	/**
	 * Runs only with a known size, at least one keyword and a pending request, and returns whether
	 * it laid out.
	 */
	private boolean doLayout() {
		if (this.width > 0 && this.height > 0 && keywords != null
				&& keywords.size() > 0 && pendingLayout) {
			pendingLayout = false;
			lastStartTime = System.currentTimeMillis();
			int centerX1 = this.width >> 1;
			int centerY1 = this.height >> 1;
			int tCount = keywords.size();
			// The area is cut into tCount columns and tCount rows. Each word removes one random
			// left and one random top, so no two words share a column or a row. Each top sits a
			// quarter row below the start of its row.
			int rowHeight = this.height / tCount;
			int rowWidth = this.width / tCount;
			LinkedList availableLefts = new LinkedList();
			LinkedList availableTops = new LinkedList();
			for (int i = 0; i < tCount; i++) {
				availableLefts.add(i * rowWidth);
				availableTops.add(i * rowHeight + (rowHeight >> 2));
			}
			LinkedList upSides = new LinkedList();// 上半边
			LinkedList downSides = new LinkedList();// 下半边
			usedIndices = new ArrayList();
			for (int i = 0; i < tCount; i++) {
				String text = (String) keywords.get(i);
				int[] buf = new int[4];
				int ranIndex = pickColorIndex();
				int ranColor = colors[ranIndex];
				Log.v("TWO_TAG", "ranIndex = " + ranIndex);
				buf[0] = (int) availableLefts
						.remove(random.nextInt(availableLefts.size()));
				buf[1] = (int) availableTops.remove(random.nextInt(availableTops
						.size()));
				// Text size is 15 to 25 sp. It is set before measureText so that the measured
				// width matches the drawn text.
				int size = 15 + random.nextInt(11);
				TextView tView = new TextView(getContext());
				tView.setOnClickListener(this.clickListener);
				tView.setText(text);
				tView.setTextColor(ranColor);
				tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				tView.setGravity(Gravity.CENTER);
				int tvW = (int) Math.ceil(tView.getPaint().measureText(text));
				buf[2] = +tvW;
				// Keeps the word off the edges. If its right end passes width minus half a column
				// it is pulled left, and a word in the first column is pushed right. For width 600
				// and 5 words (rowWidth 120), a 150 px word at left 480 ends at 630 > 540 and
				// moves to 600 - 150 - 120 + 0..59, i.e. 330 to 389.
				if (buf[0] + tvW > this.width - (rowWidth >> 1)) {
					buf[0] = (this.width - tvW - rowWidth + random
							.nextInt(rowWidth >> 1));
				} else if (buf[0] == 0) {
					buf[0] = Math.max(random.nextInt(rowWidth), rowWidth / 3);
				}

				buf[3] = Math.abs(buf[1] - centerY1);
				tView.setTag(buf);
				// A top exactly at the center goes to the upper half.
				if (buf[1] > centerY1)
					downSides.add(tView);
				else {
					upSides.add(tView);
				}
			}
			layoutViews(upSides, centerX1, centerY1, rowHeight);
			layoutViews(downSides, centerX1, centerY1, rowHeight);

			return true;
		}

		return false;
	}

	public final void resetDuration() {
		animDuration = 800;
	}

	public final void setOnKeywordClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Returns false without any change if the last layout began less than animDuration ago.
	 * Children are walked from the end so that removing one does not shift those not yet visited.
	 * Children already GONE are removed; each of the others gets an out animation built from its
	 * current margins and width, plus a HideAnimationListener. The keyword list is kept, so the
	 * next doLayout shows the same words unless clearKeywords and addKeyword changed them.
	 */
	public final boolean transitionOut(int animationMode) {
		if (System.currentTimeMillis() - lastStartTime > animDuration) {
			pendingLayout = true;
			if (animationMode == 1) {
				inAnimType = 1;
				outAnimType = 4;
			} else if (animationMode == 2) {
				inAnimType = 3;
				outAnimType = 2;
			}
			int n = -1 + getChildCount();
			for (int i = n; i >= 0; i--) {
				TextView tView = (TextView) getChildAt(i);
				if (tView.getVisibility() == View.GONE) {
					removeView(tView);
				} else {
					FrameLayout.LayoutParams tLayoutParams = (FrameLayout.LayoutParams) tView
							.getLayoutParams();
					int[] buf = new int[4];
					buf[0] = tLayoutParams.leftMargin;
					buf[1] = tLayoutParams.topMargin;
					buf[2] = tView.getWidth();
					AnimationSet outSet = createAnimation(buf, this.width >> 1,
							this.height >> 1, outAnimType);
					tView.startAnimation(outSet);
					outSet
							.setAnimationListener(new HideAnimationListener(
									this, tView));

				}
			}
			return doLayout();
		} else
			return false;
	}

	public final boolean addKeyword(String keyword) {
		// Returns false once ten keywords are held; otherwise Vector.add returns true.
		return keywords.size() < 10 ? keywords.add(keyword) : false;
	}

	public final void clearKeywords() {
		keywords.clear();
	}

	@Override
	public void onGlobalLayout() {
		int width = getWidth();
		int height = getHeight();
		// Acts only on a size change, so the first measure stores the size and lets a pending
		// layout run.
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			doLayout();
		}
	}
}
