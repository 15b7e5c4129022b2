/*
 * Runs a password-reset request off the UI thread and reports the server's answer.
 * requestPasswordReset sends the address as user_name and keeps the raw reply. onPostExecute acts
 * only on "success". It then shows one of two toasts based on the reply's status field and closes
 * the activity when that field is "1".
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

/**
 * Requests a password reset for activity.email.
 */
final class ForgetPasswordTask extends AsyncTask
{
    /**
     * Raw reply, written in doInBackground and parsed in onPostExecute.
     */
    private String responseJson;

    private ForgetPasswordTask(ForgetPwdActivity forgetpwdactivity)
    {
        super();
        activity = forgetpwdactivity;
    }

    /**
     * The byte argument is unused; it only selects this overload.
     */
    ForgetPasswordTask(ForgetPwdActivity forgetpwdactivity, byte byte0)
    {
        this(forgetpwdactivity);
    }

    /**
     * Returns "success" only when a reply body arrived; a null reply or any caught exception
     * leaves the result null, and onPostExecute then does nothing.
     */
    private String requestPasswordReset()
    {
        String s = null;
        try
        {
            ArrayList arraylist = AppParams.buildCommonParams(activity);
            arraylist.add(new BasicNameValuePair("user_name", activity.email));
            responseJson = HttpUtil.requestString("http://www.comics.example/api/comic_api/user_api.php?type=get_pwd", arraylist, 2, null);
            Log.d("MY_TAG", (new StringBuilder("forgetpwd json = ")).append(responseJson).toString());
            if(responseJson != null)
                s = "success";
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
        }
        catch(ClientProtocolException clientprotocolexception)
        {
            clientprotocolexception.printStackTrace();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return s;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return requestPasswordReset();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String s = (String)obj;
        super.onPostExecute(s);
        if("success".equals(s))
            try
            {
                // A reply without a status field, or one that is not JSON, only logs a
                // JSONException, so no toast is shown.
                if("1".equals((new JSONObject(responseJson)).getString("status")))
                {
                    Toast.makeText(activity, "\u4FEE\u6539\u6210\u529F\uFF0C\u8BF7\u67E5\u6536\u90AE\u7BB1", Toast.LENGTH_LONG).show();
                    activity.finish();
                } else
                {
                    Toast.makeText(activity, "\u4FEE\u6539\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u63D0\u4EA4", Toast.LENGTH_LONG).show();
                }
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
    }

    final ForgetPwdActivity activity;
}
