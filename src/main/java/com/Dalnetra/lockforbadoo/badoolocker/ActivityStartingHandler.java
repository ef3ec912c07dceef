/*
 * Decides, for each reported activity start, whether to cover it with a lock screen.
 * onActivityStarting checks the package against the last one seen, the app's own lock screens, the
 * stored application list and a table of temporarily allowed packages, then calls blockActivity. A
 * broadcast sent after a lock screen is passed records the package as last running. When a relock
 * timeout is set, that broadcast also puts the package in the table, with a delayed Runnable that
 * removes it again.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Hashtable;
import java.util.List;

public class ActivityStartingHandler implements ActivityStartingListener{

	private Context mContext;
	private ActivityManager mAm;
	/**
	 * Maps each package to its pending removal Runnable, so a repeat pass can cancel that Runnable
	 * and restart the timer.
	 */
	private Hashtable<String, Runnable> tempAllowedPackages = new Hashtable<String, Runnable>();
	private Handler handler;	
	private String lastRunningPackage;
	private String lockScreenActivityName , lockScreenPatternActivityName;

	public ActivityStartingHandler(Context c) {
		super();
		mContext = c;
		handler = new Handler();
		mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Seeds the last package so the app already in front when the handler is built is not
		// tested at once.
		lastRunningPackage = getRunningPackage();
		// Only senders holding the PASSED permission can deliver here.
		c.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String packagename = intent.getStringExtra("com.Dalnetra.lockforbadoo.badoolocker.extra.package.name");
				if (AppLockerPreference.getInstance(mContext).getRelockTimeout() > 0) {
					if(tempAllowedPackages.containsKey(packagename)){
						Log.d("Detector", "Extending timeout for: " + packagename);
						handler.removeCallbacks(tempAllowedPackages.get(packagename));
					}
					Runnable runnable = new RemoveFromTempRunnable(packagename);
					tempAllowedPackages.put(packagename, runnable);
					// The timeout is in minutes: a value of 5 posts the removal 5*1000*60 = 300000
					// ms later.
					handler.postDelayed(runnable, AppLockerPreference.getInstance(mContext).getRelockTimeout()*1000*60);
					log();
				}
				// Set even when the timeout is 0, so the package just unlocked is not locked again
				// while it stays the last one seen.
				lastRunningPackage = packagename;
			}
		}, new IntentFilter("com.Dalnetra.lockforbadoo.badoolocker.applicationpassedtest"), "com.Dalnetra.lockforbadoo.badoolocker.PASSED", null);
		lockScreenPatternActivityName = ".LockScreenPatternActivity";
		lockScreenActivityName = ".LockScreenActivity";
	}
	
	private void log(){
		String log = "temp allowed: ";
		for(String p: tempAllowedPackages.keySet()){
			log = log + p + ", ";
		}
		Log.d("Detector" , log);
	}

	private String getRunningPackage() {
		String runningpackage;
		// Newer than KITKAT_WATCH, getRunningTasks is not used and the name of the first running
		// process is taken instead.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH) {
			List<ActivityManager.RunningAppProcessInfo> procInfos = mAm
					.getRunningAppProcesses();
			ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(0);
			runningpackage = procInfo.processName;
		}
		else {
				List<ActivityManager.RunningTaskInfo> procInfos = mAm
						.getRunningTasks(1);
				// An empty task list yields null, which no package name equals in
				// onActivityStarting.
				if (procInfos.size() < 1) {
					runningpackage = null;
				} else {
					ActivityManager.RunningTaskInfo procInfo = procInfos.get(0);
					runningpackage = procInfo.topActivity.getPackageName();
				}
			}
		return  runningpackage;
	}

	@Override
	public void onActivityStarting(String packageName, String activityName) {
		synchronized(this){
			if(packageName.equals(lastRunningPackage)){
				//running already detected
				return;
			}
			// The app's own lock screens are never tested. Any other own activity goes to
			// blockActivity, and the check then goes on to the application list.
			if(packageName.equals(mContext.getPackageName())){
				if(activityName.equals(lockScreenPatternActivityName)){
					//ignore testing your own applications locking screen
					return;
				}else if (activityName.equals(lockScreenActivityName)) {
					return;

				}
				else{
					if(Constant.lockEnabled) {
						blockActivity(packageName, activityName);
					}
				}
			}
			String[] list = AppLockerPreference.getInstance(mContext).getApplicationList();

			// A temporarily allowed package is neither blocked nor recorded as last running, so
			// each of its starts checks the table again until the timer removes it.
			if (AppLockerPreference.getInstance(mContext).getRelockTimeout() > 0 && tempAllowedPackages.containsKey(packageName)) {
				//skip test (for now) if relock timeout > 0 and package is already in the temp allowed list
			}else{
				if(Constant.lockEnabled){
					for (int co = 0; co < list.length; co++) {

					if (list[co].equals(packageName)) {

						blockActivity(packageName, activityName);
						// Returns before lastRunningPackage is updated, so the package keeps being
						// checked until the passed broadcast records it.
						return;
					}
				}
				}
				lastRunningPackage = packageName;
			}

		}
	}

	private void blockActivity(String packageName, String activityName) {
		SharedPreferences prf= PreferenceManager.getDefaultSharedPreferences(mContext);
		System.out.println("check="+prf.getString("LockType", "Password"));

		// The default is Password. Any other LockType value starts no lock screen.
		if(prf.getString("LockType", "Password").equals("Password"))

		{
			// In its own package, only AppLockerActivity gets a lock screen.
			if (packageName.equals(mContext.getPackageName())) {

				if (activityName.equals(".AppLockerActivity")) {

					Intent i = new Intent(mContext, LockScreenActivity.class);
					// NEW_TASK is needed because the context may not be an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("locked activity name", activityName);
					i.putExtra("locked package name", packageName);
					i.putExtra("isOurPackage", false);
					mContext.startActivity(i);
				}
			} else {
				Intent i = new Intent(mContext, LockScreenActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("locked activity name", activityName);
				i.putExtra("locked package name", packageName);
				i.putExtra("isOurPackage", false);
				mContext.startActivity(i);
			}
		}
		else if (prf.getString("LockType",	"Password").equals("Pattern"))
		{

			if (packageName.equals(mContext.getPackageName())) {

				if (activityName.equals(".AppLockerActivity")) {

					Intent i = new Intent(mContext, LockScreenPatternActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("locked activity name", activityName);
					i.putExtra("locked package name", packageName);
					i.putExtra("isOurPackage", false);
					mContext.startActivity(i);
				}
			} else {
				Intent i = new Intent(mContext, LockScreenPatternActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("locked activity name", activityName);
				i.putExtra("locked package name", packageName);
				i.putExtra("isOurPackage", false);
				mContext.startActivity(i);
			}
		}
	}

	private class RemoveFromTempRunnable implements Runnable{
		
		private String mPackageName;
		
		public RemoveFromTempRunnable(String pname){
			mPackageName = pname;
		}

		@Override
		public void run() {
			Log.d("Detector", "Lock timeout Expires: " + mPackageName);
			tempAllowedPackages.remove(mPackageName);
		}
	}
}
