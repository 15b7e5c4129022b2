/*
 * Posts a "hit" record for one item id to the wallpaper operating endpoint on a background thread,
 * sending AppParams' common parameters plus id and type. The response is only logged. Package
 * lookup and network exceptions are printed and swallowed, so the task's result is always null.
 */
package cn.zalbevex.view;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

final class HitRecordTask extends AsyncTask {
    final WallPagerFragment fragment;

    private HitRecordTask(final WallPagerFragment fragment) {
        this.fragment = fragment;
    }

    HitRecordTask(final WallPagerFragment fragment, final byte unused) {
        this(fragment);
    }

    private String postHit(final String... params) {
        try {
            ArrayList<BasicNameValuePair> list = AppParams
                    .buildCommonParams(fragment.getActivity());
            // Requires at least one argument, and params[0] is the item id that is sent.
            list.add(new BasicNameValuePair("id", params[0]));
            Log.e("MY_TAG", "params[0] = " + params[0]);
            list.add(new BasicNameValuePair("type", "hit"));
            String json = HttpUtil
                    .requestString(
                            "http://www.bookstore.example/api/app_api/mobile_wallpaper_operating.php",
                            list, 2, null);
            Log.e("MY_TAG", "wallpagerFragment json = " + json);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // The cast works only when execute received a String array, as WallPagerItemClickListener
        // passes; any other Object array throws ClassCastException.
        return postHit((String[]) params);
    }
}
