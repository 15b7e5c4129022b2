/*
 * Loads one comic's details and its comment list on a background thread, then fills the
 * BookdetailsActivity views from the result. onPreExecute shows the progress bar, doInBackground
 * (through fetchData) makes two HTTP requests and keeps the raw JSON in two fields, and
 * onPostExecute parses that JSON on the UI thread. The loader writes into many of the activity's
 * fields and views: name, status, counts, share path, recommendList (the comments) and commentList
 * (the related comics). The first one to three comments fill fixed slots, and their avatars load
 * asynchronously through per-slot listener classes.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.adapter.BookCoverAdapter;
import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.FileInfo;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

/**
 * Uses raw AsyncTask types, so doInBackground returns an Object that onPostExecute casts back to
 * the String result code from fetchData.
 */
final class BookDetailsLoader extends AsyncTask {
    /**
     * Every step reads and writes this activity's fields and views directly, and nothing is copied
     * locally first.
     */
    final BookdetailsActivity activity;

    private BookDetailsLoader(BookdetailsActivity bookdetailsactivity) {
        super();
        activity = bookdetailsactivity;
    }

    /**
     * The byte argument is ignored. This constructor only forwards to the private one.
     */
    BookDetailsLoader(BookdetailsActivity bookdetailsactivity, byte byte0) {
        this(bookdetailsactivity);
    }

    /**
     * Returns "success" when both responses are non-null, "error" when either is null, and
     * "IOError" on an IOException. The other two caught exceptions leave the result null.
     */
    private String fetchData() {
        String s;
        s = null;
        try {
            // The same parameter list, common parameters plus c_id, is sent to both endpoints
            // below.
            ArrayList arraylist = AppParams.buildCommonParams(activity);
            arraylist.add(new BasicNameValuePair("c_id", activity.bookId));
            // With a bookInfo, its id and title are sent as the user fields. Otherwise u_id is
            // empty and user_name carries the store's visitor id.
            if (activity.bookInfo != null) {
                arraylist.add(new BasicNameValuePair("u_id", String.valueOf(activity.bookInfo.getId())));
                arraylist.add(new BasicNameValuePair("user_name", activity.bookInfo.getTitle()));
            } else {
                arraylist.add(new BasicNameValuePair("u_id", ""));
                arraylist.add(new BasicNameValuePair("user_name", activity.bookStore.getVisitorId()));
            }
            // Both requests run one after the other on the background thread. The second still
            // runs if the first returns null, and the null is only checked afterwards.
            cartoonInfo = HttpUtil.requestString("http://www.comics.example/api/comics_api/cartoon_info.php", arraylist, 2, null);
            commentJson = HttpUtil.requestString("http://www.comics.example/api/comics_api/comment_api.php?type=list", arraylist, 2, null);
            Log.v("MY_TAG", (new StringBuilder()).append("comment_json  = ").append(commentJson).toString());
            if (cartoonInfo == null || commentJson == null)
                s = "error";
            else
                s = "success";
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException from building the common parameters leaves s null.
            // onPostExecute matches neither branch, so the progress bar stays visible.
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only this exception maps to "IOError", which is the sole case that shows the error
            // layout.
            s = "IOError";
        }
        return s;
    }

