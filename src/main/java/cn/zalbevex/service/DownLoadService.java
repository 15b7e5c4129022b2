/*
 * Long-lived service that sets up the shared download machinery when created and stops its worker
 * when destroyed. onCreate gives the DownloadHandler singleton a DownloadDao as its adapter and
 * starts the DownloadTaskManager worker. It then registers itself on MyApplication so other code
 * can reach it. Binding returns null, so the service can only be started.
 */
package cn.zalbevex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.zalbevex.application.MyApplication;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.download.DownloadHandler;
import cn.zalbevex.download.DownloadTaskManager;

public class DownLoadService extends Service {
	
	private DownloadHandler downloadRegistry;
	private DownloadDao notifier;
	private DownloadTaskManager downloadController;
	private MyApplication app;
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		downloadRegistry = DownloadHandler.getInstance();
		
		notifier = new DownloadDao(this);
		downloadRegistry.setAdapter(notifier);
		
		downloadController = DownloadTaskManager.getInstance();
		downloadController.startWorker();
		app = (MyApplication) getApplication();
		app.setDownloadService(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		downloadController.stop();
	}
}
