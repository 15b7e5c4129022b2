/*
 * Builds the account settings screen. onCreate loads the layout, registers the activity with the
 * application, and makes this class the click listener for the back arrow and six rows. Two of the
 * rows open a confirmation dialog. Its positive button sets the shared field type and then starts
 * DeleteFileAsyncTask, which reads type on a background thread. With TYPE_CASHE the task wipes the
 * image loader caches and every entry under AppParams.appDir; with TYPE_READ it deletes the
 * current user's reading history. The other rows open other activities or the social user center,
 * and onPause/onResume report to the analytics agent.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.application.MyApplication;
import cn.zalbevex.bean.Book;
import cn.zalbevex.dao.HistoryDao;
import cn.zalbevex.dao.UserDao;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.FileUtils;
import cn.zalbevex.view.LoadingDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.IOException;

/**
 * 个人中心界面
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AccountActivity extends Activity implements View.OnClickListener
{
    /** 缓存 **/
    private static final int TYPE_CASHE = 1;
    /** 阅读记录 **/
    private static final int TYPE_READ = 2;
    /** 缓存总计大小 **/
    private long total_size = 0;

    // Only used in onCreate, to register this activity through addActivity.
    private MyApplication application;
    private ImageView back_iv;
    private RelativeLayout rl_readmode, rl_clearcache, rl_about, rl_lead, rl_copyright,rl_binding;
    private TextView about_mstars_tv;
    // Holds the most recently built confirmation dialog; each tap on a clearing row replaces it
    // with a new one.
    private AlertDialog dialog;

    // Must be set before the task is executed, because doInBackground reads this field rather than
    // its params; the "" passed to execute is ignored.
    int type; // 清理类型：TYPE_CASHE 或 TYPE_READ

    @Override
    public void onClick(View v)
    {
        // Branches compare view identity against the references stored in initViews, so only views
        // registered there can match.
        if (v == back_iv)
        {
            finish();
        }
        else if (v == rl_readmode)
        {
            // Nothing is deleted until the positive button is pressed; the negative button only
            // closes the dialog and leaves type unchanged.
            dialog = new AlertDialog.Builder(this).setTitle("是否 清理阅读记录").setPositiveButton("清理", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Written before execute so the background step sees TYPE_READ and takes the
                    // history branch.
                    type = TYPE_READ;
                    DeleteFileAsyncTask task = new DeleteFileAsyncTask();
                    task.execute("");
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
        }
        else if (v == rl_clearcache)
        {
            // Same confirm-then-run flow as the reading-history row, but it selects TYPE_CASHE so
            // the task clears the image caches and the app directory.
            dialog = new AlertDialog.Builder(this).setTitle("是否清理缓存").setPositiveButton("清理", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    type = TYPE_CASHE;
                    DeleteFileAsyncTask task = new DeleteFileAsyncTask();
                    task.execute("");
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
        }
        else if (v == rl_about)
        {
            Intent intent = new Intent(this, AbountMstarsActivity.class);
            startActivity(intent);
        }
        else if (v == rl_lead)
        {
            Intent intent = new Intent(this, LeadActivity.class);
            startActivity(intent);
        }
        else if (v == rl_copyright)
        {
            Intent intent = new Intent(this, CopyRightActivity.class);
            startActivity(intent);
        }
        else if(v==rl_binding){
        	 // Gets the social service registered under the "binding" descriptor and opens its
        	 // user center from this activity.
        	 UMSocialService mController = UMServiceFactory.getUMSocialService("binding", RequestType.SOCIAL);
        	 mController.openUserCenter(AccountActivity.this, 0x10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 加载布局
        setContentView(R.layout.activity_account);

        application = (MyApplication) getApplication();
        // Hands this activity to the application so it can track it alongside the app's other
        // activities.
        application.addActivity(this);

        initViews();

    }

    @Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics agent can measure time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}


    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }




    /**
     * 统计缓存目录下各子目录的总大小
     */
    private void calculateSize()
    {
        // Adds the size of each direct subdirectory of AppParams.appDir to total_size without
        // resetting it first; plain files at the top level are not counted.
        try
        {
            // listFiles returns null when appDir is missing or unreadable; the resulting exception
            // on length is caught below and only logged, so total_size keeps whatever it had
            // summed so far.
            File[] appList = AppParams.appDir.listFiles();
            for (int i = 0; i < appList.length; i++)
            {
                File file = appList[i];
                if (file.isDirectory())
                    total_size += FileUtils.calculateSize(file);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initViews()
    {
        back_iv = (ImageView) findViewById(R.id.iv_back_btn);
        back_iv.setOnClickListener(this);

        rl_readmode = (RelativeLayout) findViewById(R.id.rl_read_mode);
        rl_readmode.setOnClickListener(this);

        rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_clearcache.setOnClickListener(this);

        // Walks the directory tree synchronously on the UI thread while the screen is being built.
        calculateSize();
        rl_about = (RelativeLayout) findViewById(R.id.rl_about_mstars);
        rl_about.setOnClickListener(this);
        about_mstars_tv = (TextView) findViewById(R.id.tv_about_mstars);

        String version = null;

        try
        {
            // If the lookup fails, version stays null and the label keeps the text from the
            // layout; with versionName "2.1", for example, the label becomes the about text
            // followed by " v2.1".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        if (version != null)
            about_mstars_tv.setText("关于Lumen v" + version);

        rl_lead = (RelativeLayout) findViewById(R.id.rl_lead);
        rl_lead.setOnClickListener(this);

        rl_copyright = (RelativeLayout) findViewById(R.id.rl_copyright);
        rl_copyright.setOnClickListener(this);
        
        rl_binding = (RelativeLayout) findViewById(R.id.rl_binding_account);
        rl_binding.setOnClickListener(this);
    }

    // onPreExecute runs on the UI thread and shows a loading dialog, doInBackground clears data,
    // and onPostExecute closes the dialog. Its own dialog field shadows the activity's dialog
    // field.
    class DeleteFileAsyncTask extends AsyncTask<String, Integer, String>
    {
        private ImageLoader imageLoader;
        private LoadingDialog dialog;

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            // An "error" result still closes the loading dialog but shows no message.
            if ("success".equals(result))
            {
                Toast.makeText(AccountActivity.this, "清理成功 ", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Fetched on the UI thread in onPreExecute so the background step can clear its
            // caches.
            imageLoader = ImageLoader.getInstance();  
            dialog = LoadingDialog.createDialog(AccountActivity.this);
            dialog.setMessage("正在清理数据......");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
        	
            // Starts as "success"; only an IOException while deleting a file changes it, so the
            // reading-history branch always returns "success".
            String flag = "success";
            switch (type)
            {
                case TYPE_CASHE:
                    	// The directory listing is taken before the loader caches are cleared; the
                    	// memory cache is emptied first, then the disk cache.
                    	File[] cashe_list = AppParams.appDir.listFiles();
                    	imageLoader.clearMemoryCache();
                    	imageLoader.clearDiskCache();
                    	flag = "success";
                    	// 删除缓存里的图片
                        for (int i = 0; i < cashe_list.length; i++)
                        {
                            File file = cashe_list[i];
                            // Each entry is deleted on its own, and a failure marks the result
                            // "error" without stopping the loop: with three entries where the
                            // second fails, the first and third are still deleted and the task
                            // returns "error".
                            try
                            {
                                FileUtils.deleteFile(file.toString());
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                flag = "error";
                            }
                        }
                    break;
            case TYPE_READ:
            	
            	// When no user is stored, userId stays "0", so the history filed under "0" is the
            	// one deleted; a stored user with id 42 deletes the history under "42".
            	UserDao userDao = new UserDao(AccountActivity.this);
            	Book user = userDao.getUser();
            	String userId = "0";
            	if(user!=null){
            		userId = String.valueOf(user.getId());
            	}
                HistoryDao historyDao = new HistoryDao(AccountActivity.this);
                historyDao.deleteHistoryByUser(userId);
	            break;
            	
            }
            return flag;
        }

    }
}