    /**
     * Parses commentJson on the UI thread (it is called from onPostExecute). It returns true only
     * when status is "1" and every entry parses. Status "3" and any other status return false, so
     * the caller skips sorting and the comment slots.
     */
    private boolean parseComments() {
        boolean flag;
        Iterator iterator;
        String s;
        JSONObject jsonobject_;
        JSONObject jsonobject1;
        flag = false;
        try {
            jsonobject_ = new JSONObject(commentJson);
            s = jsonobject_.getString("status");
            // Status "3" hides all three comment slots and shows seriesText in their place.
            if ("3".equals(s)) {
                activity.tagLayout.setVisibility(View.GONE);
                activity.relatedLayout.setVisibility(View.GONE);
                activity.commentLayout.setVisibility(View.GONE);
                activity.seriesText.setVisibility(View.VISIBLE);
            } else if ("1".equals(s)) {
                activity.seriesText.setVisibility(View.GONE);
                jsonobject1 = jsonobject_.getJSONObject("data");
                iterator = jsonobject1.keys();
                // A fresh list replaces any earlier one before filling. If a JSONException stops
                // the loop, the list keeps the entries added so far, but the method returns false.
                activity.recommendList = new ArrayList();
                while (iterator.hasNext()) {
                    FileInfo commentbean = new FileInfo();
                    JSONObject jsonobject2 = jsonobject1.getJSONObject(iterator.next().toString());
                    // Comment data is stored in FileInfo's generic setters: id, nickname in url,
                    // content in md5, update_time in path, and avatar path in name. onPostExecute
                    // reads them back through the matching getters.
                    commentbean.setId(jsonobject2.getInt("id"));
                    commentbean.setUrl(jsonobject2.getString("nickname"));
                    commentbean.setMd5(jsonobject2.getString("comm_content"));
                    commentbean.setPath(jsonobject2.getString("update_time"));
                    commentbean.setName(jsonobject2.getString("user_pic"));
                    activity.recommendList.add(commentbean);
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return fetchData();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Iterator iterator;
        JSONObject jsonobject;
        JSONObject jsonobject2;
        String s = (String) obj;
        super.onPostExecute(s);
        if ("success".equals(s)) {
            if (activity.progressBar != null)
                activity.progressBar.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.VISIBLE);
            JSONObject jsonobject3;
            try {
                // A DownloadException or JSONException stops every later step in this block, including
                // the comments and the cartoon_like list. The adapter check after the block still
                // runs.
                jsonobject = JsonParser.parseResponse(cartoonInfo);
                activity.bookName = jsonobject.getString("c_name");
                Log.v("MY_TAG", (new StringBuilder()).append("bookdetails book_name = ").append(activity.bookName).toString());
                activity.ratingText.setText(activity.bookName);
                activity.bookStatus = jsonobject.getString("author_name");
                activity.categoryText.setText(activity.bookStatus);
                String s2 = jsonobject.getString("c_status");
                String s3 = jsonobject.getString("is_collection");
                // Only the exact value "1" marks the comic as collected, and any other value
                // leaves the image and text as they were.
                if ("1".equals(s3)) {
                    activity.qrImage.setImageResource(R.drawable.chapter_read_pree);
                    activity.summaryText.setText("\u5DF2\u6536\u85CF");
                }
                // c_status "1" shows the newest chapter name after a fixed prefix, and "2" shows a
                // fixed finished text. Other values leave wordCountText and sourceUrl unchanged.
                if ("1".equals(s2)) {
                    activity.wordCountText.setText((new StringBuilder("\u8FDE\u8F7D\u81F3")).append(jsonobject.getString("new_chapter_name")).toString());
                    activity.sourceUrl = "\u8FDE\u8F7D\u4E2D";
                } else if ("2".equals(s2)) {
                    activity.wordCountText.setText("\u5DF2\u5B8C\u7ED3");
                    activity.sourceUrl = "\u5DF2\u5B8C\u7ED3";
                }
                activity.updateTimeText.setText(jsonobject.getString("ty_name"));
                activity.lastChapterText.setText(jsonobject.getString("t_name"));
                activity.introText.setText(jsonobject.getString("popularity"));
                activity.titleText.setText(jsonobject.getString("c_memo"));
                activity.authorText.setText(jsonobject.getString("c_memo"));
                activity.introText.setText(jsonobject.getString("popularity"));
                // getInt throws a JSONException if praise or criticism cannot be read as a number.
                // That skips the rest of the block, including comments and related comics.
                activity.readCount = jsonobject.getInt("praise");
                activity.score = jsonobject.getInt("criticism");
                activity.ownerText.setText(String.valueOf(activity.readCount));
                activity.commentCountText.setText(String.valueOf(activity.score));
                activity.shareUrl = jsonobject.getString("frontcover");
                String s5 = jsonobject.getString("commentcount");
                activity.tagsText.setText((new StringBuilder("\u8BC4\u8BBA\uFF08")).append(s5).append("\u6761\uFF09").toString());
                // A cover cached under the book id is decoded at 160 by 215. Otherwise it is
                // fetched from the frontcover path at the same size, with the target file passed
                // to AvatarLoadingListener.
                File file = new File((new StringBuilder("/mnt/sdcard/mstars/cover/")).append(activity.bookId).append(".jpg").toString());
                if (file.exists())
                    activity.bookCover.setImageBitmap(BitmapUtils.decodeFile(file, 160, 215));
                else
                    activity.imageLoader.loadImage((new StringBuilder("http://www.comics.example")).append(activity.shareUrl).toString(), new ImageSize(160, 215), new AvatarLoadingListener(this, file));
                // The comments are sorted with ScoreDescComparator before the slots are filled, so
                // slot order follows that comparator and not the JSON key order.
                if (parseComments()) {
                    String s6 = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat simpledateformat = new SimpleDateFormat(s6);
                    java.util.List list = activity.recommendList;
                    java.util.Comparator comparator = new ScoreDescComparator(this);
                    Collections.sort(list, comparator);
                    // Sizes 1 and 2 are handled here and 3 or more below. With zero comments,
                    // neither part runs and the three layouts keep their current visibility.
                    switch (activity.recommendList.size()) {
                        case 1:
                            activity.relatedLayout.setVisibility(View.GONE);
                            activity.commentLayout.setVisibility(View.GONE);
                            activity.tagLayout.setVisibility(View.VISIBLE);
                            FileInfo commentbean2 = (FileInfo) activity.recommendList.get(0);
                            activity.priceText.setText(commentbean2.getUrl());
                            activity.yearText.setText(commentbean2.getMd5());
                            // update_time is read as seconds and multiplied by 1000 for Date. For
                            // example, "1500000000" becomes 1500000000000 ms, which is then
                            // formatted in the device's default time zone.
                            Date date2 = new Date(Long.valueOf(commentbean2.getPath()).longValue() * 1000L);
                            activity.publisherText.setText(simpledateformat.format(date2));
                            String s17 = commentbean2.getName();
                            // The avatar is loaded only when the path is non-null, not the text
                            // "null" (what getString gives for a JSON null) and not empty.
                            // Otherwise a fixed drawable goes into the same image view.
                            if (s17 != null && !"null".equals(s17) && !"".equals(s17))
                                activity.imageLoader.loadImage((new StringBuilder("http://www.comics.example")).append(commentbean2.getName()).toString(), new ImageSize(58, 58), new SingleAvatarLoadListener(this));
                            else
                                activity.thumbnail.setImageResource(R.drawable.login_btn);
                            break;

                        case 2:
                            activity.commentLayout.setVisibility(View.GONE);
                            activity.tagLayout.setVisibility(View.VISIBLE);
                            activity.relatedLayout.setVisibility(View.VISIBLE);
                            // With two comments the third slot is hidden. The first comment fills
                            // the same views as in the single case, but with a listener class of
                            // its own.
                            FileInfo commentbean = (FileInfo) activity.recommendList.get(0);
                            activity.priceText.setText(commentbean.getUrl());
                            activity.yearText.setText(commentbean.getMd5());
                            Date date1 = new Date(Long.valueOf(commentbean.getPath()).longValue() * 1000L);
                            activity.publisherText.setText(simpledateformat.format(date1));
                            String s14 = commentbean.getName();
                            if (s14 != null && !"null".equals(s14) && !"".equals(s14))
                                activity.imageLoader.loadImage((new StringBuilder("http://www.comics.example")).append(commentbean.getName()).toString(), new ImageSize(58, 58), new TwoItemsFirstAvatarListener(this));
                            else
                                activity.thumbnail.setImageResource(R.drawable.login_btn);
                            FileInfo commentbean1 = (FileInfo) activity.recommendList.get(1);
                            activity.languageText.setText(commentbean1.getUrl());
                            activity.isbnText.setText(commentbean1.getMd5());
                            Date date = new Date(Long.valueOf(commentbean1.getPath()).longValue() * 1000L);
                            activity.pagesText.setText(simpledateformat.format(date));
                            String s15 = commentbean1.getName();
                            if (s15 != null && !"null".equals(s15) && !"".equals(s15))
                                activity.imageLoader.loadImage((new StringBuilder("http://www.comics.example")).append(commentbean1.getName()).toString(), new ImageSize(58, 58), new TwoItemsSecondAvatarListener(this));
                            else
                                activity.coverImage.setImageResource(R.drawable.login_btn);
                            break;

                    }
                    // From three comments upward, only the first three after sorting are shown.
                    // Each slot has its own views and its own avatar listener.
                    if (activity.recommendList.size() >= 3) {
                        activity.tagLayout.setVisibility(View.VISIBLE);
                        activity.relatedLayout.setVisibility(View.VISIBLE);
                        activity.commentLayout.setVisibility(View.VISIBLE);
                        FileInfo commentbean3 = (FileInfo) activity.recommendList.get(0);
                        activity.priceText.setText(commentbean3.getUrl());
                        activity.yearText.setText(commentbean3.getMd5());
                        Date date3 = new Date(Long.valueOf(commentbean3.getPath()).longValue() * 1000L);
                        activity.publisherText.setText(simpledateformat.format(date3));
                        String s7 = commentbean3.getName();
                        if (s7 != null && !"null".equals(s7) && !"".equals(s7))
                            activity.imageLoader.loadImage((new StringBuilder("http://www.comics.example")).append(commentbean3.getName()).toString(), new ImageSize(58, 58), new ThreeItemsFirstAvatarListener(this));
                        else
                            activity.thumbnail.setImageResource(R.drawable.login_btn);
                        FileInfo commentbean4 = (FileInfo) activity.recommendList.get(1);
                        activity.languageText.setText(commentbean4.getUrl());
                        activity.isbnText.setText(commentbean4.getMd5());
                        Date date4 = new Date(Long.valueOf(commentbean4.getPath()).longValue() * 1000L);
                        activity.pagesText.setText(simpledateformat.format(date4));
                        String s8 = commentbean4.getName();
                        if (s8 != null && !"null".equals(s8) && !"".equals(s8))
                            activity.imageLoader.loadImage((new StringBuilder("http://www.comics.example")).append(commentbean4.getName()).toString(), new ImageSize(58, 58), new ThreeItemsSecondAvatarListener(this));
                        else
                            activity.coverImage.setImageResource(R.drawable.login_btn);
                        FileInfo commentbean5 = (FileInfo) activity.recommendList.get(2);
                        activity.updateText.setText(commentbean5.getUrl());
                        activity.sizeText.setText(commentbean5.getMd5());
                        Date date5 = new Date(Long.valueOf(commentbean5.getPath()).longValue() * 1000L);
                        activity.formatText.setText(simpledateformat.format(date5));
                        String s9 = commentbean5.getName();
                        if (s9 != null && !"null".equals(s9) && !"".equals(s9))
                            activity.imageLoader.loadImage((new StringBuilder("http://www.comics.example")).append(commentbean5.getName()).toString(), new ImageSize(58, 58), new ThreeItemsThirdAvatarListener(this));
                        else
                            activity.authorAvatar.setImageResource(R.drawable.login_btn);
                    }
                }
                // Each value under cartoon_like becomes one BookInfo. Key order follows the
                // JSONObject iterator.
                jsonobject2 = jsonobject.getJSONObject("cartoon_like");
                iterator = jsonobject2.keys();
                activity.commentList = new ArrayList();
                while (iterator.hasNext()) {
                    String s10 = iterator.next().toString();
                    jsonobject3 = jsonobject2.getJSONObject(s10);
                    BookInfo cartoonbean = new BookInfo();
                    cartoonbean.setIndex(jsonobject3.getInt("c_id"));
                    cartoonbean.setUrl(jsonobject3.getString("c_name"));
                    cartoonbean.setDescription(jsonobject3.getString("frontcover"));
                    activity.commentList.add(cartoonbean);
                }
            } catch (DownloadException e1) {
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Runs even after a parse exception above. commentList then holds whatever it held
            // before (possibly null), so the grid is set only when a non-empty list exists.
            if (activity.commentList != null && activity.commentList.size() > 0)
                activity.relatedGrid.setAdapter(new BookCoverAdapter(activity, activity.commentList, false, false, false, false));
        } else if ("IOError".equals(s)) {
            activity.progressBar.setVisibility(View.GONE);
            activity.errorLayout.setVisibility(View.VISIBLE);
            activity.errorText.setText(R.string.refresh_text_two);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.scrollView.setVisibility(View.INVISIBLE);
    }

    /**
     * Both fields are written in fetchData and read in onPostExecute and parseComments. Either is
     * null when its request returned null or threw.
     */
    private String commentJson;
    private String cartoonInfo;
}
