/*
 * Shows one comic chapter as full-screen swipeable pages, taking the images either from a
 * downloaded, password-protected zip that it extracts locally or from page URLs returned by a
 * chapter-info web request. onCreate prepares data, cache folders, views and gesture handling,
 * then MyAsyncTask loads the chapter; initImageList builds one local path per page, and
 * MyPagerAdaper fills a MyViewPager with one inflated view per pager slot. With auto cut on,
 * ImageCallBack stores the two half-image paths reported for a page in cut_map, and
 * getImageFileList expands the page list so a cut page takes two slots, with map translating each
 * slot back to its source page. Taps, flings and the menu seek bar move between slots; at either
 * end they offer the neighbouring chapter from list. Reading progress is written through
 * HistoryDao on pause and when switching chapters.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import cn.zalbevex.R;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.PageLayout;
import cn.zalbevex.callback.RetryCallback;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.dao.HistoryDao;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.FileUtils;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.MyImageView;
import cn.zalbevex.view.MyViewPager;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewReadComicActivity extends Activity {

	private final static int IMAGE_LEFT = 0;
	private final static int IMAGE_RIGHT = 1;
	AlertDialog alertDialog;
	File book_file;
	File chapter_file;
	Chapter chapter;
	MyApplication application;
	/**
	 * Chapters of the current book, taken from the application or fetched by ComicInfoAsyncTask;
	 * position indexes into it.
	 */
	List list;
	Book user;
	UserDao userDAO;
	/**
	 * Index of the current chapter in list; -1 means not yet known and is resolved by an equals
	 * search against chapter.
	 */
	int position;
	/**
	 * Set by onPause so the next initHistory clears the previous last-read flag exactly once
	 * before writing.
	 */
	private boolean isUpdateDB;
	private String book_name;
	MyViewPager viewPager;
	int screenWidth;
	int screenHeight;
	MyImageView iv;
	MyPagerAdaper adaper;
	float baseValue;
	private GestureDetector detector;
	RelativeLayout context_view;
	/**
	 * Gates image loading in instantiateItem: the first instantiated page loads and clears it, so
	 * callers set it back to true whenever the pager must reload.
	 */
	boolean auto_load = true;
	/* 切图组合形式：10：左中间 11：右中间 12 左右中间 */
	int cut_code = 10;
	PopupWindow bottom_menu_pop;
	private RelativeLayout bottom_menu_view;
	private TextView auto_cut_btn;
	boolean auto_cut = true;
	/**
	 * Latest ViewPager scroll state, used to record lastValue only while the user is dragging.
	 */
	int mn;
	/**
	 * Pager slot seen during the last drag; onFling compares it with the first and last slot to
	 * decide on chapter navigation.
	 */
	int lastValue;
	/**
	 * Paths currently shown, one per pager slot: image_list itself or the expanded list from
	 * getImageFileList.
	 */
	List strs;
	/**
	 * Tells the next onPageSelected to keep the strs just built by initPagerSkip instead of
	 * rebuilding it.
	 */
	boolean isFresh = false;
	/**
	 * Pager slot last selected; map turns it into a source page number.
	 */
	int num;
	/**
	 * Pixel offset from the last onPageScrolled; starts at -1 so a right fling before any scroll
	 * does not open the previous chapter.
	 */
	int scrollVaule = -1;
	File zip_file;
	/**
	 * True when the chapter is read from an extracted archive; initImageList clears it once the
	 * paths are built.
	 */
	boolean is_jieya;
	PopupWindow top_menu_pop;
	private RelativeLayout top_menu_view;
	TextView pagerNum_tv, chapter_num;
	private TextView left_right_btn;
	private TextView feedback_tv;
	TextView comit_feedback;
	Toast toast, toast2;
	private SeekBar seekBar;
	private TextView lightness_btn;
	/**
	 * Starting page passed in the intent, applied once after the first load and then reset to 0.
	 */
	int index;
	/**
	 * Pager slot to source page index, replaced on every getImageFileList call; with cut code 10
	 * and page 0 cut it begins {0:0, 1:0, 2:1}.
	 */
	Map map;
	/**
	 * While zoomed, pager swiping is disabled and taps and flings do not change page or chapter.
	 */
	boolean isZoom = false;
	float originalScale;
	int seekBar_value;
	private RelativeLayout lightness_view;
	PopupWindow lightness_pop;
	private SeekBar lightness_bar;
	LinearLayout refresh_ll;
	private ImageView refresh_iv;
	private TextView refresh_tv;
	/**
	 * Set when moving to the previous chapter so the reload opens on its last slot.
	 */
	boolean isReadPre;
	ImageCallBack callBack;
	/**
	 * Lets ImageCallBack add the extra slot for the last page's cut only once per reader session
	 * until auto cut is turned off.
	 */
	boolean first_add = true;
	DownloadDao loadDao;
	/**
	 * One path per original page, in page order.
	 */
	List image_list;
	/**
	 * Inflated page views, one per pager slot; grown lazily as the user reaches the end.
	 */
	ArrayList views;
	/**
	 * Explicit per-page image URLs, used instead of the root URL pattern when c_from is 2 or 3.
	 */
	List bmp_urls;

	/** 原图位置对应切图之后的两张图片路径 **/
	Map cut_map;
	/**
	 * Taps are ignored until a chapter load has succeeded.
	 */
	boolean open_pop = false;
	/**
	 * Whether the left/right swap toggle must reload the current page.
	 */
	boolean cut_image = true;
	/**
	 * Source page shown when auto cut was turned off, used to land on the same page in the uncut
	 * list.
	 */
	int fresh_num = 0;
	/**
	 * Source type from the chapter-info response; 2 and 3 select bmp_urls.
	 */
	int c_from;
	/**
	 * Chapter id whose error report succeeded, so the same chapter is not reported again; -1 means
	 * none.
	 */
	int comit_id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		setContentView(R.layout.activity_read_comic);
		// initData must run first: initDirs reads chapter, and initPop inside initViews uses
		// book_name and the screen size.
		initData();
		initDirs();
		initViews();
		initDetector();
		viewPagerSelect();
		// An archive can be read offline; otherwise a connection is required, and without one the
		// refresh view is shown so refresh_iv can retry.
		if (is_jieya) {
			new MyAsyncTask(NewReadComicActivity.this).execute("");
		} else {
			if (NetworkUtil.isConnected(NewReadComicActivity.this))
				new MyAsyncTask(NewReadComicActivity.this).execute("");
			else {
				refresh_ll.setVisibility(View.VISIBLE);
				refresh_tv.setText(R.string.refresh);
			}
		}
	}

	/**
	 * Reads the reader's user, chapter list and intent extras, and creates the shared toasts and
	 * the cut callback.
	 */
	private void initData() {
		userDAO = new UserDao(this);
		user = userDAO.getUser();
		application = (MyApplication) getApplication();
		list = application.getBooks();
		Intent intent = getIntent();
		if (intent != null) {
			chapter = (Chapter) intent.getSerializableExtra("chapter");
			book_name = intent.getStringExtra("book_name");
			index = intent.getIntExtra("readindex", 0);
			position = intent.getIntExtra("position", -1);
			is_jieya = intent.getBooleanExtra("is_jieya", false);
		}
		// With no cached chapter list, ComicInfoAsyncTask fetches it and resolves position when it
		// finishes.
		if (list == null) {
			new ComicInfoAsyncTask(NewReadComicActivity.this).execute("");
		} else {
			// Finds the chapter's index by equals when the caller did not pass one; position stays
			// -1 if no entry matches.
			if (position == -1) {
				for (int i = 0; i < list.size(); i++) {
					Chapter temp = (Chapter) list.get(i);
					if (chapter.equals(temp)) {
						position = i;
						break;
					}
				}
			}
		}
		// toast is centered and used for navigation messages; toast2 keeps the default position
		// for feedback messages.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast2 = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		callBack = new ImageCallBack(this);
	}

	private void initViews() {
		context_view = (RelativeLayout) findViewById(R.id.context_view);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		comit_feedback = (TextView) findViewById(R.id.comit_feedback);
		refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
		refresh_iv = (ImageView) findViewById(R.id.refresh_iv);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
		initPop();
	}

	private void initDetector() {
		detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if (!isZoom) {
					// A right-to-left fling on the last slot asks about the next chapter;
					// lastValue is only updated during a drag.
					if (e1.getX() > e2.getX()) {
						if (strs == null || strs.size() <= 0) {

						} else {
							if (lastValue == strs.size() - 1)
								go2next();
						}
					} else if (e1.getX() < e2.getX()) {
						// A left-to-right fling counts only on the first slot with no scroll
						// offset, so a half-finished swipe back does not trigger it.
						if (lastValue == 0 && scrollVaule == 0) {
							go2pre();
						}
					}
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The middle ninth of the screen toggles the menus: for a 720 px width that is x
				// between 240 and 480, with the same thirds on height.
				if (open_pop) {
					if (e.getX() > screenWidth / 3
							&& e.getX() < screenWidth * 2 / 3) {
						if (e.getY() > screenHeight / 3
								&& e.getY() < screenHeight * 2 / 3) {
							if (bottom_menu_pop != null
									&& bottom_menu_pop.isShowing()) {
								bottom_menu_pop.dismiss();
								top_menu_pop.dismiss();
								if (lightness_pop != null
										&& lightness_pop.isShowing())
									lightness_pop.dismiss();
							} else {
								// openOptionsMenu leads to onMenuOpened, which shows the custom
								// popups instead of a system menu.
								openOptionsMenu();
							}
						}
					}

					// The right third moves forward and the left third back; at the last or first
					// slot they turn into chapter prompts.
					if (!isZoom) {
						int pos = viewPager.getCurrentItem();
						if (e.getX() > screenWidth * 2 / 3) {
							if (pos == viewPager.getAdapter().getCount() - 1) {
								if (strs != null && pos == strs.size() - 1) {
									go2next();
								}
							} else {
								viewPager.setCurrentItem(++pos);
							}
						} else if (e.getX() > 0 && e.getX() < screenWidth / 3) {
							if (pos == 0) {
								go2pre();
							} else {
								viewPager.setCurrentItem(--pos);
							}
						}
					}
				}
				return super.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (iv != null && iv.getImage() != null) {
					if (!isZoom) {
						// Portrait images zoom 2x; wider-than-tall images zoom 3x, or to screen
						// height over image height when three times the image height still falls
						// short of the screen.
						float scale = 2f;
						if (iv.getImageWidth() > iv.getImageHeight()) {
							scale = 3f;
							if (iv.getImageHeight() * 3 < screenHeight) {
								scale = screenHeight / iv.getImageHeight();
							}
						}
						iv.zoomAt(iv.getBaseScale() * scale, e.getX(),
								e.getY());
						isZoom = true;
						viewPager.setScrollEnabled(false);
					} else {
						// A second double tap returns to the base scale and re-enables swiping.
						iv.zoomAt(iv.getBaseScale(), e.getX(), e.getY());
						isZoom = false;
						viewPager.setScrollEnabled(true);
					}
				}
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				if (iv != null && iv.getImage() != null) {
					float[] f = new float[9];
					Matrix m = iv.getImageMatrix();
					m.getValues(f);
					float ww = iv.getImageWidth() * iv.getScale();
					float hh = iv.getImageHeight() * iv.getScale();
					// Pans only when the scaled image exceeds the screen in at least one
					// direction; returning false leaves the scroll to other handlers.
					if ((int) (ww) > screenWidth || (int) (hh) > screenHeight) {
						iv.translate(-distanceX, -distanceY);
					}
				}
				return false;
			}

			private void go2pre() {
				// Position 0 is the book's first chapter, so there is nothing earlier to open.
				if (position == 0) {
					toast.setText("此页为漫画首页");
					toast.show();
				} else {
					// A new dialog is built for each prompt so its positive button knows the
					// direction.
					initDialog("是否阅读上一章", false);
					if (alertDialog != null && alertDialog.isShowing() == false) {
						alertDialog.show();
					}
				}
			}

			private void go2next() {
				// With no chapter list the dialog still appears, but its positive button returns
				// without doing anything.
				if (list != null && position == list.size() - 1) {
					toast.setText("已阅读完本部漫画");
					toast.show();
				} else {
					initDialog("是否阅读下一章", true);
					if (alertDialog != null && alertDialog.isShowing() == false) {
						alertDialog.show();
					}
				}
			}
		});
	}

	private void viewPagerSelect() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mn = state;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The position parameter here is the pager slot, not the chapter index field of
				// the same name.
				if (mn == ViewPager.SCROLL_STATE_DRAGGING) {
					lastValue = position;
				}
				scrollVaule = positionOffsetPixels;
			}

			@Override
			public void onPageSelected(int posi) {
				// strs follows the current mode: the plain page list when auto cut is off,
				// otherwise the expanded list unless initPagerSkip has just built it.
				if (!auto_cut) {
					strs = image_list;
				} else {
					if (!isFresh) {
						strs = getImageFileList();
					}
					isFresh = false;
				}
				// Reaching the last created view while more paths remain appends one view, so the
				// pager grows one slot at a time.
				if (posi == viewPager.getAdapter().getCount() - 1
						&& posi < strs.size() - 1) {
					initListViews();
					adaper.setListViews(views);
					adaper.notifyDataSetChanged();
				}
				Log.v("TWO_TAG", "strs.size = " + strs.size()
						+ "  views.size = " + views.size());
				// Rebinds iv to the selected slot's image view and configures it before loading,
				// since pinch and double-tap act on iv.
				if (views.size() > posi) {
					View v = (View) views.get(posi);
					iv = (MyImageView) v.findViewById(R.id.singleImageView);
					iv.setScreenHeight(screenHeight);
					iv.setScreenWidth(screenWidth);
					iv.setCallback(callBack);
					iv.setAutoCut(auto_cut);
					iv.setChapter(chapter);
					iv.setRecycled(false);
					iv.setLoadCancelled(false);

					if (strs.size() > posi) {
						File file = new File((String) strs.get(posi));
						num = posi;
						// With auto cut, the slot is turned into its source page so the URL names
						// the original image: cut code 10 with pages 0 and 1 cut maps slot 3 to
						// page 1, giving 02.jpg.
						if (map != null && auto_cut)
							posi = (Integer) map.get(num);
						String url;
						if ((c_from == 3 || c_from == 2) && bmp_urls != null
								&& bmp_urls.size() > posi) {
							url = (String) bmp_urls.get(posi);
						} else {
							// Page numbers under 10 are zero-padded: index 0 gives 01.jpg, index 9
							// gives 10.jpg.
							if (posi < 9) {
								url = chapter.getRootUrl() + "0" + (posi + 1)
										+ ".jpg";
							} else {
								url = chapter.getRootUrl() + (posi + 1)
										+ ".jpg";
							}
						}
						iv.loadImage(file, cut_code, url);
					}
					dissPopWindow();
				}
			}
		});
	}

	/**
	 * 描述:跳转到切图之前的页码在切图之后对应的位置
	 */
	final void initPagerSkip(int skip_index) {
		// Rebuilds the slot list and marks it fresh so the onPageSelected triggered below keeps
		// it.
		strs = getImageFileList();
		isFresh = true;
		if (strs != null && auto_cut) {
			// Finds the lowest slot whose source page equals skip_index; with map {0:0, 1:0, 2:1,
			// 3:1} page 1 becomes slot 2, and an unknown page falls back to slot 0.
			Set<Integer> set = map.keySet();
			List value = new ArrayList<Integer>();
			for (Integer i : set) {
				value.add(i);
			}
			Collections.sort(value, new Comparator<Integer>() {

				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs - rhs;
				}
			});
			boolean exist = false;
			int start = 0;
			for (int i = 0; i < value.size(); i++) {
				int temp = (Integer) map.get(value.get(i));
				if (temp == skip_index) {
					start = (Integer) value.get(i);
					exist = true;
					break;
				}
			}
			if (!exist) {
				start = 0;
			}
			skip_index = start;
		}

		Log.e("TWO_TAG", "skip_index === " + skip_index);
		// Nothing moves when the target is already the current slot.
		if (skip_index != num) {
			// Pads views so the target slot exists: with 5 views and slot 8, sub is 3 and the loop
			// adds 4 views, giving 9.
			if (views.size() < skip_index) {
				int sub = skip_index - views.size();
				for (int i = 0; i <= sub; i++) {
					initListViews();
				}
				adaper.setListViews(views);
				adaper.notifyDataSetChanged();
			}
			viewPager.setCurrentItem(skip_index);
		}
	}

	/**
	 * 描述:获取图片集合
	 * 
	 * @return
	 */
	final List getImageFileList() {
		// This local list shadows the chapter list field; the method also replaces map as a side
		// effect.
		List list = new ArrayList();
		int key = 0;
		map = new HashMap();
		for (int i = 0; i < image_list.size(); i++) {
			List paths = null;
			if (cut_map != null && cut_map.size() > 0)
				paths = (List) cut_map.get(i);
			// Only pages that already have a recorded cut take two slots; every other page takes
			// one.
			if (paths != null && auto_cut) {
				switch (cut_code) {
				// Code 10 puts the first half before the second, code 11 reverses them; both slots
				// map to the same source page.
				case 10:
					map.put(key++, i);
					list.add(paths.get(0));
					map.put(key, i);
					list.add(paths.get(1));
					break;
				case 11:
					map.put(key++, i);
					list.add(paths.get(1));
					map.put(key, i);
					list.add(paths.get(0));
					break;
				}
			} else {
				map.put(key, i);
				list.add(image_list.get(i));
			}
			// Advances past the slot just filled, so a cut page uses two consecutive keys.
			key++;
		}
		return list;

	}

	private void initPop() {
		bottom_menu_view = (RelativeLayout) View.inflate(this,
				R.layout.read_comic_bottom_menu_pop, null);
		// Bottom bar height in pixels depends on screen width: 250 from 1080 up, 200 from 720 to
		// 1079, 150 below.
		if (screenWidth >= 1080) {
			bottom_menu_pop = new PopupWindow(bottom_menu_view,
					LayoutParams.MATCH_PARENT, 250);
		} else if (screenWidth < 1080 && screenWidth >= 720) {
			bottom_menu_pop = new PopupWindow(bottom_menu_view,
					LayoutParams.MATCH_PARENT, 200);
		} else {
			bottom_menu_pop = new PopupWindow(bottom_menu_view,
					LayoutParams.MATCH_PARENT, 150);
		}
		seekBar = (SeekBar) bottom_menu_view.findViewById(R.id.seekBar);
		pagerNum_tv = (TextView) bottom_menu_view
				.findViewById(R.id.bottom_num_tv);
		lightness_btn = (TextView) bottom_menu_view
				.findViewById(R.id.lightness_tv);
		auto_cut_btn = (TextView) bottom_menu_view
				.findViewById(R.id.auto_cut_btn);
		left_right_btn = (TextView) bottom_menu_view
				.findViewById(R.id.left_right_btn);
		bottom_menu_pop.update();

		top_menu_view = (RelativeLayout) View.inflate(this,
				R.layout.read_comic_top_menu_pop, null);
		top_menu_pop = new PopupWindow(top_menu_view, screenWidth, 70);
		TextView title = (TextView) top_menu_view
				.findViewById(R.id.top_title_tv);
		title.setText(book_name);
		chapter_num = (TextView) top_menu_view
				.findViewById(R.id.top_chapter_num);
		feedback_tv = (TextView) top_menu_view
				.findViewById(R.id.top_feedback_tv);
		top_menu_pop.update();
		// Click listeners are wired once the bottom and top bar views exist; the brightness popup
		// is only read when clicked.
		initClick();

		lightness_view = (RelativeLayout) View.inflate(this,
				R.layout.light_ness_pop_item, null);
		lightness_pop = new PopupWindow(lightness_view, screenWidth * 3 / 4,
				LayoutParams.WRAP_CONTENT);
		lightness_bar = (SeekBar) lightness_view
				.findViewById(R.id.lightness_sb);

		// The range 0 to 255 matches the system brightness setting used as the starting value.
		lightness_bar.setMax(255);
		int l_num = getScreenBrightness();
		lightness_bar.setProgress(l_num);
		lightness_pop.update();
		initSeekBar();
	}

	private void initClick() {
		// 调亮度
		lightness_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lightness_pop.isShowing()) {
					lightness_pop.dismiss();
				} else {
					lightness_pop.showAtLocation(context_view, Gravity.CENTER,
							0, 0);
				}
			}
		});

		// 自动切图
		auto_cut_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning auto cut off remembers the source page of the current slot, trims views
				// back to one per page and jumps to that page.
				if (auto_cut) {
					toast.setText("取消自动切图");
					first_add = false;
					auto_cut = false;
					if (map != null) {
						fresh_num = (Integer) map.get(num);
						Log.v("MY_TAG", "fresh_num = " + fresh_num);
						// Views beyond image_list.size() are cut halves that no longer have a
						// slot.
						if (views.size() > image_list.size()) {
							viewPager.removeAllViews();
							for (int i = views.size() - 1; i >= image_list
									.size(); i--) {
								views.remove(i);
							}
							if (adaper != null) {
								adaper.setListViews(views);
							}
						}
						auto_load = true;
						if (adaper != null) {
							adaper.notifyDataSetChanged();
						}
						viewPager.setCurrentItem(fresh_num);
					}
					cut_image = false;
				} else {
					// Turning auto cut on just reloads the current page; the expanded list is
					// rebuilt as cuts are reported again.
					toast.setText("开启自动切图");
					auto_cut = true;
					cut_image = true;
					auto_load = true;
					adaper.notifyDataSetChanged();
				}
				toast.show();
			}
		});
		// 左右调换
		left_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between code 10 and 11, reloading only when cut images are being shown.
				if (cut_code == 10) {
					toast.setText("开启左右调换页");
					cut_code = 11;
				} else {
					toast.setText("关闭左右调换页");
					cut_code = 10;
				}
				if (cut_image) {
					auto_load = true;
					if (adaper != null) {
						adaper.notifyDataSetChanged();
					}
				}
				toast.show();
			}
		});

		// 提交反馈
		feedback_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtil.isConnected(NewReadComicActivity.this)) {
					// The same chapter can be reported only until one report succeeds, which sets
					// comit_id.
					if (chapter != null
							&& comit_id != chapter.getChapterId()) {
						new ComitFeedbackAsyn(NewReadComicActivity.this)
								.execute("");
					} else {
						toast2.setText("已经提交此章节错误信息，请勿重覆提交");
						toast2.show();
					}
				} else {
					toast2.setText("网络连接失败，请检查后重新提交");
					toast2.show();
				}

			}
		});

		refresh_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the chapter load only when connected; otherwise the refresh view stays
				// visible.
				if (NetworkUtil.isConnected(NewReadComicActivity.this)) {
					refresh_ll.setVisibility(View.GONE);
					new MyAsyncTask(NewReadComicActivity.this).execute("");
				}
			}
		});
	}

	private void initSeekBar() {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.e("TWO_TAG", "seekBar onStop seekBar_value === "
						+ seekBar_value);
				// The seek bar works in source page numbers; initPagerSkip converts the value to a
				// pager slot.
				initPagerSkip(seekBar_value);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekBar_value = progress;
				// Shows the page 1-based: progress 0 of a 20-page chapter reads 1/20.
				pagerNum_tv.setText((progress + 1 + "/" + chapter.getPageNum()));
			}
		});

		lightness_bar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Zero is raised to 5 so the window never goes fully dark; 128 gives about
						// 0.50.
						if (progress == 0) {
							progress = 5;
						}
						float n = (float) (progress / 255.0);
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						// Changes only this window's brightness, on the 0 to 1 scale of
						// screenBrightness, not the system setting.
						lp.screenBrightness = n;
						getWindow().setAttributes(lp);

					}
				});
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Converts the current slot to its source page when cut, so the bar and label count
		// original pages.
		int pagerNum = num;
		if (auto_cut && map != null) {
			pagerNum = (Integer) map.get(num);
		}
		pagerNum_tv.setText((pagerNum + 1 + "/" + chapter.getPageNum()));

		seekBar.setProgress(pagerNum);
		seekBar.setMax(chapter.getPageNum() - 1);
		chapter_num.setText(chapter.getName());
		bottom_menu_pop.setAnimationStyle(R.style.anim_menu_bottombar);
		Log.v("MY_TAG", "screenWidht == " + screenWidth);
		if (screenWidth >= 720 && screenWidth < 1080) {
			bottom_menu_pop.showAtLocation(context_view, Gravity.BOTTOM, 0, 20);
		} else {
			bottom_menu_pop.showAtLocation(context_view, Gravity.BOTTOM, 0, 0);
		}
		top_menu_pop.setAnimationStyle(R.style.anim_menu_bottombar);
		top_menu_pop.showAtLocation(context_view, Gravity.TOP, 0, 0);
		// Returning false keeps the system options menu closed; the popups shown above replace it.
		return false;
	}

	private void initDirs() {
		// Images are cached per book and chapter under the app folder, in .image/bookId/chapterId.
		book_file = new File(AppParams.appDir, ".image/"
				+ chapter.getBookId());
		if (!book_file.exists()) {
			book_file.mkdirs();
		}
		chapter_file = new File(book_file, String.valueOf(chapter.getChapterId()));
		if (!chapter_file.exists()) {
			chapter_file.mkdirs();
		}
	}

	final void initDialog(String string, final boolean isNext) {
		alertDialog = new AlertDialog.Builder(this)
				.setMessage(string)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Without a chapter list there is no neighbouring chapter to open.
						if (list == null)
							return;
						// Records the chapter being left at page 0 before position moves.
						initHistory(0, 0);
						if (isNext) {
							position +=1;
						} else {
							isReadPre = true;
							position -= 1;
						}
						for (int i = 0; i < list.size(); i++) {
							Chapter c = (Chapter) list.get(i);
							Log.v("IAP", "ReadComic list chapter id = " + c.getChapterId());
						}
						chapter = (Chapter) list.get(position);
						if (chapter_num != null)
							chapter_num.setText("第" + (chapter.getChapterId() + 1)
									+ "话");
						chapter_file = new File(book_file, String.valueOf(chapter.getChapterId()));
						if (!chapter_file.exists())
							chapter_file.mkdirs();
						
						// A downloaded archive named bookId_chapterId.zip switches the next load
						// to the archive path.
						String book_id = String.valueOf(chapter.getBookId());
						String name = book_id + "_"
								+ chapter.getChapterId();
						String jieya_name = name + ".zip";
						File file = new File("/mnt/sdcard/mstars/download/",jieya_name);
						if(file.exists()){
							is_jieya = true;
						}
						// Forces the new pager to load its first instantiated page.
						auto_load = true;
						new MyAsyncTask(NewReadComicActivity.this)
								.execute("");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
						alertDialog = null;
					}
				}).create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the cut-image cache and the extracted archives in the background once the reader
		// closes.
		new DeleteFielAsyn(NewReadComicActivity.this).execute("");
	}

	private int getScreenBrightness() {
		ContentResolver cr = this.getContentResolver();
		// Falls back to 0 when the system brightness cannot be read.
		int value = 0;
		try {
			value = Settings.System.getInt(cr,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the open menus and consumes the key; otherwise the reader finishes.
		if (bottom_menu_pop != null && bottom_menu_pop.isShowing()
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			dissPopWindow();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 添加阅读记录
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isUpdateDB = true;
		// Works out the source page: 0 before anything is loaded, the slot itself for cut code 12,
		// otherwise the page from map; it stays -1 if map is null.
		int n = -1;
		if (strs == null) {
			n = 0;
		} else {
			if (cut_code == 12) {
				n = num;
			} else {
				if (map != null)
					n = (Integer) map.get(num);
			}
		}
		Log.v("MY_TAG", "NewReadComic onPause update_num = " + n);
		// Passes 1 as the value, while a chapter switch passes 0.
		initHistory(n, 1);
		MobclickAgent.onPause(this);
	}

	final void dissPopWindow() {
		// Top and bottom bars are closed together, only when both are showing.
		if (bottom_menu_pop != null && top_menu_pop != null) {
			if (bottom_menu_pop.isShowing() && top_menu_pop.isShowing()) {
				bottom_menu_pop.dismiss();
				top_menu_pop.dismiss();
			}
		}
		if (lightness_pop != null && lightness_pop.isShowing()) {
			lightness_pop.dismiss();
		}
	}

	final void initImageList() {
		image_list = new ArrayList();
		// Network pages are cached as 1.view, 2.view and so on in the chapter folder.
		if (is_jieya == false) {
			for (int i = 0; i < chapter.getPageNum(); i++) {
				File image = new File(chapter_file, String.valueOf(i + 1)
						+ ".view");
				String url = image.toString();
				image_list.add(url);
			}
		} else {
			// Archive pages use the zero-padded names 01.jpg to NN.jpg inside the extraction
			// folder; a missing folder leaves the list empty.
			if (zip_file.exists()) {
				for (int i = 0; i < chapter.getPageNum(); i++) {
					String name = "";
					if (i < 9) {
						name = "0" + (i + 1) + ".jpg";
					} else {
						name = String.valueOf(i + 1) + ".jpg";
					}
					File image = new File(zip_file, name);
					String url = image.toString();
					image_list.add(url);
				}
			}
			// Cleared so a later chapter switch uses the network unless its archive is found
			// again.
			is_jieya = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	final void initHistory(int num, int value) {
		// Packs the reading record into PageLayout fields: note holds the user id or 0, height the
		// book id, dpi the chapter id, column the page, row the chapter index and author the time
		// in milliseconds.
		PageLayout history = new PageLayout();
		if (user != null) {
			history.setNote(String.valueOf(user.getId()));
		} else {
			history.setNote("0");
		}
		history.setHeight(chapter.getBookId());
		history.setTitle(chapter.getName());
		history.setDpi(chapter.getChapterId());
		history.setName(book_name);
		history.setColumn(num);
		history.setPublisher("连载");
		history.setAuthor(String.valueOf(System.currentTimeMillis()));
		history.setRow(position);
		HistoryDao dao = new HistoryDao(this);
		// Clears the earlier last-read flag once after a pause, then resets the flag.
		if (isUpdateDB) {
			dao.clearLastFlag(history);
			isUpdateDB = false;
		}
		// Inserts a record the first time a chapter is seen and updates it afterwards.
		if (dao.findHistory(history) == null) {
			dao.insertHistory(history, value);
		} else {
			dao.updateHistory(history, value);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event first, even those the pager consumes.
		detector.onTouchEvent(ev);
		if (iv != null && iv.getImage() != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				baseValue = 0f;
				originalScale = iv.getScale();
				break;
			case MotionEvent.ACTION_MOVE:
				// Two fingers disable swiping and zoom by the change in finger distance: from 200
				// px to 300 px scales originalScale by 1.5.
				if (ev.getPointerCount() == 2) {
					viewPager.setScrollEnabled(false);
					isZoom = true;
					float x = ev.getX(0) - ev.getX(1);
					float y = ev.getY(0) - ev.getY(1);
					float value = (float) Math.sqrt(x * x + y * y);
					// The first two-finger move only records the starting distance; ACTION_DOWN
					// resets it to 0.
					if (baseValue == 0) {
						baseValue = value;
					} else {
						float scale = value / baseValue;
						// ev.getX(1) + x equals ev.getX(0), so the zoom is centred on the first
						// finger.
						iv.zoom(originalScale * scale, ev.getX(1) + x,
								ev.getY(1) + y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (iv != null && iv.getImage() != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// On release, a scaled image larger than the screen is pushed back so no gap shows
				// at any edge.
				float width = iv.getImageWidth() * iv.getScale();
				float height = iv.getImageHeight() * iv.getScale();
				if ((int) width <= screenWidth
						&& (int) height <= screenHeight) {

				} else {
					float[] f = new float[9];
					Matrix m = iv.getImageMatrix();
					m.getValues(f);
					// f[5] and f[2] are the matrix's vertical and horizontal translation; a
					// positive value means the image edge sits inside the screen.
					if (f[5] > 0)
						iv.translateY(-f[5]);
					// If the bottom edge ends above the screen bottom it is moved down: height
					// 2000, screen 1280 and f[5] of -900 put the bottom at 1100, so it moves by
					// 180.
					float y = height + f[5];
					if (y < screenHeight) {
						iv.translateY(screenHeight - y);
					}
					if (f[2] > 0) {
						iv.translateX(-f[2]);
					}
					float x = width + f[2];
					if (x < screenWidth) {
						iv.translateX(screenWidth - x);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	final void initListViews() {
		if (views == null)
			views = new ArrayList();
		// Appends one inflated page view, creating the list on first use.
		View v = LayoutInflater.from(this).inflate(R.layout.image_item_layout,null);
		views.add(v);
	}

	public void setAuto_cut(boolean auto_cut) {
		this.auto_cut = auto_cut;
	}

	public boolean isAuto_cut() {
		return auto_cut;
	}

	/**
	 * Serves the prepared page views; setListViews must follow any change to views, because
	 * getCount uses the size cached there.
	 */
	class MyPagerAdaper extends PagerAdapter {

		private ArrayList adapter_views;
		private int size;
		private int mChildCount;

		public MyPagerAdaper(ArrayList views) {
			adapter_views = views;
			size = adapter_views == null ? 0 : adapter_views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			int index = POSITION_NONE;
			// After notifyDataSetChanged the next getCount calls report POSITION_NONE, so the
			// pager rebuilds every current page and then falls back to the default.
			if (mChildCount > 0) {
				mChildCount--;
				index = POSITION_NONE;
			} else {
				index = super.getItemPosition(object);
			}
			return index;
		};

		@Override
		public void notifyDataSetChanged() {
			// Arms the counter above with the current count before notifying the pager.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		public void setListViews(ArrayList list) {
			adapter_views = list;
			size = adapter_views == null ? 0 : adapter_views.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Releases the page's image and cancels its load before removing the view.
			View v = (View) object;
			MyImageView iv = (MyImageView) v.findViewById(R.id.singleImageView);
			iv.setRecycled(true);
			iv.release();
			iv.setLoadCancelled(true);
			if (position < adapter_views.size()) {
				Log.w("MY_TAG", "destroyItem position = " + position);
				((ViewPager) container).removeView((View) adapter_views.get(position));// 删除页卡
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Position is wrapped by size; loading happens only when auto_load is set, and it is
			// cleared once a load starts.
			View v = (View) adapter_views.get(position % size);
			if (auto_load) {
				iv = (MyImageView) v.findViewById(R.id.singleImageView);
				iv.setScreenWidth(screenWidth);
				iv.setScreenHeight(screenHeight);
				iv.setLoadCancelled(false);
				iv.setChapter(chapter);
				iv.setRecycled(false);
				iv.setAutoCut(auto_cut);
				iv.setCallback(callBack);
				// Position becomes 1-based here, so the path lookups use position - 1 and the URL
				// uses position directly.
				position += 1;
				
				if (auto_cut) {
					// Clearing cut_map first means getImageFileList returns one slot per page, the
					// same order as image_list.
					if (cut_map != null)
						cut_map.clear();
					strs = getImageFileList();
				}else{
					strs = image_list;
				}
				if (strs.size() > position - 1) {
					File file = new File((String) strs.get(position - 1));
					String url;
					if ((c_from == 3 || c_from == 2) && bmp_urls != null
							&& bmp_urls.size() > position - 1) {
						url = (String) bmp_urls.get(position - 1);
					} else {
						// Same zero-padding as in onPageSelected: position 1 gives 01.jpg,
						// position 10 gives 10.jpg.
						if (position - 1 < 9) {
							url = chapter.getRootUrl() + "0" + position + ".jpg";
						} else {
							url = chapter.getRootUrl() + position + ".jpg";
						}
					}
					iv.loadImage(file, cut_code, url);
					auto_load = false;
				}
			}
			dissPopWindow();
			((MyViewPager) container).addView(v, 0);
			return v;
		}

	}

	/**
	 * Background cleanup of the cut-image cache and the extraction folder; each delete failure is
	 * only logged.
	 */
	static class DeleteFielAsyn extends AsyncTask<String, Void, String> {
		final NewReadComicActivity activity;

		DeleteFielAsyn(NewReadComicActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... arg0) {
			File catch_file = new File(AppParams.appDir, ".image/.cut");
			if (catch_file.exists()) {
				try {
					FileUtils.delete(catch_file.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File zip_file = new File("/mnt/sdcard/comicreader/.zipfile");
			if (zip_file.exists()) {
				try {
					FileUtils.delete(zip_file.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "success";
		}

	}

	/**
	 * Receives the two half-image paths for a cut page and records them in the activity.
	 */
	static class ImageCallBack implements RetryCallback {
		final NewReadComicActivity activity;

		ImageCallBack(NewReadComicActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void loadAgain(String[] paths, int position) {
			// Keeps only the first pair reported for each page.
			if (activity.cut_map == null)
				activity.cut_map = new HashMap();
			List list = new ArrayList();
			list.add(0, paths[0]);
			list.add(1, paths[1]);
			Log.i("MY_TAG", "cut position = " + position);
			if (!activity.cut_map.containsKey(position)) {
				activity.cut_map.put(position, list);
			}
			// When the last page is cut for the first time, one more slot is added so the pager
			// can reach its second half.
			if (position == activity.image_list.size() - 1 && activity.first_add) {
				activity.initListViews();
				activity.adaper.setListViews(activity.views);
				activity.adaper.notifyDataSetChanged();
				Log.w("TWO_TAG", "strs.size = " + activity.strs.size() + "  views.size = "
						+ activity.views.size());
				activity.first_add = false;
			}
		}
	}

	/**
	 * Fetches the book's chapter list by book id and stores it in the activity sorted by chapter
	 * id.
	 */
	static class ComicInfoAsyncTask extends AsyncTask<String, Void, String> {
		final NewReadComicActivity activity;

		ComicInfoAsyncTask(NewReadComicActivity activity) {
			super();
			this.activity = activity;
		}

		private String json;

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				ArrayList params = AppParams.buildCommonParams(activity);
				params.add(new BasicNameValuePair("c_id", String
						.valueOf(activity.chapter.getBookId())));
				json = HttpUtil.requestString("http://www.comicreader.example/api/reader_api/cartoon_chapter_list.php",
						params, 2, null);
				// A null body counts as an error; exceptions leave result null, and onPostExecute
				// then does nothing.
				result = json != null ? "success" : "error";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				activity.list = new ArrayList();
				try {
					JSONObject jsonObject = JsonParser.parseResponse(json);
					// The response is an object whose values are chapter objects; each becomes a
					// Chapter with name, chapter id and book id.
					Iterator keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = keys.next().toString();
						JSONObject object = jsonObject.getJSONObject(key);
						Chapter chapter = new Chapter();
						chapter.setName(object.getString("cc_name"));
						chapter.setChapterId(object.getInt("cc_id"));
						chapter.setBookId(object.getInt("c_id"));
						activity.list.add(chapter);
					}
				} catch (DownloadException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (activity.list.size() > 0) {
					// Sorting by chapter id keeps position plus or minus one pointing at the
					// neighbouring chapter.
					Collections.sort(activity.list, new Comparator<Chapter>() {
						public int compare(Chapter arg0, Chapter arg1) {
							return arg0.getChapterId() - arg1.getChapterId();
						}
					});
					if (activity.position == -1) {
						for (int i = 0; i < activity.list.size(); i++) {
							Chapter temp = (Chapter) activity.list.get(i);
							if (activity.chapter.equals(temp)) {
								activity.position = i;
								Log.v("MY_TAG", "readComic_position = " + i);
								// Returning here on a match skips setBooks, so the list is cached
								// in the application only when position was already known or no
								// chapter matched.
								return;
							}
						}
					}
					activity.application.setBooks(activity.list);
				}
			}
		}
	}

	/**
	 * Loads the current chapter, from the downloaded archive when one with a stored password
	 * exists, otherwise from the chapter-info request, then rebuilds the pager.
	 */
	static class MyAsyncTask extends AsyncTask<String, Void, String> {
		final NewReadComicActivity activity;

		MyAsyncTask(NewReadComicActivity activity) {
			super();
			this.activity = activity;
		}

		private String json;
		private Dialog dialog;

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				String book_id = String.valueOf(activity.chapter.getBookId());
				String id = book_id + "_"
						+ activity.chapter.getChapterId();
				String name = id + ".zip";
				File file = new File(
						"/mnt/sdcard/mstars/download/", name);
				if (file.exists()) {
					activity.loadDao = new DownloadDao(activity);
					String password = activity.loadDao.getPasswd(
							activity.chapter.getBookId(),
							activity.chapter.getChapterId());
					// The archive is extracted into .zipfile/bookId_chapterId with the password
					// from DownloadDao, and reused if that folder already exists.
					if (password != null) {
						name = "/mnt/sdcard/comicreader/.zipfile/" + id;
						activity.zip_file = new File(name);
						activity.is_jieya = true;
						if (!activity.zip_file.exists()) {
							ZipFile zipArchive = new ZipFile(file);
							if (!zipArchive.isValidZipFile())
								throw new ZipException(
										"压缩文件不合法,可能被损坏.");
							File pathName = new File(name);
							if (pathName.isDirectory()) {
								if (!pathName.exists()) {
									pathName.mkdir();
								}
							}
							if (zipArchive.isEncrypted()) {
								zipArchive.setPassword(password.toCharArray());
							}
							zipArchive.extractAll(name);
							result = "success";
							return result;
						} else {
							result = "success";
							return result;
						}
					}
				}
				// Only the network path reaches here: the request carries the user id and name, or
				// 0 and the visitor id for a guest.
				if (activity.is_jieya == false) {
					ArrayList params = AppParams
							.buildCommonParams(activity);
					if (activity.user != null) {
						params.add(new BasicNameValuePair("u_id",
								String.valueOf(activity.user.getId())));
						params.add(new BasicNameValuePair("user_name",
								activity.user.getTitle()));
					} else {
						params.add(new BasicNameValuePair("u_id", "0"));
						params.add(new BasicNameValuePair("user_name",
								activity.userDAO.getVisitorId()));
					}
					params.add(new BasicNameValuePair("c_id", String
							.valueOf(activity.chapter.getBookId())));
					params.add(new BasicNameValuePair("cc_id", String
							.valueOf(activity.chapter.getChapterId())));
					json = HttpUtil.requestString(
							"http://www.comicreader.example/api/reader_api/cartoon_chapter_info.php", params,
							2, null);
					result = json != null ? "success" : "error";
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ZipException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading dialog from onPreExecute is closed on every result, including failures.
			dialog.dismiss();
			dialog = null;
			Log.e("MY_TAG", "NewReadComicActivity onPostExecute result = "
					+ result);
			if ("success".equals(result)) {
				activity.open_pop = true;
				// For an archive, the page count is the number of extracted files and the explicit
				// URL list is dropped.
				if (activity.is_jieya == true) {
					File[] files = activity.zip_file.listFiles();
					activity.chapter.setPageNum(files.length);
					activity.bmp_urls = null;
				} else {
					try {
						JSONObject jsonObject = JsonParser
								.parseResponse(json);
						activity.chapter.setPageNum(jsonObject
								.getInt("cc_page"));
						activity.chapter.setRootUrl(jsonObject
								.getString("s_root"));
						activity.c_from = jsonObject.getInt("c_from");
						// Sources 2 and 3 list each page's URL in cc_pic_arr; other sources build
						// URLs from the root URL.
						if (activity.c_from == 3 || activity.c_from == 2) {
							activity.bmp_urls = new ArrayList();
							JSONArray jsonArray = jsonObject
									.getJSONArray("cc_pic_arr");
							for (int i = 0; i < jsonArray.length(); i++) {
								Object object = jsonArray.get(i);
								activity.bmp_urls.add(object.toString());
							}
						}
					} catch (DownloadException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Rebuilds page paths, clears old views, slot and cuts, then creates a new adapter
				// with one view per page.
				activity.initImageList();
				if (activity.views != null) {
					activity.views.clear();
					activity.num = 0;
					if (activity.cut_map != null) {
						activity.cut_map.clear();
					}
					activity.alertDialog = null;
				}
				// When going back a chapter the reader opens on its last slot; otherwise on the
				// intent's start page if non-zero.
				if (activity.isReadPre) {
					for (int i = 0; i < activity.image_list.size(); i++) {
						activity.initListViews();
					}
					activity.isReadPre = false;
					activity.adaper = activity.new MyPagerAdaper(activity.views);
					activity.viewPager.setAdapter(activity.adaper);
					activity.viewPager.setCurrentItem(activity.viewPager.getAdapter()
							.getCount() - 1);
				} else {
					for (int i = 0; i < activity.image_list.size(); i++) {
						activity.initListViews();
					}
					activity.adaper = activity.new MyPagerAdaper(activity.views);
					activity.viewPager.setAdapter(activity.adaper);
					if (activity.index != 0) {
						activity.viewPager.setCurrentItem(activity.index);
						activity.index = 0;
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a full-screen loading dialog, with a different image when reading from an
			// archive.
			dialog = new Dialog(activity, R.style.custom_dialog);
			dialog.show();
			View v = LayoutInflater.from(activity).inflate(R.layout.loading_layout,
					null);
			if (activity.is_jieya == true) {
				ImageView view = (ImageView) v.findViewById(R.id.loading_iv);
				view.setImageResource(R.drawable.wait_click_open_image);
			}
			dialog.setContentView(v, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Sends an error report for the current chapter and shows the outcome in toast2.
	 */
	static class ComitFeedbackAsyn extends AsyncTask<String, Void, String> {
		final NewReadComicActivity activity;

		ComitFeedbackAsyn(NewReadComicActivity activity) {
			super();
			this.activity = activity;
		}

		private String json;

		@Override
		protected String doInBackground(String... arg0) {
			try {
				ArrayList params = AppParams.buildCommonParams(activity);
				params.add(new BasicNameValuePair("c_id", String
						.valueOf(activity.chapter.getBookId())));
				params.add(new BasicNameValuePair("cc_id", String
						.valueOf(activity.chapter.getChapterId())));
				json = HttpUtil.requestString("http://www.comicreader.example/api/reader_api/chapter_error.php",
						params, 2, null);
				// Returns "success" for any body, "IOError" for I/O failures and "error"
				// otherwise; only the first two show a message.
				if (json != null) {
					return "success";
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return "IOError";
			}
			return "error";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			activity.comit_feedback.setVisibility(View.GONE);
			if ("success".equals(result)) {
				// A leading byte order mark U+FEFF is removed because JSONObject cannot parse it.
				if (json != null && json.startsWith("\ufeff")) {
					json = json.substring(1);
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status_string = jsonObject.getString("status");
					// Status "1" marks the chapter as reported, which blocks further reports for
					// it.
					if ("1".equals(status_string)) {
						activity.comit_id = activity.chapter.getChapterId();
						activity.toast2.setText("提交成功...感谢您的提交");
						activity.toast2.show();
					} else {
						activity.toast2.setText("提交失败，请重新提交");
						activity.toast2.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("IOError".equals(result)) {
				activity.toast2.setText("网络连接失败，请检查后重新提交");
				activity.toast2.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.comit_feedback.setVisibility(View.VISIBLE);
		}
	}
}
