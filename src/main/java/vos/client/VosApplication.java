/*
 * Holds the application context and instance for static access, starts NotifyService on creation
 * and keeps a list of activities that callers register and finish. scheduleAlarmLoop reposts
 * itself every second, each time re-registering a one-minute repeating broadcast alarm to
 * TimeBroadcastReceiver.
 */
package vos.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.lidroid.xutils.util.LogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import vos.client.DB.Db;
import vos.client.receiver.TimeBroadcastReceiver;
import vos.client.service.NotifyService;

public final class VosApplication extends Application {
	public SoftReference<String> orgJson;
	private static int mFontSize;
	public static int LAUNCHER_TARGET;
	public static boolean isShowActivityKicked = false;
	public static boolean isLoginFlag = false;	
	private static VosApplication instance;	
	public static String companylogojson;
	private List<Activity> activities = new ArrayList<Activity>();
	public static ContentValues mUpdateValues;
	private static Context context;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so Db and other static users can get a context; getAppContext returns null
		// before onCreate runs.
		context = this;
		instance=this;
		startService();
	}
	
	

	public void startService(){
		Intent intent = new Intent(NotifyService.ACTION);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Setting the package limits the action intent to a service inside this app.
		intent.setPackage(getPackageName());
		this.startService(intent);
	}
	
	
	public void scheduleAlarmLoop(){
		// The runnable schedules the next run itself, so the loop repeats every 1000 ms until the
		// process ends.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startRepeatingAlarm();
				scheduleAlarmLoop();
			}
		}, 1000);
	}
	int num=0;
	public void startRepeatingAlarm(){
		num++;
		LogUtils.v( "wq 1103 发送了num："+num);
		Intent intent = new Intent(this, TimeBroadcastReceiver.class);
		intent.setAction("repeating");
		// Request code 0 and the same intent give the same PendingIntent each time, so
		// setRepeating replaces the earlier alarm instead of adding one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 1000*60, sender);
	}

	public static int getFontSize() {
		return mFontSize;
	}

	public static void setFontSize(int pFontSize) {
		mFontSize = pFontSize;
	}

	public static Context getAppContext() {
		return context;
	}

	public static VosApplication getInstance() {
		return instance;
	}	

	/**
	 * Closes the shared database; the next Db call reopens it.
	 */
	public void onDestroy() {
		Db.close();

	}

	public void addActivity(Activity pActivity) {
		if (!activities.contains(pActivity)) {
			activities.add(pActivity);
		}
	}

	public void removeActivity(Activity pActivity) {
		activities.remove(pActivity);
	}

	public void removeActivity(Class pClass) {
		for (int i = 0; i < activities.size(); i++) {
			// Only the first activity of exactly this class is finished and removed; subclasses do
			// not match.
			if (activities.get(i).getClass() == pClass) {
				activities.get(i).finish();
				activities.remove(i);
				break;
			}
		}

	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void clearActivities() {
		for (int i = 0; i < activities.size(); i++) {
			// Finishes each activity but leaves them in the list.
			activities.get(i).finish();
		}
	}
}
