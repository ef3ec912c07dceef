/*
 * Polls the running tasks once a second on the main thread. It tells an ActivityStartingHandler
 * each time the top activity differs from the last one seen, so a switch is reported once rather
 * than on every poll. Polling starts in onCreate and stops when onDestroy removes the pending
 * callback.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class DetectorService extends Service implements Runnable {

	private Handler handler = new Handler();
	private ActivityStartingListener listener;
	private ComponentName lastTop;

	@Override
	public void onCreate() {
		super.onCreate();
		listener = new ActivityStartingHandler(this);
		handler.post(this);
	}

	@Override
	public void run() {
		for (ActivityManager.RunningTaskInfo task : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1)) {
			// lastTop starts as null and equals(null) is false, so the first poll always reports.
			if (!task.topActivity.equals(lastTop)) {
				lastTop = task.topActivity;
				listener.onActivityStarting(lastTop.getPackageName(), lastTop.getShortClassName());
			}
		}
		handler.postDelayed(this, 1000);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
